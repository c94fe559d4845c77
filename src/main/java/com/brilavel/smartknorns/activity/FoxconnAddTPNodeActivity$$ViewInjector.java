/*
 * Copies views from the inflated layout into the target activity's fields and wires five buttons
 * to its click methods. inject looks up each view by resource id through the ButterKnife finder
 * and casts it to the field's type. For the buttons it also installs an anonymous listener that
 * calls straight into the target. reset nulls the same eleven fields, so the activity holds no
 * view references after teardown.
 */
package com.brilavel.smartknorns.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.RoundProgressNodeView;

public class FoxconnAddTPNodeActivity$$ViewInjector {
  /**
   * findRequiredView throws if the id is absent instead of returning null. The description string
   * names the field, and the method where there is one, for that error. Each cast assumes the
   * layout declares the id with the matching widget type.
   */
  public static void inject(ButterKnife.Finder finder, final FoxconnAddTPNodeActivity target, Object source) {
    // One local is reused for every lookup, so each listener is attached to the view just found
    // before the next lookup overwrites it.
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
    view = finder.findRequiredView(source, R.id.cancelbtn, "field 'cancelbtn' and method 'doCancel'");
    target.cancelbtn = (Button) view;
    // The listener ignores the clicked view p0 and calls doCancel on the target, which is captured
    // as a final parameter so the anonymous class can reach it.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.doCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.startbtn, "field 'startbtn' and method 'doStartbtn'");
    target.startbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.doStartbtn();
        }
      });
    view = finder.findRequiredView(source, R.id.backbtn, "field 'backbtn' and method 'doBackbtn'");
    target.backbtn = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.doBackbtn();
        }
      });
    view = finder.findRequiredView(source, R.id.resetbtn, "field 'resetbtn' and method 'doReset'");
    target.resetbtn = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.doReset();
        }
      });
    view = finder.findRequiredView(source, R.id.startrl, "field 'startrl'");
    target.startrl = (RelativeLayout) view;
    // startcancelbtn binds to ClickStartCancelBtn, a method name with a leading capital, so the
    // string names it exactly that way.
    view = finder.findRequiredView(source, R.id.startcancelbtn, "field 'startcancelbtn' and method 'ClickStartCancelBtn'");
    target.startcancelbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.ClickStartCancelBtn();
        }
      });
  }

  /**
   * Must clear exactly the fields inject set. A field added to inject but left out here would keep
   * its view after reset.
   */
  public static void reset(FoxconnAddTPNodeActivity target) {
    target.txt = null;
    target.rticon = null;
    target.hand = null;
    target.timerProgress = null;
    target.hand2 = null;
    target.cancelbtn = null;
    target.startbtn = null;
    target.backbtn = null;
    target.resetbtn = null;
    target.startrl = null;
    target.startcancelbtn = null;
  }
}
