/*
 * Binds the single DonutProgress view of ConfigProcessingActivity's layout to its field, and reset
 * sets that field back to null.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.DonutProgress;

public class ConfigProcessingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.config.ui.activity.ConfigProcessingActivity target, Object source) {
    target.donut_progress = (DonutProgress) finder.findRequiredView(source, R.id.donut_progress, "field 'donut_progress'");
  }

  public static void reset(com.brilavel.smartknorns.activity.config.ui.activity.ConfigProcessingActivity target) {
    target.donut_progress = null;
  }
}
