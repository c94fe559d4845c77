/*
 * Attaches the switch screen's widgets to the activity's fields and routes taps on the offline
 * banner and the push-time row to their handlers; inject needs the content view already set, and
 * reset later drops the field references.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.AutoListView;
import com.brilavel.smartknorns.component.SwitchButton;

public class ZigBeeSwitchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ZigBeeSwitchActivity target, Object source) {
    // findRequiredView throws when the id is absent from the layout, and the description string
    // names the field in that error.
    target.list_switch_logs = (AutoListView) finder.findRequiredView(source, R.id.list_switch_logs, "field 'list_switch_logs'");
    target.switch_push = (SwitchButton) finder.findRequiredView(source, R.id.switch_push, "field 'switch_push'");
    target.text_push_time = (TextView) finder.findRequiredView(source, R.id.text_push_time, "field 'text_push_time'");
    target.scene_control_menu = (ImageButton) finder.findRequiredView(source, R.id.scene_control_menu, "field 'scene_control_menu'");
    View view;
    // One lookup serves both as the stored field and as the click target.
    view = finder.findRequiredView(source, R.id.layout_zigbee_offline, "field 'layout_zigbee_offline' and method 'offline'");
    target.layout_zigbee_offline = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.offline();
        }
      });
    // This row is wired only for clicks and is never stored in a field.
    view = finder.findRequiredView(source, R.id.layout_push_time_setting, "method 'setPushTimer'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.setPushTimer();
        }
      });
  }

  /**
   * Nulls only the fields; the click listeners stay attached to the views.
   */
  public static void reset(ZigBeeSwitchActivity target) {
    target.list_switch_logs = null;
    target.switch_push = null;
    target.text_push_time = null;
    target.scene_control_menu = null;
    target.layout_zigbee_offline = null;
  }
}
