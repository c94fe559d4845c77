/*
 * Binds the sixteen view fields of KitProNodeAdapter.NodeViewHolder to the views with matching
 * resource ids inside a source, and clears them again. inject looks each id up through
 * ButterKnife's Finder and casts the result to the field's declared widget type. reset sets the
 * same fields back to null. By ButterKnife's naming convention, the ButterKnife.inject call in
 * NodeViewHolder's constructor resolves to this class, so both lists must stay in step with the
 * annotated fields there.
 */
package com.brilavel.smartknorns.activity.kitpro.adapter;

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

public class KitProNodeAdapter$NodeViewHolder$$ViewInjector {

    /**
     * findRequiredView fails on an id that is absent from source instead of yielding null, and the
     * quoted string names the field in that error. A layout whose widget type differs from the
     * cast, for example a plain View under R.id.item_layout, fails at the CardView cast. Fields
     * are written in the order of the holder's declarations, and a later failure leaves the
     * earlier ones already set.
     */
    public static void inject(ButterKnife.Finder finder, KitProNodeAdapter.NodeViewHolder viewHolder, Object source) {
        viewHolder.item_layout = ((CardView) finder.findRequiredView(source, R.id.item_layout, "field 'item_layout'"));
        viewHolder.shortcut_device_name = ((TextView) finder.findRequiredView(source, R.id.shortcut_device_name, "field 'shortcut_device_name'"));
        viewHolder.shortcut_room_name = ((TextView) finder.findRequiredView(source, R.id.shortcut_room_name, "field 'shortcut_room_name'"));
        viewHolder.shortcut_super_device_name = ((TextView) finder.findRequiredView(source, R.id.shortcut_super_device_name, "field 'shortcut_super_device_name'"));
        viewHolder.shortcut_status = ((TextView) finder.findRequiredView(source, R.id.shortcut_status, "field 'shortcut_status'"));
        viewHolder.shortcut_icon = ((ImageView) finder.findRequiredView(source, R.id.shortcut_icon, "field 'shortcut_icon'"));
        viewHolder.btn_single_switch = ((ImageButton) finder.findRequiredView(source, R.id.btn_single_switch, "field 'btn_single_switch'"));
        viewHolder.shortcut_status_text_layout = ((RelativeLayout) finder.findRequiredView(source, R.id.shortcut_status_text_layout, "field 'shortcut_status_text_layout'"));
        viewHolder.status_1 = ((TextView) finder.findRequiredView(source, R.id.status_1, "field 'status_1'"));
        viewHolder.status_2 = ((TextView) finder.findRequiredView(source, R.id.status_2, "field 'status_2'"));
        viewHolder.btn_delete = ((ImageButton) finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'"));
        viewHolder.shortcut_button_list = ((RecyclerView) finder.findRequiredView(source, R.id.shortcut_button_list, "field 'shortcut_button_list'"));
        viewHolder.radio_group = ((RadioGroup) finder.findRequiredView(source, R.id.radio_group, "field 'radio_group'"));
        viewHolder.radio_btn_open = ((RadioButton) finder.findRequiredView(source, R.id.radio_btn_open, "field 'radio_btn_open'"));
        viewHolder.radio_btn_stop = ((RadioButton) finder.findRequiredView(source, R.id.radio_btn_stop, "field 'radio_btn_stop'"));
        viewHolder.radio_btn_close = ((RadioButton) finder.findRequiredView(source, R.id.radio_btn_close, "field 'radio_btn_close'"));
    }

    /**
     * Nulls every field that inject assigns so the holder drops its references to the row's views.
     * Any field added to inject needs a matching line here, or that field keeps its old view.
     */
    public static void reset(KitProNodeAdapter.NodeViewHolder viewHolder) {
        viewHolder.item_layout = null;
        viewHolder.shortcut_device_name = null;
        viewHolder.shortcut_room_name = null;
        viewHolder.shortcut_super_device_name = null;
        viewHolder.shortcut_status = null;
        viewHolder.shortcut_icon = null;
        viewHolder.btn_single_switch = null;
        viewHolder.shortcut_status_text_layout = null;
        viewHolder.status_1 = null;
        viewHolder.status_2 = null;
        viewHolder.btn_delete = null;
        viewHolder.shortcut_button_list = null;
        viewHolder.radio_group = null;
        viewHolder.radio_btn_open = null;
        viewHolder.radio_btn_stop = null;
        viewHolder.radio_btn_close = null;
    }
}
