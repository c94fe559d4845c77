/*
 * Binds the curtain activity's three buttons (up, stop and down) from a layout source into the
 * activity's fields and makes each click call the matching activity method. reset clears those
 * fields again.
 */
package com.brilavel.smartknorns.activity.kit;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class FoxSmartCurtainActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final FoxSmartCurtainActivity target, Object source) {
    View view;
    // The quoted text names the field and method in the error findRequiredView raises when this id
    // is missing from the source.
    view = finder.findRequiredView(source, R.id.smart_curtain_up, "field 'smart_curtain_up' and method 'operateCutainUp'");
    target.smart_curtain_up = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.operateCutainUp();
        }
      });
    view = finder.findRequiredView(source, R.id.smart_curtain_stop, "field 'smart_curtain_stop' and method 'operateCutainStop'");
    target.smart_curtain_stop = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.operateCutainStop();
        }
      });
    view = finder.findRequiredView(source, R.id.smart_curtain_down, "field 'smart_curtain_down' and method 'operateCutainDown'");
    target.smart_curtain_down = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.operateCutainDown();
        }
      });
  }

  /**
   * Drops the three button references so the target no longer holds the views.
   */
  public static void reset(FoxSmartCurtainActivity target) {
    target.smart_curtain_up = null;
    target.smart_curtain_stop = null;
    target.smart_curtain_down = null;
  }
}
