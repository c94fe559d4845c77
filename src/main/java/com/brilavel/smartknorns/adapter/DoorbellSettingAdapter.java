/*
 * Shows each string of data as a checkable row whose checkmark comes from the flags entry at the
 * same index. Both arrays are kept as passed in, so a change to flags shows after the next notify.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Choices of a doorbell setting; flags[i] marks choice i as selected. The screen changes the
 * flags in place and notifies.
 */
public class DoorbellSettingAdapter extends BaseAdapter {
    private Context context;
    private String[] data;
    /**
     * Indexed like data, so it needs at least as many entries as data.
     */
    private boolean[] flags;

    public DoorbellSettingAdapter(Context context, String[] data, boolean[] flags) {
        this.context = context;
        this.data = data;
        this.flags = flags;
    }

    @Override
    public int getCount() {
        // A null data array counts as empty.
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The multiple-choice layout supplies the checkmark that setChecked controls.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        CheckedTextView view = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        view.setText(data[position]);
        // Set on every bind, so a reused row shows its new position's flag rather than the old
        // one.
        view.setChecked(flags[position]);
        return convertView;
    }
}
