/*
 * Binds the views of ConfigChooseWiFiActivity's layout to its fields and routes their clicks to
 * the activity's handler methods. inject finds each id through the ButterKnife Finder and casts
 * the view to the field's widget type. For clickable views it then attaches a listener that calls
 * back into the target. reset nulls the same five fields again. inject needs the content view
 * already set: findRequiredView fails on a missing id, and the quoted description names the field
 * and method involved.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ConfigChooseWiFiActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.config.ui.activity.ConfigChooseWiFiActivity target, Object source) {
    View view;
    // The SSID label and the arrow button beside it both call moreChooses, so tapping either one
    // opens the saved-network drop-down.
    view = finder.findRequiredView(source, R.id.text_ssid, "field 'text_ssid' and method 'moreChooses'");
    target.text_ssid = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.moreChooses();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_more_ssid, "field 'btn_more_ssid' and method 'moreChooses'");
    target.btn_more_ssid = (ImageButton) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.moreChooses();
      }
    });
    // The password box is bound without a click handler; its key handling is set up by the
    // activity itself.
    view = finder.findRequiredView(source, R.id.edit_key, "field 'edit_key'");
    target.edit_key = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'startConfig'");
    target.btn_next = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.startConfig();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_eye, "field 'btn_eye' and method 'showOrHideKey'");
    target.btn_eye = (ImageButton) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.showOrHideKey();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  public static void reset(com.brilavel.smartknorns.activity.config.ui.activity.ConfigChooseWiFiActivity target) {
    target.text_ssid = null;
    target.btn_more_ssid = null;
    target.edit_key = null;
    target.btn_next = null;
    target.btn_eye = null;
  }
}
