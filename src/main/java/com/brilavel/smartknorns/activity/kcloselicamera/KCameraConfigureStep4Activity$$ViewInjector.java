/*
 * Binds the step-4 screen's views and clicks. The scan-fail help text is both stored in
 * tv_scan_fail_help and wired to clickHelp. The QR image, the header right button and the title
 * are stored in fields. The header left button calls onBack and the done button calls doNext.
 * reset clears the four fields but leaves the listeners attached to target.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraConfigureStep4Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final KCameraConfigureStep4Activity target, Object source) {
    View view;
    // One lookup serves both the field and the listener. That is why the description names both,
    // for the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.tv_scan_fail_help, "field 'tv_scan_fail_help' and method 'clickHelp'");
    target.tv_scan_fail_help = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.clickHelp();
        }
      });
    // Step 4 binds the QR ImageView here. Its layout params must be RelativeLayout params, because
    // initView casts them.
    target.mQRCodeIV = (ImageView) finder.findRequiredView(source, R.id.iv_qrcode, "field 'mQRCodeIV'");
    target.mRightBt = (Button) finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'mRightBt'");
    target.mTitleTV = (TextView) finder.findRequiredView(source, R.id.commonheadertitle, "field 'mTitleTV'");
    view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "method 'onBack'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onBack();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_done_bg, "method 'doNext'");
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
   * Only the field references are cleared. The three click listeners still hold target.
   */
  public static void reset(KCameraConfigureStep4Activity target) {
    target.tv_scan_fail_help = null;
    target.mQRCodeIV = null;
    target.mRightBt = null;
    target.mTitleTV = null;
  }
}
