/*
 * Backs a list or grid of user-defined remote-control buttons, each row showing the button's name
 * and an image that DataUtil picks from the button's English name. Rows are recycled through a
 * ViewHolder kept in the view tag. Every bind reinstalls click and long-click handlers on the
 * image button, and these forward the row position to the registered listener.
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
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;

import java.util.List;

public class CustomButtonAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null: getCount and getView use it without a check.
     */
    private List<RemoteControlCodeModel> data;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    public CustomButtonAdapter(Context context, List<RemoteControlCodeModel> data){
        super();
        this.data = data;
        this.mContext = context;
    }

    /**
     * Set this before rows can be tapped; both handlers call the listener without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }


    @Override
    public RemoteControlCodeModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Index of the first element equal to this item, which matches the position when no two
        // items are equal.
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

        RemoteControlCodeModel momdel = data.get(position);
        viewHolder.name_button.setText(momdel.getButtonName());
        viewHolder.img_button.setImageResource(DataUtil.getCustomButtonImage(mContext, momdel.getButtonEName()));
        // The activated state is set on every bind, so a recycled button always uses the activated
        // state of its drawable.
        viewHolder.img_button.setActivated(true);
        // A new listener is attached on each bind, because a recycled button would otherwise
        // report the position of the row it was first built for.
        viewHolder.img_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position);
            }
        });

        viewHolder.img_button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClickListener.onItemLongClick(position);
                // Returning true consumes the long press, so no normal click follows when the
                // finger lifts.
                return true;
            }
        });
        return convertView;
    }
}
