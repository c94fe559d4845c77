/*
 * Screen where the user picks the Wi-Fi network and enters its password before device
 * configuration goes on. onCreate binds the views and builds a ConfigChooseWiFiPresenter from the
 * serialized "device" extra. It also prepares a drop-down of locally saved networks. Each onResume
 * refreshes the shown SSID from the presenter and fills the key from the saved list. Next checks
 * location services (Android 9 and up) and the Wi-Fi connection, then hands over to
 * presenter.doNext. The skip2 view callbacks pack the current SSID and key into the device through
 * setConfigDevice and start the next screen.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.net.wifi.WifiManager;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.ConfigHelp2Activity;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.interfaces.view.IConfigChooseWiFiView;
import com.brilavel.smartknorns.activity.config.model.WiFiInfo;
import com.brilavel.smartknorns.activity.config.presenter.ConfigChooseWiFiPresenter;
import com.brilavel.smartknorns.activity.config.ui.adapter.WiFiListAdapter;
import com.brilavel.smartknorns.activity.config.utils.LocalUtil;
import com.brilavel.smartknorns.activity.config.utils.StringUtils;
import com.brilavel.smartknorns.activity.kcloselicamera.KCameraConfigureStep3Activity;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ConfigChooseWiFiActivity extends RootActivity implements IConfigChooseWiFiView {

    @InjectView(R.id.text_ssid)
    TextView text_ssid;
    @InjectView(R.id.btn_more_ssid)
    ImageButton btn_more_ssid;
    @InjectView(R.id.edit_key)
    EditText edit_key;
    @InjectView(R.id.btn_next)
    Button btn_next;
    @InjectView(R.id.btn_eye)
    ImageButton btn_eye;

    /**
     * Stays null if reading the saved list throws a JSONException, in which case showMoreSSIDPop
     * silently does nothing.
     */
    private PopupWindow moreSSIDPop;
    private ConfigChooseWiFiPresenter presenter;

    /**
     * Starts false, so the first eye tap switches the key to visible; it also decides whether the
     * delete key wipes the whole key.
     */
    private boolean isShowPassword;
    /**
     * Request code for ConfigSwitch2APActivity; onActivityResult reacts to it whatever the result
     * code, including a cancel.
     */
    private static final int REQ_SWITCH_2_AP = 233;
    private AlertDialog gpsDialog;

    /**
     * SSID captured in onPause, compared on the next onResume to decide whether the typed key
     * still belongs to the shown network.
     */
    private String ssid;
    /**
     * Saved networks from LocalUtil, used both to fill the drop-down and to auto-fill the key in
     * onResume.
     */
    private List<WiFiInfo> wifiList;
    /**
     * Makes the next onResume skip its refresh, so after the AP switch screen the fields keep the
     * values entered before it.
     */
    private boolean updateWiFiFlag;

    @OnClick(value={R.id.btn_more_ssid,R.id.text_ssid})
    public void moreChooses(){
        // Tapping again while the list is open does not show it a second time.
        if(this.moreSSIDPop == null || !this.moreSSIDPop.isShowing()){
            showMoreSSIDPop();
        }
    }

    @OnClick(R.id.btn_eye)
    public void showOrHideKey(){
        if (isShowPassword) {
            isShowPassword = false;
            edit_key.setTransformationMethod(PasswordTransformationMethod.getInstance());
            btn_eye.setImageResource(R.drawable.hide_password_icon);
        } else {
            isShowPassword = true;
            edit_key.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            btn_eye.setImageResource(R.drawable.show_password_icon);
        }
        // Moves the cursor back to the end of the key after the display mode changes.
        edit_key.setSelection(edit_key.getText().length());
    }

    @OnClick(value={R.id.btn_next})
    public void startConfig(){
        // When location is off, this call has already shown the settings dialog, so the tap just
        // ends here.
        if(!isGetWiFiSSIDSuccess()){
            return;
        }

        if(!presenter.checkWiFiConnected(this)){
            return;
        }
        presenter.doNext();
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent object) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_choose_wi_fi);
        ButterKnife.inject(this);
        BaseApplication.getInstance().addActivity(this);
        initCommonHeader(-1);
        initTopBar();
        // init must run after inject and initCommonHeader, because initView uses the presenter
        // created there together with the bound fields and header title.
        init();
    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SWITCH_2_AP) {
            updateWiFiFlag = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is consumed once; the resume after that refreshes normally.
        if (updateWiFiFlag){
            updateWiFiFlag = false;
            return;
        }
        text_ssid.setText(presenter.getCurrentWiFiSSID());
        // ssid is null on the first resume, so the key is left untouched; later it is cleared only
        // if the network changed while paused.
        if (ssid != null) {
            if (!ssid.equals(text_ssid.getText().toString())) {
                edit_key.setText("");
            }
        }
        // A saved entry with the same SSID fills in its key; if several match, the last one wins.
        // Example: on "Home" with saved entries Home/abc and Home/xyz, the key shown is xyz.
        if(wifiList != null && wifiList.size() > 0){
            for(WiFiInfo info : wifiList){
                if(info.getSsid().equals(text_ssid.getText().toString())){
                    edit_key.setText(info.getKey());
                    edit_key.setSelection(info.getKey().length());
                }
            }
        }
        // Called only to show the location dialog when needed; the boolean result is ignored here.
        isGetWiFiSSIDSuccess();

        enableNextButton();
    }

    private void enableNextButton() {
        // Next is disabled while the shown SSID passes StringUtils.containAPSSID.
        btn_next.setEnabled(!StringUtils.containAPSSID(text_ssid.getText().toString()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ssid = text_ssid.getText().toString();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before the activity dies avoids leaking its window.
        if(gpsDialog != null){
            gpsDialog.dismiss();
        }
        super.onDestroy();
    }

    private void init(){
        // The device is read from the starting intent and cast to IDeviceConfig; initView then
        // reads the title from this presenter.
        this.presenter = new ConfigChooseWiFiPresenter(this, this, (IDeviceConfig) getIntent().getSerializableExtra("device"));
        initView();
    }

    private void initTopBar(){
        commonheaderleftbtn.setOnClickListener(view -> finish());
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }

    private boolean isGetWiFiSSIDSuccess(){
        // On versions before Android 9 this returns true without any location check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//要求Android9.0做GPS是否开启检测
            //判断GPS是否开启，没有开启则跳转到开启GPS界面
            if(presenter.checkGPSEnable(this)){
                return true;
            }
            // Replaces an already visible dialog, so repeated resumes with location off do not
            // stack dialogs.
            if (gpsDialog != null && gpsDialog.isShowing()) {
                gpsDialog.dismiss();
            }
            // The positive button opens location settings with request code 0, which
            // onActivityResult ignores. The resume after that therefore refreshes fully and checks
            // again. The negative button has no listener.
            gpsDialog = AlertUtil.showDialog(
                    this,
                    getResources().getString(R.string.config_access_to_location_title),
                    getResources().getString(R.string.config_access_to_location_content)
                    ,getResources().getString(R.string.config_access_to_location_positive)
                    , getResources().getString(R.string.config_access_to_location_negative),
                   (dialog, which) -> {
                        dialog.dismiss();
                        startActivityForResult(
                                new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);},
                    null);
            return false;
        }
        return true;
    }

    public void initView(){

        commonheadertitle.setText(this.presenter.getTitle());

        edit_key.setOnKeyListener((view, keyCode, keyEvent) -> {
            // With the key masked, one delete press empties the whole key. Returning false lets
            // normal editing still run, and in visible mode delete removes one character.
            if(keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                if(!isShowPassword) {
                    edit_key.setText("");
                }
            }
            return false;
        });

        initMoreSSIDPop();
    }

    private void initMoreSSIDPop(){
        try {
            //获取本地保存的WiFi列表
            wifiList = LocalUtil.getWiFiInfoList(this);

            //构造视图数据
            List<WiFiInfo> list = new ArrayList<>();
            // Saved networks are listed only when the presenter is not in Wi-Fi config mode and
            // the saved list loaded; otherwise the list holds just the switch entry.
            if(wifiList != null && !this.presenter.isWiFiConfig()) {
                list.addAll(wifiList);
            } else {
                list = new ArrayList<>();
            }

            //增加[更换WiFi...]选项
            WiFiInfo w = new WiFiInfo();
            w.setSsid(getResources().getString(R.string.switch_wifi));
            // The switch entry sits at index 0, so list positions match view positions. Example:
            // saved [A, B] becomes [switch, A, B], and tapping position 2 picks B.
            list.add(0, w);

            //初始化WiFi列表视图
            View view = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
            ListView listView = (ListView) view.findViewById(R.id.list);
            WiFiListAdapter adapter = new WiFiListAdapter(this, list);
            listView.setAdapter(adapter);
            List<WiFiInfo> finalList = list;//listView的OnItemClickListener中只识别final修饰的List
            listView.setOnItemClickListener((adapterView, view1, i, l) -> {
                hideMoreSSIDPop();
                if(i == 0){
                    Intent intent = new Intent();
                    // Opens the system Wi-Fi picker; the SSID shown is refreshed from the
                    // presenter when this screen resumes.
                    intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
                    startActivity(intent);
                }else{
                    text_ssid.setText(finalList.get(i).getSsid());
                    edit_key.setText(finalList.get(i).getKey());
                    edit_key.setSelection(finalList.get(i).getKey().length());
                    // A picked saved network enables Next directly, without the containAPSSID
                    // check that onResume applies.
                    btn_next.setEnabled(true);
                }
            });

            //初始化popupwindow视图
            moreSSIDPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            // The background is fully transparent, so it draws nothing visible.
            drawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));

            //点击屏幕其它地方监听是否可以隐藏下拉列表
            moreSSIDPop.setBackgroundDrawable(drawable);// 设置背景图片，不能在布局中设置，要通过代码来设置
            moreSSIDPop.setFocusable(true);
            moreSSIDPop.setOutsideTouchable(true);
            //关闭事件
            moreSSIDPop.setOnDismissListener(() -> btn_more_ssid.setImageResource(R.drawable.ic_arr_right));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showMoreSSIDPop(){
        if (moreSSIDPop == null){
            return;
        }
        btn_more_ssid.setImageResource(R.drawable.ic_arr_down);
        // The list opens directly under the SSID label at full width.
        moreSSIDPop.showAsDropDown(text_ssid);
    }

    private void hideMoreSSIDPop(){
        if(moreSSIDPop != null){
            moreSSIDPop.dismiss();
        }
    }

    @Override
    public void skip2ConfigNoWiFiActivity(IDeviceConfig device){
        // The flag tells the help screen it was opened from this Wi-Fi choice screen.
        startActivity(new Intent(this, ConfigHelp2Activity.class).putExtra("device", device).putExtra("isFromChooseWiFi", true));
    }

    @Override
    public void skip2ConfigSwitch2APActivity(){
        // The result comes back through REQ_SWITCH_2_AP and sets updateWiFiFlag, so the fields
        // entered here survive the return.
        startActivityForResult(new Intent(ConfigChooseWiFiActivity.this, ConfigSwitch2APActivity.class)
                .putExtra("device", this.presenter.setConfigDevice(text_ssid.getText().toString(), edit_key.getText().toString())), REQ_SWITCH_2_AP);
    }

    @Override
    public void skip2ConfigProcessingActivity(){
        // setConfigDevice takes the SSID and key as they stand when the call runs, and its return
        // value is the device passed on.
        startActivity(new Intent(ConfigChooseWiFiActivity.this, ConfigProcessingActivity.class)
                .putExtra("device", this.presenter.setConfigDevice(text_ssid.getText().toString(), edit_key.getText().toString())));
    }

    @Override
    public void skip2ScanQRActivity() {
        // Passes on the device built from the current SSID and key, the same way as the other
        // skip2 callbacks.
        startActivity(new Intent(ConfigChooseWiFiActivity.this, KCameraConfigureStep3Activity.class)
                .putExtra("device", this.presenter.setConfigDevice(text_ssid.getText().toString(), edit_key.getText().toString())));
    }
}
