/*
 * Shows one row per GatewayBean, each displaying the gateway's name. A tap reports the row's
 * position to an optional listener. The list passed to the constructor is held as is and read on
 * each bind, so the caller can use the same list to turn a position back into a gateway.
 */
package com.brilavel.smartknorns.activity.config.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.model.GatewayBean;

import java.util.List;

public class GatewaySelectedAdapter extends RecyclerView.Adapter<GatewaySelectedAdapter.ViewHolder> {

    public interface OnItemClickListener {
        public void onItemClick(int postion);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This is the caller's list instance, not a copy. A null list yields zero rows.
     */
    private List<GatewayBean> gatewayBeanList;

    public class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.device_title)
        TextView device_title;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    private LayoutInflater layoutInflater;

    public GatewaySelectedAdapter(Context context, List<GatewayBean> gatewayBeanList) {
        this.gatewayBeanList = gatewayBeanList;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_gateway, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        GatewayBean gatewayBean = gatewayBeanList.get(i);
        holder.device_title.setText(gatewayBean.getDeviceName());
        holder.itemView.setOnClickListener(v -> {
            // A click before any listener is set is ignored rather than failing.
            if(onItemClickListener!=null)onItemClickListener.onItemClick(i);
        });
    }

    @Override
    public int getItemCount() {
        return gatewayBeanList == null ? 0 : gatewayBeanList.size();
    }
}
