package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.eques.plug.R;

/**
 * One-time guide page (extra "devicetype": fox_lamp for the hub lamp's charge protection,
 * plc_config for configuring plugs through the powerline adapter).
 */
public class ProtectChargeGuildActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protect_charge_guild);
        TextView text = (TextView) findViewById(R.id.guild_text);
        text.setText("plc_config".equals(getIntent().getStringExtra("devicetype")) ? R.string.guild_plc_config : R.string.guild_fox_lamp);
        findViewById(R.id.guild_ok).setOnClickListener(v -> finish());
    }
}
