/*
 * Shows the help screen that prepares a device for AP-mode setup, driven by the IDeviceConfig
 * passed in the "device" extra. onCreate sets the layout, injects views and builds the header
 * before init, because init writes to the injected views. init starts the indicator animation and
 * picks which instructions to show; the checkbox then gates the next button. doNext sends the same
 * device on to Wi-Fi selection when a network is connected, or to another help screen when none
 * is.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.ConfigHelp2Activity;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/**
 *AP配置帮助说明
 */
public class APConfigHelpActivity extends RootActivity {
    @InjectView(R.id.btn_next)Button btn_next;
    @InjectView(R.id.img_device)ImageView img_device;
    @InjectView(com.v2.clsdk.R.id.checkbox)CheckBox checkbox;
    @InjectView(R.id.table_rapidly)TableLayout table_rapidly;
    @InjectView(R.id.text_slowly)TextView text_slowly;
    //设备接口
    private IDeviceConfig iDeviceConfig;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apconfig_help);
        BaseApplication.getInstance().addActivity(this);
        // Must run after setContentView so the ids exist, and before init, which uses the bound
        // fields.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        init();
    }

    private void init() {
        // The activity needs a "device" extra that implements IDeviceConfig; without it the next
        // line fails with a NullPointerException.
        this.iDeviceConfig = (IDeviceConfig) this.getIntent().getSerializableExtra("device");
        this.iDeviceConfig.showAPIndicatorAnimation(new Handler(), this.img_device, this.iDeviceConfig.getConfigHelpOnImage(), this.iDeviceConfig.getConfigHelpOffImage());
        // A resource id of 0 means the device gives no text, so the checkbox keeps the text from
        // the layout.
        if(this.iDeviceConfig.getAPConfigPrepareReadyText() != 0) {
            this.checkbox.setText(this.iDeviceConfig.getAPConfigPrepareReadyText());
        }
        // INVISIBLE rather than GONE keeps the hidden view's space in the layout, so the screen
        // does not shift between modes.
        if(this.iDeviceConfig.isAPModeIndicatorRapidly()) {
            this.table_rapidly.setVisibility(View.VISIBLE);
            text_slowly.setVisibility(View.INVISIBLE);
        }
        else {
            this.table_rapidly.setVisibility(View.INVISIBLE);
            text_slowly.setVisibility(View.VISIBLE);
        }
        // The reset text is set in both modes, even when text_slowly is hidden.
        text_slowly.setText(iDeviceConfig.getResetText());
    }

    @OnCheckedChanged(R.id.checkbox)
    public void onCheckChanged(boolean onCheck) {
        // The button's enabled state simply follows the checkbox, so the user must confirm before
        // going on.
        this.btn_next.setEnabled(onCheck);
    }

    @OnClick(R.id.btn_next)
    public void doNext() {
        // Only the connection state decides the next screen; the device is forwarded either way.
        if (NetUtil.isNetworkConnected(this)) {
            Intent intent = new Intent(this, ConfigChooseWiFiActivity.class);
            // Passes the raw extra from the starting intent, the same object init cast to
            // iDeviceConfig.
            intent.putExtra("device", getIntent().getSerializableExtra("device"));
            this.startActivity(intent);
        }
        else {
            Intent intent = new Intent(this, ConfigHelp2Activity.class);
            intent.putExtra("device", this.iDeviceConfig);
            this.startActivity(intent);
        }
    }

    private void initTopBar() {
        commonheadertitle.setText(R.string.ap_configuration_257);
        commonheaderleftbtn.setOnClickListener(v -> this.finish());
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty bodies satisfy RootActivity's abstract methods; this screen reacts to no broadcasts or
     * connection events.
     */
    @Override public void doReceive(Intent intent) { }
    @Override public void initHongMiHeader() { }
    @Override public void XmppConnectionEvent(XmppConnectionEvent event) { }
}
