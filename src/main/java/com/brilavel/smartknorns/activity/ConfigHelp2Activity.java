/*
 * Shows a Wi-Fi setup help page whose confirm button moves on with device configuration only when
 * Wi-Fi is connected. The device config arrives as the serializable extra device and is passed on
 * to ConfigChooseWiFiActivity, unless the page was opened with isFromChooseWiFi true, in which
 * case it just finishes.
 */
package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigChooseWiFiActivity;
import com.brilavel.smartknorns.commonutil.NetUtil;

public class ConfigHelp2Activity extends Activity implements View.OnClickListener {
    private Button alreadyConnection;
    private ImageButton back;

    private String deviceType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        deviceType = intent.getStringExtra("devicetype");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 77);
        setContentView(R.layout.config_secondpage);
        back = (ImageButton) findViewById(R.id.back);
        alreadyConnection = (Button) findViewById(R.id.alreadyConenction);
        back.setOnClickListener(this);
        init();
    }

    private void init() {
        Intent intent = this.getIntent();
        IDeviceConfig iDeviceConfig = (IDeviceConfig) intent.getSerializableExtra("device");
        // Without a device extra the confirm button gets no listener, so tapping it does nothing.
        if (iDeviceConfig == null) {
            return;
        }

        alreadyConnection.setOnClickListener(v -> {
            if (NetUtil.isWifiConnected(ConfigHelp2Activity.this)) {
                boolean isFromChooseWiFi = getIntent().getBooleanExtra("isFromChooseWiFi", false);
                // Both branches finish this page, so back never returns to it from the next
                // screen.
                if (isFromChooseWiFi) {
                    finish();
                } else {
                    Intent mIntent = new Intent(ConfigHelp2Activity.this, ConfigChooseWiFiActivity.class);
                    mIntent.putExtra("device", getIntent().getSerializableExtra("device"));
                    startActivity(mIntent);
                    finish();
                }
            } else {
                // Without Wi-Fi the page stays open and only shows a toast.
                Toast.makeText(ConfigHelp2Activity.this, getResources().getString(R.string.not_connected_to_wlan_1186), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

}
