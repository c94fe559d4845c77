package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eques.plug.R;


import java.util.HashMap;
import java.util.List;

/**
 * Devices on the firmware list: "firewaretitle" as the title and "isNewest" below it; the row also
 * holds the old and new version, type and mac.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.fireware_list_item, parent, false);
        }
        HashMap<String, String> map = list.get(position);
        ((TextView) convertView.findViewById(R.id.fireware_title)).setText(map.get("firewaretitle"));
        ((TextView) convertView.findViewById(R.id.fireware_isnewest)).setText(map.get("isNewest"));
        // the screens read the row's values back from these views when it is clicked
        ((TextView) convertView.findViewById(R.id.fireware_old)).setText(map.get("firewareold"));
        ((TextView) convertView.findViewById(R.id.fireware_new)).setText(map.get("firewarenew"));
        ((TextView) convertView.findViewById(R.id.fireware_type)).setText(map.get("fireware_type"));
        ((TextView) convertView.findViewById(R.id.fireware_mac)).setText(map.get("fireware_mac"));
        return convertView;
    }
}
