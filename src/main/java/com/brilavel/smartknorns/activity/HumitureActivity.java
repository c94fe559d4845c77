package com.brilavel.smartknorns.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.eques.plug.R;

/**
 * Temperature and humidity of a plug's tp_module (extras mac, pwd). It asks the plug with
 * "check#tp%tp"; the answer's field 3 is "check#tp#<celsius>#<humidity>", as the hub's ZigBee
 * sensor answers "check#tp_zigbee#...".
 */
public class HumitureActivity extends DeviceCommandActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.humiture);
        initDevice(getIntent().getStringExtra("mac"));
        initCommonHeader(getResources().getString(R.string.tp_module));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        findViewById(R.id.humiture_refresh_btn).setOnClickListener(v -> sendCmd("check#tp", "tp"));
        sendCmd("check#tp", "tp");
    }

    @Override
    protected void onAnswer(String backMsg) {
        String[] fields = backMsg.split("%");
        if (fields.length > 3 && fields[3].startsWith("check#tp#")) {
            String[] values = fields[3].split("#");
            ((TextView) findViewById(R.id.humiture_temp)).setText(values[2]);
            ((TextView) findViewById(R.id.humiture_hum)).setText(values[3]);
        }
    }
}
