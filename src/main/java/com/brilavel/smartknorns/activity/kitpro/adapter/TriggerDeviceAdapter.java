/*
 * Binds a list of trigger devices to rows that show each node's name, an icon and description
 * picked by node type, the chosen trigger condition while the device is checked, and a
 * no-permission label when the node is not authorised. The adapter holds the caller's list itself,
 * so whoever changes that list must notify the adapter. Toggling a row's check box, directly or by
 * tapping anywhere on the row, reports the new checked state and the bound TriggerDevice to the
 * registered listener; the adapter never writes isChecked back to the model.
 */
package com.brilavel.smartknorns.activity.kitpro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.TriggerDevice;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;

import java.util.List;

public class TriggerDeviceAdapter extends RecyclerView.Adapter<TriggerDeviceAdapter.TriggerViewHolder>{
    private final LayoutInflater mInflater;
    private List<TriggerDevice> triggerDevices;
    /**
     * Optional; when it is null, clicks still toggle the check box but nothing is reported.
     */
    private OnTriggerCheckedChangedListener mOnTriggerCheckedChangeListener;

    public interface OnTriggerCheckedChangedListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, TriggerDevice triggerDevice);
    }

    public void setOnTriggerCheckedChangeListener(OnTriggerCheckedChangedListener onTriggerCheckedChangeListener) {
        this.mOnTriggerCheckedChangeListener = onTriggerCheckedChangeListener;
    }

    public TriggerDeviceAdapter(Context context, List<TriggerDevice> triggerDevices){
        this.triggerDevices = triggerDevices;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public TriggerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View ir = mInflater.inflate(R.layout.item_trigger_device, parent, false);
        return new TriggerViewHolder(ir);
    }

    @Override
    public void onBindViewHolder(@NonNull TriggerViewHolder holder, int position) {
        TriggerDevice triggerDevice = triggerDevices.get(position);

        holder.item_device_name.setText(triggerDevice.getDeviceNodeBean().getName());

        // Node types outside these four cases set neither the icon nor the description.
        switch (triggerDevice.getDeviceNodeBean().getType()){
            case DeviceNodeBean.TYPE_MOTION_SENSOR:
                holder.ic_device.setImageResource(R.drawable.ic_item_motion_sensor);
                holder.item_device_intro.setText(R.string.kit_pro_trigger_motion_sensor);
                break;
            case DeviceNodeBean.TYPE_DOOR_SENSOR:
                holder.ic_device.setImageResource(R.drawable.ic_item_door_sensor);
                holder.item_device_intro.setText(R.string.kit_pro_trigger_door_sensor);
                break;
            case DeviceNodeBean.TYPE_MINI_US:
                holder.ic_device.setImageResource(R.drawable.ic_item_mini_us);
                holder.item_device_intro.setText(R.string.kit_pro_trigger_plug);
                break;
            case DeviceNodeBean.TYPE_SCENE_SWITCH:
                holder.ic_device.setImageResource(R.drawable.ic_item_switch);
                holder.item_device_intro.setText(R.string.kit_pro_trigger_switch);
                break;
        }

        if(triggerDevice.isChecked()){
            // Trigger codes do not map one-to-one onto string suffixes: 0 and 8 share
            // kit_pro_trigger_0, 3 shows trigger_5, 4 shows trigger_3, 5 shows trigger_4, 6 shows
            // trigger_7 and 7 shows trigger_6; any other code leaves the condition text unchanged.
            switch (triggerDevice.getTrigger()){
                case 0:
                case 8:
                    holder.item_device_condition.setText(R.string.kit_pro_trigger_0);
                    break;
                case 1:
                    holder.item_device_condition.setText(R.string.kit_pro_trigger_1);
                    break;
                case 2:
                    holder.item_device_condition.setText(R.string.kit_pro_trigger_2);
                    break;
                case 3:
                    holder.item_device_condition.setText(R.string.kit_pro_trigger_5);
                    break;
                case 4:
                    holder.item_device_condition.setText(R.string.kit_pro_trigger_3);
                    break;
                case 5:
                    holder.item_device_condition.setText(R.string.kit_pro_trigger_4);
                    break;
                case 6:
                    holder.item_device_condition.setText(R.string.kit_pro_trigger_7);
                    break;
                case 7:
                    holder.item_device_condition.setText(R.string.kit_pro_trigger_6);
                    break;
            }
        }else {
            // Unchecked rows clear the condition, so a recycled row shows no trigger text from the
            // item it last displayed.
            holder.item_device_condition.setText("");
        }

        if(triggerDevice.getDeviceNodeBean().isAuth()){
            // INVISIBLE rather than GONE keeps the label's space, so the row lays out the same
            // whether or not the node is authorised.
            holder.item_no_auth.setVisibility(View.INVISIBLE);
        }else {
            holder.item_no_auth.setVisibility(View.VISIBLE);
        }

        holder.item_btn_checked.setChecked(triggerDevice.isChecked());
        // A click listener is used instead of a checked-change listener so that the setChecked
        // call just above, made while binding, reports nothing. A CheckBox toggles before its
        // click listener runs, so isChecked() here is already the new state. The lambda captures
        // this bind's triggerDevice, and rebinding the holder replaces it.
        holder.item_btn_checked.setOnClickListener(view -> {
            if(mOnTriggerCheckedChangeListener != null){
                mOnTriggerCheckedChangeListener.onCheckedChanged((CompoundButton) view, holder.item_btn_checked.isChecked(), triggerDevice);
            }
        });


        holder.layout_trigger_setting_item.setOnClickListener(view -> {
            // Row taps go through performClick, which toggles the box and runs the listener above,
            // giving the same result as tapping the box itself.
            holder.item_btn_checked.performClick();
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return triggerDevices != null ? triggerDevices.size() : 0;
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated and reused on every
     * bind.
     */
    class TriggerViewHolder extends RecyclerView.ViewHolder{
        ImageView ic_device;
        TextView item_device_name;
        TextView item_device_intro;
        TextView item_device_condition;
        CheckBox item_btn_checked;
        TextView item_no_auth;
        RelativeLayout layout_trigger_setting_item;

        public TriggerViewHolder(@NonNull View itemView) {
            super(itemView);

            ic_device = itemView.findViewById(R.id.ic_device);
            item_device_name = itemView.findViewById(R.id.item_device_name);
            item_device_condition = itemView.findViewById(R.id.item_device_condition);
            item_btn_checked = itemView.findViewById(R.id.item_btn_checked);
            item_no_auth = itemView.findViewById(R.id.item_no_auth);
            item_device_intro = itemView.findViewById(R.id.item_device_intro);
            layout_trigger_setting_item = itemView.findViewById(R.id.layout_trigger_setting_item);
        }
    }
}
