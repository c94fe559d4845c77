/*
 * Looks up ten views for ZigBeeSmartPlugActivity by resource id and assigns them, with casts, to
 * its fields. reset nulls the same ten fields. No click listeners are attached here, so these
 * views get no click handling from this binding. Every lookup is required: if an id is not found,
 * the whole inject fails with the quoted field name.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ZigBeeSmartPlugActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ZigBeeSmartPlugActivity target, Object source) {
    // The switch is an ImageButton, the timing, delay and charge rows are RelativeLayouts, and
    // each of the timer, delay and protect rows has an ImageView and a TextView.
    target.btn_zigbee_switch = (ImageButton) finder.findRequiredView(source, R.id.btn_zigbee_switch, "field 'btn_zigbee_switch'");
    target.btn_zigbee_timing_setting = (RelativeLayout) finder.findRequiredView(source, R.id.btn_zigbee_timing_setting, "field 'btn_zigbee_timing_setting'");
    target.btn_zigbee_delay_setting = (RelativeLayout) finder.findRequiredView(source, R.id.btn_zigbee_delay_setting, "field 'btn_zigbee_delay_setting'");
    target.plug_charge_pro = (RelativeLayout) finder.findRequiredView(source, R.id.plug_charge_pro, "field 'plug_charge_pro'");
    target.img_timer_set = (ImageView) finder.findRequiredView(source, R.id.img_timer_set, "field 'img_timer_set'");
    target.img_delay_set = (ImageView) finder.findRequiredView(source, R.id.img_delay_set, "field 'img_delay_set'");
    target.img_protect_set = (ImageView) finder.findRequiredView(source, R.id.img_protect_set, "field 'img_protect_set'");
    target.txt_timer_set = (TextView) finder.findRequiredView(source, R.id.txt_timer_set, "field 'txt_timer_set'");
    target.txt_delay_set = (TextView) finder.findRequiredView(source, R.id.txt_delay_set, "field 'txt_delay_set'");
    target.txt_protect_set = (TextView) finder.findRequiredView(source, R.id.txt_protect_set, "field 'txt_protect_set'");
  }

  /**
   * Clears every field that inject set, so the activity holds no view references.
   */
  public static void reset(ZigBeeSmartPlugActivity target) {
    target.btn_zigbee_switch = null;
    target.btn_zigbee_timing_setting = null;
    target.btn_zigbee_delay_setting = null;
    target.plug_charge_pro = null;
    target.img_timer_set = null;
    target.img_delay_set = null;
    target.img_protect_set = null;
    target.txt_timer_set = null;
    target.txt_delay_set = null;
    target.txt_protect_set = null;
  }
}
