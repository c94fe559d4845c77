/*
 * Binds ShareDeviceInfo entries into one-line RecyclerView rows. setList replaces the backing list
 * and redraws. The attached RecyclerView is kept so that the click callback can hand it over along
 * with the share id and the row's position at click time. The state argument of that callback is
 * always an empty string here.
 */
package com.brilavel.smartknorns.activity.kcloselicamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eques.plug.R;
import com.v2.clhttpclient.api.model.ShareDeviceInfo;

import java.util.ArrayList;

/**
 * The accounts a camera is shared with; a row's view tag is its share id, a tap asks to cancel it.
 */
public class KCameraShareAdapter extends RecyclerView.Adapter<KCameraShareAdapter.ViewHolder> {

    public interface OnRecyclerItemClickListener {
        void OnRecyclerItemClick(RecyclerView parent, View view, String id, String state, int position);
    }

    private final Context mContext;
    /**
     * Starts empty so getItemCount works before setList. setList stores the given list itself,
     * which may be null.
     */
    private ArrayList<ShareDeviceInfo> mList = new ArrayList<>();
    private OnRecyclerItemClickListener mListener;
    /**
     * Set only in onAttachedToRecyclerView, so clicks report null here until the adapter is
     * attached.
     */
    private RecyclerView mRecyclerView;

    public KCameraShareAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(ArrayList<ShareDeviceInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShareDeviceInfo info = mList.get(position);
        String account = info.getAccount();
        // For example, with a vendor id of "_v", the account "amy_v" shows as "amy". An account
        // without that suffix shows unchanged.
        String vendorId = mContext.getString(R.string.vendor_id);
        // The add-share screen appends the vendor id to the typed account; the row shows it as typed.
        holder.account.setText(account.endsWith(vendorId) ? account.substring(0, account.length() - vendorId.length()) : account);
        holder.itemView.setTag(info.getShareId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read when the click happens rather than when the row is
                    // bound, so it stays right after rows shift. It is -1 (NO_POSITION) if the row
                    // is being removed.
                    mListener.OnRecyclerItemClick(mRecyclerView, v, info.getShareId(), "", holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to setList.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView account;

        ViewHolder(View itemView) {
            super(itemView);
            account = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
