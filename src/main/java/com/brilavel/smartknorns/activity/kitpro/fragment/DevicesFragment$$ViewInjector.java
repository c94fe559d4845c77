/*
 * Looks up the node list and root layout by id into DevicesFragment's fields and routes clicks on
 * the add-node button to addZigBeeNode; reset clears only those two fields and leaves the click
 * listener in place.
 */
package com.brilavel.smartknorns.activity.kitpro.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class DevicesFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final DevicesFragment target, Object source) {
    // findRequiredView fails when the id is absent, and the quoted text names the member in that
    // error.
    target.kit_pro_node_list = (RecyclerView) finder.findRequiredView(source, R.id.kit_pro_node_list, "field 'kit_pro_node_list'");
    target.root_view = (RelativeLayout) finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
    ((View) finder.findRequiredView(source, R.id.kit_pro_add_node, "method 'addZigBeeNode'")).setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.addZigBeeNode();
        }
      });
  }

  public static void reset(DevicesFragment target) {
    target.kit_pro_node_list = null;
    target.root_view = null;
  }
}
