/*
 * Connects a DoorbellActivity to its layout: inject looks up the volume seek bar and the
 * notification switch by id and stores them in the activity's fields, then attaches click
 * listeners that call setTrigger and setRingtone on the target. findRequiredView fails when an id
 * is missing, so inject needs a source whose view tree holds all four ids. reset undoes only the
 * two field assignments.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.view.View;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class DoorbellActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kitpro.DoorbellActivity target, Object source) {
    target.alarm_vol_progress = ((com.warkiz.widget.IndicatorSeekBar) finder.findRequiredView(source, R.id.alarm_vol_progress, "field 'alarm_vol_progress'"));
    target.switch_notification = ((com.brilavel.smartknorns.component.SwitchButton) finder.findRequiredView(source, R.id.switch_notification, "field 'switch_notification'"));
    View view;
    view = finder.findRequiredView(source, R.id.layout_trigger_setting, "method 'setTrigger'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.setTrigger();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_ringtone_setting, "method 'setRingtone'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.setRingtone();
        }
      });
  }

  /**
   * Only the two fields are nulled; the click listeners stay attached to their views.
   */
  public static void reset(com.brilavel.smartknorns.activity.kitpro.DoorbellActivity target) {
    target.alarm_vol_progress = null;
    target.switch_notification = null;
  }
}
