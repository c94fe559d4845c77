/*
 * Binds AlarmSettingActivity's volume seek bar and schedule summary text into the target's fields,
 * and makes the schedule and trigger rows call target.setSchedule() and target.setTrigger() when
 * tapped. Every lookup uses findRequiredView, so a layout without any of these four ids fails at
 * inject time. reset clears only the two fields, and the row listeners stay attached.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.warkiz.widget.IndicatorSeekBar;

public class AlarmSettingActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AlarmSettingActivity target, Object source) {
        target.alarm_vol_progress = (IndicatorSeekBar) finder.findRequiredView(source, R.id.alarm_vol_progress, "field 'alarm_vol_progress'");
        target.text_schedule_setting = (TextView) finder.findRequiredView(source, R.id.text_schedule_setting, "field 'text_schedule_setting'");
        // The one local is reused for both rows; neither row view is stored, and each listener
        // keeps its own reference to target.
        View view;
        view = finder.findRequiredView(source, R.id.layout_schedule_setting, "method 'setSchedule'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.setSchedule();
                    }
                });
        view = finder.findRequiredView(source, R.id.layout_trigger_setting, "method 'setTrigger'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View p0
                    ) {
                        target.setTrigger();
                    }
                });
    }

    public static void reset(AlarmSettingActivity target) {
        target.alarm_vol_progress = null;
        target.text_schedule_setting = null;
    }
}
