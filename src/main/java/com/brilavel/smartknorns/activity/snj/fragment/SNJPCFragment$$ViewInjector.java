/*
 * Binds the views of an inflated SNJPCFragment layout to the fragment's fields and sends clicks on
 * three of them to its handler methods; reset undoes the binding. inject must run after the layout
 * is inflated and before any of those fields are read. reset leaves all five fields null, so view
 * code must not run between reset and the next inject.
 */
package com.brilavel.smartknorns.activity.snj.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.snj.view.CircleSeekBar;

public class SNJPCFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SNJPCFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and uses the quoted text to name
    // what was being bound, so a layout lacking any of these ids cannot be injected.
    view = finder.findRequiredView(source, R.id.hot_time_tv, "field 'hotTimeTv'");
    target.hotTimeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.circle_seekbar, "field 'circleSeekbar' and method 'onCircleSeekbarClick'");
    target.circleSeekbar = (CircleSeekBar) view;
    // Each listener calls the handler on the injected target at click time.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onCircleSeekbarClick();
        }
      });
    target.snjTemp = (TextView) finder.findRequiredView(source, R.id.snj_temp, "field 'snjTemp'");
    view = finder.findRequiredView(source, R.id.change_time_tv, "field 'changeTimeTv' and method 'changeTimeClick'");
    target.changeTimeTv = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.changeTimeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.make_tv, "field 'makeTv' and method 'makeTimeClick'");
    target.makeTv = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.makeTimeClick();
        }
      });
  }

  public static void reset(SNJPCFragment target) {
    target.hotTimeTv = null;
    target.circleSeekbar = null;
    target.snjTemp = null;
    target.changeTimeTv = null;
    target.makeTv = null;
  }
}
