/*
 * Binds McHistoryActivity's offline banner: inject finds the required view in source, stores it in
 * the target's field and sends its clicks to clickOffline, while reset clears that field.
 */
package com.brilavel.smartknorns.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class McHistoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final McHistoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_zigbee_offline, "field 'layout_zigbee_offline' and method 'clickOffline'");
    target.layout_zigbee_offline = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.clickOffline();
        }
      });
  }

  /**
   * This only drops the field reference; the click listener set in inject stays on the view.
   */
  public static void reset(McHistoryActivity target) {
    target.layout_zigbee_offline = null;
  }
}
