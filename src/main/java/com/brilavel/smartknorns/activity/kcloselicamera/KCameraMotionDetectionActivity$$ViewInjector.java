/*
 * Binds KCameraMotionDetectionActivity's views and clicks through the ButterKnife finder: inject
 * looks up each id in source, assigns six fields and attaches click listeners that call clickLeft,
 * highClick, mediuClick and lowClick.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraMotionDetectionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final KCameraMotionDetectionActivity target, Object source) {
    target.commonheaderrightbtn = (Button) finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn'");
    View view;
    // The left header button both fills a field and gets a click listener, so one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "field 'commonheaderleftbtn' and method 'clickLeft'");
    target.commonheaderleftbtn = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.clickLeft();
      }
    });
    target.commonheadertitle = (TextView) finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
    target.high_image = (ImageView) finder.findRequiredView(source, R.id.high_image, "field 'high_image'");
    target.mediu_image = (ImageView) finder.findRequiredView(source, R.id.mediu_image, "field 'mediu_image'");
    target.low_image = (ImageView) finder.findRequiredView(source, R.id.low_image, "field 'low_image'");
    // The three sensitivity rows are bound only for clicks and kept in no field, which is why
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.high_lay, "method 'highClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.highClick();
      }
    });
    view = finder.findRequiredView(source, R.id.mediu_lay, "method 'mediuClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.mediuClick();
      }
    });
    view = finder.findRequiredView(source, R.id.low_lay, "method 'lowClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.lowClick();
      }
    });
  }

  /**
   * Only the six fields are nulled; the click listeners stay attached to their views.
   */
  public static void reset(KCameraMotionDetectionActivity target) {
    target.commonheaderrightbtn = null;
    target.commonheaderleftbtn = null;
    target.commonheadertitle = null;
    target.high_image = null;
    target.mediu_image = null;
    target.low_image = null;
  }
}
