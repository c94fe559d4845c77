/*
 * Binds the views of FoxconnAddMCNodeActivity's layout to that activity's fields and wires up its
 * click handlers, in the form ButterKnife generates from @InjectView and @OnClick. inject looks up
 * each id through the Finder in source, casts the view to the field's type and stores it on
 * target. For each of the five buttons it also attaches a listener that forwards the click to the
 * matching activity method. reset clears the fields that inject set, so the activity no longer
 * holds its views.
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

public class FoxconnAddMCNodeActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails when the id is absent from source, and the quoted text names
   * the field and method for that failure message. If the layout has a view of a different class,
   * the cast throws. target is final because the anonymous listeners capture it.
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
    view = finder.findRequiredView(source, R.id.cancelbtn, "field 'cancelbtn' and method 'doCancel'");
    target.cancelbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.doCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.startbtn, "field 'startbtn' and method 'doStartbtn'");
    target.startbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.doStartbtn();
        }
      });
    view = finder.findRequiredView(source, R.id.backbtn, "field 'backbtn' and method 'doBackbtn'");
    target.backbtn = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.doBackbtn();
        }
      });
    view = finder.findRequiredView(source, R.id.resetbtn, "field 'resetbtn' and method 'doReset'");
    target.resetbtn = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.doReset();
        }
      });
    // This view gets no listener, so it is cast and stored in one step instead of going through
    // view.
    target.startrl = (RelativeLayout) finder.findRequiredView(source, R.id.startrl, "field 'startrl'");
    view = finder.findRequiredView(source, R.id.startcancelbtn, "field 'startcancelbtn' and method 'ClickStartCancelBtn'");
    target.startcancelbtn = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.ClickStartCancelBtn();
        }
      });
  }

  /**
   * Nulls the same eleven fields that inject set; the click listeners stay attached to the views
   * themselves.
   */
  public static void reset(FoxconnAddMCNodeActivity target) {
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
