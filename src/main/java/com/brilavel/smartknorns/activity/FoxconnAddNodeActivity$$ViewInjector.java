/*
 * Binds FoxconnAddNodeActivity's header view and list view from its layout in ButterKnife's
 * generated form, failing if either id is missing. No click handlers are wired, and reset nulls
 * both fields.
 */
package com.brilavel.smartknorns.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.CommonHeaderView;

public class FoxconnAddNodeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FoxconnAddNodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commonheaderview, "field 'commonheaderview'");
    target.commonheaderview = (CommonHeaderView) view;
    view = finder.findRequiredView(source, R.id.armlistview, "field 'armlistview'");
    target.armlistview = (ListView) view;
  }

  public static void reset(FoxconnAddNodeActivity target) {
    target.commonheaderview = null;
    target.armlistview = null;
  }
}
