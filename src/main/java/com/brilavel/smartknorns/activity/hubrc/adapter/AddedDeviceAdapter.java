/*
 * Adapts a list of device shortcuts for an AdapterView, showing each entry's name and its icon
 * resource. getView inflates a row only when no recycled view is offered. It keeps the looked-up
 * text and image views in a ViewHolder stored as the row's tag, so later binds skip findViewById.
 */
package com.brilavel.smartknorns.activity.hubrc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;

import java.util.List;

public class AddedDeviceAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeviceShortCutVO> mData;

    public AddedDeviceAdapter(Context context,List<DeviceShortCutVO> data){
        mContext = context;
        mData = data;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the host view draws no rows instead of failing.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public DeviceShortCutVO getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first element equal to the item, so for distinct items it
        // equals the position.
        return mData.indexOf(getItem(position));
    }

    /**
     * 缓存子view，避免每次都重新查找，便于子view复用
     */
    class ViewHolder{
        TextView item_text;
        ImageView item_img;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_remote_control,null);
            viewHolder.item_text = (TextView) convertView.findViewById(R.id.item_text);
            viewHolder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        DeviceShortCutVO shortCutModel = mData.get(position);
        // A null entry skips binding, so a recycled row keeps the text and icon it last showed.
        if(shortCutModel != null){
            viewHolder.item_text.setText(shortCutModel.getDeviceNameFromDB(mContext));
            viewHolder.item_img.setImageResource(shortCutModel.getDeviceIcon());
        }
        return convertView;
    }
}
