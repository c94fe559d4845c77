/*
 * Binds IconsSelectActivity's grid field to the buttons_grid view of the inflated layout on
 * inject, and sets it back to null on reset.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.widget.GridView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class IconsSelectActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IconsSelectActivity target, Object source) {
    target.buttons_grid = (GridView) finder.findRequiredView(source, R.id.buttons_grid, "field 'buttons_grid'");
  }

  public static void reset(IconsSelectActivity target) {
    target.buttons_grid = null;
  }
}
