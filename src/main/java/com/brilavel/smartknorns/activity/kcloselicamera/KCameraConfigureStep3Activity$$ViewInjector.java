/*
 * Binds the step-3 screen's views and clicks. inject looks up the header right button, the title
 * and the scan-tip image by id and stores them in the activity's fields. It then makes the header
 * left button call onBack and the next button call doNext. reset clears only the three fields.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraConfigureStep3Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final KCameraConfigureStep3Activity target, Object source) {
    View view;
    target.commonheaderrightbtn = (Button) finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn'");
    target.commonheadertitle = (TextView) finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
    target.iv_scan_tip = (ImageView) finder.findRequiredView(source, R.id.iv_scan_tip, "field 'iv_scan_tip'");
    // findRequiredView fails when the id is not in the layout. The text passed with it names the
    // bound method, so that error points at onBack.
    view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "method 'onBack'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onBack();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'doNext'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.doNext();
        }
      });
  }

  /**
   * The click listeners set in inject are not removed here and still refer to target.
   */
  public static void reset(KCameraConfigureStep3Activity target) {
    target.commonheaderrightbtn = null;
    target.commonheadertitle = null;
    target.iv_scan_tip = null;
  }
}
