/*
 * Looks up the action-selection screen's five views by resource id and stores them, cast to their
 * field types, in a SelectActionActivity; reset sets the same fields back to null. Every lookup is
 * required, and each description names its field for the error when an id is missing.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class SelectActionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SelectActionActivity target, Object source) {
    target.action_normal_list = (RecyclerView) finder.findRequiredView(source, R.id.action_normal_list, "field 'action_normal_list'");
    target.action_device_list = (RecyclerView) finder.findRequiredView(source, R.id.action_device_list, "field 'action_device_list'");
    target.action_no_device = (FrameLayout) finder.findRequiredView(source, R.id.action_no_device, "field 'action_no_device'");
    target.action_normal = (TextView) finder.findRequiredView(source, R.id.action_normal, "field 'action_normal'");
    // line_2 is stored as a plain View, so no cast is needed.
    target.line_2 = finder.findRequiredView(source, R.id.line_2, "field 'line_2'");
  }

  public static void reset(SelectActionActivity target) {
    target.action_normal_list = null;
    target.action_device_list = null;
    target.action_no_device = null;
    target.action_normal = null;
    target.line_2 = null;
  }
}
