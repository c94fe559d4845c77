/*
 * Shows the door reminder's active time span and opens the trigger and schedule editors. onCreate
 * asks DoorReminderInfo for the gateway's settings by MAC, and its callback redraws the summary.
 * onResume also redraws from the cached ScheduleInfo, so changes made in ScheduleActivity show on
 * return. Both editors get the same "mac" and the type_id "doorReminderId", which tells them which
 * settings to edit.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.DoorReminderInfo;
import com.brilavel.smartknorns.activity.kitpro.model.GatewaySettingInfo;
import com.brilavel.smartknorns.activity.kitpro.model.ScheduleInfo;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.text.ParseException;

/**
 * 门提醒设置：诱因与时间段（子设备 id "doorReminderId"），网关 MAC 由 "mac" 传入
 */
public class DoorReminderActivity extends RootActivity {

    private TextView text_schedule_setting;

    private String mDeviceMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        text_schedule_setting = (TextView) findViewById(R.id.text_schedule_setting);
        findViewById(R.id.layout_trigger_setting).setOnClickListener(v -> setTrigger());
        findViewById(R.id.layout_schedule_setting).setOnClickListener(v -> setSchedule());
        initCommonHeader(-1);
        commonheadertitle.setText(R.string.kit_pro_door_reminder);
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setOnClickListener(view -> finish());
        // 门提醒没有音量
        findViewById(R.id.alarm_vol_progress).setVisibility(View.GONE);
        mDeviceMac = getIntent().getStringExtra("mac");
        // updateView runs whatever isSuccess is, so after a failed fetch the summary shows
        // whatever the cache already holds. The set callbacks are left empty.
        DoorReminderInfo.getInstance().getSettingInfo(this, mDeviceMac, new GatewaySettingInfo.SettingInfoListener() {
            @Override
            public void onGetSettingInfo(boolean isSuccess) {
                updateView();
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onSetFail() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, before the fetch answers, so the first draw
        // comes from the cache.
        updateView();
    }

    private void updateView() {
        ScheduleInfo scheduleInfo = DoorReminderInfo.getInstance().getScheduleInfo();
        // "Always" is shown when there is no schedule, when it is off, or when neither the start
        // time nor the end time is enabled.
        if (scheduleInfo == null || !scheduleInfo.isEnable()
                || !(scheduleInfo.isEnableOfStartTime() || scheduleInfo.isEnableOfEndTime())) {
            text_schedule_setting.setText(R.string.common_always);
            return;
        }
        // An end that is not enabled stays "--:--". For example, with only the start enabled the
        // text is the formatted start, then the alarm_setting_to string, then "--:--".
        String startTime = "--:--";
        String endTime = "--:--";
        try {
            if (scheduleInfo.isEnableOfStartTime()) {
                startTime = TimerUtil.getDisplayTime(scheduleInfo.getStartTimeStr());
            }
            if (scheduleInfo.isEnableOfEndTime()) {
                endTime = TimerUtil.getDisplayTime(scheduleInfo.getEndTimeStr());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        text_schedule_setting.setText(startTime + getString(R.string.alarm_setting_to) + endTime);
    }

    private void setTrigger() {
        BaseApplication.getInstance().addActivity(this);
        Intent intent = new Intent(this, TriggerSelectActivity.class);
        intent.putExtra("mac", mDeviceMac);
        // Same key as in setSchedule, so both editors work on the door reminder's settings.
        intent.putExtra("type_id", "doorReminderId");
        startActivity(intent);
    }

    private void setSchedule() {
        Intent intent = new Intent(this, ScheduleActivity.class);
        intent.putExtra("mac", mDeviceMac);
        intent.putExtra("type_id", "doorReminderId");
        startActivity(intent);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }
}
