/*
 * Lists triggers to choose from, one row per SceneTriggerVO, each showing the VO's icon, its
 * trigger-list display name, a parent device name for ZigBee triggers and an offline badge. Taps
 * go out by position to one optional listener, and there is no long-press handling. Unlike
 * SceneTriggerAdapter, names are not shortened and permission is not checked.
 */
package com.brilavel.smartknorns.activity.scene.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.ZigBeeDeviceTriggerVO;
import com.brilavel.smartknorns.activity.scene.presenter.SelectTriggerPresenter;

import java.util.List;

public class TriggerListAdapter extends RecyclerView.Adapter<TriggerListAdapter.ViewHolder> {
    private List<SceneTriggerVO> data;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private SelectTriggerPresenter presenter;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TriggerListAdapter(Context context, List<SceneTriggerVO> data, SelectTriggerPresenter presenter) {
        this.data = data;
        this.context = context;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_scene_list_action, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //设置ItemView点击效果
        holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.ripple_bg_list_item));
        SceneTriggerVO triggerVO = data.get(position);
        holder.img_device.setImageResource(triggerVO.getImageRes(context));
        // The name is shown in full, with no length cap.
        holder.device_name.setText(triggerVO.getTriggerListDisplayName(context));
        if (triggerVO instanceof ZigBeeDeviceTriggerVO) {
            // The parent name goes into parentheses exactly as returned, with no truncation.
            holder.super_device_name.setText("(" + ((ZigBeeDeviceTriggerVO) triggerVO).getSuperDeviceName(context) + ")");
            holder.super_device_name.setVisibility(View.VISIBLE);
        } else {
            holder.super_device_name.setVisibility(View.GONE);
        }
        // Only the online state is checked, so the no-auth badge never appears in this list. The
        // badge stays INVISIBLE when the trigger is online so the row keeps the same layout.
        if (triggerVO.isOnline(context)) {
            holder.img_device_status.setVisibility(View.INVISIBLE);
        } else {
            holder.img_device_status.setImageResource(R.drawable.scene_ic_offline);
            holder.img_device_status.setVisibility(View.VISIBLE);
        }
        // The listener is looked up at tap time, so it can be set after the rows are bound.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0:data.size();
    }

    /**
     * Child views are looked up once, when a row is inflated, and reused by every bind of that
     * holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_device;
        ImageView img_device_status;
        TextView device_name;
        TextView super_device_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_device = itemView.findViewById(R.id.img_device);
            img_device_status = itemView.findViewById(R.id.img_device_status);
            device_name = itemView.findViewById(R.id.device_name);
            super_device_name = itemView.findViewById(R.id.super_device_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
