/*
 * Binds the MC pairing screen's views to FoxconnAddMCNodeActivity's fields and attaches six click
 * handlers that call its methods. inject looks each id up in turn against the given source, and
 * reset nulls the view fields again. The activity calls ButterKnife.inject after setContentView,
 * so every id listed here must exist in that layout by then.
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

public class FoxconnAddMCNodeActivity$$ViewInjector {
  /**
   * findRequiredView throws, using the quoted description, when an id is missing from source. A
   * changed layout id therefore fails here at inject time rather than later as a null field. Each
   * cast assumes the layout uses the matching widget type.
   */
  public static void inject(ButterKnife.Finder finder, final FoxconnAddMCNodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt, "field 'txt'");
    target.txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.rticon, "field 'rticon'");
    target.rticon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.hand, "field 'hand'");
    target.hand = (ImageView) view;
    view = finder.findRequiredView(source, R.id.timerProgress, "field 'timerProgress'");
    target.timerProgress = (RoundProgressNodeView) view;
    view = finder.findRequiredView(source, R.id.hand2, "field 'hand2'");
    target.hand2 = (ImageView) view;
    // The anonymous listeners capture target and call the activity method directly. They ignore
    // the clicked view p0, so one method per button is enough.
    view = finder.findRequiredView(source, R.id.cancelbtn, "field 'cancelbtn' and method 'doCancel'");
    target.cancelbtn = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.doCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.startbtn, "field 'startbtn' and method 'doStartbtn'");
    target.startbtn = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.doStartbtn();
        }
      });
    view = finder.findRequiredView(source, R.id.startrl, "field 'startrl'");
    target.startrl = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.startcancelbtn, "field 'startcancelbtn' and method 'ClickStartCancelBtn'");
    target.startcancelbtn = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.ClickStartCancelBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.add_fail_img, "field 'add_fail_img'");
    target.add_fail_img = (ImageView) view;
    view = finder.findRequiredView(source, R.id.node_config_fail_tip, "field 'node_config_fail_tip' and method 'goHelp'");
    target.node_config_fail_tip = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.goHelp();
        }
      });
    // backbtn and resetbtn get only a listener and no field, so reset has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.backbtn, "method 'doBackbtn'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.doBackbtn();
        }
      });
    view = finder.findRequiredView(source, R.id.resetbtn, "method 'doReset'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.doReset();
        }
      });
  }

  /**
   * Only the field references are set to null here. The listeners attached in inject stay on the
   * views.
   */
  public static void reset(FoxconnAddMCNodeActivity target) {
    target.txt = null;
    target.rticon = null;
    target.hand = null;
    target.timerProgress = null;
    target.hand2 = null;
    target.cancelbtn = null;
    target.startbtn = null;
    target.startrl = null;
    target.startcancelbtn = null;
    target.add_fail_img = null;
    target.node_config_fail_tip = null;
  }
}
