/*
 * Binds the triple wall-switch screen's views. inject looks up three image buttons and six text
 * views by layout id, stores them in the activity's fields, and wires each button's click to the
 * matching switchButton method. reset sets those same nine fields back to null. inject must run
 * after the layout is set, since every lookup is required.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ZigBeeWallSwitchTripleActivity$$ViewInjector {
  /**
   * Each required lookup throws with the given description if the id is missing from source. The
   * click listeners capture target, so taps call back into this same activity instance.
   */
  public static void inject(ButterKnife.Finder finder, final ZigBeeWallSwitchTripleActivity target, Object source) {
    View view;
    // The view is cast and assigned first, then the same reference gets the listener, so the field
    // and the listener always belong to one view.
    view = finder.findRequiredView(source, R.id.btn_switch_1, "field 'btn_switch_1' and method 'switchButton_1'");
    target.btn_switch_1 = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.switchButton_1();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_switch_2, "field 'btn_switch_2' and method 'switchButton_2'");
    target.btn_switch_2 = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.switchButton_2();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_switch_3, "field 'btn_switch_3' and method 'switchButton_3'");
    target.btn_switch_3 = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View view) {
          target.switchButton_3();
        }
      });
    // The status and name text views only get fields, no listeners.
    target.text_switch_status_1 = (TextView) finder.findRequiredView(source, R.id.text_switch_status_1, "field 'text_switch_status_1'");
    target.text_switch_status_2 = (TextView) finder.findRequiredView(source, R.id.text_switch_status_2, "field 'text_switch_status_2'");
    target.text_switch_status_3 = (TextView) finder.findRequiredView(source, R.id.text_switch_status_3, "field 'text_switch_status_3'");
    target.switch_name_1 = (TextView) finder.findRequiredView(source, R.id.switch_name_1, "field 'switch_name_1'");
    target.switch_name_2 = (TextView) finder.findRequiredView(source, R.id.switch_name_2, "field 'switch_name_2'");
    target.switch_name_3 = (TextView) finder.findRequiredView(source, R.id.switch_name_3, "field 'switch_name_3'");
  }

  /**
   * Only the nine field references are cleared; the click listeners stay set on the views
   * themselves.
   */
  public static void reset(ZigBeeWallSwitchTripleActivity target) {
    target.btn_switch_1 = null;
    target.btn_switch_2 = null;
    target.btn_switch_3 = null;
    target.text_switch_status_1 = null;
    target.text_switch_status_2 = null;
    target.text_switch_status_3 = null;
    target.switch_name_1 = null;
    target.switch_name_2 = null;
    target.switch_name_3 = null;
  }
}
