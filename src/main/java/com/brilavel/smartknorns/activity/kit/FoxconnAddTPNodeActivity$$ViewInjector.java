/*
 * Binds the views of the TP node-adding screen to FoxconnAddTPNodeActivity fields and attaches
 * click listeners that call the activity's handlers. reset later clears the same fields.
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

public class FoxconnAddTPNodeActivity$$ViewInjector {
  /**
   * findRequiredView throws when the id is missing from the searched source, with the quoted text
   * naming the field or method. Each cast has to agree with the view's type in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final FoxconnAddTPNodeActivity target, Object source) {
     target.txt = (TextView) finder.findRequiredView(source, R.id.txt, "field 'txt'");
    target.rticon = (ImageView) finder.findRequiredView(source, R.id.rticon, "field 'rticon'");
    target.hand = (ImageView) finder.findRequiredView(source, R.id.hand, "field 'hand'");
    target.timerProgress = (RoundProgressNodeView) finder.findRequiredView(source, R.id.timerProgress, "field 'timerProgress'");
    target.hand2 = (ImageView) finder.findRequiredView(source, R.id.hand2, "field 'hand2'");
    // A single View local serves each view that is both stored and clicked. The cast copy goes
    // into the field, and the listener goes on the View.
    View view;
    view = finder.findRequiredView(source, R.id.cancelbtn, "field 'cancelbtn' and method 'doCancel'");
    target.cancelbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          // The listener ignores p0 and only forwards the tap. target is final so the anonymous
          // class can capture it.
          target.doCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.startbtn, "field 'startbtn' and method 'doStartbtn'");
    target.startbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.doStartbtn();
        }
      });
    target.startrl = (RelativeLayout) finder.findRequiredView(source, R.id.startrl, "field 'startrl'");
    view = finder.findRequiredView(source, R.id.startcancelbtn, "field 'startcancelbtn' and method 'ClickStartCancelBtn'");
    target.startcancelbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.ClickStartCancelBtn();
        }
      });
    target.add_fail_img = (ImageView) finder.findRequiredView(source, R.id.add_fail_img, "field 'add_fail_img'");
    view = finder.findRequiredView(source, R.id.node_config_fail_tip, "field 'node_config_fail_tip' and method 'goHelp'");
    target.node_config_fail_tip = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.goHelp();
        }
      });
    // These two views get listeners but no fields, which is why reset never touches them.
    view = finder.findRequiredView(source, R.id.backbtn, "method 'doBackbtn'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.doBackbtn();
        }
      });
    view = finder.findRequiredView(source, R.id.resetbtn, "method 'doReset'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.doReset();
        }
      });
  }

  /**
   * Clears the eleven field references that inject set. The listeners stay attached to the views.
   */
  public static void reset(FoxconnAddTPNodeActivity target) {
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
