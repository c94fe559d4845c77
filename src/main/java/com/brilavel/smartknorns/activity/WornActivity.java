package com.brilavel.smartknorns.activity;

import android.app.Activity;
import android.os.Bundle;

import com.eques.plug.R;

/**
 * Safety warnings page opened from the settings list (worn_layout).
 */
public class WornActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worn);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}
