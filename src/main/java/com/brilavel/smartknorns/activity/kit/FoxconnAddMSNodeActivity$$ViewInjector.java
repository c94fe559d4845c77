/*
 * Binds the MS pairing screen's views, including the ViewPager and the dot row, to
 * FoxconnAddMSNodeActivity's fields and attaches six click handlers. inject looks each id up in
 * order, and reset nulls the view fields again. The activity must have set its layout before
 * inject runs.
 */
package com.brilavel.smartknorns.activity.kit;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.RoundProgressNodeView;

public class FoxconnAddMSNodeActivity$$ViewInjector {
  /**
   * findRequiredView throws, using the quoted description, when an id is missing from source. A
   * wrong widget type in the layout fails at the cast that follows.
   */
  public static void inject(ButterKnife.Finder finder, final FoxconnAddMSNodeActivity target, Object source) {
    View view;
    // circle_layout receives its dot views later from createCirleViews. onPageSelected reaches the
    // dots by child index 0 to 2, so the container is expected to start with no children.
    view = finder.findRequiredView(source, R.id.circle_layout, "field 'circle_layout'");
    target.circle_layout = (LinearLayout) view;
    // The activity later assigns this field again with its own findViewById lookup of the same id.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.timerProgress, "field 'timerProgress'");
    target.timerProgress = (RoundProgressNodeView) view;
    view = finder.findRequiredView(source, R.id.cancelbtn, "field 'cancelbtn' and method 'doCancel'");
    target.cancelbtn = (Button) view;
    // Each listener captures target and calls the activity method directly, ignoring the clicked
    // view p0.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.doCancel();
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
    view = finder.findRequiredView(source, R.id.txt, "field 'txt'");
    target.txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.config_fail, "field 'config_fail'");
    target.config_fail = (ImageView) view;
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
    view = finder.findRequiredView(source, R.id.intro, "field 'intro'");
    target.intro = (TextView) view;
    // backbtn and resetbtn only get listeners and no fields, so reset skips them.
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
   * Only the field references are nulled here. The listeners attached in inject stay on the views.
   */
  public static void reset(FoxconnAddMSNodeActivity target) {
    target.circle_layout = null;
    target.viewpager = null;
    target.timerProgress = null;
    target.cancelbtn = null;
    target.startrl = null;
    target.startcancelbtn = null;
    target.startbtn = null;
    target.txt = null;
    target.config_fail = null;
    target.node_config_fail_tip = null;
    target.intro = null;
  }
}
