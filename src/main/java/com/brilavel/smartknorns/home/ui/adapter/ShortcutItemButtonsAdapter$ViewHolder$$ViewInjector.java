/*
 * Binds the holder's switch button from a source view by its resource id through ButterKnife's
 * finder, which requires the view to exist, and reset clears that reference again.
 */
package com.brilavel.smartknorns.home.ui.adapter;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ShortcutItemButtonsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShortcutItemButtonsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_switch, "field 'btn_switch'");
    target.btn_switch = (ImageButton) view;
  }

  public static void reset(ShortcutItemButtonsAdapter.ViewHolder target) {
    target.btn_switch = null;
  }
}
