package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;

/**
 * Configuration help opened from DeviceConfigureNewActivity's menu (extra "devicetype"). Its button
 * switches that screen to AP configuration: the result carries flag "ap".
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 77);
        setContentView(R.layout.config_help);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.help_ap_btn).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("flag", "ap");
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
