/*
 * Binds the views of ZigBeeCurtainActivity's layout into its fields and wires two click handlers,
 * then clears those fields again on reset. inject looks up each required view by id in source
 * through the finder, casts it and stores it on the target. For the reset button and the offline
 * banner it also attaches a listener that calls the matching activity method. reset nulls every
 * field inject assigned, so inject must run after the layout is set for the views to be found.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.warkiz.widget.IndicatorSeekBar;

// Generated code from Butter Knife. Do not modify!
public class ZigBeeCurtainActivity$$ViewInjector {
  /**
   * Each lookup passes a description of the field, and the method if any, which Butter Knife puts
   * in the error it throws when a required view is absent from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kitpro.ZigBeeCurtainActivity target, Object source) {
    View view;
    // The field name and the view id differ here: the seek bar comes from device_vol_progress.
    target.curtainControlSeekBar = (IndicatorSeekBar) finder.findRequiredView(source, R.id.device_vol_progress, "field 'curtainControlSeekBar'");
    target.text_open_progress_num = (TextView) finder.findRequiredView(source, R.id.text_open_progress_num, "field 'text_open_progress_num'");
    target.curtain_left = (ImageView) finder.findRequiredView(source, R.id.curtain_left, "field 'curtain_left'");
    target.curtain_right = (ImageView) finder.findRequiredView(source, R.id.curtain_right, "field 'curtain_right'");
    // The local view is reused so the same lookup can both fill the field and receive the click
    // listener.
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'btn_reset' and method 'onResetLimitPoint'");
    target.btn_reset = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        // The listener captures the final target, so the click goes to the activity instance that
        // was injected.
        @Override public void onClick(android.view.View view) {
          target.onResetLimitPoint();
        }
      });
    target.text_current_status = (TextView) finder.findRequiredView(source, R.id.text_current_status, "field 'text_current_status'");
    target.loading_1 = (ImageView) finder.findRequiredView(source, R.id.loading_1, "field 'loading_1'");
    target.loading_2 = (ImageView) finder.findRequiredView(source, R.id.loading_2, "field 'loading_2'");
    target.loading_3 = (ImageView) finder.findRequiredView(source, R.id.loading_3, "field 'loading_3'");
    target.progress_text = (TextView) finder.findRequiredView(source, R.id.progress_text, "field 'progress_text'");
    target.progress_bar = (LinearLayout) finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
    target.text_close_all = (TextView) finder.findRequiredView(source, R.id.text_close_all, "field 'text_close_all'");
    target.text_open_half = (TextView) finder.findRequiredView(source, R.id.text_open_half, "field 'text_open_half'");
    target.text_open_all = (TextView) finder.findRequiredView(source, R.id.text_open_all, "field 'text_open_all'");
    target.bottom_dialog_text = (TextView) finder.findRequiredView(source, R.id.bottom_dialog_text, "field 'bottom_dialog_text'");
    // The same pattern as the reset button: one lookup feeds both the offline banner field and its
    // click handler.
    view = finder.findRequiredView(source, R.id.layout_zigbee_offline, "field 'layout_zigbee_offline' and method 'clickOffline'");
    target.layout_zigbee_offline = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View view) {
          target.clickOffline();
        }
      });
  }

  /**
   * Sets to null the sixteen fields that inject assigns, but leaves the click listeners on the
   * views in place.
   */
  public static void reset(com.brilavel.smartknorns.activity.kitpro.ZigBeeCurtainActivity target) {
    target.curtainControlSeekBar = null;
    target.text_open_progress_num = null;
    target.curtain_left = null;
    target.curtain_right = null;
    target.btn_reset = null;
    target.text_current_status = null;
    target.loading_1 = null;
    target.loading_2 = null;
    target.loading_3 = null;
    target.progress_text = null;
    target.progress_bar = null;
    target.text_close_all = null;
    target.text_open_half = null;
    target.text_open_all = null;
    target.bottom_dialog_text = null;
    target.layout_zigbee_offline = null;
  }
}
