/*
 * Binds each widget field of a DeviceShortCutAdapter.ViewHolder to the view with the matching
 * resource id found under a source object, and later clears those fields. The holder's constructor
 * calls ButterKnife.inject, which reaches inject here, so the fields are filled before the adapter
 * reads them. reset undoes the work by nulling the same sixteen fields.
 */
package com.brilavel.smartknorns.home.ui.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

// Injector for DeviceShortCutAdapter.ViewHolder
public class DeviceShortCutAdapter$ViewHolder$$ViewInjector {
  /**
   * source is the card's item view. findRequiredView throws when an id is absent from the layout,
   * and the quoted field name goes into the error message, so a layout missing any of these ids
   * fails as the holder is built instead of with a later null. Each cast must match the widget
   * type declared in the layout, or a ClassCastException is raised here.
   */
  public static void inject(ButterKnife.Finder finder, final DeviceShortCutAdapter.ViewHolder target, Object source) {
    target.item_layout = (CardView) finder.findRequiredView(source, R.id.item_layout, "field 'item_layout'");
    target.shortcut_device_name = (TextView) finder.findRequiredView(source, R.id.shortcut_device_name, "field 'shortcut_device_name'");
    target.shortcut_room_name = (TextView) finder.findRequiredView(source, R.id.shortcut_room_name, "field 'shortcut_room_name'");
    target.shortcut_super_device_name = (TextView) finder.findRequiredView(source, R.id.shortcut_super_device_name, "field 'shortcut_super_device_name'");
    target.shortcut_status = (TextView) finder.findRequiredView(source, R.id.shortcut_status, "field 'shortcut_status'");
    target.shortcut_icon = (ImageView) finder.findRequiredView(source, R.id.shortcut_icon, "field 'shortcut_icon'");
    target.btn_single_switch = (ImageButton) finder.findRequiredView(source, R.id.btn_single_switch, "field 'btn_single_switch'");
    target.shortcut_status_text_layout = (RelativeLayout) finder.findRequiredView(source, R.id.shortcut_status_text_layout, "field 'shortcut_status_text_layout'");
    target.status_1 = (TextView) finder.findRequiredView(source, R.id.status_1, "field 'status_1'");
    target.status_2 = (TextView) finder.findRequiredView(source, R.id.status_2, "field 'status_2'");
    target.btn_delete = (ImageButton) finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    target.shortcut_button_list = (RecyclerView) finder.findRequiredView(source, R.id.shortcut_button_list, "field 'shortcut_button_list'");
    target.radio_group = (RadioGroup) finder.findRequiredView(source, R.id.radio_group, "field 'radio_group'");
    target.radio_btn_open = (RadioButton) finder.findRequiredView(source, R.id.radio_btn_open, "field 'radio_btn_open'");
    target.radio_btn_stop = (RadioButton) finder.findRequiredView(source, R.id.radio_btn_stop, "field 'radio_btn_stop'");
    target.radio_btn_close = (RadioButton) finder.findRequiredView(source, R.id.radio_btn_close, "field 'radio_btn_close'");
  }

  /**
   * Nulls every field that inject assigns. After this the holder's view fields must not be touched
   * until inject runs again.
   */
  public static void reset(DeviceShortCutAdapter.ViewHolder target) {
    target.item_layout = null;
    target.shortcut_device_name = null;
    target.shortcut_room_name = null;
    target.shortcut_super_device_name = null;
    target.shortcut_status = null;
    target.shortcut_icon = null;
    target.btn_single_switch = null;
    target.shortcut_status_text_layout = null;
    target.status_1 = null;
    target.status_2 = null;
    target.btn_delete = null;
    target.shortcut_button_list = null;
    target.radio_group = null;
    target.radio_btn_open = null;
    target.radio_btn_stop = null;
    target.radio_btn_close = null;
  }
}
