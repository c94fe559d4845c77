package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilavel.smartknorns.light.illumination.activity.IlluminationControlActivity;

/**
 * The light (version 60) as the older device list opens it (extra mac). Its screen is now
 * IlluminationControlActivity, which finds the light by "deviceId" (its shortcut mac): this passes
 * the mac on and closes.
 */
public class KlightActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, IlluminationControlActivity.class);
        intent.putExtra("deviceId", getIntent().getStringExtra("mac"));
        startActivity(intent);
        finish();
    }
}
