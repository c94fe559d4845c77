/*
 * Binds AddedDeviceActivity's two views: inject looks up each required view by id through the
 * ButterKnife finder and casts it into the matching field, and reset sets both fields back to
 * null.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class AddedDeviceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.hubrc.AddedDeviceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rc_list, "field 'rc_list'");
    target.rc_list = (ListView) view;
    view = finder.findRequiredView(source, R.id.rc_no_device_layout, "field 'rc_no_device_layout'");
    target.rc_no_device_layout = (RelativeLayout) view;
  }

  public static void reset(com.brilavel.smartknorns.activity.hubrc.AddedDeviceActivity target) {
    target.rc_list = null;
    target.rc_no_device_layout = null;
  }
}
