/*
 * Binds GatewaySelectedActivity's gateway list view. inject looks up the view with id
 * gateway_list_recycler_view in the source and stores it, cast to RecyclerView, in the target's
 * field; reset sets that field back to null.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class GatewaySelectedActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.config.ui.activity.GatewaySelectedActivity target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws if no view has this id, and the quoted field name goes
    // into that error message.
    view = finder.findRequiredView(source, R.id.gateway_list_recycler_view, "field 'gateway_list_recycler_view'");
    target.gateway_list_recycler_view = (RecyclerView) view;
  }

  public static void reset(com.brilavel.smartknorns.activity.config.ui.activity.GatewaySelectedActivity target) {
    target.gateway_list_recycler_view = null;
  }
}
