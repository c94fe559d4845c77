/*
 * Guides the user, during setup, to join the device's Wi-Fi access point by hand. onCreate builds
 * a ConfigSwitch2APPresenter from the "device" extra. onResume then shows the configured network
 * name and checks the phone's current SSID against the presenter's AP prefix. On a match it passes
 * the device and that SSID to ConfigProcessingActivity and closes. The Wi-Fi button opens the
 * system network picker, so returning from it runs onResume and the check again.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.interfaces.view.IConfigSwitch2APView;
import com.brilavel.smartknorns.activity.config.presenter.ConfigSwitch2APPresenter;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class ConfigSwitch2APActivity extends RootActivity implements IConfigSwitch2APView {
    @InjectView(R.id.text_instr)
    TextView text_instr;
    @InjectView(R.id.img_instr)
    ImageView img_instr;
    @InjectView(R.id.text_current_wifi)
    TextView text_current_wifi;
    @InjectView(R.id.text_notice)
    TextView text_notice;

    private ConfigSwitch2APPresenter presenter;

    @OnClick(R.id.btn_set_wifi)
    public void setWiFi() {
        // Opens the system Wi-Fi picker by action name, with extras asking for a button bar
        // labelled with the app's done and back strings.
        Intent wifiIntent = new Intent();
        wifiIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        wifiIntent.putExtra("extra_prefs_show_button_bar", true);
        wifiIntent.putExtra("extra_prefs_set_next_text", getResources().getString(R.string.account_done));
        wifiIntent.putExtra("extra_prefs_set_back_text", getResources().getString(R.string.common_back));
        startActivity(wifiIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_switch2_ap);
        BaseApplication.getInstance().addActivity(this);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        init();
    }

    private void initTopBar() {
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheadertitle.setText(R.string.ap_configuration_257);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter is created in onCreate, which runs before the first onResume.
        String currentSSID = presenter.getCurrentSSID();
        String ssid = presenter.getConfigSSID();
        String current_wifi = getResources().getString(R.string.current_wifi_1);
        text_current_wifi.setText(String.format(current_wifi, ssid));

        // Checked on every resume, not only the first, so the switch is noticed when the user
        // comes back from the picker. finish removes this step so back does not return to it.
        if (currentSSID.startsWith(presenter.getAP())) {
            Intent intent = new Intent(this, ConfigProcessingActivity.class);
            intent.putExtra("device", getIntent().getSerializableExtra("device"));
            intent.putExtra("ap_ssid", currentSSID);
            startActivity(intent);
            finish();
        }
    }

    private void init() {
        // The "device" extra must implement IDeviceConfig for this cast to succeed.
        presenter = new ConfigSwitch2APPresenter(this, this, (IDeviceConfig) getIntent().getSerializableExtra("device"));
    }

    @Override
    public void initView(String deviceName, int resId) {
        // Fills the instructions with the device name and the app_name string from the
        // com.v2.clsdk resources, and fills the notice with the device name.
        img_instr.setImageResource(resId);
        String wification = getResources().getString(R.string.connct_ok_sp3_1);
        text_instr.setText(String.format(wification, deviceName, getResources().getString(com.v2.clsdk.R.string.app_name)));
        String notice = getResources().getString(R.string.config_ap_notice);
        text_notice.setText(String.format(notice, deviceName));
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }

}
