/*
 * Shows switch button icons in a grid, one image button per bean, drawn in its selected state when
 * the bean says so. Taps are passed to the listener as an adapter position. The adapter never
 * changes the beans itself, so a new selection shows only after the caller updates them and
 * notifies the adapter.
 */
package com.brilavel.smartknorns.activity.kitpro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.bean.WallSwitchButtonBean;

import java.util.List;

/**
 * 零火开关按键图标网格，选中的图标显示为选中状态
 */
public class ButtonIconAdapter extends RecyclerView.Adapter<ButtonIconAdapter.IconViewHolder> {
    private List<WallSwitchButtonBean> data;
    private Context context;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public ButtonIconAdapter(Context context, List<WallSwitchButtonBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_button, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        WallSwitchButtonBean bean = data.get(position);
        holder.btn_switch.setImageResource(bean.getIconGridItemResId());
        holder.btn_switch.setSelected(bean.isSelected());
        // A new click listener replaces the old one on every bind, so a recycled holder never
        // reports its earlier item.
        holder.btn_switch.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Reads the position at click time instead of capturing the bound one, so it stays
                // right after rows move; while a row is being removed it can be
                // RecyclerView.NO_POSITION.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class IconViewHolder extends RecyclerView.ViewHolder {
        ImageButton btn_switch;

        IconViewHolder(@NonNull View itemView) {
            super(itemView);
            btn_switch = itemView.findViewById(R.id.btn_switch);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
