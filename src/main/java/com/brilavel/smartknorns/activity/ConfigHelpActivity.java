package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;

/**
 * First page of the add-device guide (ConfigHelp2Activity is the second). Started with the older
 * "devicetype" text it goes on to DeviceConfigureNewActivity; started with a "device"
 * (IDeviceConfig) by the newer configuration screens it goes on to ConfigHelp2Activity.
 */
public class ConfigHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 77);
        setContentView(R.layout.config_firstpage);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.next).setOnClickListener(v -> {
            IDeviceConfig device = (IDeviceConfig) getIntent().getSerializableExtra("device");
            Intent intent = new Intent();
            if (device != null) {
                intent.setClass(this, ConfigHelp2Activity.class);
                intent.putExtra("device", device);
            } else {
                intent.setClass(this, DeviceConfigureNewActivity.class);
                intent.putExtra("devicetype", getIntent().getStringExtra("devicetype"));
            }
            startActivity(intent);
            finish();
        });
    }
}
