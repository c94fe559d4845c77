package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LinkageUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Time window in which a sensor or camera pushes its alarms (extras mac, pwd, type body / door /
 * closeli / switch_zigbee, bodyTimer "HH:mm-HH:mm" or the all-day text, repeat: the days "1,...,7" Sunday first, for
 * switch_zigbee the node's y/n mask Sunday first, "ynnnnny"). It is the set
 * counterpart of the check_push_timer_req the callers send:
 * "wan_server%mac%pwd%type#open#close#repeat%set_push_timer_req" to "mac@setPushTimer.<server>",
 * "all" for an all-day window. Opened for an older scene (extra sceneId, null for a new one) it returns the window as
 * a one-shot security trigger (linkageTitle, linkageDetail, linkageRepeat, dotype "body", and its linkage command).
 */
public class SceneLinkageSetActivity extends RootActivity {

    private CheckBox allDay;
    private TimePicker startPicker;
    private TimePicker endPicker;
    private ViewGroup days;
    private MinaHandler minaHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_timer_set);
        initCommonHeader(getResources().getString(R.string.push_time_setting));
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setText(R.string.save);
        commonheaderrightbtn.setOnClickListener(v -> save());
        allDay = (CheckBox) findViewById(R.id.push_all_day);
        startPicker = (TimePicker) findViewById(R.id.push_start_picker);
        endPicker = (TimePicker) findViewById(R.id.push_end_picker);
        days = (ViewGroup) findViewById(R.id.timer_repeat_days);
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
        minaHandler = new MinaHandler(o -> onAnswer(o.toString()), o -> runOnUiThread(() -> showToast(R.string.common_timeout)));

        Bundle extras = getIntent().getExtras();
        String bodyTimer = extras.getString("bodyTimer");
        allDay.setChecked(bodyTimer == null || getResources().getString(R.string.all_day).equals(bodyTimer));
        if (!allDay.isChecked()) {
            setTime(startPicker, bodyTimer.split("-")[0]);
            setTime(endPicker, bodyTimer.split("-")[1]);
        }
        String repeat = extras.getString("repeat");
        boolean mask = "switch_zigbee".equals(extras.getString("type"));
        if (repeat != null) {
            List<String> checked = Arrays.asList(repeat.split(","));
            for (int i = 0; i < days.getChildCount(); i++) {
                ((CheckBox) days.getChildAt(i)).setChecked(mask ? repeat.length() > i && repeat.charAt(i) == 'y' : checked.contains("" + (i + 1)));
            }
        }
    }

    private void setTime(TimePicker picker, String time) {
        String[] hm = time.trim().split(":");
        int hour = Integer.parseInt(hm[0].trim());
        picker.setCurrentHour(time.contains("M") ? hour % 12 + (time.contains("PM") ? 12 : 0) : hour); // the camera's window comes as "hh:mm a"
        picker.setCurrentMinute(Integer.parseInt(hm[1].substring(0, 2)));
    }

    private String getTime(TimePicker picker) {
        return String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
    }

    private void save() {
        List<String> repeat = new ArrayList<>();
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((CheckBox) days.getChildAt(i)).isChecked()) {
                repeat.add("" + (i + 1));
            }
            mask.append(((CheckBox) days.getChildAt(i)).isChecked() ? 'y' : 'n');
        }
        String repeatStr = "switch_zigbee".equals(getIntent().getExtras().getString("type")) ? mask.toString()
                : repeat.isEmpty() ? "0" : TextUtils.join(",", repeat);
        String open = allDay.isChecked() ? "all" : getTime(startPicker) + ":00";
        String close = allDay.isChecked() ? "all" : getTime(endPicker) + ":00";
        Bundle extras = getIntent().getExtras();
        String sceneId = extras.getString("sceneId");
        if (extras.containsKey("sceneId")) { // the trigger list always passes it, null for a scene not saved yet
            Bundle bundle = new Bundle();
            bundle.putString("sceneId", sceneId);
            bundle.putString("linkageTitle", getResources().getString(R.string.one_time_security));
            bundle.putString("linkageDetail", allDay.isChecked() ? getResources().getString(R.string.all_day)
                    : getTime(startPicker) + "-" + getTime(endPicker));
            bundle.putString("linkageRepeat", repeatStr);
            bundle.putString("dotype", "body");
            // the window as one condition on the editor's host device and free slot, which its doSave fills in (as SceneLinkageTimerActivity's)
            SceneDetailNewActivity.linakgeCMD = "wan_phone%%%linkageNumForSave%%%" + LinkageUtil.getLinkageChange(LinkageUtil.setLinkageTemp(null,
                    SceneDetailNewActivity.linkageTrignum, open, close, repeatStr, "set"), SceneDetailNewActivity.linkageMac,
                    SceneDetailNewActivity.linkagePwd) + "%%%linkageSendMSGForSave%%%linkage";
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            if (SceneLinkageListActivity.sceneLinkageListActivity != null)
                SceneLinkageListActivity.sceneLinkageListActivity.finish();
            finish();
            return;
        }
        String mac = extras.getString("mac");
        String type = extras.getString("type");
        String cmd = ("closeli".equals(type) ? "wan_phone%" : "wan_server%") + mac + "%" + extras.getString("pwd") + "%"
                + type + "#" + open + "#" + close + "#" + repeatStr + "%set_push_timer_req";
        new Smart2Thread(cmd, mac + "@setPushTimer." + CommonMap.XMPPSERVERADDRESS, this, "", null, null, "setPushTimer", minaHandler).start();
    }

    private void onAnswer(String backMsg) {
        if (backMsg.contains("set_push_timer_resp")) {
            runOnUiThread(this::finish);
        }
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {
        onAnswer(connectionEvent.msg);
    }

    @Override
    public void doReceive(Intent paramIntent) {
    }

    @Override
    public void initHongMiHeader() {
    }
}
