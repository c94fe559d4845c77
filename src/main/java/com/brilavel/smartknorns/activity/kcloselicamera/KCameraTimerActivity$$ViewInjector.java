/*
 * Binds each view field of KCameraTimerActivity to its view in the inflated layout, routes clicks
 * on fourteen of those views to the activity's click methods, and clears the fields again in
 * reset. inject looks each id up through the ButterKnife Finder in the given source and casts the
 * view to the field's declared type. Clickable views get an anonymous listener that calls back
 * into the same target. reset nulls all nineteen fields, so the target no longer refers to the
 * view tree. inject must run after the layout has been set, because every lookup is a required
 * one.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraTimerActivity$$ViewInjector {
  /**
   * The single view local is reused: each lookup's result is stored in a field and given a
   * listener before the next lookup replaces it, so the order of statements within one block
   * matters but blocks are independent.
   */
  public static void inject(ButterKnife.Finder finder, final KCameraTimerActivity target, Object source) {
    View view;
    // The description text is the message reported when the id is missing from the layout; it
    // names both the field and the click method because this one view feeds both.
    view = finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn' and method 'clickRight'");
    // The cast is checked only at run time: if the view under this id is not a Button, a
    // ClassCastException is thrown here and the fields after it stay unassigned.
    target.commonheaderrightbtn = (Button) view;
    // The listener captures target, which is why the parameter is final, and ignores the clicked
    // view p0, so every click reaches clickRight with no arguments.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickRight();
        }
      });
    view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "field 'commonheaderleftbtn' and method 'clickLeft'");
    target.commonheaderleftbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickLeft();
        }
      });
    // Views with no click method are looked up and cast in one expression without going through
    // the view local.
    target.commonheadertitle = (TextView) finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
    target.cameraheader = (RelativeLayout) finder.findRequiredView(source, R.id.commen_top_bar, "field 'cameraheader'");
    view = finder.findRequiredView(source, R.id.timeslot_iv, "field 'timeslot_iv' and method 'clickTimeQuantum'");
    target.timeslot_iv = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickTimeQuantum();
        }
      });
    view = finder.findRequiredView(source, R.id.allday_iv, "field 'allday_iv' and method 'clickAllDay'");
    target.allday_iv = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickAllDay();
        }
      });
    // settime_layout has no listener; the activity only shows or hides it when the all-day mode
    // changes.
    target.settime_layout = (LinearLayout) finder.findRequiredView(source, R.id.settime_layout, "field 'settime_layout'");
    view = finder.findRequiredView(source, R.id.starttime_layout, "field 'starttime_layout' and method 'clickStartTime'");
    target.starttime_layout = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickStartTime();
        }
      });
    view = finder.findRequiredView(source, R.id.endtime_layout, "field 'endtime_layout' and method 'clickEndTime'");
    target.endtime_layout = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickEndTime();
        }
      });
    target.startVal = (TextView) finder.findRequiredView(source, R.id.startVal, "field 'startVal'");
    target.endVal = (TextView) finder.findRequiredView(source, R.id.endVal, "field 'endVal'");
    // week1 to week7 each get their own listener calling the matching clickWeekN; the activity
    // maps each of those to a fixed slot of its day array.
    view = finder.findRequiredView(source, R.id.week1, "field 'week1' and method 'clickWeek1'");
    target.week1 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickWeek1();
        }
      });
    view = finder.findRequiredView(source, R.id.week2, "field 'week2' and method 'clickWeek2'");
    target.week2 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickWeek2();
        }
      });
    view = finder.findRequiredView(source, R.id.week3, "field 'week3' and method 'clickWeek3'");
    target.week3 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickWeek3();
        }
      });
    view = finder.findRequiredView(source, R.id.week4, "field 'week4' and method 'clickWeek4'");
    target.week4 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickWeek4();
        }
      });
    view = finder.findRequiredView(source, R.id.week5, "field 'week5' and method 'clickWeek5'");
    target.week5 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickWeek5();
        }
      });
    view = finder.findRequiredView(source, R.id.week6, "field 'week6' and method 'clickWeek6'");
    target.week6 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickWeek6();
        }
      });
    view = finder.findRequiredView(source, R.id.week7, "field 'week7' and method 'clickWeek7'");
    target.week7 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickWeek7();
        }
      });
    view = finder.findRequiredView(source, R.id.deleteTime, "field 'deleteTime' and method 'clickDelete'");
    target.deleteTime = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickDelete();
        }
      });
  }

  /**
   * Only the nineteen fields are cleared; the listeners attached in inject stay on the views
   * themselves.
   */
  public static void reset(KCameraTimerActivity target) {
    target.commonheaderrightbtn = null;
    target.commonheaderleftbtn = null;
    target.commonheadertitle = null;
    target.cameraheader = null;
    target.timeslot_iv = null;
    target.allday_iv = null;
    target.settime_layout = null;
    target.starttime_layout = null;
    target.endtime_layout = null;
    target.startVal = null;
    target.endVal = null;
    target.week1 = null;
    target.week2 = null;
    target.week3 = null;
    target.week4 = null;
    target.week5 = null;
    target.week6 = null;
    target.week7 = null;
    target.deleteTime = null;
  }
}
