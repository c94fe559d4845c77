/*
 * Attaches the two-gang wall switch screen's buttons and labels to the activity's fields and sends
 * a tap on either button to its own handler; reset drops the field references.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ZigBeeWallSwitchDoubleActivity$$ViewInjector {
  /**
   * findRequiredView throws if any id is missing from the layout, so all six views must exist.
   */
  public static void inject(ButterKnife.Finder finder, final ZigBeeWallSwitchDoubleActivity target, Object source) {
    View view;
    // Each button lookup both fills the field and attaches the click listener, so both buttons are
    // clickable as soon as inject returns.
    view = finder.findRequiredView(source, R.id.btn_switch_1, "field 'btn_switch_1' and method 'switchButton_1'");
    target.btn_switch_1 = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.switchButton_1();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_switch_2, "field 'btn_switch_2' and method 'switchButton_2'");
    target.btn_switch_2 = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.switchButton_2();
        }
      });
    // The status and name labels are display-only and get no listeners.
    target.text_switch_status_1 = (TextView) finder.findRequiredView(source, R.id.text_switch_status_1, "field 'text_switch_status_1'");
    target.text_switch_status_2 = (TextView) finder.findRequiredView(source, R.id.text_switch_status_2, "field 'text_switch_status_2'");
    target.switch_name_1 = (TextView) finder.findRequiredView(source, R.id.switch_name_1, "field 'switch_name_1'");
    target.switch_name_2 = (TextView) finder.findRequiredView(source, R.id.switch_name_2, "field 'switch_name_2'");
  }

  /**
   * Only the six fields are cleared; the listeners stay attached to the buttons.
   */
  public static void reset(ZigBeeWallSwitchDoubleActivity target) {
    target.btn_switch_1 = null;
    target.btn_switch_2 = null;
    target.text_switch_status_1 = null;
    target.text_switch_status_2 = null;
    target.switch_name_1 = null;
    target.switch_name_2 = null;
  }
}
