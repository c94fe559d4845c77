package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;


import java.util.HashMap;
import java.util.List;

/**
 * Devices on the firmware list: "firewaretitle" as the title and "isNewest" below it.
 */
public class FirewareListAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> list;

    public FirewareListAdapter(Context context, List<HashMap<String, String>> list) {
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
        HashMap<String, String> map = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(map.get("firewaretitle"));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(map.get("isNewest"));
        return convertView;
    }
}
