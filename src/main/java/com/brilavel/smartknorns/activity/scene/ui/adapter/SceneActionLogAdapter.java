/*
 * Shows the per-action results inside one scene log entry, one text row per ActionLogVO. Each row
 * is a single string of the formatted time, the device name and the executed result. The text is
 * grey when the action status is 1 and red otherwise. SceneLogsAdapter creates one of these for
 * each scene log row it binds.
 */
package com.brilavel.smartknorns.activity.scene.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.vo.ActionLogVO;
import com.brilavel.smartknorns.activity.scene.utils.TimeUtils;

import java.util.List;

public class SceneActionLogAdapter extends RecyclerView.Adapter<SceneActionLogAdapter.ViewHolder> {
    private Context context;
    private List<ActionLogVO> data;

    public SceneActionLogAdapter(Context context, List<ActionLogVO> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_action_log, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ActionLogVO actionLogVO = data.get(position);
        // The literal name "MINI US" is replaced by the localized default smart-plug name and
        // written back into the VO. Later binds, and anything else holding the same object,
        // therefore see the replaced name.
        if ("MINI US".equals(actionLogVO.getDeviceName())) {
            actionLogVO.setDeviceName(context.getString(R.string.device_default_name_smart_plug));
        }
        // The parts are joined with single spaces in the order time, name, result.
        String finalStatus = TimeUtils.getFormatTime(actionLogVO.getTime()) + " " + actionLogVO.getDeviceName() + " ";
        finalStatus = finalStatus + actionLogVO.getActionExecutedResult(context);
        // Any status other than 1, such as 0 or a negative value, is shown in red.
        if (actionLogVO.getActionStatus() == 1) {
            holder.log_action.setTextColor(context.getResources().getColor(R.color.gray_38));
        } else {
            holder.log_action.setTextColor(context.getResources().getColor(R.color.red_f7443c));
        }
        holder.log_action.setText(finalStatus);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        return data == null ? 0 : data.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView log_action;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            log_action = itemView.findViewById(R.id.log_action);
        }
    }
}
