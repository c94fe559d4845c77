/*
 * Shows a list of scene actions in a RecyclerView, one row per SceneActionVO from the list passed
 * in. Each row shows the device image, dimmed when the action lacks authorization or its device is
 * offline, plus the display name, an optional parent-device name in parentheses and an offline
 * icon. Row clicks go by position to an optional listener that can be set at any time.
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
import com.brilavel.smartknorns.activity.scene.presenter.SelectActionPresenter;

import java.util.List;

public class ActionListAdapter extends RecyclerView.Adapter<ActionListAdapter.ViewHolder> {

    private List<SceneActionVO> data;
    private Context context;
    private SelectActionPresenter presenter;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ActionListAdapter(Context context, List<SceneActionVO> data, SelectActionPresenter presenter){
        this.data = data;
        this.context = context;
        this.presenter = presenter;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scene_list_action, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The background drawable is set again on every bind, so each reused row gets the ripple
        // drawable.
        holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.ripple_bg_list_item));
        SceneActionVO vo = data.get(position);
        holder.img_device.setImageResource(vo.getImageRes(context));
        // Both branches set alpha because holders are recycled; without the reset to 1, a row
        // reused for an online device would stay dimmed at 0.5.
        if(!vo.hasAuth(context) || !vo.isOnline(context)) {
            holder.img_device.setAlpha(0.5f);
        } else {
            holder.img_device.setAlpha(1f);
        }
        holder.device_name.setText(vo.getActionListDisplayName(context));
        if(vo.hasParentDevice()) {
            holder.super_device_name.setText("(" + vo.getSuperDeviceName(context) + ")");
            holder.super_device_name.setVisibility(View.VISIBLE);
        } else {
            // GONE hides any parent name left over from a recycled row and removes its space.
            holder.super_device_name.setVisibility(View.GONE);
        }
        if(vo.isOnline(context)) {
            // INVISIBLE, not GONE, keeps the status icon's space, so the layout stays the same
            // whether the device is online or offline.
            holder.img_device_status.setVisibility(View.INVISIBLE);
        } else {
            holder.img_device_status.setImageResource(R.drawable.scene_ic_offline);
            holder.img_device_status.setVisibility(View.VISIBLE);
        }
        // The listener is checked when the click happens, so setting it after binding still works;
        // the position passed is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if(onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return data == null ? 0 : data.size();
    }

    public interface OnItemClickListener{
        void onItemClick(int index);
    }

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
}
