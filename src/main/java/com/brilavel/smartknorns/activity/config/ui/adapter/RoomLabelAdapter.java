/*
 * Shows room labels from a RoomBean list. Each label's text, selected state and text colour follow
 * the bean's isSelected flag. Taps are reported by position to one listener. The adapter does not
 * change selection itself: a caller that toggles the beans' flags has to refresh the adapter
 * before the new state shows.
 */
package com.brilavel.smartknorns.activity.config.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.model.RoomBean;

import java.util.List;

public class RoomLabelAdapter extends RecyclerView.Adapter<RoomLabelAdapter.ViewHolder> {

    public interface OnItemClickListener {
        public void onItemClick(int postion);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The caller's list is held directly. A null list gives zero rows.
     */
    private List<RoomBean> roomList;
    private LayoutInflater layoutInflater;

    public RoomLabelAdapter(Context context, List<RoomBean> roomList) {
        this.roomList = roomList;
        layoutInflater = LayoutInflater.from(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.text_room)
        TextView text_room;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_room_label, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        RoomBean roomBean = roomList.get(i);
        // A null entry is bound without any changes, so its holder keeps whatever it showed
        // before.
        if (roomBean != null) {
            holder.text_room.setText(roomBean.getRoomName());
            // setSelected lets state-dependent drawables on the label react. The text colour is
            // set explicitly as well: white when selected, black otherwise.
            holder.text_room.setSelected(roomBean.isSelected());
            if (roomBean.isSelected()) {
                holder.text_room.setTextColor(Color.WHITE);
            } else {
                holder.text_room.setTextColor(Color.BLACK);
            }
            // No null check is made, so a listener must be set before a bound label is clicked.
            holder.itemView.setOnClickListener(view -> {
                onItemClickListener.onItemClick(i);
            });
        }
    }

    @Override
    public int getItemCount() {
        return roomList != null ? roomList.size() : 0;
    }

}
