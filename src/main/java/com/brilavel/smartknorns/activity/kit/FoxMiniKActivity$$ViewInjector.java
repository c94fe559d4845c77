/*
 * Binds the views of FoxMiniKActivity's layout to that activity's fields and attaches click
 * listeners that call its handler methods. inject looks up each id in source through the finder,
 * casts the view to the field's type, and stores it on target. Five of the views also get a
 * listener. reset sets the same thirteen fields back to null, so it undoes every field assignment
 * made by inject.
 */
package com.brilavel.smartknorns.activity.kit;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class FoxMiniKActivity$$ViewInjector {
  /**
   * Each view is required: the description string names the field, and for clickable views the
   * method, and is used in the error the finder reports when the id is missing from source. A
   * layout view of a different type fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kit.FoxMiniKActivity target, Object source) {
    View view;
    // The listener captures target, so a click always calls the handler on the same activity
    // instance that was passed to inject. The view's click argument is not forwarded.
    view = finder.findRequiredView(source, R.id.kit_mini_switch_btn, "field 'kit_mini_switch_btn' and method 'doSwitchTask'");
    target.kit_mini_switch_btn = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.doSwitchTask();
        }
      });
    view = finder.findRequiredView(source, R.id.plug_timing_setting, "field 'plug_timing_setting' and method 'doTimerTask'");
    target.plug_timing_setting = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.doTimerTask();
        }
      });
    view = finder.findRequiredView(source, R.id.plug_delay_setting, "field 'plug_delay_setting' and method 'doDelayTask'");
    target.plug_delay_setting = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.doDelayTask();
        }
      });
    view = finder.findRequiredView(source, R.id.plug_charge_pro, "field 'plug_charge_pro' and method 'doProtectTask'");
    target.plug_charge_pro = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.doProtectTask();
        }
      });
    // From here until the offline banner, views are only stored in fields. Clicks on them do
    // nothing unless other code sets a listener.
    view = finder.findRequiredView(source, R.id.img_timer_set, "field 'img_timer_set'");
    target.img_timer_set = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_delay_set, "field 'img_delay_set'");
    target.img_delay_set = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_protect_set, "field 'img_protect_set'");
    target.img_protect_set = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_timer_set, "field 'txt_timer_set'");
    target.txt_timer_set = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_delay_set, "field 'txt_delay_set'");
    target.txt_delay_set = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_protect_set, "field 'txt_protect_set'");
    target.txt_protect_set = (TextView) view;
    view = finder.findRequiredView(source, R.id.kit_mini_switch_text, "field 'kit_mini_switch_text'");
    target.kit_mini_switch_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.bottom_dialog_text, "field 'bottom_dialog_text'");
    target.bottom_dialog_text = (TextView) view;
    // The offline banner is the last binding. It is both stored and made clickable, and tapping it
    // calls clickOffline.
    view = finder.findRequiredView(source, R.id.layout_zigbee_offline, "field 'layout_zigbee_offline' and method 'clickOffline'");
    target.layout_zigbee_offline = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          target.clickOffline();
        }
      });
  }

  /**
   * Clears only the field references. The listeners stay on the views, so a click on a view that
   * is still attached would still reach target.
   */
  public static void reset(com.brilavel.smartknorns.activity.kit.FoxMiniKActivity target) {
    target.kit_mini_switch_btn = null;
    target.plug_timing_setting = null;
    target.plug_delay_setting = null;
    target.plug_charge_pro = null;
    target.img_timer_set = null;
    target.img_delay_set = null;
    target.img_protect_set = null;
    target.txt_timer_set = null;
    target.txt_delay_set = null;
    target.txt_protect_set = null;
    target.kit_mini_switch_text = null;
    target.bottom_dialog_text = null;
    target.layout_zigbee_offline = null;
  }
}
