/*
 * Shows a paged list of scene execution logs followed by one footer row that reports the loading
 * state for more pages. getItemCount adds one slot to the data size, and getItemViewType marks the
 * last slot as the footer, so content rows fill positions 0 to size-1. Each content row shows the
 * scene name, the time and success or failure, and it nests a SceneActionLogAdapter for that
 * scene's action logs. The caller drives the footer through setLoadState, which rebinds every row.
 */
package com.brilavel.smartknorns.activity.scene.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneLogVO;
import com.brilavel.smartknorns.activity.scene.utils.TimeUtils;

import java.util.List;

public class SceneLogsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer states passed to setLoadState; each one maps to a case in the footer branch of
     * onBindViewHolder.
     */
    public static final int LOADING = 1;
    public static final int LOADING_COMPLETE = 2;
    public static final int LOADING_END = 3;
    public static final int LOADING_BEFORE = 0;
    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates a different layout for
     * each one.
     */
    private final static int TYPE_CONTENT = 1;
    private final static int TYPE_FOOTER = 2;
    private List<SceneLogVO> data;
    private Context context;
    /**
     * Starts at LOADING_COMPLETE, so until setLoadState is first called the footer is bound with
     * its spinner and text invisible.
     */
    private int loadState = 2;// 当前加载状态，默认为加载完成

    public SceneLogsAdapter(Context context, List<SceneLogVO> data) {
        this.context = context;
        this.data = data;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // The footer reads loadState only during a bind, so the new state shows only after a
        // rebind. This call rebinds every row, content rows included.
        this.notifyDataSetChanged();
    }

    public int getLoadState() {
        return loadState;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only ever returns TYPE_CONTENT or TYPE_FOOTER, so in practice one of
        // these two cases applies.
        switch (viewType) {
            case TYPE_CONTENT:
                View view = LayoutInflater.from(context).inflate(R.layout.item_scene_log, parent, false);
                viewHolder = new LogViewHolder(view);
                break;
            case TYPE_FOOTER:
                View view1 = LayoutInflater.from(context).inflate(R.layout.item_alarm_log_footer, parent, false);
                viewHolder = new FootViewHolder(view1);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row is chosen by the holder's view type. This matches positions because only the
        // last position gets the footer type, so every content position is below data.size().
        if (holder.getItemViewType() == TYPE_CONTENT) {
            SceneLogVO sceneLogVO = data.get(position);
            LogViewHolder logViewHolder = (LogViewHolder) holder;
            logViewHolder.log_scene_name.setText(sceneLogVO.getSceneName());
            logViewHolder.log_time.setText(TimeUtils.getFormatTime(sceneLogVO.getTime()));
            boolean status = sceneLogVO.isSceneStatus();
            if (status || sceneLogVO.getActionLogs() == null || sceneLogVO.getActionLogs().size() == 0) {//如果联动执行成功或者联动动作列表长度为0则显示为成功
                logViewHolder.log_time.setTextColor(context.getResources().getColor(R.color.text_gray3));
                logViewHolder.log_status.setTextColor(context.getResources().getColor(R.color.text_gray3));
                logViewHolder.log_status.setText(context.getResources().getString(R.string.scene_log_success));
            } else {
                // Failure is shown only when the status is false and at least one action log
                // exists; the time and the status then both turn red.
                logViewHolder.log_time.setTextColor(context.getResources().getColor(R.color.red_f7443c));
                logViewHolder.log_status.setTextColor(context.getResources().getColor(R.color.red_f7443c));
                logViewHolder.log_status.setText(context.getResources().getString(R.string.scene_log_failed));
            }
            // A new nested adapter and layout manager are made on every bind, so a recycled row
            // shows only the action logs of the scene it now holds.
            SceneActionLogAdapter sceneActionLogAdapter = new SceneActionLogAdapter(context, sceneLogVO.getActionLogs());
            logViewHolder.log_action_list.setAdapter(sceneActionLogAdapter);
            logViewHolder.log_action_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        } else if (holder.getItemViewType() == TYPE_FOOTER) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // A value outside the four states leaves the footer views as they were last bound.
            switch (loadState) {
                case LOADING: //正在加载
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setText(R.string.waiting_1180);
                    break;
                case LOADING_COMPLETE:
                    // INVISIBLE keeps the space of the spinner and the text, unlike GONE, so the
                    // footer keeps its height once loading completes.
                    footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                    break;
                case LOADING_END:
                    // LOADING_END and LOADING_BEFORE remove the spinner completely and show only a
                    // message.
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setText(R.string.scene_log_no_more);
                    break;
                case LOADING_BEFORE:
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setText(R.string.common_loading_more);
                    break;
            }
        }
    }

    /**
     * The footer is the position equal to the count minus one. With 5 logs the count is 6 and
     * position 5 is the footer; with an empty list the count is 1 and position 0 is the footer
     * alone.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FootView
        if ((position + 1) == this.getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so not even the footer is shown, while an empty non-null list
        // gives the footer only.
        return data == null ? 0 : data.size() + 1;
    }

    private class LogViewHolder extends RecyclerView.ViewHolder {
        TextView log_time;
        TextView log_status;
        TextView log_scene_name;
        /**
         * Nested list of the scene's action logs; it gets a fresh adapter on every bind.
         */
        RecyclerView log_action_list;

        public LogViewHolder(@NonNull View itemView) {
            super(itemView);
            log_time = itemView.findViewById(R.id.log_time);
            log_status = itemView.findViewById(R.id.log_status);
            log_scene_name = itemView.findViewById(R.id.log_scene_name);
            log_action_list = itemView.findViewById(R.id.log_action_list);
        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;
        RelativeLayout footerLayout;

        FootViewHolder(@NonNull View itemView) {
            super(itemView);
            pbLoading = itemView.findViewById(R.id.pb_loading);
            tvLoading = itemView.findViewById(R.id.tv_loading);
            footerLayout = itemView.findViewById(R.id.layout_footer);
        }
    }
}
