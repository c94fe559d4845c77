/*
 * Lists Ringtone entries in an AdapterView, one row per entry showing its name and a check mark
 * only when isChecked is true. getView reuses convertView rows and keeps a ViewHolder in the tag,
 * so findViewById runs once per inflated row. Selection lives in the Ringtone objects, so the
 * caller updates them and refreshes the list.
 */
package com.brilavel.smartknorns.activity.kitpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.Ringtone;

import java.util.List;

public class RingtoneAdapter extends BaseAdapter {
    private List<Ringtone> data;
    private LayoutInflater mInflater;

    public RingtoneAdapter(Context context, List<Ringtone> data) {
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Null data counts as an empty list.
        return data != null ? data.size() : 0;
    }

    @Override
    public Ringtone getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from indexOf, so of two entries that are equal, both get the first one's
        // index.
        return data.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh ;
        // 初始化convertView
        if (convertView == null) {
            vh = new ViewHolder() ;
            // Inflated without a parent, so the root's layout params from the XML are not applied.
            convertView = mInflater.inflate(R.layout.item_ringtone, null);
            vh.text_name  = (TextView) convertView.findViewById(R.id.text_name);
            vh.img_check = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(vh);
        } else {
            vh  = (ViewHolder) convertView.getTag();
        }

        vh.text_name.setText(data.get(position).getName());
        // Both branches set visibility so a recycled row never keeps a stale check mark; INVISIBLE
        // keeps the mark's space, so names stay aligned.
        if (data.get(position).isChecked()){
            vh.img_check.setVisibility(View.VISIBLE);
        }else {
            vh.img_check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    private class ViewHolder {
        private TextView text_name;
        private ImageView img_check;
    }
}
