/*
 * Adapter over a list of BrandBean that shows each brand's name in an item_brand_search row,
 * reusing recycled rows; item ids are positions.
 */
package com.brilavel.smartknorns.activity.hubrc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.model.BrandBean;

import java.util.List;

/**
 * Brands matching the search text, one name per row (same row as BrandSearchAdapter).
 */
public class BrandSearchResultAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<BrandBean> mData;

    public BrandSearchResultAdapter(Context context, List<BrandBean> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested from it.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only for a new row; recycled rows keep their layout and just get the new name.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_brand_search, parent, false);
        }
        TextView name = convertView.findViewById(R.id.brand_name);
        name.setText(mData.get(position).getBrandname());
        return convertView;
    }
}
