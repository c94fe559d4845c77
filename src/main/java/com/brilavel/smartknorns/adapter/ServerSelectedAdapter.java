/*
 * Lists server regions from maps that carry the keys "region", "isRecommended" and "isSelected".
 * Each row shows the region name, with a recommended label added when flagged. A selected row is
 * highlighted with green text and a visible check icon. ViewHolder instances stored in the row
 * tags let recycled rows skip their findViewById lookups.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;

import java.util.List;
import java.util.Map;

public class ServerSelectedAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> data;
    private final LayoutInflater inflater;// 动态布局映射
    public ServerSelectedAdapter(Context context, List<Map<String, Object>> data) {
        // 使用构造函数传入需要绑定的数据
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first map that is equal to this one. If two maps are equal,
        // the later row gets the same id as the earlier one.
        return data.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created and stored only when a row is first inflated. A recycled row
        // already carries its holder in its tag.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_server, parent,false);
            holder.img_is_selected = (ImageView) convertView.findViewById(R.id.img_is_selected);
            holder.tv_server_name = (TextView) convertView.findViewById(R.id.tv_server_name);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();

        // 获取当前项对应的数据集
        Map<String, Object> dataSet = data.get(position);
        // String concatenation turns a missing region into the text "null" instead of throwing.
        String sname = "" + dataSet.get("region");
        int textColorResID = R.color.gray;
        // Gray text and a hidden icon are reset on every bind, because a recycled row may still
        // show the selected state of the row it held before.
        holder.img_is_selected.setVisibility(View.INVISIBLE);
        // Both flags are unboxed by a cast, so each map must hold Boolean values under these keys.
        // A missing key throws NullPointerException.
        if ((boolean)dataSet.get("isRecommended")){
            sname += "\b("+context.getResources().getString(R.string.register_server_recommended)+")"; 
        }
        if ((boolean)dataSet.get("isSelected")){
            textColorResID = R.color.bamboo_green;
            holder.img_is_selected.setVisibility(View.VISIBLE);
        }
        holder.tv_server_name.setText(sname);
        // The chosen color resource id is resolved to a color value before it is applied.
        holder.tv_server_name.setTextColor(context.getResources().getColor(textColorResID));
        return convertView;
    }

    // 创建ViewHolder类，用来缓存控件。
    private class ViewHolder {
        public TextView tv_server_name;
        public ImageView img_is_selected;
    }
}
