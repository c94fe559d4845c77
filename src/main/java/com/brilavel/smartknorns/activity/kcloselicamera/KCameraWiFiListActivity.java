/*
 * Shows the Wi-Fi networks a camera can see, marks the one it is on, and lets the user move it to
 * another network by typing that network's password. onCreate resolves the camera from an id extra
 * and takes the list from the KCloseliSupprot cache. If that cache is empty or unreadable, it
 * fetches the list from the camera on a background task instead. The cache path and a successful
 * fetch both end in a what=1 message, whose handler fills the header from the connected entry and
 * hands the list to the adapter. Tapping a row opens a password dialog. setWiFiToCamera then sends
 * the choice and, on a zero code, updates the list, the header and the result returned to the
 * caller.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.kcloselicamera.adapter.WifiListAdapter;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.KCloseliSettingResultEvent;
import com.brilavel.smartknorns.util.Log;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.CLXDeviceSession;
import com.v2.clsdk.model.CameraInfo;
import com.v3.clsdk.model.CLXDeviceWifiInfo;
import com.v3.clsdk.model.GetCameraWiFiListResult;

import de.greenrobot.event.EventBus;

import java.util.List;

public class KCameraWiFiListActivity extends AppCompatActivity implements WifiListAdapter.OnRecyclerItemClickListener , Handler.Callback{
    private static final String TAG = "KCameraWiFiListActivity";
    private WifiListAdapter adapter;
    /**
     * SSID of the network shown in the header; this is the value returned to the caller as
     * wifissid.
     */
    private String ssid;
    /**
     * Last password typed in the dialog.
     */
    private String rePassword;
    private CLXDeviceWifiInfo beforeConnectWifiInfo;  //记录刚开始链接摄像头的WiFi Info
    private CLXDeviceWifiInfo connectWifiInfo; // 当前连接的WiFi info
    /**
     * Set only after a switch returns code 0. From then on, both back paths return RESULT_OK with
     * the header's ssid.
     */
    private boolean isUpdateWifi = false; //标志是否修改过验证过密码的WiFi
    /**
     * Shared by both load paths, the handler and the switch result; a successful switch reorders
     * it in place.
     */
    private List<CLXDeviceWifiInfo> wifiAccountInfos;

    /**
     * Created in onCreate on the main thread, so its messages run on the UI thread through
     * handleMessage.
     */
    private Handler handler;

    private CameraInfo mCameraInfo; //摄像头Camera
    private SuperProgressDialog mSuperProgressDialog; //加载动画

    @InjectView(R.id.commonheaderrightbtn)
    Button commonheaderrightbtn;

    @InjectView(R.id.backIV)
    ImageView backIV;

    @InjectView(R.id.commonheadertitle)
    TextView commonheadertitle;

    @InjectView(R.id.commen_top_bar)
    RelativeLayout cameraheader;

    @InjectView(R.id.wifi_status_iv)
    ImageView wifi_status_iv;

    @InjectView(R.id.wifi_ssid_tv)
    TextView wifi_ssid_tv;

    @InjectView(R.id.wifi_lock_iv)
    ImageView wifi_lock_iv;

    @InjectView(R.id.wifi_strength_iv)
    ImageView wifi_strength_iv;

    @InjectView(R.id.recycler)
    RecyclerView recycler;

    @OnClick(R.id.backIV)
    public void clickLeft() {
        // Without a successful switch no result is set, so the caller gets the default
        // RESULT_CANCELED.
        if (KCameraWiFiListActivity.this.isUpdateWifi == true){
            Intent intent = new Intent();
            intent.putExtra("wifissid", KCameraWiFiListActivity.this.ssid);
            KCameraWiFiListActivity.this.setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dh_wifi_list_layout);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.bamboo_green),77);
        // Must follow setContentView, because injection looks the views up in the layout that was
        // just set.
        ButterKnife.inject(this);

        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        backIV.setImageResource(R.drawable.titlebar_return_drawable);
        commonheadertitle.setText(KCameraWiFiListActivity.this.getResources().getString(R.string.dh_network_set));
        commonheadertitle.setTextColor(getResources().getColor(R.color.black));

        // The extra named CameraInfo carries an id, not the object; the CameraInfo instance comes
        // from CameraListManager.
        String cameraId = getIntent().getStringExtra("CameraInfo");
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(cameraId);

        handler = new Handler(this);
        try {
            wifiAccountInfos = KCloseliSupprot.getInstance().getWifiAccountInfos();
            Message message = Message.obtain();
            message.what = 1;
            // sendMessage only queues the message, so handleMessage runs after onCreate returns,
            // by which time the adapter created below exists.
            if(wifiAccountInfos.size()>0){
                handler.sendMessage(message);
            }else{
                getCameraWiFiList();
            }
        }catch (Exception e){
            // A failing cache read, including a null list whose size() throws, is retried as a
            // camera fetch one second later.
            handler.postDelayed(() -> getCameraWiFiList(),1_000);
        }


        adapter = new WifiListAdapter(this);
        recycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        adapter.setOnRecyclerItemClickListener(this);
        recycler.setAdapter(adapter);
    }


    private void initView(CLXDeviceWifiInfo wifiInfo){
        this.connectWifiInfo = wifiInfo;
        // The bssid goes into the ssid view's tag and the password into the lock icon's tag,
        // keeping both with the header views.
        String bssid = wifiInfo.getBssid();
        this.ssid = wifiInfo.getSsid();
        String encryption = wifiInfo.getEncryption();
        String pwd = wifiInfo.getPassword();
        int signal = wifiInfo.getSignal();
        wifi_ssid_tv.setText(this.ssid);
        wifi_ssid_tv.setTag(bssid);

        // Only the exact string OPEN hides the lock; any other value, null included, shows it.
        if("OPEN".equals(encryption)) {
            wifi_lock_iv.setVisibility(View.GONE);
        }else {
            wifi_lock_iv.setVisibility(View.VISIBLE);
        }

        String password = "";
        if(pwd != null && !"".equals(pwd)) {
            password = pwd;
        }
        wifi_lock_iv.setTag(password);

        int strengthResID = getSignalIcon(signal);
        wifi_strength_iv.setImageResource(strengthResID);
    }

    private void getConnectedWiFi(){
        for (CLXDeviceWifiInfo wifiInfo : wifiAccountInfos){
            // The first entry with connected == 1 fills the header; if no entry matches, the
            // header keeps its previous contents.
            if (wifiInfo.getConnected() == 1){
                initView(wifiInfo);
                break;
            }
        }
    }


    private void showEditTextDialog(CLXDeviceWifiInfo info) {
        final EditText editText = new EditText(new ContextThemeWrapper(this, R.style.MyEditText));
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setHint(getResources().getString(R.string.dh_edit_wifi_password_hint));
        // The text field's side margins are 5.6 percent of the screen width. For example, 1080 px
        // gives 60.48, which the cast cuts down to 60 px.
        double marginLeftPixel = ScreenUtil.getScreenWidth(this) * 0.056;
        int marginLeft = (int) marginLeftPixel;
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MaterialDesign))
                .setTitle(getResources().getString(R.string.dh_edit_wifi_password_title))
                .setView(editText, marginLeft, 0, marginLeft, 0)
                .setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton(getResources().getString(R.string.dh_edit_wifi_password_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The typed text is used as is. The new info copies bssid, ssid and
                        // encryption from the tapped row and replaces only the password.
                        KCameraWiFiListActivity.this.rePassword = editText.getText().toString();
                        CLXDeviceWifiInfo connectWifiInfo = new CLXDeviceWifiInfo(info.getBssid(), info.getSsid(), info.getEncryption(), rePassword);
                        setWiFiToCamera(connectWifiInfo);
                    }
                })
                .create();
        alertDialog.show();
    }



    @Override
    public void OnRecyclerItemClick(RecyclerView rv, View itemView, int position, CLXDeviceWifiInfo t) {
        showEditTextDialog(t);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what == 1 is handled. Returning false lets the Handler's own handleMessage run as
        // well.
        if(msg.what == 1){
            getConnectedWiFi();
            adapter.setList(wifiAccountInfos);
        }
        return false;
    }

    /** 获取摄像头WiFi列表信息 */
    private void getCameraWiFiList() {

        // A new session is built on each call from mCameraInfo, which onCreate resolved.
        final CLXDeviceSession mDeviceSession = new CLXDeviceSession(mCameraInfo);

        mSuperProgressDialog = ShowDialogUtil.showSuperProgressDiaglog(this, "", KCameraWiFiListActivity.this.getResources().getString(R.string.common_loading), 0, null);

        new AsyncTask<Void, Void, GetCameraWiFiListResult>() {
            @Override
            protected GetCameraWiFiListResult doInBackground(Void... params) {
                // Runs off the main thread; the result comes back to onPostExecute on the UI
                // thread.
                GetCameraWiFiListResult getCameraWiFiListResult = mDeviceSession.getCmdSession().getCameraWiFiList(mCameraInfo.getSrcId());
                return getCameraWiFiListResult;
            }

            @Override
            protected void onPostExecute(final GetCameraWiFiListResult getCameraWiFiListResult) {
                mSuperProgressDialog.dismiss();
                Log.INSTANCE.d(TAG, "WiFiListResult==== getCode = "+ getCameraWiFiListResult.getCode());
                // Only code 0 counts as success. Any other code just closes the dialog, logs, and
                // leaves the adapter untouched.
                if (0 == getCameraWiFiListResult.getCode()) {
                    wifiAccountInfos = getCameraWiFiListResult.getWiFiList();
                    // The list is also stored in the KCloseliSupprot cache, so the next onCreate
                    // can show it without asking the camera.
                    KCloseliSupprot.getInstance().setWifiAccountInfos(getCameraWiFiListResult.getWiFiList());
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

        }.execute();
    }


    /** 为摄像头设置WiFi信息 */
    private void setWiFiToCamera(final CLXDeviceWifiInfo wifiAccountInfo) {

        final CLXDeviceSession mDeviceSession = new CLXDeviceSession(mCameraInfo);

        // One field holds the dialog for both tasks, and each onPostExecute dismisses whichever
        // dialog was shown last.
        mSuperProgressDialog = ShowDialogUtil.showSuperProgressDiaglog(this, "", getString(R.string.camera_switch_wifi_tips), 0, null);

        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // setCameraWiFiInfo returns an int code; zero is the success case handled below.
                int returnInt = mDeviceSession.getCmdSession().setCameraWiFiInfo(mCameraInfo.getSrcId(), wifiAccountInfo);
                return returnInt;
            }

            @Override
            protected void onPostExecute(Integer i) {
                super.onPostExecute(i);
                mSuperProgressDialog.dismiss();
                Log.INSTANCE.d(TAG,"setWiFiToCamera - return = " + i);
                if (0 == i) {
                    KCameraWiFiListActivity.this.isUpdateWifi = true;
                    // connectWifiInfo still holds the header network from before this switch,
                    // because initView replaces it only further down.
                    KCameraWiFiListActivity.this.beforeConnectWifiInfo = connectWifiInfo;
                    // Subscribers of the default EventBus receive a KCloseliSettingResultEvent
                    // carrying refreshWifiList.
                    EventBus.getDefault().post(new KCloseliSettingResultEvent("refreshWifiList"));
                    wifiAccountInfos.remove(wifiAccountInfo);
                    // The network the camera just left goes back into the selectable list once (a
                    // blank row when none was known), and the chosen one moves to the header.
                    if (!wifiAccountInfos.contains(KCameraWiFiListActivity.this.beforeConnectWifiInfo)) {
                        wifiAccountInfos.add(KCameraWiFiListActivity.this.beforeConnectWifiInfo);
                    }
                    // Moves the new network into the header and sets ssid, which both back paths
                    // then return.
                    KCameraWiFiListActivity.this.initView(wifiAccountInfo);
                    KCameraWiFiListActivity.this.adapter.setList(wifiAccountInfos);
                    Toast.makeText(KCameraWiFiListActivity.this,
                            KCameraWiFiListActivity.this.getResources().getString(R.string.dh_cutwifi_success),
                            Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(KCameraWiFiListActivity.this,
                            KCameraWiFiListActivity.this.getResources().getString(R.string.dh_cutwifi_fail),
                            Toast.LENGTH_LONG).show();
                }
            }
        }.execute();

    }

    @Override
    public void onBackPressed() {
        // Applies the same result rule as clickLeft, before the system back handling finishes the
        // activity.
        if (this.isUpdateWifi == true){
            Intent intent = new Intent();
            intent.putExtra("wifissid", this.ssid);
            KCameraWiFiListActivity.this.setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }


    /*
  * 获取wifi信号强度icon
  */
    public static int getSignalIcon(int signalValue) {
        // Maps signal 1 to wifi_strength1 and 2 to wifi_strength2. Every other value, for example
        // 0, 3 or -1, falls through to wifi_strength3.
        int signalResId = R.drawable.wifi_strength3;
        if(signalValue == 1) {
            signalResId = R.drawable.wifi_strength1;
        }else if(signalValue == 2) {
            signalResId = R.drawable.wifi_strength2;
        }else {
            signalResId = R.drawable.wifi_strength3;
        }
        return signalResId;
    }


}
