/*
 * Binds SNJMJFragment's five view fields to views in its inflated layout and hooks three of them
 * to the fragment's click methods. reset later clears the same fields. ButterKnife.inject and
 * ButterKnife.reset in the fragment reach these two methods, so the ids here must match the
 * fragment's @InjectView annotations.
 */
package com.brilavel.smartknorns.activity.snj.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.snj.view.CircleSeekBar;

public class SNJMJFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SNJMJFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted description rather than returning null when an id is
    // missing from the layout, so every cast below gets a real view.
    view = finder.findRequiredView(source, R.id.hot_time_tv, "field 'hotTimeTv'");
    target.hotTimeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.circle_seekbar, "field 'circleSeekbar' and method 'onCircleSeekbarClick'");
    target.circleSeekbar = (CircleSeekBar) view;
    // The listener calls the final target captured here, so it keeps reaching the fragment passed
    // to inject.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onCircleSeekbarClick();
        }
      });
    view = finder.findRequiredView(source, R.id.snj_temp, "field 'snjTemp'");
    target.snjTemp = (TextView) view;
    view = finder.findRequiredView(source, R.id.change_time_tv, "field 'changeTimeTv' and method 'changeTimeClick'");
    target.changeTimeTv = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.changeTimeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.make_tv, "field 'makeTv' and method 'makeTimeClick'");
    target.makeTv = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.makeTimeClick();
        }
      });
  }

  /**
   * Only the fields are nulled. The click listeners set in inject stay on their views.
   */
  public static void reset(SNJMJFragment target) {
    target.hotTimeTv = null;
    target.circleSeekbar = null;
    target.snjTemp = null;
    target.changeTimeTv = null;
    target.makeTv = null;
  }
}
