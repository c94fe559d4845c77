/*
 * Binds the views of NurseSetupActivity for ButterKnife, writing each looked-up view into the
 * activity's package-visible fields and attaching click listeners that call the activity's handler
 * methods. inject must run after the activity's layout is set, because every lookup is required
 * and fails if the id is absent. reset undoes only the field assignments, leaving the listeners
 * attached to the views.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class NurseSetupActivity$$ViewInjector {
  /**
   * Looks up each view by id in the given source through the finder, casts it to the field's
   * declared type and stores it on the target; for ids bound to a method it also installs a
   * listener, reusing the one local variable for every step.
   */
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kcloselicamera.NurseSetupActivity target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is missing, and the quoted
    // description names the field or method in that failure.
    view = finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn'");
    target.commonheaderrightbtn = (Button) view;
    view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "field 'commonheaderleftbtn' and method 'clickLeft'");
    target.commonheaderleftbtn = (Button) view;
    // Each listener ignores the clicked view and calls the matching no-argument method on the
    // captured target, so the activity's handlers take no parameters.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.clickLeft();
        }
      });
    view = finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
    target.commonheadertitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.commen_top_bar, "field 'cameraheader'");
    target.cameraheader = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.faceSwitch, "field 'faceSwitch' and method 'clickFace'");
    target.faceSwitch = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.clickFace();
        }
      });
    view = finder.findRequiredView(source, R.id.motionSwitch, "field 'motionSwitch' and method 'clickMotion'");
    target.motionSwitch = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.clickMotion();
        }
      });
    view = finder.findRequiredView(source, R.id.soundSwitch, "field 'soundSwitch' and method 'clickSound'");
    target.soundSwitch = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.clickSound();
        }
      });
    view = finder.findRequiredView(source, R.id.notificationSwitch, "field 'notificationSwitch' and method 'clickNotificationSwitch'");
    target.notificationSwitch = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.clickNotificationSwitch();
        }
      });
    // Bound as a TextView because the activity shows the alert time range in it as text.
    view = finder.findRequiredView(source, R.id.image_overturn, "field 'image_overturn'");
    target.image_overturn = (TextView) view;
    view = finder.findRequiredView(source, R.id.push_layout, "field 'push_layout' and method 'clickPushLayout'");
    target.push_layout = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.clickPushLayout();
        }
      });
    view = finder.findRequiredView(source, R.id.high_image, "field 'high_image'");
    target.high_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.medium_image, "field 'medium_image'");
    target.medium_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.low_image, "field 'low_image'");
    target.low_image = (ImageView) view;
    // These three rows are bound only for clicks; the activity stores no field for them and shows
    // the selection through the separate check images above.
    view = finder.findRequiredView(source, R.id.high_lay, "method 'highClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.highClick();
        }
      });
    view = finder.findRequiredView(source, R.id.medium_lay, "method 'mediumClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.mediumClick();
        }
      });
    view = finder.findRequiredView(source, R.id.low_lay, "method 'lowClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.lowClick();
        }
      });
  }

  /**
   * Clears each field that inject assigned, so the activity no longer holds the views; the three
   * click-only rows have no fields to clear.
   */
  public static void reset(com.brilavel.smartknorns.activity.kcloselicamera.NurseSetupActivity target) {
    target.commonheaderrightbtn = null;
    target.commonheaderleftbtn = null;
    target.commonheadertitle = null;
    target.cameraheader = null;
    target.faceSwitch = null;
    target.motionSwitch = null;
    target.soundSwitch = null;
    target.notificationSwitch = null;
    target.image_overturn = null;
    target.push_layout = null;
    target.high_image = null;
    target.medium_image = null;
    target.low_image = null;
  }
}
