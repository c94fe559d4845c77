/*
 * Binds the radio group and its day and month buttons of ElectricityChartNewActivity to its fields
 * by resource id. reset nulls the same three fields afterwards. Every id must exist in the source
 * view, because each lookup goes through ButterKnife's findRequiredView.
 */
package com.brilavel.smartknorns.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.eques.plug.R;

// Generated code from Butter Knife. Do not modify!
public class ElectricityChartNewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.ElectricityChartNewActivity target, Object source) {
    target.electricity_buttons = (RadioGroup) finder.findRequiredView(source, R.id.electricity_buttons, "field 'electricity_buttons'");
    target.day = (RadioButton) finder.findRequiredView(source, R.id.day, "field 'day'");
    target.month = (RadioButton) finder.findRequiredView(source, R.id.month, "field 'month'");
  }

  public static void reset(com.brilavel.smartknorns.activity.ElectricityChartNewActivity target) {
    target.electricity_buttons = null;
    target.day = null;
    target.month = null;
  }
}
