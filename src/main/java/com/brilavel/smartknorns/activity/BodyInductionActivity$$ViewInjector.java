/*
 * Binds the offline banner for BodyInductionActivity: ButterKnife.inject in the activity ends up
 * in inject here, which stores the view in layout_zigbee_offline and sends its clicks to
 * clickOffline. reset clears the field again.
 */
package com.brilavel.smartknorns.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class BodyInductionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BodyInductionActivity target, Object source) {
    View view;
    // findRequiredView throws if the layout has no such id, and the text names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.layout_zigbee_offline, "field 'layout_zigbee_offline' and method 'clickOffline'");
    target.layout_zigbee_offline = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.clickOffline();
        }
      });
  }

  public static void reset(BodyInductionActivity target) {
    target.layout_zigbee_offline = null;
  }
}
