/*
 * Finds the "1023" field in miniDelayStr and keeps the five fields after it. Open and close
 * minutes are shown only when their flag is "y". Edit turns the two absolute minute counts into
 * the first-plus-more form that AddDelayMiniActivity reads. Cancel resends the entry disabled and
 * closes on the matching answer.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.eques.plug.R;

/**
 * The set delay of a light group (extras mac, pwd, relayType, miniDelayStr, the delay entry
 * "...1023#y#openMin#y|n#closeMin#y|n#..."): shows it, edits it in AddDelayMiniActivity or turns it
 * off (the same entry with "n" and "unset").
 */
public class DelayMiniActivity extends DeviceCommandActivity {

    private String[] delay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delay_mini_detail);
        Bundle extras = getIntent().getExtras();
        initDevice(extras.getString("mac"));
        initCommonHeader(getResources().getString(R.string.delay_title));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        // A missing extra splits to one empty field. The string must contain "1023" followed by at
        // least five more fields, or the array read below goes past its end.
        String[] fields = extras.getString("miniDelayStr", "").split("#");
        int i = 0;
        while (i < fields.length && !"1023".equals(fields[i])) {
            i++;
        }
        // delay: enable, open minutes, open on, close minutes, close on.
        delay = new String[]{fields[i + 1], fields[i + 2], fields[i + 3], fields[i + 4], fields[i + 5]};
        ((TextView) findViewById(R.id.delay_open_text)).setText("y".equals(delay[2]) ? delay[1] : "--");
        ((TextView) findViewById(R.id.delay_close_text)).setText("y".equals(delay[4]) ? delay[3] : "--");
        findViewById(R.id.delay_edit_btn).setOnClickListener(v -> edit());
        // Cancel keeps the stored minutes and flags but sets the enable field to "n" and leaves
        // the start time empty.
        findViewById(R.id.delay_cancel_btn).setOnClickListener(v -> sendCmd("alarm#1023#n#" + delay[1] + "#" + delay[2]
                + "#" + delay[3] + "#" + delay[4] + "#0,#unset#relay", "timer"));
    }

    private void edit() {
        int open = Integer.parseInt(delay[1]);
        int close = Integer.parseInt(delay[3]);
        // Example: open 10 and close 25 give isOpenUp true, first 10 and second 15. Open 30 and
        // close 5 give isOpenUp false, first 5 and second 25, and the first action's flag then
        // comes from the close field. AddDelayMiniActivity adds the two back together when both
        // actions are on.
        boolean isOpenUp = open <= close;
        // The incoming extras are reused so mac, pwd and relayType reach the edit screen
        // unchanged.
        Bundle bundle = getIntent().getExtras();
        bundle.putString("delay_open_time_value", "" + Math.min(open, close));
        bundle.putString("delay_close_time_value", "" + Math.abs(close - open));
        bundle.putBoolean("openState", "y".equals(isOpenUp ? delay[2] : delay[4]));
        bundle.putBoolean("closeState", "y".equals(isOpenUp ? delay[4] : delay[2]));
        bundle.putBoolean("isOpenUp", isOpenUp);
        Intent intent = new Intent(this, AddDelayMiniActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // This screen closes, so the edit screen replaces it rather than stacking on it.
        finish();
    }

    @Override
    protected void onAnswer(String backMsg) {
        // Only an answer for entry 1023 containing "#unset" closes the screen. Other answers are
        // ignored.
        if (backMsg.contains("1023") && backMsg.contains("#unset")) {
            finish();
        }
    }
}
