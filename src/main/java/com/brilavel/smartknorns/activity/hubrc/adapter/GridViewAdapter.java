/*
 * Shows a grid of entries in a RecyclerView, each entry a map whose "name" value fills the title
 * and whose "icon" value sets the image resource. The ViewHolder installs its click handler once,
 * when it is created. The handler reads the holder's layout position at tap time, so a recycled
 * holder reports the row it currently shows.
 */
package com.brilavel.smartknorns.activity.hubrc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;

import java.util.List;
import java.util.Map;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {


    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView title;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_img);
            title = (TextView) itemView.findViewById(R.id.item_name);
            // The null check means taps are ignored until a listener is registered.
            itemView.setOnClickListener(v -> {
                if(mListener != null){
                    mListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }


    /**
     * Each map must hold a String under "name" and an Integer resource id under "icon"; other
     * types fail the casts in onBindViewHolder.
     */
    private List<Map<String,Object>> mRFList;

    public void setOnItemClickListener(OnItemClickListener l){
        mListener = l;
    }
    private OnItemClickListener mListener;

    /**
     * 定义点击事件
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public GridViewAdapter(Context context, List<Map<String,Object>> data){
        mContext = context;
        mRFList = data;
    }
    private Context mContext;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_hub_rc,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText((String)mRFList.get(position).get("name"));
        holder.image.setImageResource((Integer) mRFList.get(position).get("icon"));
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read directly.
        return mRFList.size();
    }
}
