/*
 * Binds BrandSelectActivity's brand list and root layout fields by looking up their view ids in
 * the given source; reset sets both fields back to null.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class BrandSelectActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.hubrc.BrandSelectActivity target, Object source) {
    View view;
    // Each lookup is required, and the quoted text names the field in the error raised when the id
    // is absent.
    view = finder.findRequiredView(source, R.id.brand_list, "field 'brand_list'");
    target.brand_list = (ListView) view;
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = (RelativeLayout) view;
  }

  public static void reset(com.brilavel.smartknorns.activity.hubrc.BrandSelectActivity target) {
    target.brand_list = null;
    target.layout = null;
  }
}
