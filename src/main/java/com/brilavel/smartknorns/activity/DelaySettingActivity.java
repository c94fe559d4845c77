package com.brilavel.smartknorns.activity;

import android.os.Bundle;
import android.view.View;

import com.eques.plug.R;

/**
 * A running countdown of the hub lamp or USB port: as AddDelayTaskActivity, with the time left
 * shown and a button that cancels the countdown ("...#unset#...").
 */
public class DelaySettingActivity extends AddDelayTaskActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View cancel = findViewById(R.id.delay_cancel_btn);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(v -> sendCmd(getDelayCmd(minutesPicker.getValue(), "unset"), "timer"));
    }
}
