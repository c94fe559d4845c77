/*
 * Binds the views of ScheduleActivity's layout to its package-visible fields and attaches click
 * listeners that forward to its handler methods. ButterKnife calls inject once the activity's
 * content view is set, and reset later drops the field references. Each lookup goes through
 * finder.findRequiredView against source; the quoted text names the field or method for the error
 * ButterKnife raises when an id is missing.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.SwitchButton;

public class ScheduleActivity$$ViewInjector {
  /**
   * Each cast assumes the layout declares that id with a compatible widget type; a mismatch throws
   * ClassCastException at injection time. The target is final so the anonymous listeners can
   * capture it and call back into the same activity instance.
   */
  public static void inject(ButterKnife.Finder finder, final ScheduleActivity target, Object source) {
    target.open_timer_switch = ((SwitchButton) finder.findRequiredView(source, R.id.open_timer_switch, "field 'open_timer_switch'"));
    target.layout_time_set = ((RelativeLayout) finder.findRequiredView(source, R.id.layout_time_set, "field 'layout_time_set'"));
    // The view variable is reused for each widget that both fills a field and gets a listener, so
    // one lookup serves both purposes.
    View view;
    view = finder.findRequiredView(source, R.id.text_start_time, "field 'text_start_time' and method 'setStartTime'");
    target.text_start_time = ((TextView) view);
    // Tapping the start time text opens the activity's time picker for the start value.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.setStartTime();
        }
      });
    view = finder.findRequiredView(source, R.id.text_end_time, "field 'text_end_time' and method 'setEndTime'");
    target.text_end_time = ((TextView) view);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.setEndTime();
        }
      });
    target.week_day_0 = ((CheckBox) finder.findRequiredView(source, R.id.week_day_0, "field 'week_day_0'"));
    target.week_day_1 = ((CheckBox) finder.findRequiredView(source, R.id.week_day_1, "field 'week_day_1'"));
    target.week_day_2 = ((CheckBox) finder.findRequiredView(source, R.id.week_day_2, "field 'week_day_2'"));
    target.week_day_3 = ((CheckBox) finder.findRequiredView(source, R.id.week_day_3, "field 'week_day_3'"));
    target.week_day_4 = ((CheckBox) finder.findRequiredView(source, R.id.week_day_4, "field 'week_day_4'"));
    target.week_day_5 = ((CheckBox) finder.findRequiredView(source, R.id.week_day_5, "field 'week_day_5'"));
    target.week_day_6 = ((CheckBox) finder.findRequiredView(source, R.id.week_day_6, "field 'week_day_6'"));
    target.day_remind = ((TextView) finder.findRequiredView(source, R.id.day_remind, "field 'day_remind'"));
    // The two clear buttons and the save button get only listeners and no fields, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_clear_start, "method 'clearStartTime'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.clearStartTime();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_clear_end, "method 'clearEndTime'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.clearEndTime();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_save, "method 'doSave'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.doSave();
        }
      });
  }

  /**
   * Nulls the twelve injected field references and leaves the click listeners attached to their
   * views.
   */
  public static void reset(ScheduleActivity target) {
    target.open_timer_switch = null;
    target.layout_time_set = null;
    target.text_start_time = null;
    target.text_end_time = null;
    target.week_day_0 = null;
    target.week_day_1 = null;
    target.week_day_2 = null;
    target.week_day_3 = null;
    target.week_day_4 = null;
    target.week_day_5 = null;
    target.week_day_6 = null;
    target.day_remind = null;
  }
}
