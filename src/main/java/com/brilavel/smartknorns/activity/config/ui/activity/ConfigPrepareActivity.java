/*
 * Shows the preparation step of device configuration. It binds its views, fills the instruction
 * texts and indicator animation from ConfigPreparePresenter, and keeps Next disabled until the
 * checkbox is ticked. The device in the "device" intent extra goes to the presenter and is
 * forwarded to the help screen. Next hands the decision to the presenter, and the two skip methods
 * of IConfigPrepareView open the chosen next screen with a device. Location permission is
 * requested on create and on every restart; any reported result other than both lists empty shows
 * a dialog that leads to system settings or closes the screen.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.ConfigHelp2Activity;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.interfaces.view.IConfigPrepareView;
import com.brilavel.smartknorns.activity.config.presenter.ConfigPreparePresenter;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.ArrayList;

public class ConfigPrepareActivity extends RootActivity implements IConfigPrepareView {

    @InjectView(R.id.config_title)
    TextView config_title;
    @InjectView(R.id.config_light)
    ImageView config_light;
    @InjectView(R.id.config_intro)
    TextView config_intro;
    @InjectView(R.id.light_issue)
    TextView light_issue;
    @InjectView(com.v2.clsdk.R.id.checkbox)
    CheckBox checkbox;
    @InjectView(R.id.btn_next)
    Button btn_next;
    /**
     * Created in init from the "device" extra and null before that, so the click handlers and top
     * bar listeners rely on onCreate having finished.
     */
    private ConfigPreparePresenter presenter;

    @OnClick(R.id.light_issue)
    public void skipToAPHelp(){
        Intent intent = new Intent(this, APConfigHelpActivity.class);
        // Forwards the device extra under the same key, so the help screen reads it just as this
        // screen did.
        intent.putExtra("device", getIntent().getSerializableExtra("device"));
        startActivity(intent);
    }

    @OnClick(R.id.btn_next)
    public void next(){
        // Reachable only while the button is enabled, which onCheckChanged allows only after the
        // checkbox is ticked.
        presenter.setAPConfigMethod();
    }

    @OnCheckedChanged(com.v2.clsdk.R.id.checkbox)
    public void onCheckChanged(boolean isChecked){
        btn_next.setEnabled(isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_prepare);
        // Location permission is asked before the views are bound; the answer is handled in
        // onRequestPermissionsResponse.
        applyPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                10);
        BaseApplication.getInstance().addActivity(this);
        // Injection must come before init, because initView reads the bound fields.
        ButterKnife.inject(this);
        // initTopBar sets listeners on the header buttons, so it follows initCommonHeader.
        initCommonHeader(-1);
        initTopBar();
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asking again on restart re-checks the permission when the user comes back, for example
        // from the system settings screen.
        applyPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                10);
    }

    @Override
    public void onRequestPermissionsResponse(ArrayList<String> grantedPermissions, ArrayList<String> notGrantedPermissions, int requestCode) {
        super.onRequestPermissionsResponse(grantedPermissions, notGrantedPermissions, requestCode);
        if(grantedPermissions.size()==0 && notGrantedPermissions.size()==0){
            //当允许权限与禁止权限都为零时，表示权限已经上次已经申请过且全部允许，此时直接放行
            return;
        }
        // The positive action opens system settings through ActivitySkipUtil; cancel finishes this
        // activity, so the flow stops without the permission.
        AlertUtil.showDialog(this,
                getString(R.string.dialog_request_permission_title),
                getString(R.string.dialog_request_permission_message,
                        getResources().getString(com.v2.clsdk.R.string.app_name),
                        getString(R.string.permission_location)),
                getString(R.string.go_to_setting),
                getString(R.string.common_cancel),
                (dialog1, which) -> ActivitySkipUtil.INSTANCE.skipSystemSetting(ConfigPrepareActivity.this),
                (dialog1, which) -> finish());
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent broadcastIntent) {

    }

    @Override
    public void initHongMiHeader() {

    }

    private void initTopBar(){
        commonheaderrightbtn.setBackgroundResource(R.drawable.ic_question_mark_selector);
        commonheaderrightbtn.setOnClickListener(view -> {
            // The help URL is fetched from the presenter at click time, after init has created it.
            DataUtil.openWeb(ConfigPrepareActivity.this, presenter.getConfigHelpUrl());
        });
        commonheaderleftbtn.setOnClickListener(view -> {
            finish();
        });
    }

    private void init(){
        // A missing extra gives null, which the cast lets through and the presenter receives as
        // is.
        presenter = new ConfigPreparePresenter(this,
                this,
                (IDeviceConfig) getIntent().getSerializableExtra("device"));
        initView();
    }

    private void initView() {
        config_title.setText(presenter.getConfigInstruction());
        config_intro.setText(presenter.getConfigInstruction2());
        // setFlags replaces every paint flag, antialiasing included, so antialiasing is switched
        // back on in the next line.
        light_issue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        light_issue.getPaint().setAntiAlias(true);
        checkbox.setText(presenter.getIndicatorCheckText());
        // The Handler is created on the main thread here and is given to drive the indicator
        // animation on config_light.
        presenter.startIndicatorAnim(new Handler(), config_light);
        // INVISIBLE rather than GONE keeps the link's space in the layout when it is hidden.
        if (presenter.isShowIndicatorError()){
            light_issue.setVisibility(View.VISIBLE);
        }else {
            light_issue.setVisibility(View.INVISIBLE);
        }

        // Starts disabled whatever the checkbox shows; unticking later disables it again.
        btn_next.setEnabled(false);
    }

    @Override
    public void skipToConfigNoWiFiActivity(IDeviceConfig startDevice) {
        // Both skip methods start the next screen with the device they receive and leave this
        // activity on the back stack.
        Intent intent = new Intent(this, ConfigHelp2Activity.class);
        intent.putExtra("device", startDevice);
        startActivity(intent);
    }

    @Override
    public void skipToConfigChooseWiFiActivity(IDeviceConfig startDevice) {
        Intent intent = new Intent(this, ConfigChooseWiFiActivity.class);
        intent.putExtra("device", startDevice);
        startActivity(intent);
    }
}
