/*
 * Binds the two list views of TimerNewActivity. inject looks up the timer list and the empty-state
 * text by resource id through the finder and fails if either is missing. reset sets both fields
 * back to null.
 */
package com.brilavel.smartknorns.activity;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class TimerNewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.TimerNewActivity target, Object source) {
    target.timer_list_view = (ListView) finder.findRequiredView(source, R.id.timer_list_view, "field 'timer_list_view'");
    target.no_task = (TextView) finder.findRequiredView(source, R.id.no_task, "field 'no_task'");
  }

  public static void reset(com.brilavel.smartknorns.activity.TimerNewActivity target) {
    target.timer_list_view = null;
    target.no_task = null;
  }
}
