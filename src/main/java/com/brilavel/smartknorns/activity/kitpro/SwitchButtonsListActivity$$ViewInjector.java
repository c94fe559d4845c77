package com.brilavel.smartknorns.activity.kitpro;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.eques.plug.R;

/**
 * Field and method binding for {@link SwitchButtonsListActivity}.  This class
 * is a generated helper and not for direct consumption.
 *
 */
public class SwitchButtonsListActivity$$ViewInjector {
  /**
   * Generated binding: buttons_list must exist in the inflated layout, or findRequiredView raises
   * an error naming the field.
   */
  public static void inject(ButterKnife.Finder finder, SwitchButtonsListActivity target, Object source) {
    target.buttons_list = (ListView) finder.findRequiredView(source, R.id.buttons_list, "field 'buttons_list'");
  }

  /**
   * This drops the view reference on reset.
   */
  public static void reset(SwitchButtonsListActivity target) {
    target.buttons_list = null;
  }
}
