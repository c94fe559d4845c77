/*
 * Shows and edits the alarm settings of the device named by the "mac" extra. initData asks the
 * AlarmInfo singleton to fetch the settings and redraws the screen in its callback. onResume
 * redraws as well, so changes made in the schedule or trigger screens appear on return.
 * updateSettingView builds a two-line schedule summary from AlarmInfo's cached volume and
 * schedule. Releasing the seek bar sends a volume command, and the new volume is stored in
 * AlarmInfo only after the gateway confirms it.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmInfo;
import com.brilavel.smartknorns.activity.kitpro.model.GatewaySettingInfo;
import com.brilavel.smartknorns.activity.kitpro.model.ScheduleInfo;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.util.TimeUtil;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.text.ParseException;

public class AlarmSettingActivity extends RootActivity {

    @InjectView(R.id.alarm_vol_progress)
    IndicatorSeekBar alarm_vol_progress;
    @InjectView(R.id.text_schedule_setting)
    TextView text_schedule_setting;

    /**
     * Used for the device lookup and passed on to the schedule and trigger screens.
     */
    private String mDeviceMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first display, so the screen shows the cached values before the fetch
        // started in initData returns.
        updateSettingView();
    }

    /**
     * Reads only AlarmInfo's cached state, so it can be called any number of times, from onResume
     * or from the fetch callback.
     */
    private void updateSettingView(){
        ScheduleInfo scheduleInfo = AlarmInfo.getInstance().getScheduleInfo();
        alarm_vol_progress.setProgress(AlarmInfo.getInstance().getVolume());
        // A missing or disabled schedule shows just the "always" text.
        if (scheduleInfo != null && scheduleInfo.isEnable()) {
            // "--:--" remains for any time that is disabled or that fails to parse.
            String startTime = "--:--";
            String endTime = "--:--";
            if (scheduleInfo.isEnableOfStartTime()) {
                try {
                    startTime = TimerUtil.getDisplayTime(scheduleInfo.getStartTimeStr());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (scheduleInfo.isEnableOfEndTime()) {
                try {
                    endTime = TimerUtil.getDisplayTime(scheduleInfo.getEndTimeStr());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            //nyyyyyn 工作日
            //ynnnnny 周末
            //nnnnnnn 仅一次
            //yyyyyyy 每天
            String repeat = scheduleInfo.getRepeat();
            String weekStr = "";
            // repeat holds seven y/n flags with Sunday first, following the day order of the
            // switch below. The four exact patterns each map to a single label.
            if ("nyyyyyn".equals(repeat)) {
                weekStr = getResources().getString(R.string.common_weekdays);
            } else if ("ynnnnny".equals(repeat)) {
                weekStr = getResources().getString(R.string.common_weekends);
            } else if ("nnnnnnn".equals(repeat)) {
                weekStr = getResources().getString(R.string.common_only_once);
            } else if ("yyyyyyy".equals(repeat)) {
                weekStr = getResources().getString(R.string.common_everyday);
            } else {
                // Any other pattern lists its flagged days in order. Each day except Saturday is
                // followed by "\b", so "nynynnn" gives Mon\bWed\b. The trailing "\b" is removed by
                // trim(), because trim() strips characters up to U+0020.
                for (int i = 0; i < repeat.length(); i++) {
                    String s = repeat.charAt(i) + "";
                    if ("y".equals(s)) {
                        switch (i) {
                            case 0:
                                weekStr += getResources().getString(R.string.common_sun) + "\b";
                                break;
                            case 1:
                                weekStr += getResources().getString(R.string.common_mon) + "\b";
                                break;
                            case 2:
                                weekStr += getResources().getString(R.string.common_tue) + "\b";
                                break;
                            case 3:
                                weekStr += getResources().getString(R.string.common_wed) + "\b";
                                break;
                            case 4:
                                weekStr += getResources().getString(R.string.common_thu) + "\b";
                                break;
                            case 5:
                                weekStr += getResources().getString(R.string.common_fri) + "\b";
                                break;
                            case 6:
                                weekStr += getResources().getString(R.string.common_sat);
                                break;
                        }
                    }
                }
            }
            // When either time is enabled, the first line reads "start to end", and a disabled
            // side shows "--:--". The day text goes on the second line.
            if (scheduleInfo.isEnableOfStartTime() || scheduleInfo.isEnableOfEndTime()) {
                text_schedule_setting.setText(TimeUtil.INSTANCE.editAMOrPM(this,startTime) + "\b" + getString(R.string.alarm_setting_to) + "\b" + TimeUtil.INSTANCE.editAMOrPM(this,endTime) + "\n" + weekStr.trim());
            } else {
                // When neither time is enabled, the first line says "always" but the day text is
                // still shown.
                text_schedule_setting.setText(getResources().getString(R.string.common_always) + "\n" + weekStr.trim());
            }
        } else {
            text_schedule_setting.setText(R.string.common_always);
        }
    }

    private void initView(){
        commonheadertitle.setText(R.string.kit_pro_alarm);
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setOnClickListener(view -> finish());
        alarm_vol_progress.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            // The command is sent only when the thumb is released, so one drag produces one
            // command.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                DeviceModel device = DeviceDao.getDeviceByMac(AlarmSettingActivity.this, mDeviceMac);
                // "alarmId" is the same type id that setTrigger and setSchedule pass to their
                // screens.
                String alarmVolCmd = CommendUtil.getAlarmVolCmd(AlarmSettingActivity.this, "alarmId", device, seekBar.getProgress());
                AlarmInfo.getInstance().setAlarmVolume(AlarmSettingActivity.this, alarmVolCmd, mDeviceMac, new GatewaySettingInfo.SettingInfoListener() {
                    @Override
                    public void onGetSettingInfo(boolean result) {

                    }

                    @Override
                    public void onSetSuccess() {
                        // The cache changes only on success. On failure the bar keeps the dragged
                        // position until the next updateSettingView sets it back from the cached
                        // volume.
                        AlarmInfo.getInstance().setVolume(seekBar.getProgress());
                    }

                    @Override
                    public void onSetFail() {
                        ToastUtils.showToast(AlarmSettingActivity.this,getResources().getString(R.string.common_timeout));
                    }
                });
            }
        });
    }

    private void initData(){
        mDeviceMac = getIntent().getStringExtra("mac");
        // The screen is redrawn whatever the result value is.
        AlarmInfo.getInstance().getSettingInfo(this,mDeviceMac,new GatewaySettingInfo.SettingInfoListener() {
            @Override
            public void onGetSettingInfo(boolean result) {
                updateSettingView();
            }

            @Override
            public void onSetSuccess() {

            }

            @Override
            public void onSetFail() {

            }
        });
    }

    @OnClick(R.id.layout_trigger_setting)
    public void setTrigger(){
        // Unlike setSchedule, this registers the current activity with BaseApplication before it
        // opens trigger selection.
        BaseApplication.getInstance().addActivity(this);
        Intent intent = new Intent(this, TriggerSelectActivity.class);
        intent.putExtra("mac", mDeviceMac);
        intent.putExtra("type_id", "alarmId");
        startActivity(intent);
    }

    @OnClick(R.id.layout_schedule_setting)
    public void setSchedule(){
        Intent intent = new Intent(this, ScheduleActivity.class);
        intent.putExtra("mac", mDeviceMac);
        intent.putExtra("type_id", "alarmId");
        startActivity(intent);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent mBean) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }
}
