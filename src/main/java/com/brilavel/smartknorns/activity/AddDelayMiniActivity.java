package com.brilavel.smartknorns.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.DateUtil;

/**
 * Delay of a light group, as AddNewDelayMiniActivity builds it for a plug: the first action after
 * the first minutes, the second after as many minutes more (extras mac, pwd, relayType,
 * delay_open_time_value, delay_close_time_value, openState, closeState, isOpenUp = on first).
 * Sent as "alarm#1023#y#openMin#y|n#closeMin#y|n#0,startTime#set#relay%timer".
 */
public class AddDelayMiniActivity extends DeviceCommandActivity {

    private NumberPicker firstPicker;
    private NumberPicker secondPicker;
    private CheckBox firstEn;
    private CheckBox secondEn;
    private CheckBox openFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delay_mini);
        Bundle extras = getIntent().getExtras();
        initDevice(extras.getString("mac"));
        initCommonHeader(getResources().getString(R.string.delay_title));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setText(R.string.save);
        commonheaderrightbtn.setOnClickListener(v -> save());
        firstPicker = initPicker(R.id.delay_first_minutes, extras.getString("delay_open_time_value"));
        secondPicker = initPicker(R.id.delay_second_minutes, extras.getString("delay_close_time_value"));
        firstEn = (CheckBox) findViewById(R.id.delay_first_en);
        secondEn = (CheckBox) findViewById(R.id.delay_second_en);
        openFirst = (CheckBox) findViewById(R.id.delay_open_first);
        firstEn.setChecked(extras.getBoolean("openState"));
        secondEn.setChecked(extras.getBoolean("closeState"));
        openFirst.setChecked(extras.getBoolean("isOpenUp"));
    }

    private NumberPicker initPicker(int id, String minutes) {
        NumberPicker picker = (NumberPicker) findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(24 * 60);
        picker.setValue(minutes == null ? 0 : Integer.parseInt(minutes));
        return picker;
    }

    private void save() {
        // One of the two actions at least.
        if (!firstEn.isChecked() && !secondEn.isChecked()) {
            showToast(R.string.kit_mini_k_delay_set_tips);
            return;
        }
        int first = firstPicker.getValue();
        // With both on, the second time counts from the first, as in AddNewDelayMiniActivity.
        int second = firstEn.isChecked() && secondEn.isChecked() ? first + secondPicker.getValue() : secondPicker.getValue();
        String firstFlag = firstEn.isChecked() ? "y" : "n";
        String secondFlag = secondEn.isChecked() ? "y" : "n";
        String times = openFirst.isChecked()
                ? first + "#" + firstFlag + "#" + second + "#" + secondFlag
                : second + "#" + secondFlag + "#" + first + "#" + firstFlag;
        sendCmd("alarm#1023#y#" + times + "#0," + DateUtil.getNowDate("yyyy-MM-dd-HH:mm:ss") + "#set#relay", "timer");
    }

    @Override
    protected void onAnswer(String backMsg) {
        if (backMsg.contains("1023") && backMsg.contains("#set")) {
            finish();
        }
    }
}
