/*
 * Binds the fields of TimerActiveSettingActivity to the views in its layout and connects click
 * handlers for the time labels, the two clear buttons and the save button. inject must run once
 * the layout is in place. reset later drops the field references, leaving the listeners attached
 * to their views.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.SwitchButton;

public class TimerActiveSettingActivity$$ViewInjector {
  /**
   * Each lookup is required: ButterKnife throws when the id is missing from source, and the quoted
   * text names the field or method in that error. target is final so the anonymous listeners can
   * call back into the activity.
   */
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.scene.ui.activity.TimerActiveSettingActivity target, Object source) {
    target.open_timer_switch = (SwitchButton) finder.findRequiredView(source, R.id.open_timer_switch, "field 'open_timer_switch'");
    target.layout_time_set = (RelativeLayout) finder.findRequiredView(source, R.id.layout_time_set, "field 'layout_time_set'");
    // Shared by each lookup that both fills a field and gets a click listener, so the same view
    // object is cast and wired.
    View view;
    view = finder.findRequiredView(source, R.id.text_start_time, "field 'text_start_time' and method 'setStartTime'");
    target.text_start_time = (TextView) view;
    // Each click is forwarded with no arguments, so the clicked view itself is never passed to the
    // activity.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.setStartTime();
        }
      });
    view = finder.findRequiredView(source, R.id.text_end_time, "field 'text_end_time' and method 'setEndTime'");
    target.text_end_time = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.setEndTime();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_clear_start, "field 'btn_clear_start' and method 'clearStartTime'");
    target.btn_clear_start = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.clearStartTime();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_clear_end, "field 'btn_clear_end' and method 'clearEndTime'");
    target.btn_clear_end = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.clearEndTime();
        }
      });
    target.week_day_0 = (CheckBox) finder.findRequiredView(source, R.id.week_day_0, "field 'week_day_0'");
    target.week_day_1 = (CheckBox) finder.findRequiredView(source, R.id.week_day_1, "field 'week_day_1'");
    target.week_day_2 = (CheckBox) finder.findRequiredView(source, R.id.week_day_2, "field 'week_day_2'");
    target.week_day_3 = (CheckBox) finder.findRequiredView(source, R.id.week_day_3, "field 'week_day_3'");
    target.week_day_4 = (CheckBox) finder.findRequiredView(source, R.id.week_day_4, "field 'week_day_4'");
    target.week_day_5 = (CheckBox) finder.findRequiredView(source, R.id.week_day_5, "field 'week_day_5'");
    target.week_day_6 = (CheckBox) finder.findRequiredView(source, R.id.week_day_6, "field 'week_day_6'");
    target.day_remind = (TextView) finder.findRequiredView(source, R.id.day_remind, "field 'day_remind'");
    // The save button gets only a listener and no field, which is why reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'doSave'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.doSave();
        }
      });
  }

  /**
   * Clears exactly the fields that inject assigned, so the activity stops referring to the views;
   * the click listeners are not removed.
   */
  public static void reset(com.brilavel.smartknorns.activity.scene.ui.activity.TimerActiveSettingActivity target) {
    target.open_timer_switch = null;
    target.layout_time_set = null;
    target.text_start_time = null;
    target.text_end_time = null;
    target.btn_clear_start = null;
    target.btn_clear_end = null;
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
