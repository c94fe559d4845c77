/*
 * Looks up the trigger-selection screen's five views by resource id and stores them, cast to their
 * field types, in a SelectTriggerActivity; reset sets those fields back to null. Each lookup is
 * required, and its description names the field for the error raised when the id is missing.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class SelectTriggerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SelectTriggerActivity target, Object source) {
    target.trigger_normal = (TextView) finder.findRequiredView(source, R.id.trigger_normal, "field 'trigger_normal'");
    // line_1 is kept as a plain View, so no cast is applied.
    target.line_1 = finder.findRequiredView(source, R.id.line_1, "field 'line_1'");
    target.trigger_normal_list = (RecyclerView) finder.findRequiredView(source, R.id.trigger_normal_list, "field 'trigger_normal_list'");
    target.trigger_device_list = (RecyclerView) finder.findRequiredView(source, R.id.trigger_device_list, "field 'trigger_device_list'");
    target.trigger_no_device = (FrameLayout) finder.findRequiredView(source, R.id.trigger_no_device, "field 'trigger_no_device'");
  }

  public static void reset(SelectTriggerActivity target) {
    target.trigger_normal = null;
    target.line_1 = null;
    target.trigger_normal_list = null;
    target.trigger_device_list = null;
    target.trigger_no_device = null;
  }
}
