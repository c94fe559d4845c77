/*
 * Side menu whose four entries each start their screen on top of it. The menu itself is not
 * finished, so back returns to it.
 */
package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eques.plug.R;

/**
 * Side menu of the older screens: device list, FAQ, settings and about.
 */
public class MenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_pannel);
        // No launch flags are set, so every tap starts a new activity instance.
        findViewById(R.id.menu_device_list).setOnClickListener(v -> startActivity(new Intent(this, DeviceListAcitivty.class)));
        findViewById(R.id.menu_faq).setOnClickListener(v -> startActivity(new Intent(this, FAQActivity.class)));
        findViewById(R.id.menu_setting).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
        findViewById(R.id.menu_about).setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
    }
}
