/*
 * Shows a scene's trigger conditions as rows, one per SceneTriggerVO in the list given at
 * construction. Each row shows the VO's icon and a badge for missing permission or offline state.
 * Device-based triggers also show a device name and, for ZigBee triggers, a parent device name in
 * parentheses. Every row ends with the VO's condition description. Taps and long presses go out by
 * position to optional listeners set through the two setters.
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
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.DeviceTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.ZigBeeDeviceTriggerVO;
import com.brilavel.smartknorns.activity.scene.presenter.AddOrEditScenePresenter;

import java.util.List;

public class SceneTriggerAdapter extends RecyclerView.Adapter<SceneTriggerAdapter.ViewHolder> {
    /**
     * Kept by reference; getItemCount reads its size with no null check.
     */
    private List<SceneTriggerVO> data;
    private SceneTriggerAdapter.OnItemClickListener onItemClickListener;
    private SceneTriggerAdapter.OnItemLongClickListener onItemLongClickListener;
    private Context context;
    private AddOrEditScenePresenter presenter;

    public void setOnItemClickListener(SceneTriggerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(SceneTriggerAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public SceneTriggerAdapter(Context context, List<SceneTriggerVO> data, AddOrEditScenePresenter presenter) {
        this.data = data;
        this.context = context;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public SceneTriggerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scene_trigger, parent, false);
        SceneTriggerAdapter.ViewHolder viewHolder = new SceneTriggerAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SceneTriggerAdapter.ViewHolder holder, int position) {
        //设置ItemView点击效果
        holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.ripple_bg_list_item));
        SceneTriggerVO sceneTriggerVO = data.get(position);
        // The icon's alpha is never changed here, so unlike the action list, offline or
        // unauthorised triggers are not dimmed.
        holder.img_device.setImageResource(sceneTriggerVO.getImageRes(context));
        // Missing permission takes precedence over offline. When the trigger is online the badge
        // is INVISIBLE rather than GONE, so it keeps its space.
        if (!sceneTriggerVO.hasAuth(context)) {
            //设备无权限失效时显示无权限图标
            holder.img_device_status.setImageResource(R.drawable.scene_ic_no_auth);
            holder.img_device_status.setVisibility(View.VISIBLE);
        } else {
            //设备在线的时候是INVISIBLE
            if (sceneTriggerVO.isOnline(context)) {
                holder.img_device_status.setVisibility(View.INVISIBLE);
            } else {
                //设备离线显示离线图标
                holder.img_device_status.setImageResource(R.drawable.scene_ic_offline);
                holder.img_device_status.setVisibility(View.VISIBLE);
            }
        }
        // Only DeviceTriggerVO instances show a device name; other triggers hide both name views
        // with GONE so a recycled row does not keep an old name.
        if (sceneTriggerVO instanceof DeviceTriggerVO) {
            holder.device_name.setVisibility(View.VISIBLE);
            String displayDeviceName = ((DeviceTriggerVO) sceneTriggerVO).getDeviceName(context);
            // A name over 20 characters keeps its first 20 and gets "..." added, so a 30-character
            // name shows as 23 characters.
            if (displayDeviceName.length() > 20) {
                displayDeviceName = displayDeviceName.substring(0, 20) + "...";
            }
            holder.device_name.setText(displayDeviceName);
            // The ZigBee check sits inside the DeviceTriggerVO branch, so a parent name appears
            // only for a trigger that passes both instanceof checks.
            if (sceneTriggerVO instanceof ZigBeeDeviceTriggerVO) {
                String displaySuperDeviceName = ((ZigBeeDeviceTriggerVO) sceneTriggerVO).getSuperDeviceName(context);
                // The parent name gets the same 20-character cap before it is wrapped in
                // parentheses.
                if (displaySuperDeviceName.length() > 20) {
                    displaySuperDeviceName = displaySuperDeviceName.substring(0, 20) + "...";
                }
                holder.super_device_name.setText("(" + displaySuperDeviceName + ")");
                holder.super_device_name.setVisibility(View.VISIBLE);
            } else {
                holder.super_device_name.setVisibility(View.GONE);
            }
        } else {
            holder.device_name.setVisibility(View.GONE);
            holder.super_device_name.setVisibility(View.GONE);
        }
        // The listener fields are read when the event fires, so setting them after binding still
        // takes effect.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(position);
            }
            // Returning true marks the long press as handled, so it does not also fire the click
            // listener.
            return true;
        });
        // The condition text is set for every row, whether or not the trigger is device-based.
        holder.text_condition.setText(sceneTriggerVO.getConditionDescription(context));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Child views are looked up once per inflated row and reused by every bind of that holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_device;
        ImageView img_device_status;
        TextView text_condition;
        TextView super_device_name;
        TextView device_name;

        public ViewHolder(View view) {
            super(view);
            img_device = view.findViewById(R.id.img_device);
            img_device_status = view.findViewById(R.id.img_device_status);
            text_condition = view.findViewById(R.id.text_condition);
            super_device_name = view.findViewById(R.id.super_device_name);
            device_name = view.findViewById(R.id.device_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
