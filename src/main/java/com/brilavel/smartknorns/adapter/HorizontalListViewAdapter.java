/*
 * Binds a list of maps to the platform's two-line row, one map per row, reusing recycled rows and
 * rewriting both lines each time. getItem returns the map and ids are positions.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Power use by month: "electrict_power_mother_text" (the month) over "electrict_power_user".
 */
public class HorizontalListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * The wildcard type lets callers pass a list of any Map kind; the adapter only reads it.
     */
    private List<? extends Map<String, Object>> list;

    public HorizontalListViewAdapter(Context context, List<? extends Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Values are plain Objects, and appending "" turns them into text, so 12.5 shows as "12.5"
        // and a missing key shows as "null".
        Map<String, Object> map = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(map.get("electrict_power_mother_text") + "");
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(map.get("electrict_power_user") + "");
        return convertView;
    }
}
