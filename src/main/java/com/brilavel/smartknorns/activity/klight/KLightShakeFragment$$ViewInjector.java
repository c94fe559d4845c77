/*
 * Binds the shake fragment's image and cancel button to its fields and routes cancel clicks to
 * doCancel. reset nulls both fields, so the fragment holds no views once its view is destroyed.
 */
package com.brilavel.smartknorns.activity.klight;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KLightShakeFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final KLightShakeFragment target, Object source) {
    target.shakeimg = (ImageView) finder.findRequiredView(source, R.id.shakeimg, "field 'shakeimg'");
    View view;
    view = finder.findRequiredView(source, R.id.cancelbtn, "field 'cancelbtn' and method 'doCancel'");
    target.cancelbtn = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.doCancel();
        }
      });
  }

  /**
   * Runs through ButterKnife.reset, which the fragment calls from onDestroyView.
   */
  public static void reset(KLightShakeFragment target) {
    target.shakeimg = null;
    target.cancelbtn = null;
  }
}
