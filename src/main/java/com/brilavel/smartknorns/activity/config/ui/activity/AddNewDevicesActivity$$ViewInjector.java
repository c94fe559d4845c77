/*
 * Binds the device list RecyclerView of AddNewDevicesActivity by id, and reset sets that field
 * back to null.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class AddNewDevicesActivity$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final AddNewDevicesActivity target, Object source) {
        target.recycler_view_device_list = (RecyclerView) finder.findRequiredView(source, R.id.recycler_view_device_list, "field 'recycler_view_device_list'");
    }

    public static void reset(AddNewDevicesActivity target) {
        target.recycler_view_device_list = null;
    }
}
