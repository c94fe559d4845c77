/*
 * Shows a scene's actions as RecyclerView rows, one per SceneActionVO in the list given at
 * construction. onCreateViewHolder inflates item_scene_action, and the ViewHolder looks up its
 * child views once. onBindViewHolder then fills the icon, the status badge, the action text and
 * the suggestion tag, and for device actions also the name, the delay and the parent device name.
 * Taps and long presses go out by row position to listeners set through the two setters; either
 * may be left null. The list is kept by reference, so the caller edits it and then notifies the
 * adapter.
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
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.presenter.AddOrEditScenePresenter;
import com.brilavel.smartknorns.activity.scene.utils.TimeUtils;

import java.util.List;

public class SceneActionAdapter extends RecyclerView.Adapter<SceneActionAdapter.ViewHolder> {
    /**
     * Kept by reference and never copied; getItemCount reads its size with no null check, so it
     * must be non-null.
     */
    private List<SceneActionVO> data;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * The context inflates rows and is passed to every VO lookup for images, names, online state,
     * permission and descriptions.
     */
    public SceneActionAdapter(Context context, List<SceneActionVO> data, AddOrEditScenePresenter presenter) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scene_action, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //设置ItemView点击效果
        holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.ripple_bg_list_item));
        // Each branch below sets its views explicitly, because a recycled holder still shows the
        // alpha, text and visibility of the row it held before.
        SceneActionVO vo = data.get(position);
        holder.img_device.setImageResource(vo.getImageRes(context));
        // The icon drops to half opacity when either check fails and goes back to full opacity
        // otherwise.
        if (!vo.hasAuth(context) || !vo.isOnline(context)) {
            //设备无权限或离线时，图标置灰
            holder.img_device.setAlpha(0.5f);
        } else {
            holder.img_device.setAlpha(1.0f);
        }
        // Missing permission takes precedence over offline, so a device that is both shows only
        // the no-auth badge. The online case uses INVISIBLE rather than GONE, so the badge keeps
        // its space and the row layout does not shift.
        if (!vo.hasAuth(context)) {
            //设备无权限失效时显示无权限图标
            holder.img_device_status.setImageResource(R.drawable.scene_ic_no_auth);
            holder.img_device_status.setVisibility(View.VISIBLE);
        } else {
            //设备在线的时候是INVISIBLE
            if (vo.isOnline(context)) {
                holder.img_device_status.setVisibility(View.INVISIBLE);
            } else {
                //设备离线显示离线图标
                holder.img_device_status.setImageResource(R.drawable.scene_ic_offline);
                holder.img_device_status.setVisibility(View.VISIBLE);
            }
        }
        int actionId = vo.getActionId();
        // 63: 窗帘自定义开合比例
        if (actionId == 63) {
            // The text is the resource string followed by the raw action value and a percent sign,
            // so a value of 40 ends in "40%". Every other action id uses the VO's own description.
            holder.text_action.setText(context.getResources().getText(R.string.scene_action_curtain_open_custom_to) + vo.getActionValue() + "%");
        } else {
            holder.text_action.setText(vo.getActionDescription(context));
        }
        if (vo.isSuggestion()) {
            holder.device_suggestion.setVisibility(View.VISIBLE);
        } else {
            holder.device_suggestion.setVisibility(View.GONE);
        }
        // Only device actions show a name, a delay and a parent name; other rows set all three to
        // GONE so they take no space.
        if (vo.isDeviceAction()) {
            String deviceName = vo.getActionListDisplayName(context);
            // A name over 16 characters keeps its first 16 and gets "..." added, so a 20-character
            // name becomes 19 characters. A null name goes to setText unchanged.
            if (deviceName != null && deviceName.length() > 16) {
                deviceName = deviceName.substring(0, 16) + "...";
            }
            holder.device_name.setText(deviceName);
            holder.device_name.setVisibility(View.VISIBLE);
            // The delay from the VO is taken as seconds and formatted for display by
            // TimeUtils.switchSecondsToMinutes.
            holder.text_action_delay.setText(TimeUtils.switchSecondsToMinutes(context, vo.getDelay()));
            holder.text_action_delay.setVisibility(View.VISIBLE);
            String superName = vo.getSuperDeviceName(context);
            if (superName != null && !superName.isEmpty()) {
                // The parent name is capped at 18 characters and then wrapped in parentheses, so a
                // 25-character name shows as "(" + its first 18 + "...)".
                if (superName.length() > 18) {
                    superName = superName.substring(0, 18) + "...";
                }
                holder.super_device_name.setText("(" + superName + ")");
                holder.super_device_name.setVisibility(View.VISIBLE);
            } else {
                //如果不是子设备 或者SuperId为null 则不显示Superdevicename
                holder.super_device_name.setVisibility(View.GONE);
            }
        } else {
            holder.device_name.setVisibility(View.GONE);
            holder.text_action_delay.setVisibility(View.GONE);
            holder.super_device_name.setVisibility(View.GONE);
        }
        // The listener field is read when the tap happens, so a listener set after the rows are
        // bound still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(position);
            }
            // Returning true consumes the long press even when no listener is set, so a long press
            // never also fires the click listener.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Child views are found once, when a row is inflated, and reused by every later bind of that
     * holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_action;
        ImageView img_device;
        ImageView img_device_status;
        TextView device_suggestion;
        TextView device_name;
        TextView text_action_delay;
        TextView super_device_name;

        public ViewHolder(View view) {
            super(view);
            img_device = view.findViewById(R.id.img_device);
            img_device_status = view.findViewById(R.id.img_device_status);
            text_action = view.findViewById(R.id.text_action);
            device_suggestion = view.findViewById(R.id.device_suggestion);
            device_name = view.findViewById(R.id.device_name);
            text_action_delay = view.findViewById(R.id.text_action_delay);
            super_device_name = view.findViewById(R.id.super_device_name);

        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
