/*
 * Binds the offline banner of the environmental sensor screen: inject looks up the required view,
 * stores it in the activity's field and routes its clicks to clickOffline, while reset clears the
 * field again.
 */
package com.brilavel.smartknorns.activity.kit;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ZigBeeEnvironmentalSensorActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kit.ZigBeeEnvironmentalSensorActivity target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks this id, so the banner must exist in the
    // activity's layout.
    view = finder.findRequiredView(source, R.id.layout_zigbee_offline, "field 'layout_zigbee_offline' and method 'clickOffline'");
    target.layout_zigbee_offline = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.clickOffline();
        }
      });
  }

  public static void reset(com.brilavel.smartknorns.activity.kit.ZigBeeEnvironmentalSensorActivity target) {
    // Dropping the reference lets the view be collected once the activity is gone.
    target.layout_zigbee_offline = null;
  }
}
