/*
 * Binds CustomButtonsActivity's root layout, empty-list text and button grid from the source's
 * view ids, and sends clicks on the add view to addButton. reset nulls the three fields and leaves
 * the click listener in place.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class CustomButtonsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.hubrc.CustomButtonsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main, "field 'main'");
    target.main = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.no_button_text, "field 'no_button_text'");
    target.no_button_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.buttons_grid, "field 'buttons_grid'");
    target.buttons_grid = (GridView) view;
    // The add view gets no field; it is looked up only so a click on it can call addButton.
    view = finder.findRequiredView(source, R.id.rc_btn_custom_add, "method 'addButton'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.addButton();
        }
      });
  }

  public static void reset(com.brilavel.smartknorns.activity.hubrc.CustomButtonsActivity target) {
    target.main = null;
    target.no_button_text = null;
    target.buttons_grid = null;
  }
}
