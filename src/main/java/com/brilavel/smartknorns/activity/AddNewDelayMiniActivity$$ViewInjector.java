/*
 * Binds the views of the delay-timer screen's layout to the matching fields of
 * AddNewDelayMiniActivity, and wires four of them to click handlers on that activity. inject looks
 * up every view by resource id in the given source and casts it to the field's declared type, so
 * it has to run after the layout is in place. reset nulls the same thirteen fields to drop the
 * activity's references to the views.
 */
package com.brilavel.smartknorns.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.SwitchButton;

public class AddNewDelayMiniActivity$$ViewInjector {
  /**
   * The four clickable views are found once and kept in the local view. That single View is stored
   * in the field and also given the listener, so the field and the click handler always refer to
   * the same widget.
   */
  public static void inject(ButterKnife.Finder finder, final AddNewDelayMiniActivity target, Object source) {
    View view;
    target.delay_mini_opentxt = (TextView) finder.findRequiredView(source, R.id.delay_mini_opentxt, "field 'delay_mini_opentxt'");
    target.delay_mini_closetxt = (TextView) finder.findRequiredView(source, R.id.delay_mini_closetxt, "field 'delay_mini_closetxt'");
    target.delay_mini_after_opentxt = (TextView) finder.findRequiredView(source, R.id.delay_mini_after_opentxt, "field 'delay_mini_after_opentxt'");
    target.delay_mini_after_closetxt = (TextView) finder.findRequiredView(source, R.id.delay_mini_after_closetxt, "field 'delay_mini_after_closetxt'");
    // The description string names both the field and the method. It serves only as the label
    // passed to findRequiredView for this lookup.
    view = finder.findRequiredView(source, R.id.mini_delay_change, "field 'mini_delay_change' and method 'replaceSetting'");
    target.mini_delay_change = (ImageView) view;
    // target is final so the anonymous listener can capture it, and a tap is forwarded straight to
    // the activity method with the clicked view ignored.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.replaceSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.delay_open_layout, "field 'delay_open_layout' and method 'setDelayOpenTime'");
    target.delay_open_layout = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.setDelayOpenTime();
        }
      });
    view = finder.findRequiredView(source, R.id.delay_close_layout, "field 'delay_close_layout' and method 'setDelayCloseTime'");
    target.delay_close_layout = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.setDelayCloseTime();
        }
      });
    target.delay_open_time = (TextView) finder.findRequiredView(source, R.id.delay_open_time, "field 'delay_open_time'");
    target.delay_close_time = (TextView) finder.findRequiredView(source, R.id.delay_close_time, "field 'delay_close_time'");
    target.open_timer_switch = (SwitchButton) finder.findRequiredView(source, R.id.open_timer_switch, "field 'open_timer_switch'");
    target.close_timer_switch = (SwitchButton) finder.findRequiredView(source, R.id.close_timer_switch, "field 'close_timer_switch'");
    view = finder.findRequiredView(source, R.id.mini_layout, "field 'mini_layout' and method 'setRepeat'");
    target.mini_layout = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.setRepeat();
        }
      });
    target.delay_repeat = (TextView) finder.findRequiredView(source, R.id.delay_repeat, "field 'delay_repeat'");
  }

  /**
   * Only field references are cleared here. The click listeners attached in inject stay on their
   * views.
   */
  public static void reset(AddNewDelayMiniActivity target) {
    target.delay_mini_opentxt = null;
    target.delay_mini_closetxt = null;
    target.delay_mini_after_opentxt = null;
    target.delay_mini_after_closetxt = null;
    target.mini_delay_change = null;
    target.delay_open_layout = null;
    target.delay_close_layout = null;
    target.delay_open_time = null;
    target.delay_close_time = null;
    target.open_timer_switch = null;
    target.close_timer_switch = null;
    target.mini_layout = null;
    target.delay_repeat = null;
  }
}
