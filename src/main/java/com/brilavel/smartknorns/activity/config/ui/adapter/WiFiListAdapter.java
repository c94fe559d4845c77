/*
 * Adapter that lists saved WiFi networks by SSID only, using the platform's single-text-line row.
 * Item ids are positions, and the list is kept as the same reference it was given.
 */
package com.brilavel.smartknorns.activity.config.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilavel.smartknorns.activity.config.model.WiFiInfo;

import java.util.List;

/**
 * 配网页WiFi下拉列表（第一项为更换WiFi）
 */
public class WiFiListAdapter extends BaseAdapter {
    private Context context;
    private List<WiFiInfo> list;

    public WiFiListAdapter(Context context, List<WiFiInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        // Inflates only when no recycled row is passed in; a recycled row just gets its text
        // replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getSsid());
        return convertView;
    }
}
