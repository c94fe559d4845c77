package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.eques.plug.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sets one timer of a device: "alarm#id#y#open#y|n#close#y|n#repeat#set#relay%timer" (see
 * TimerActivity.getRelayTag for the last field). Extras mac, relayType, timerid and, for an
 * existing timer, openTime, openEn, closetime, closeEn, repartDate (its days' indexes, TimerUtil.Repart's
 * indexStr); hasTimer false (PlcMainActivity before it has a timer, its repartDate then "0" for no day) opens with
 * no day. Times go out as "HH:mm:00";
 * repeat is "0" for once, else the days as Calendar numbers joined by ',' (1 Sunday ... 7
 * Saturday). When the device confirms, the entry is returned under "timer".
 */
public class TimerSetActivity extends DeviceCommandActivity {

    private String relayType;
    private String timerid;
    private TimePicker openPicker;
    private TimePicker closePicker;
    private CheckBox openEn;
    private CheckBox closeEn;
    private ViewGroup days;
    private String timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_set);
        Intent intent = getIntent();
        initDevice(intent.getStringExtra("mac"));
        relayType = intent.getStringExtra("relayType");
        timerid = intent.getStringExtra("timerid");
        initCommonHeader(getResources().getString(R.string.timer_title));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setText(R.string.save);
        commonheaderrightbtn.setOnClickListener(v -> save());
        openPicker = (TimePicker) findViewById(R.id.timer_open_picker);
        closePicker = (TimePicker) findViewById(R.id.timer_close_picker);
        openEn = (CheckBox) findViewById(R.id.timer_open_en);
        closeEn = (CheckBox) findViewById(R.id.timer_close_en);
        days = (ViewGroup) findViewById(R.id.timer_repeat_days);
        openPicker.setIs24HourView(true);
        closePicker.setIs24HourView(true);
        setTime(openPicker, intent.getStringExtra("openTime"));
        setTime(closePicker, intent.getStringExtra("closetime"));
        openEn.setChecked(!"n".equals(intent.getStringExtra("openEn")));
        closeEn.setChecked(!"n".equals(intent.getStringExtra("closeEn")));
        String repeat = intent.getBooleanExtra("hasTimer", true) ? intent.getStringExtra("repartDate") : null;
        if (repeat != null) {
            List<String> checked = Arrays.asList(repeat.split(","));
            for (int i = 0; i < days.getChildCount(); i++) {
                ((CheckBox) days.getChildAt(i)).setChecked(checked.contains("" + i));
            }
        }
    }

    /**
     * Takes the hour and minute of "HH:mm:ss" or "yyyy-MM-dd-HH:mm:ss"; anything else leaves the
     * picker at the current time.
     */
    private void setTime(TimePicker picker, String time) {
        if (time == null || !time.contains(":")) {
            return;
        }
        String[] hm = time.substring(time.lastIndexOf('-') + 1).split(":");
        picker.setCurrentHour(Integer.parseInt(hm[0]));
        picker.setCurrentMinute(Integer.parseInt(hm[1]));
    }

    private String getTime(TimePicker picker) {
        return String.format("%02d:%02d:00", picker.getCurrentHour(), picker.getCurrentMinute());
    }

    private void save() {
        List<String> repeat = new ArrayList<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((CheckBox) days.getChildAt(i)).isChecked()) {
                repeat.add("" + (i + 1));
            }
        }
        timer = "alarm#" + timerid + "#y#" + getTime(openPicker) + "#" + (openEn.isChecked() ? "y" : "n") + "#"
                + getTime(closePicker) + "#" + (closeEn.isChecked() ? "y" : "n") + "#"
                + (repeat.isEmpty() ? "0" : TextUtils.join(",", repeat)) + "#set#" + TimerActivity.getRelayTag(relayType);
        sendCmd(timer, "timer");
    }

    @Override
    protected void onAnswer(String backMsg) {
        if (timer != null && backMsg.contains("alarm#" + timerid + "#") && backMsg.contains("#set")) {
            Intent data = new Intent();
            data.putExtra("timer", timer);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
