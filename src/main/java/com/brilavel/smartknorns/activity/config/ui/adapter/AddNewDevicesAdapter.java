/*
 * Feeds a RecyclerView with rows for addable device types. Each row shows an icon, a title and an
 * optional subtitle taken from an IDeviceStatic entry. Taps are reported to one
 * OnItemClickListener as the row's position, and the caller maps that position back to its own
 * list.
 */
package com.brilavel.smartknorns.activity.config.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;

import java.util.List;

public class AddNewDevicesAdapter extends RecyclerView.Adapter<AddNewDevicesAdapter.ViewHolder> {

    public interface OnItemClickListener {
        public void onItemClick(int postion);
    }

    /**
     * No null check is made when this is called, so a listener must be set before any bound row
     * can be clicked.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The caller's list is held directly, not copied. A null list gives an item count of 0.
     */
    private List<IDeviceStatic> deviceList;
    private LayoutInflater layoutInflater;
    private Context context;

    public AddNewDevicesAdapter(Context context, List<IDeviceStatic> deviceList) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.deviceList = deviceList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.new_device_img)
        ImageView new_device_img;

        @InjectView(R.id.new_device_title)
        TextView new_device_title;

        @InjectView(R.id.new_device_sub_title)
        TextView new_device_sub_title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_add_device, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        IDeviceStatic ids = deviceList.get(i);
        // A null entry still takes a slot but is hidden, so the positions of the entries after it
        // stay the same.
        if (ids == null) {
            viewHolder.itemView.setVisibility(View.INVISIBLE);
        } else {
            // Holders are recycled, so visibility is set back to VISIBLE in case this holder last
            // showed a null entry.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.new_device_img.setImageResource(ids.getHomeShortCutIcon());
            viewHolder.new_device_title.setText(ids.getAddNewDeviceDefaultTitle());
            // A subtitle id of 0 means there is no subtitle. Otherwise the resolved string is
            // wrapped in parentheses, for example "Hub" becomes "(Hub)".
            if (ids.getAddNewDeviceDefaultSubTitle() != 0) {
                viewHolder.new_device_sub_title.setText("(" + context.getResources().getString(ids.getAddNewDeviceDefaultSubTitle()) + ")");
            } else {
                // Clearing the text stops a recycled holder from showing the subtitle of the row
                // it displayed before.
                viewHolder.new_device_sub_title.setText("");
            }
            viewHolder.itemView.setOnClickListener(view -> {
                // The position i is captured when the row is bound, so the listener gets that
                // value.
                onItemClickListener.onItemClick(i);
            });
        }
    }

    @Override
    public int getItemCount() {
        return deviceList == null ? 0 : deviceList.size();
    }
}
