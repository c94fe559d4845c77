/*
 * Shows a list of alarm log rows followed by one footer row that reflects the paging load state.
 * The caller passes the list and later calls setLoadState, which stores the state and rebinds
 * every row. onBindViewHolder fills log rows from the beans and sets the footer's progress bar and
 * text from the stored state. getItemCount and getItemViewType together place the footer: with 3
 * logs the count is 4, positions 0 to 2 are log rows and position 3 is the footer.
 */
package com.brilavel.smartknorns.activity.kitpro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.bean.AlarmLogBean;

import java.util.List;

/**
 * 报警日志列表：每条日志一行，最后一行为加载状态
 */
public class AlarmLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer states accepted by setLoadState; any other value matches no case in onBindViewHolder,
     * so a recycled footer keeps whatever it showed before.
     */
    public static final int LOADING_BEFORE = 0;
    public static final int LOADING = 1;
    public static final int LOADING_COMPLETE = 2;
    public static final int LOADING_END = 3;
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder to pick the layout
     * and holder class.
     */
    private final static int TYPE_CONTENT = 1;
    private final static int TYPE_FOOTER = 2;
    /**
     * Kept by reference, so items the caller adds show up after a notify call; null gives zero
     * rows and no footer at all.
     */
    private List<AlarmLogBean> data;
    private Context context;
    private int loadState = LOADING_COMPLETE;// 当前加载状态，默认为加载完成

    public AlarmLogAdapter(Context context, List<AlarmLogBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Rebinds all rows, not only the footer, because the footer reads loadState only while it
        // is being bound.
        this.notifyDataSetChanged();
    }

    public int getLoadState() {
        return loadState;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alarm_log_footer, parent, false));
        }
        return new LogViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alarm_log, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Log rows exist only at positions below data.size(), so data.get never receives the
        // footer position.
        if (holder instanceof LogViewHolder) {
            AlarmLogBean bean = data.get(position);
            ((LogViewHolder) holder).img_log.setImageResource(bean.getImgResId());
            ((LogViewHolder) holder).text_log.setText(bean.getMessage());
            return;
        }
        FootViewHolder footViewHolder = (FootViewHolder) holder;
        switch (loadState) {
            case LOADING: //正在加载
                footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                footViewHolder.tvLoading.setText(R.string.waiting_1180);
                break;
            // INVISIBLE hides the footer contents but keeps their space, while the cases below use
            // GONE to remove only the progress bar.
            case LOADING_COMPLETE:
                footViewHolder.pbLoading.setVisibility(View.INVISIBLE);
                footViewHolder.tvLoading.setVisibility(View.INVISIBLE);
                break;
            case LOADING_END:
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

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FootView
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields 1, a lone footer row.
        return data == null ? 0 : data.size() + 1;
    }

    private class LogViewHolder extends RecyclerView.ViewHolder {
        ImageView img_log;
        TextView text_log;

        LogViewHolder(@NonNull View itemView) {
            super(itemView);
            img_log = itemView.findViewById(R.id.img_log);
            text_log = itemView.findViewById(R.id.text_log);
        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbLoading;
        TextView tvLoading;

        FootViewHolder(@NonNull View itemView) {
            super(itemView);
            pbLoading = itemView.findViewById(R.id.pb_loading);
            tvLoading = itemView.findViewById(R.id.tv_loading);
        }
    }
}
