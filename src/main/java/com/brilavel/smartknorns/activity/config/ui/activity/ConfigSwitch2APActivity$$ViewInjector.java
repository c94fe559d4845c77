/*
 * Binds ConfigSwitch2APActivity's four display views into its fields and attaches the Wi-Fi
 * button's click to setWiFi. reset later nulls those fields.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

// Generated code from Butter Knife. Do not modify!
public class ConfigSwitch2APActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ConfigSwitch2APActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_instr, "field 'text_instr'");
    target.text_instr = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_instr, "field 'img_instr'");
    target.img_instr = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_current_wifi, "field 'text_current_wifi'");
    target.text_current_wifi = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_notice, "field 'text_notice'");
    target.text_notice = (TextView) view;
    // This button is looked up only to attach the listener; it has no field, so reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.btn_set_wifi, "method 'setWiFi'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.setWiFi();
        }
      });
  }

  /**
   * Clears only the fields inject stored; the listeners stay on the views themselves.
   */
  public static void reset(ConfigSwitch2APActivity target) {
    target.text_instr = null;
    target.img_instr = null;
    target.text_current_wifi = null;
    target.text_notice = null;
  }
}
