/*
 * Wires the edit screen's annotated views into its fields by resource id and sends clicks on
 * btn_clear to clearEditText. reset undoes the same four assignments. ButterKnife's
 * findRequiredView fails with the given description when a view is missing, so every id here must
 * exist in the inflated layout.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

/**
 * Field and method binding for {@link SwitchButtonsEditActivity}.  This class
 * is a generated helper and not for direct consumption.
 *
 */
public class SwitchButtonsEditActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SwitchButtonsEditActivity target, Object source) {
    target.button_icon_grid = (RecyclerView) finder.findRequiredView(source, R.id.button_icon_grid, "field 'button_icon_grid'");
    target.edit_button_name = (EditText) finder.findRequiredView(source, R.id.edit_button_name, "field 'edit_button_name'");
    target.edit_name_layout = (RelativeLayout) finder.findRequiredView(source, R.id.edit_name_layout, "field 'edit_name_layout'");
    View view;
    // btn_clear is both a field and a click target, so the found view is kept in a local,
    // assigned, and then given a listener that ignores its argument and calls clearEditText.
    view = finder.findRequiredView(source, R.id.btn_clear, "field 'btn_clear' and method 'clearEditText'");
    target.btn_clear = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.clearEditText();
        }
      });
  }

  public static void reset(SwitchButtonsEditActivity target) {
    target.button_icon_grid = null;
    target.edit_button_name = null;
    target.edit_name_layout = null;
    target.btn_clear = null;
  }
}
