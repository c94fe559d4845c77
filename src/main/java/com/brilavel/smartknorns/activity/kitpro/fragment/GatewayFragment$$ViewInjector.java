/*
 * Binds GatewayFragment's views from a source and wires their clicks to its methods. inject looks
 * up each id through the Finder, stores four of the views in the fragment's fields and sets click
 * listeners that call setAlarm, switchAlarm, showAlarmLogs, setDoorbell and setDoorReminder on the
 * captured target. reset only nulls those four fields; the listeners set on the views stay in
 * place.
 */
package com.brilavel.smartknorns.activity.kitpro.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class GatewayFragment$$ViewInjector {
    /**
     * Every lookup is required: the description string names the field or method in the error
     * raised when the id is missing from source. The target is final so the anonymous listeners
     * can call into it.
     */
    public static void inject(ButterKnife.Finder finder, final GatewayFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.layout_alarm, "field 'layout_alarm' and method 'setAlarm'");
        target.layout_alarm = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.setAlarm();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_switch_alarm, "field 'btn_switch_alarm' and method 'switchAlarm'");
        target.btn_switch_alarm = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.switchAlarm();
            }
        });
        view = finder.findRequiredView(source, R.id.text_alarm_log, "field 'text_alarm_log' and method 'showAlarmLogs'");
        target.text_alarm_log = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.showAlarmLogs();
            }
        });
        // The status label is display-only, so it gets a field and no listener.
        target.text_alarm_status = (TextView) finder.findRequiredView(source, R.id.text_alarm_status, "field 'text_alarm_status'");
        // The doorbell and reminder rows get no field, only a click listener, so reset has nothing
        // to clear for them.
        view = finder.findRequiredView(source, R.id.layout_doorbell, "method 'setDoorbell'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.setDoorbell();
            }
        });
        view = finder.findRequiredView(source, R.id.layout_reminder, "method 'setDoorReminder'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.setDoorReminder();
            }
        });
    }

    public static void reset(GatewayFragment target) {
        target.layout_alarm = null;
        target.btn_switch_alarm = null;
        target.text_alarm_log = null;
        target.text_alarm_status = null;
    }
}
