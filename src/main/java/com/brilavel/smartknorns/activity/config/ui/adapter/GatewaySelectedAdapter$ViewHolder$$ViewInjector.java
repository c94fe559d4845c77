/*
 * Binds the single title view of a GatewaySelectedAdapter row. inject finds device_title in the
 * source and stores it as a TextView; reset sets that field back to null.
 */
package com.brilavel.smartknorns.activity.config.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class GatewaySelectedAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.config.ui.adapter.GatewaySelectedAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.device_title, "field 'device_title'");
    target.device_title = (TextView) view;
  }

  public static void reset(com.brilavel.smartknorns.activity.config.ui.adapter.GatewaySelectedAdapter.ViewHolder target) {
    target.device_title = null;
  }
}
