package com.brilavel.smartknorns.activity;

import android.os.Bundle;
import android.widget.NumberPicker;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.DateUtil;

/**
 * Countdown of the hub lamp or USB port (extras mac, isOpen, delayTime left in ms, relayType
 * fox_light/fox_usb): after the chosen minutes the output turns to the other state. It is the
 * delay entry 1023 of the timer commands,
 * "alarm#1023#y#openMin#y|n#closeMin#y|n#repeat,startTime#set#foxlight|usb%timer".
 */
public class AddDelayTaskActivity extends DeviceCommandActivity {

    private boolean isOpen;
    private String relayTag;
    protected NumberPicker minutesPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delay_task);
        Bundle extras = getIntent().getExtras();
        initDevice(extras.getString("mac"));
        isOpen = extras.getBoolean("isOpen");
        relayTag = TimerActivity.getRelayTag(extras.getString("relayType"));
        initCommonHeader(getResources().getString(R.string.delay_title));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setText(R.string.save);
        commonheaderrightbtn.setOnClickListener(v -> sendCmd(getDelayCmd(minutesPicker.getValue(), "set"), "timer"));
        minutesPicker = (NumberPicker) findViewById(R.id.delay_minutes);
        minutesPicker.setMinValue(1);
        minutesPicker.setMaxValue(24 * 60);
        long left = extras.getLong("delayTime");
        minutesPicker.setValue(left > 0 ? (int) Math.max(1, left / 60000) : 30);
    }

    protected String getDelayCmd(int minutes, String action) {
        String times = isOpen ? "0#n#" + minutes + "#y" : minutes + "#y#0#n";
        return "alarm#1023#y#" + times + "#0," + DateUtil.getNowDate("yyyy-MM-dd-HH:mm:ss") + "#" + action + "#" + relayTag;
    }

    @Override
    protected void onAnswer(String backMsg) {
        if (backMsg.contains("1023") && backMsg.contains("set#")) {
            finish();
        }
    }
}
