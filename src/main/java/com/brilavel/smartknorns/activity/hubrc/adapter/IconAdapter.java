/*
 * Presents a list of drawable resource ids as image buttons, reusing the custom-button row layout
 * with its label hidden. getView recycles rows through a ViewHolder stored in the view tag and
 * sets the icon for the position. It forwards taps on the button to the registered listener by
 * position.
 */
package com.brilavel.smartknorns.activity.hubrc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eques.plug.R;

import java.util.List;

public class IconAdapter extends BaseAdapter {

    private Context mContext;
    private List<Integer> data;
    private OnItemClickListener onItemClickListener;

    /**
     * Of these callbacks, getView wires only onItemClick.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    public IconAdapter(Context context,List<Integer> data){
        super();
        this.data = data;
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // data must be non-null; its size is read without a check.
        return data.size();
    }


    @Override
    public Integer getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.indexOf(getItem(position));
    }

    /**
     * 缓存子view，避免每次都重新查找，便于子view复用
     */
    class ViewHolder{
        TextView name_button;
        ImageButton img_button;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_button,null);
            viewHolder.name_button = (TextView) convertView.findViewById(R.id.name_button);
            viewHolder.img_button = (ImageButton) convertView.findViewById(R.id.img_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Each element is used directly as the drawable resource id for the button.
        Integer image = data.get(position);

        // The label is hidden on every bind because the shared layout includes it and this adapter
        // has no text to show.
        viewHolder.name_button.setVisibility(View.GONE);
        viewHolder.img_button.setImageResource(image);
        // The listener is re-attached on each bind so a recycled button reports its current
        // position; set it before any tap, since it is called without a null check.
        viewHolder.img_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position);
            }
        });

        viewHolder.img_button.setActivated(true);

        return convertView;
    }
}
