/*
 * Binds the views of DeviceDetailInfoNewActivity to its fields and wires its firmware-update
 * button. inject looks up each view by resource id in the given source and stores it in the
 * matching target field. It also attaches a click listener that calls target.updateFirmware().
 * reset nulls every field that inject set, so the activity stops holding its views.
 */
package com.brilavel.smartknorns.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.SwitchButton;

// Generated code from Butter Knife. Do not modify!
public class DeviceDetailInfoNewActivity$$ViewInjector {
  /**
   * Each lookup goes through ButterKnife's findRequiredView, so every one of these ids must exist
   * in source. The quoted string names the field (and, for the button, the method) in the error
   * raised when an id is missing.
   */
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.DeviceDetailInfoNewActivity target, Object source) {
    target.layout_radio_frequency = (RelativeLayout) finder.findRequiredView(source, R.id.layout_radio_frequency, "field 'layout_radio_frequency'");
    target.text_radio_frequency = (TextView) finder.findRequiredView(source, R.id.text_radio_frequency, "field 'text_radio_frequency'");
    target.device_title = (TextView) finder.findRequiredView(source, R.id.device_title, "field 'device_title'");
    target.text_hardware_version = (TextView) finder.findRequiredView(source, R.id.text_hardware_version, "field 'text_hardware_version'");
    target.text_firmware_version = (TextView) finder.findRequiredView(source, R.id.text_firmware_version, "field 'text_firmware_version'");
    target.text_mac_address = (TextView) finder.findRequiredView(source, R.id.text_mac_address, "field 'text_mac_address'");
    View view;
    // This one lookup both fills btn_firmware_update and is the view that gets the listener, which
    // is why its description names the field and the method.
    view = finder.findRequiredView(source, R.id.btn_firmware_update, "field 'btn_firmware_update' and method 'updateFirmware'");
    target.btn_firmware_update = (Button) view;
    // The anonymous listener captures the final target, so each click calls updateFirmware on the
    // activity the views were injected into.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.updateFirmware();
        }
      });
    target.layout_daylight_time = (RelativeLayout) finder.findRequiredView(source, R.id.layout_daylight_time, "field 'layout_daylight_time'");
    target.switch_btn_daylight_time = (SwitchButton) finder.findRequiredView(source, R.id.switch_btn_daylight_time, "field 'switch_btn_daylight_time'");
    target.layout_expansion_setting_1 = (RelativeLayout) finder.findRequiredView(source, R.id.layout_expansion_setting_1, "field 'layout_expansion_setting_1'");
    target.expansion_setting_1_text = (TextView) finder.findRequiredView(source, R.id.expansion_setting_1_text, "field 'expansion_setting_1_text'");
    target.expansion_setting_1_text_tips = (TextView) finder.findRequiredView(source, R.id.expansion_setting_1_text_tips, "field 'expansion_setting_1_text_tips'");
    target.switch_btn_expansion_setting_1 = (SwitchButton) finder.findRequiredView(source, R.id.switch_btn_expansion_setting_1, "field 'switch_btn_expansion_setting_1'");
  }

  /**
   * Clears the same thirteen fields inject set, including the button; the click listener stays on
   * the view itself.
   */
  public static void reset(com.brilavel.smartknorns.activity.DeviceDetailInfoNewActivity target) {
    target.layout_radio_frequency = null;
    target.text_radio_frequency = null;
    target.device_title = null;
    target.text_hardware_version = null;
    target.text_firmware_version = null;
    target.text_mac_address = null;
    target.btn_firmware_update = null;
    target.layout_daylight_time = null;
    target.switch_btn_daylight_time = null;
    target.layout_expansion_setting_1 = null;
    target.expansion_setting_1_text = null;
    target.expansion_setting_1_text_tips = null;
    target.switch_btn_expansion_setting_1 = null;
  }
}
