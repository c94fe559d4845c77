/*
 * Shows brand beans in a RecyclerView, one row per brand with its name, and reports taps by
 * position through a listener the host registers. onCreateViewHolder inflates the row into the
 * parent without attaching it, and the holder caches the name view. onBindViewHolder fills the
 * text, gives the row a ripple background and installs a click handler.
 */
package com.brilavel.smartknorns.activity.hubrc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.model.BrandBean;

import java.util.List;

public class BrandSearchAdapter extends RecyclerView.Adapter<BrandSearchAdapter.ViewHolder> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<BrandBean> mData;
    private OnItemClickListener mOnItemClickListener;

    public BrandSearchAdapter(Context context, List<BrandBean> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 定义点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Call this before the first tap, because the click handler calls the listener without a null
     * check.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_brand_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        BrandBean bean = mData.get(position);
        holder.name.setText(bean.getBrandname());
        holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.ripple_bg_list_item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when the row was bound, not the holder's current
                // adapter position.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data is treated as an empty list.
        return mData != null ? mData.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.brand_name);
        }
    }
}
