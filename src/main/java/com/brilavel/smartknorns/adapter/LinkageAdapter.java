/*
 * Binds a list of linkage entries, each a map keyed by strings, to rows of simple_list_item. Each
 * row shows an icon and a title, plus a detail line for timer entries. An "index" of "1" replaces
 * the check mark with the scene button. Values become text by string concatenation, so a missing
 * key shows as "null".
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<HashMap<String, Object>> map;

    public LinkageAdapter(Context con, ArrayList<HashMap<String, Object>> map) {
        this.mInflater = LayoutInflater.from(con);
        this.context = con;
        this.map = map;
    }

    @Override
    public int getCount() {
        return map.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the map entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // The ViewHolder keeps child references for reused rows, and every field below is set on
        // each bind so a recycled row shows its new entry.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.simple_list_item, null);
            vh.linkage_title = (TextView) convertView.findViewById(R.id.title);
            vh.linkage_detail = (TextView) convertView.findViewById(R.id.detail);
            vh.linkage_img = (ImageView) convertView.findViewById(R.id.img);
            vh.linkage_check_img = (ImageView) convertView.findViewById(R.id.linkage_check_img);
            vh.scene_do_btn = (RelativeLayout) convertView.findViewById(R.id.scene_do_btn);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String dotype = map.get(position).get("dotype") + "";
        // Only a "dotype" of "timer" shows the detail line.
        if ("timer".equals(dotype)) {
            vh.linkage_detail.setVisibility(View.VISIBLE);
        } else {
            vh.linkage_detail.setVisibility(View.GONE);
        }
        String index = map.get(position).get("index") + "";
        // An "index" of "1" shows the scene button and hides the check mark; any other value does
        // the reverse.
        if ("1".equals(index)) {
            vh.scene_do_btn.setVisibility(View.VISIBLE);
            vh.linkage_check_img.setVisibility(View.GONE);
        } else {
            vh.scene_do_btn.setVisibility(View.GONE);
            vh.linkage_check_img.setVisibility(View.VISIBLE);
        }
        // "img" must be a drawable resource id, as a number or its decimal text; a missing key
        // becomes "null", and parseInt then throws NumberFormatException.
        vh.linkage_img.setBackgroundResource(Integer.parseInt((map.get(position).get("img") + "")));
        vh.linkage_title.setText(map.get(position).get("title") + "");
        vh.linkage_detail.setText(map.get(position).get("linkageDetail") + "");
        return convertView;
    }

    private static class ViewHolder {
        private TextView linkage_title;
        private TextView linkage_detail;
        private ImageView linkage_img;
        private ImageView linkage_check_img;
        private RelativeLayout scene_do_btn;
    }
}
