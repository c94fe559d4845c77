/*
 * Wires RCCloudCurtainActivity to its curtain layout: inject finds each required view by id, casts
 * it to the field's type and stores it on the target. For the open, close, stop and switch buttons
 * it also attaches a click listener that calls the matching target method. reset nulls every
 * stored reference.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class RCCloudCurtainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RCCloudCurtainActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, and the quoted text names the
    // field or method in that error.
    target.main = (RelativeLayout) finder.findRequiredView(source, R.id.mainLayout, "field 'main'");
    view = finder.findRequiredView(source, R.id.openButton, "field 'openButton' and method 'open'");
    target.openButton = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The open, close and stop handlers receive the clicked view, which they read the button
          // code from, while switchMode takes no argument.
          target.open(v);
        }
      });
    view = finder.findRequiredView(source, R.id.closeButton, "field 'closeButton' and method 'close'");
    target.closeButton = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.close(v);
        }
      });
    view = finder.findRequiredView(source, R.id.stopButton, "field 'stopButton' and method 'stop'");
    target.stopButton = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.stop(v);
        }
      });
    // Unlike the three control buttons, btn_switch is not added to the activity's button list, but
    // it is still bound and clickable here.
    view = finder.findRequiredView(source, R.id.btn_switch, "field 'btn_switch' and method 'switchMode'");
    target.btn_switch = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.switchMode();
        }
      });
    // The remaining views are only stored: the menu button, plus the two curtain frames and images
    // that the activity shows or animates.
    target.scene_control_menu = (ImageButton) finder.findRequiredView(source, R.id.scene_control_menu, "field 'scene_control_menu'");
    target.frame_v_curtain = (FrameLayout) finder.findRequiredView(source, R.id.frame_v_curtain, "field 'frame_v_curtain'");
    target.frame_h_curtain = (FrameLayout) finder.findRequiredView(source, R.id.frame_h_curtain, "field 'frame_h_curtain'");
    target.curtain_left = (ImageView) finder.findRequiredView(source, R.id.curtain_left, "field 'curtain_left'");
    target.curtain_right = (ImageView) finder.findRequiredView(source, R.id.curtain_right, "field 'curtain_right'");
    target.curtain_roll = (ImageView) finder.findRequiredView(source, R.id.curtain_roll, "field 'curtain_roll'");
    target.curtain_roll_top = (ImageView) finder.findRequiredView(source, R.id.curtain_roll_top, "field 'curtain_roll_top'");
  }

  /**
   * Only the fields are cleared; the click listeners stay set on the views themselves.
   */
  public static void reset(RCCloudCurtainActivity target) {
    target.main = null;
    target.openButton = null;
    target.closeButton = null;
    target.stopButton = null;
    target.btn_switch = null;
    target.scene_control_menu = null;
    target.frame_v_curtain = null;
    target.frame_h_curtain = null;
    target.curtain_left = null;
    target.curtain_right = null;
    target.curtain_roll = null;
    target.curtain_roll_top = null;
  }
}
