/*
 * Binds the three views of an AddNewDevicesAdapter row holder. inject finds the image and the two
 * text views by id in the source and stores them, cast, in the holder's fields. reset nulls all
 * three fields.
 */
package com.brilavel.smartknorns.activity.config.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class AddNewDevicesAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.config.ui.adapter.AddNewDevicesAdapter.ViewHolder target, Object source) {
    View view;
    // Each lookup throws if its id is missing from the row layout, naming the field in the error.
    view = finder.findRequiredView(source, R.id.new_device_img, "field 'new_device_img'");
    target.new_device_img = (ImageView) view;
    view = finder.findRequiredView(source, R.id.new_device_title, "field 'new_device_title'");
    target.new_device_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.new_device_sub_title, "field 'new_device_sub_title'");
    target.new_device_sub_title = (TextView) view;
  }

  public static void reset(com.brilavel.smartknorns.activity.config.ui.adapter.AddNewDevicesAdapter.ViewHolder target) {
    target.new_device_img = null;
    target.new_device_title = null;
    target.new_device_sub_title = null;
  }
}
