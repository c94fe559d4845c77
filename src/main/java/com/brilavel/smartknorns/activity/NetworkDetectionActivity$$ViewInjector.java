/*
 * Binds each view field of NetworkDetectionActivity to its layout view by id, and clears those
 * fields again. inject looks up every view through the given finder, casts it to the field's type
 * and stores it, and also attaches the detect button's click handler. reset sets the same fields
 * back to null.
 */
package com.brilavel.smartknorns.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class NetworkDetectionActivity$$ViewInjector {
  /**
   * Each findRequiredView call passes a description that names the field, and the finder puts it
   * in its error when source has no view with that id, so a missing view fails here instead of
   * leaving a null field. Each cast must match the view type in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final NetworkDetectionActivity target, Object source) {
    target.account_number = (TextView) finder.findRequiredView(source, R.id.account_id, "field 'account_number'");
    target.phone_model = (TextView) finder.findRequiredView(source, R.id.phone_model, "field 'phone_model'");
    target.phone_os = (TextView) finder.findRequiredView(source, R.id.system_version, "field 'phone_os'");
    target.app_version = (TextView) finder.findRequiredView(source, R.id.app_version, "field 'app_version'");
    target.phone_mac = (TextView) finder.findRequiredView(source, R.id.phone_mac, "field 'phone_mac'");
    target.device_mac = (TextView) finder.findRequiredView(source, R.id.offline_device, "field 'device_mac'");
    target.current_network_status = (TextView) finder.findRequiredView(source, R.id.current_network_status, "field 'current_network_status'");
    target.outnetip = (TextView) finder.findRequiredView(source, R.id.outnetip, "field 'outnetip'");
    target.isp = (TextView) finder.findRequiredView(source, R.id.isp, "field 'isp'");
    target.dns_parse = (TextView) finder.findRequiredView(source, R.id.dns_parse, "field 'dns_parse'");
    target.server_txt = (TextView) finder.findRequiredView(source, R.id.server_txt, "field 'server_txt'");
    target.port1 = (TextView) finder.findRequiredView(source, R.id.port_communication_1, "field 'port1'");
    target.port2 = (TextView) finder.findRequiredView(source, R.id.port_communication_2, "field 'port2'");
    target.ping_ip = (TextView) finder.findRequiredView(source, R.id.ping_ip, "field 'ping_ip'");
    View view;
    // One lookup serves both the field and the click binding, which is why the description names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.detection, "field 'detection' and method 'startDetection'");
    target.detection = (Button) view;
    // Each tap calls startDetection, which begins a new detection run. The clicked view is
    // ignored.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.startDetection();
        }
      });
    target.main_layout = (ScrollView) finder.findRequiredView(source, R.id.main_layout, "field 'main_layout'");
    target.offline_device_type = (TextView) finder.findRequiredView(source, R.id.offline_device_type, "field 'offline_device_type'");
  }

  /**
   * Clears exactly the seventeen fields that inject sets. The click listener stays on the button
   * view itself.
   */
  public static void reset(NetworkDetectionActivity target) {
    target.account_number = null;
    target.phone_model = null;
    target.phone_os = null;
    target.app_version = null;
    target.phone_mac = null;
    target.device_mac = null;
    target.current_network_status = null;
    target.outnetip = null;
    target.isp = null;
    target.dns_parse = null;
    target.server_txt = null;
    target.port1 = null;
    target.port2 = null;
    target.ping_ip = null;
    target.detection = null;
    target.main_layout = null;
    target.offline_device_type = null;
  }
}
