/*
 * Binds the five view fields of AddDeviceActivity to views in its layout by resource id, and
 * clears them again. inject must run before any of these fields is read; AddDeviceActivity
 * triggers it through ButterKnife.inject right after setContentView.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class AddDeviceActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.hubrc.AddDeviceActivity target, Object source) {
    // findRequiredView fails with the given field description if the layout has no view with that
    // id, so a renamed id fails on startup rather than when the field is used.
    target.rf_grid = (RecyclerView) finder.findRequiredView(source, R.id.rf_grid, "field 'rf_grid'");
    target.ir_grid = (RecyclerView) finder.findRequiredView(source, R.id.ir_grid, "field 'ir_grid'");
    target.contentView = finder.findRequiredView(source, R.id.layout, "field 'contentView'");
    target.rf_device = (TextView) finder.findRequiredView(source, R.id.rf_device, "field 'rf_device'");
    target.ir_device = (TextView) finder.findRequiredView(source, R.id.ir_device, "field 'ir_device'");
  }

  /**
   * Sets the same five fields back to null so the activity no longer references views from its
   * layout.
   */
  public static void reset(com.brilavel.smartknorns.activity.hubrc.AddDeviceActivity target) {
    target.rf_grid = null;
    target.ir_grid = null;
    target.contentView = null;
    target.rf_device = null;
    target.ir_device = null;
  }
}
