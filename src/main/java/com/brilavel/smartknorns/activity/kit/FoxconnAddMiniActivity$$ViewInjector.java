/*
 * Connects FoxconnAddMiniActivity to its layout. inject looks up each view by id through the
 * ButterKnife finder and stores the nine views the activity keeps as fields. It also attaches
 * click listeners that forward to the activity's action methods. The back and reset buttons get a
 * listener but no field. reset only clears the fields and leaves every listener attached. inject
 * must run after the layout is set, because every lookup is required.
 */
package com.brilavel.smartknorns.activity.kit;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.RoundProgressNodeView;

public class FoxconnAddMiniActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with an error that names the quoted field or method when the
   * id is absent from source, so a layout missing any of these ids stops injection at that lookup.
   * target is final so that the anonymous listeners below can call it.
   */
  public static void inject(ButterKnife.Finder finder, final FoxconnAddMiniActivity target, Object source) {
    // Reused for every view that needs a click listener, so each cast and setOnClickListener has
    // to follow its own lookup before view is reassigned.
    View view;
    target.hand = (ImageView) finder.findRequiredView(source, R.id.hand, "field 'hand'");
    target.hand2 = (ImageView) finder.findRequiredView(source, R.id.hand2, "field 'hand2'");
    target.timerProgress = (RoundProgressNodeView) finder.findRequiredView(source, R.id.timerProgress, "field 'timerProgress'");
    view = finder.findRequiredView(source, R.id.cancelbtn, "field 'cancelbtn' and method 'doCancel'");
    target.cancelbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.doCancel();
        }
      });
    target.startrl = (RelativeLayout) finder.findRequiredView(source, R.id.startrl, "field 'startrl'");
    view = finder.findRequiredView(source, R.id.startcancelbtn, "field 'startcancelbtn' and method 'ClickStartCancelBtn'");
    target.startcancelbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.ClickStartCancelBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.startbtn, "field 'startbtn' and method 'doStartbtn'");
    target.startbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.doStartbtn();
        }
      });
    target.add_fail_img = (ImageView) finder.findRequiredView(source, R.id.add_fail_img, "field 'add_fail_img'");
    view = finder.findRequiredView(source, R.id.node_config_fail_tip, "field 'node_config_fail_tip' and method 'goHelp'");
    target.node_config_fail_tip = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.goHelp();
        }
      });
    // Only a listener is bound here. The activity keeps no field for this button, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.backbtn, "method 'doBackbtn'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.doBackbtn();
        }
      });
    view = finder.findRequiredView(source, R.id.resetbtn, "method 'doReset'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.doReset();
        }
      });
  }
  /**
   * Clears the same nine fields that inject sets, while the views keep their listeners. After
   * this, activity code that reads those fields sees null.
   */
  public static void reset(FoxconnAddMiniActivity target) {
    target.hand = null;
    target.hand2 = null;
    target.timerProgress = null;
    target.cancelbtn = null;
    target.startrl = null;
    target.startcancelbtn = null;
    target.startbtn = null;
    target.add_fail_img = null;
    target.node_config_fail_tip = null;
  }
}
