/*
 * Binds the trigger-selection screen's views to the activity. inject looks up the trigger list and
 * the empty-state layout by id, stores them in the activity's fields, and routes clicks on the add
 * button to addDevice. reset clears the two view fields.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class TriggerSelectActivity$$ViewInjector {
  /**
   * Each findRequiredView call is given a description naming the field or method that the lookup
   * serves.
   */
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kitpro.TriggerSelectActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_triggers, "field 'list_triggers'");
    target.list_triggers = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.layout_no_data, "field 'layout_no_data'");
    target.layout_no_data = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_add_device, "method 'addDevice'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.addDevice();
        }
      });
  }

  /**
   * Only the two field references are nulled here; the click listener set in inject stays on the
   * button.
   */
  public static void reset(com.brilavel.smartknorns.activity.kitpro.TriggerSelectActivity target) {
    target.list_triggers = null;
    target.layout_no_data = null;
  }
}
