/*
 * Looks up the arming list view by id, casts it to ListView and stores it in the target's
 * armlistview field. reset sets that field back to null.
 */
package com.brilavel.smartknorns.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class FoxconnArmingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FoxconnArmingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.armlistview, "field 'armlistview'");
    target.armlistview = (ListView) view;
  }

  public static void reset(FoxconnArmingActivity target) {
    target.armlistview = null;
  }
}
