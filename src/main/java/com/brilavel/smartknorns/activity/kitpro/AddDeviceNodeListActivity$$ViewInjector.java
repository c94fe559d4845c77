/*
 * Looks up AddDeviceNodeListActivity's list view in the given source and stores it in its field;
 * reset clears that field.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class AddDeviceNodeListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddDeviceNodeListActivity target, Object source) {
    // findRequiredView fails if the layout has no add_node_list view.
    target.add_node_list = (ListView) finder.findRequiredView(source, R.id.add_node_list, "field 'add_node_list'");
  }

  public static void reset(AddDeviceNodeListActivity target) {
    target.add_node_list = null;
  }
}
