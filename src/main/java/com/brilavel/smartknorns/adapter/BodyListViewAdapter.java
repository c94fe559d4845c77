/*
 * Lists one string per row of the given list in the body list item layout, with that layout's
 * notice view hidden.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eques.plug.R;

import java.util.List;

/**
 * Records of the motion sensor, one text per row as the device sent it.
 */
public class BodyListViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public BodyListViewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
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
            // Inflated without a parent, so the row is not given layout params from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.body_listview_item, null);
            // Hidden once when the row is created; every reused row keeps it hidden, so binding
            // need not repeat it.
            convertView.findViewById(R.id.isnotice).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(com.v2.clsdk.R.id.text)).setText(list.get(position));
        return convertView;
    }
}
