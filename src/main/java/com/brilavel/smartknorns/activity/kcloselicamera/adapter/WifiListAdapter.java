/*
 * Shows the SSID of each CLXDeviceWifiInfo in a one-line RecyclerView row. setList clears and
 * refills a list the adapter owns, so later changes to the caller's list don't show until setList
 * is called again. A tap hands the RecyclerView, the row's position at click time and the entry to
 * the listener.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.v3.clsdk.model.CLXDeviceWifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks a camera sees; a tap picks one to move the camera to.
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {

    public interface OnRecyclerItemClickListener {
        void OnRecyclerItemClick(RecyclerView rv, View itemView, int position, CLXDeviceWifiInfo t);
    }

    private final Context mContext;
    /**
     * Final and owned by the adapter; only setList changes its contents. Entries may be null.
     */
    private final List<CLXDeviceWifiInfo> mList = new ArrayList<>();
    private OnRecyclerItemClickListener mListener;
    private RecyclerView mRecyclerView;

    public WifiListAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<CLXDeviceWifiInfo> list) {
        mList.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept only to pass to the click listener; it is null until the adapter is attached.
        mRecyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CLXDeviceWifiInfo info = mList.get(position);
        // null: the network the camera left when the scan didn't list it (KCameraWiFiListActivity); a blank row that takes no tap
        holder.ssid.setText(info == null ? "" : info.getSsid());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on every row are ignored.
                if (mListener != null && info != null) {
                    // The position is read at click time, so it matches the row even after the
                    // list shifts.
                    mListener.OnRecyclerItemClick(mRecyclerView, v, holder.getAdapterPosition(), info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView ssid;

        ViewHolder(View itemView) {
            super(itemView);
            ssid = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
