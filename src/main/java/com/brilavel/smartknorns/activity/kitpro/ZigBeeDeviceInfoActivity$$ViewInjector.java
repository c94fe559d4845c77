/*
 * Binds ZigBeeDeviceInfoActivity's view fields to views in its layout and clears them again.
 * inject looks up each required view by resource id, casts it to the field's widget type, and
 * gives the firmware update button a click listener that calls updateFirmware. reset nulls every
 * field that inject set.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ZigBeeDeviceInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ZigBeeDeviceInfoActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is not found in source,
    // so every id listed here must exist in the layout being bound.
    target.device_title = (TextView) finder.findRequiredView(source, R.id.device_title, "field 'device_title'");
    target.text_hardware_version = (TextView) finder.findRequiredView(source, R.id.text_hardware_version, "field 'text_hardware_version'");
    target.text_firmware_version = (TextView) finder.findRequiredView(source, R.id.text_firmware_version, "field 'text_firmware_version'");
    target.text_mac_address = (TextView) finder.findRequiredView(source, R.id.text_mac_address, "field 'text_mac_address'");
    // One lookup serves two purposes: the same view is stored in the field and also receives the
    // listener.
    view = finder.findRequiredView(source, R.id.btn_firmware_update, "field 'btn_firmware_update' and method 'updateFirmware'");
    target.btn_firmware_update = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.updateFirmware();
        }
      });
    target.layout_firmware_update = (RelativeLayout) finder.findRequiredView(source, R.id.layout_firmware_update, "field 'layout_firmware_update'");
  }

  public static void reset(ZigBeeDeviceInfoActivity target) {
    target.device_title = null;
    target.text_hardware_version = null;
    target.text_firmware_version = null;
    target.text_mac_address = null;
    target.btn_firmware_update = null;
    target.layout_firmware_update = null;
  }
}
