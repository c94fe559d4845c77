/*
 * Binds a list of maps to the platform's one-line row, showing the "title" text with the "img"
 * drawable to its left. Rows are recycled, and both the text and the icon are reset on each bind.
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
 * Devices behind a power-line adapter: the "img" icon beside the "title".
 */
public class PlcDevicesAdapter extends BaseAdapter {
    private Context context;
    private List<? extends Map<String, Object>> list;

    /**
     * isBig2_0: the adapter runs software 2.0 or later; the rows look the same either way.
     */
    public PlcDevicesAdapter(Context context, List<? extends Map<String, Object>> list, boolean isBig2_0) {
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Map<String, Object> map = list.get(position);
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        title.setText(map.get("title") + "");
        // map.get("img") is cast to Integer and unboxed as a drawable resource id, so the key must
        // hold an Integer. Zeros for the other three sides clear any drawables a recycled row had
        // there.
        title.setCompoundDrawablesWithIntrinsicBounds((Integer) map.get("img"), 0, 0, 0);
        return convertView;
    }
}
