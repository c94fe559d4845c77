/*
 * Binds FoxconnAddNodeActivity's header view and list view by id and fails if either is missing
 * from the layout. reset sets both fields back to null.
 */
package com.brilavel.smartknorns.activity.kit;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.CommonHeaderView;

public class FoxconnAddNodeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FoxconnAddNodeActivity target, Object source) {
    target.commonheaderview = (CommonHeaderView) finder.findRequiredView(source, R.id.commonheaderview, "field 'commonheaderview'");
    target.armlistview = (ListView) finder.findRequiredView(source, R.id.armlistview, "field 'armlistview'");
  }
  public static void reset(FoxconnAddNodeActivity target) {
    target.commonheaderview = null;
    target.armlistview = null;
  }
}
