/*
 * Binds KitProMainActivity's three view fields to views found by id in the source, failing through
 * findRequiredView when one is absent, and routes clicks on the offline banner to clickOffline.
 * reset nulls the same three fields so the activity keeps no views after unbinding.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KitProMainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kitpro.KitProMainActivity target, Object source) {
    target.root_view = (RelativeLayout) finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.viewpager = (ViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    View view;
    // The description names both the field and the click method, so a failed lookup reports
    // everything that needed this view.
    view = finder.findRequiredView(source, R.id.layout_bottom_offline, "field 'layout_bottom_offline' and method 'clickOffline'");
    target.layout_bottom_offline = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.clickOffline();
        }
      });
  }

  public static void reset(com.brilavel.smartknorns.activity.kitpro.KitProMainActivity target) {
    target.root_view = null;
    target.viewpager = null;
    target.layout_bottom_offline = null;
  }
}
