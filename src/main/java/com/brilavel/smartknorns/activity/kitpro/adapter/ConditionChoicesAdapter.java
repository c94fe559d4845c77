/*
 * Feeds a list widget one text row per condition string, reusing row views through the TextView
 * kept as each row's tag.
 */
package com.brilavel.smartknorns.activity.kitpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eques.plug.R;

import java.util.List;

/**
 * 触发条件选择列表，每行一条条件文本
 */
public class ConditionChoicesAdapter extends BaseAdapter {
    private List<String> data;
    private LayoutInflater mInflater;

    public ConditionChoicesAdapter(Context context, List<String> data) {
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id moves to another string whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            // The TextView is stored as the tag so a recycled row skips findViewById and only gets
            // new text.
            convertView = mInflater.inflate(R.layout.dialog_list_item, null);
            name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        name.setText(data.get(position));
        return convertView;
    }
}
