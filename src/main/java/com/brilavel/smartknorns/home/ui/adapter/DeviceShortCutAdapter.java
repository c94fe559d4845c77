/*
 * Binds the home screen's shortcut device cards: each list entry becomes a card whose look depends
 * on permission, online state and the kind of device status, with controls for a single switch, a
 * grid of sub-switches or open/stop/close motor buttons. Control taps call methods on the entry
 * itself and report a running count through OnEditListener.onDeviceControl, while whole-card taps
 * reach OnRecyclerViewItemClickListener through onClick after a scale animation. The drag
 * callbacks from ItemTouchHelperAdapter swap entries in the list passed to the constructor, so the
 * caller's list is reordered in place. Delete mode shows a remove button on each card and reports
 * its position to the edit listener.
 */
package com.brilavel.smartknorns.home.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.recyclerviewhelp.ItemTouchHelperAdapter;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;
import com.brilavel.smartknorns.home.model.vo.status.AlarmStatus;
import com.brilavel.smartknorns.home.model.vo.status.EnvSensorStatus;
import com.brilavel.smartknorns.home.model.vo.status.MotorStatus;
import com.brilavel.smartknorns.home.model.vo.status.MutiSwitchStatus;
import com.brilavel.smartknorns.home.model.vo.status.RecordStatus;
import com.brilavel.smartknorns.util.Log;

import java.util.Collections;
import java.util.List;

/**
 * 首页快捷设备列表
 */
public class DeviceShortCutAdapter extends RecyclerView.Adapter<DeviceShortCutAdapter.ViewHolder> implements ItemTouchHelperAdapter, View.OnClickListener {

    /**
     * Built once from the constructor's context and reused to inflate every card.
     */
    private LayoutInflater           mInflater;
    private Context context;
    /**
     * Held by reference, not copied: onItemMove swaps entries in it and onBindViewHolder reads it
     * by position.
     */
    private List<DeviceShortCutVO>         mDeviceShortCutVO;
    private boolean                        isDeleteMode;//编辑模式需要删除
    private OnEditListener                 mOnEditListener;//编辑时的回调（设备删除，顺序变化，快捷设备点击）

    /**
     * Setting it does not rebind anything; cards pick up a change only on their next bind.
     */
    private String roomId;

    /**
     * Post-incremented on each control tap of any card, so the first tap reports 0, the next 1,
     * and so on; nothing in this class resets it.
     */
    private int controlCount;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public DeviceShortCutAdapter(Context context, List<DeviceShortCutVO>  mDeviceShortCutVO) {
        this.context=context;
        this.mInflater = LayoutInflater.from(context);
        this.mDeviceShortCutVO = mDeviceShortCutVO;
    }

    public void setOnEditListener(OnEditListener mOnEditListener) {
        this.mOnEditListener = mOnEditListener;
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    /**
     * Rebinds all items so every card shows or hides its delete button together.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.isDeleteMode = deleteMode;
        notifyDataSetChanged();
    }

    /**
     * Holds one card's widgets. The constructor fills them through ButterKnife.inject, so they are
     * non-null once construction returns.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.shortcut_device_name)
        TextView shortcut_device_name;
        @InjectView(R.id.shortcut_room_name)
        TextView shortcut_room_name;
        @InjectView(R.id.shortcut_super_device_name)
        TextView shortcut_super_device_name;
        @InjectView(R.id.shortcut_status)
        TextView shortcut_status;//无权限/离线
        @InjectView(R.id.shortcut_icon)
        ImageView  shortcut_icon;
        @InjectView(R.id.btn_single_switch)
        ImageButton btn_single_switch;

        @InjectView(R.id.shortcut_status_text_layout)
        RelativeLayout shortcut_status_text_layout;
        @InjectView(R.id.status_1)
        TextView status_1;
        @InjectView(R.id.status_2)
        TextView status_2;

        @InjectView(R.id.btn_delete)
        ImageButton btn_delete;

        @InjectView(R.id.shortcut_button_list)
        RecyclerView shortcut_button_list;

        @InjectView(R.id.radio_group)
        RadioGroup  radio_group;
        @InjectView(R.id.radio_btn_open)
        RadioButton radio_btn_open;
        @InjectView(R.id.radio_btn_stop)
        RadioButton radio_btn_stop;
        @InjectView(R.id.radio_btn_close)
        RadioButton radio_btn_close;

        @InjectView(R.id.item_layout)
        CardView item_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * The same listener serves onClick and onItemSelect; while it is null, taps only play the
     * animation.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the view itself, while parent still
        // supplies layout params for the inflated root.
        View view = mInflater.inflate(R.layout.item_shortcut, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The adapter is the click listener for every card, so one onClick handles all of them and
        // receives the tapped view.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A position past the end is ignored; with 5 entries, position 5 gives 5 > 4 and returns,
        // leaving the holder as it was last bound.
        if(position>mDeviceShortCutVO.size()-1){
            return;
        }
        final DeviceShortCutVO vo = mDeviceShortCutVO.get(position);
        // Null entries are skipped the same way, so the recycled card keeps its earlier contents.
        if (vo == null){
            return;
        }

        if (isDeleteMode) {
            holder.btn_delete.setVisibility(View.VISIBLE);
            // getLayoutPosition is read at tap time rather than using the bound position, so the
            // reported index reflects moves made after binding.
            holder.btn_delete.setOnClickListener(view -> {
                if (mOnEditListener != null) {
                    mOnEditListener.onItemRemove(holder.getLayoutPosition());
                }
            });
        } else holder.btn_delete.setVisibility(View.GONE);
        // The delete caption is looked up by id on each bind and follows whatever visibility the
        // delete button just got.
        holder.itemView.findViewById(R.id.btn_delete_word).setVisibility(holder.btn_delete.getVisibility());


        holder.shortcut_device_name.setText(vo.getDeviceName());
        holder.shortcut_icon.setImageResource(vo.getDeviceIcon());
        holder.shortcut_super_device_name.setText(vo.getSuperDeviceName());

        // Every per-type control is hidden and the icon restored before a layout is chosen below,
        // because a recycled holder may still show controls from another device type.
        holder.btn_single_switch.setVisibility(View.INVISIBLE);
        holder.shortcut_status_text_layout.setVisibility(View.INVISIBLE);
        holder.shortcut_button_list.setVisibility(View.GONE);
        holder.radio_group.setVisibility(View.GONE);
        holder.shortcut_icon.setVisibility(View.VISIBLE);

        holder.item_layout.setContentPadding(5,5,5,5);
        // Label background and color are reset because setItemViewStyle may have changed them in
        // an earlier bind of this holder.
        holder.shortcut_room_name.setBackgroundResource(R.drawable.bg_room_label);
        holder.shortcut_room_name.setTextColor(context.getResources().getColor(R.color.text_gray_b8));

        String roomName = vo.getRoomName(context);
        // INVISIBLE rather than GONE keeps the label's space, so cards with and without a room
        // stay the same height.
        if (roomName==null || roomName.isEmpty()){
            holder.shortcut_room_name.setVisibility(View.INVISIBLE);
        }else {
            // 已指定房间时不显示房间名
            if (roomId!=null && !roomId.isEmpty()){
                holder.shortcut_room_name.setVisibility(View.INVISIBLE);
            }else {
                holder.shortcut_room_name.setVisibility(View.VISIBLE);
                holder.shortcut_room_name.setText(roomName);
            }
        }

        // A card without permission and an offline card get the same grey text, disabled
        // background and zero elevation; only the status text differs, and neither shows any
        // control because all were hidden above.
        if (!vo.isHasAuth()) {
            holder.shortcut_status.setText(context.getResources().getString(R.string.no_auto_921));
            holder.shortcut_device_name.setTextColor(context.getResources().getColor(R.color.gray_cb));
            holder.shortcut_super_device_name.setTextColor(context.getResources().getColor(R.color.gray_cb));

            holder.item_layout.setBackgroundResource(R.drawable.bg_home_shortcut_shade_disable);
            holder.item_layout.setCardElevation(0);
        } else {

            if (!vo.isOnline()) {
                holder.shortcut_status.setText(context.getResources().getString(R.string.common_offline));
                holder.shortcut_device_name.setTextColor(context.getResources().getColor(R.color.gray_cb));
                holder.shortcut_super_device_name.setTextColor(context.getResources().getColor(R.color.gray_cb));

                holder.item_layout.setBackgroundResource(R.drawable.bg_home_shortcut_shade_disable);
                holder.item_layout.setCardElevation(0);
            } else {
                // Permitted and online: the status text is cleared and the card gets the normal
                // background with a 2dp shadow converted to pixels.
                holder.shortcut_status.setText("");
                holder.shortcut_device_name.setTextColor(context.getResources().getColor(R.color.dh_textcolor5));
                holder.shortcut_super_device_name.setTextColor(context.getResources().getColor(R.color.dh_textcolor5));
                holder.item_layout.setBackgroundResource(R.drawable.bg_home_shortcut_shade);
                holder.item_layout.setCardElevation(ScreenUtil.dp2px(context, 2));

               // Status kinds are tested in order single switch, data info, multiple buttons,
               // motor; the first match wins, and a status matching none shows only the icon.
               final DeviceStatus deviceStatus = vo.getDeviceStatus();
                if (deviceStatus.hasSingleSwitchStatus()) {
                    holder.btn_single_switch.setVisibility(View.VISIBLE);
                    holder.btn_single_switch.setImageResource(deviceStatus.getSingleImageButtonRes());
                    // The handler keeps vo and deviceStatus from this bind. The tap is counted
                    // before the alarm check, so a tap refused for lacking a trigger still raises
                    // the count. After doSwitch the image is read again from deviceStatus, so the
                    // button shows whatever state that status reports afterwards.
                    holder.btn_single_switch.setOnClickListener(view -> {
                        if (mOnEditListener!=null){
                            mOnEditListener.onDeviceControl(controlCount++);
                        }
                        // An alarm with no trigger shows a toast and skips doSwitch and the image
                        // update.
                        if (deviceStatus instanceof AlarmStatus) {
                            if (!((AlarmStatus)deviceStatus).isHasTrigger()){
                                ToastUtils.showToast(context,context.getResources().getString(R.string.error_no_trigger));
                                return;
                            }
                        }

                        vo.doSwitch(context);

                        holder.btn_single_switch.setImageResource(deviceStatus.getSingleImageButtonRes());
                    });

                } else if (deviceStatus.isDataInfoStatus()) {
                    holder.shortcut_status_text_layout.setVisibility(View.VISIBLE);
                    // A null record leaves the text layout visible with both status texts and
                    // drawables as they were.
                    RecordStatus recordStatus = deviceStatus.getRecordStatus();
                    if (recordStatus!=null){
                        if (recordStatus instanceof EnvSensorStatus){
                            EnvSensorStatus envSensorStatus = (EnvSensorStatus) recordStatus;
                            String ensorTemperature = envSensorStatus.getTemp();
                            // DataUtil converts the temperature and adds its unit; humidity only
                            // gets a literal percent sign, so a value of 45 shows as "45%".
                            holder.status_1.setText(DataUtil.shiftTemperature(context,ensorTemperature) + DataUtil.shiftTemperatureUnit(context));
                            holder.status_2.setText(envSensorStatus.getHum() + "%");

                            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_temperature);
                            // setCompoundDrawables draws nothing for a drawable without bounds, so
                            // each icon is given its minimum size first.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            holder.status_1.setCompoundDrawables(drawable,null,null,null);

                            Drawable drawable2 = context.getResources().getDrawable(R.mipmap.ic_humidity);
                            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                            holder.status_2.setCompoundDrawables(drawable2,null,null,null);

                        }else {
                            holder.status_1.setText(recordStatus.getRecordDescription());
                            holder.status_2.setText(recordStatus.getTime());

                            // Drawables are cleared because a recycled holder may still carry the
                            // temperature and humidity icons.
                            holder.status_1.setCompoundDrawables(null,null,null,null);
                            holder.status_2.setCompoundDrawables(null,null,null,null);
                        }
                    }

                    // An alarming record gets the alarm background and label and passes -1 for
                    // both text colors, which as an ARGB int is opaque white; otherwise the normal
                    // resources and resolved colors are restored.
                    if (recordStatus != null && recordStatus.isAlarming(context)) {
                        setItemViewStyle(holder,R.drawable.bg_home_shortcut_alarming,R.drawable.bg_room_label_alarming,-1,-1);
                    }else {
                        setItemViewStyle(holder,R.drawable.bg_home_shortcut_shade,R.drawable.bg_room_label,context.getResources().getColor(R.color.dh_textcolor5),context.getResources().getColor(R.color.text_gray_b8));
                    }

                }else if (deviceStatus.isMutiButtons()) {

                    // The cast requires that isMutiButtons is true only for MutiSwitchStatus
                    // instances, or it throws ClassCastException.
                    MutiSwitchStatus switchStatus = (MutiSwitchStatus) deviceStatus;
                    List<SwitchStatus> switchStatuses = switchStatus.getSwitchStatusList();
                    // A null or empty switch list leaves the icon showing and the button grid
                    // hidden.
                    if (switchStatuses!=null && switchStatuses.size()>0){

                        holder.shortcut_icon.setVisibility(View.INVISIBLE);
                        holder.shortcut_button_list.setVisibility(View.VISIBLE);

                        // A new inner adapter and grid are built on every bind with one column per
                        // switch, so 3 switches give a single row of 3 buttons.
                        ShortcutItemButtonsAdapter buttonsAdapter = new ShortcutItemButtonsAdapter(context,switchStatuses);
                        holder.shortcut_button_list.setLayoutManager(new GridLayoutManager(context,switchStatuses.size()));
                        holder.shortcut_button_list.setAdapter(buttonsAdapter);
                        // position1 is the tapped sub-button's index. After doSwitch the image is
                        // taken from vo's current status rather than the captured list, and the
                        // tapped view must be an ImageButton for the cast to work.
                        buttonsAdapter.setOnSubButtonClickListener((position1, view) -> {
                            if (mOnEditListener!=null){
                                mOnEditListener.onDeviceControl(controlCount++);
                            }
                            vo.doSwitch(context,position1);
                            ImageButton subButton = (ImageButton) view;
                            subButton.setImageResource(((MutiSwitchStatus)vo.getDeviceStatus()).getMutiImageButtonRes(position1));
                        });
                    }

                }else if (deviceStatus.isMotorStatus()) {
                    MotorStatus motorStatus = (MotorStatus) deviceStatus;
                    // Codes 1, 2 and 3 check open, stop and close; 0 clears all three; any other
                    // value leaves the radios as last bound.
                    switch (motorStatus.getMotorStatus()) {
                        case 0:
                            holder.radio_btn_open.setChecked(false);
                            holder.radio_btn_close.setChecked(false);
                            holder.radio_btn_stop.setChecked(false);
                            break;
                        case 1:
                            holder.radio_btn_open.setChecked(true);
                            break;
                        case 2:
                            holder.radio_btn_stop.setChecked(true);
                            break;
                        case 3:
                            holder.radio_btn_close.setChecked(true);
                            break;
                    }

                    holder.radio_group.setVisibility(View.VISIBLE);
                    //操作的时候直接更新数据
                    holder.radio_btn_open.setOnClickListener(view -> {
                        if (mOnEditListener!=null){
                            mOnEditListener.onDeviceControl(controlCount++);
                        }
                        if (!vo.controlOpen(context)){
                            holder.radio_btn_open.setChecked(false);
                            holder.radio_btn_close.setChecked(false);
                            holder.radio_btn_stop.setChecked(false);
                        }else {
                            vo.updateDeviceStatus(context,"1");
                        }
                    });
                    holder.radio_btn_stop.setOnClickListener(view -> {
                        if (mOnEditListener!=null){
                            mOnEditListener.onDeviceControl(controlCount++);
                        }
                        if (!vo.controlStop(context)){
                            holder.radio_btn_open.setChecked(false);
                            holder.radio_btn_close.setChecked(false);
                            holder.radio_btn_stop.setChecked(false);
                        }else {
                            vo.updateDeviceStatus(context,"2");
                        }
                    });
                    holder.radio_btn_close.setOnClickListener(view -> {
                        if (mOnEditListener!=null){
                            mOnEditListener.onDeviceControl(controlCount++);
                        }
                        if (!vo.controlClose(context)){
                            holder.radio_btn_open.setChecked(false);
                            holder.radio_btn_close.setChecked(false);
                            holder.radio_btn_stop.setChecked(false);
                        }else {
                            vo.updateDeviceStatus(context,"3");
                        }
                    });

                    // Open and close images come from the entry on every bind; the stop button
                    // keeps the drawable set in the layout.
                    holder.radio_btn_close.setButtonDrawable(vo.getCloseButton());
                    holder.radio_btn_open.setButtonDrawable(vo.getOpenButton());

                }


            }
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no bind is requested for it.
        return mDeviceShortCutVO != null ? mDeviceShortCutVO.size() : 0;
    }

    /**
     * Moves one entry from the source to the target position by adjacent swaps. From 1 to 4 it
     * swaps (1,2), (2,3), (3,4): the item ends at 4 and the items at 2 to 4 shift to 1 to 3.
     * notifyItemMoved animates only that move instead of rebinding. Any exception, such as a
     * position of -1 (NO_POSITION) reaching Collections.swap, is caught and printed, leaving the
     * swaps done so far in place.
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        try {
            Log.INSTANCE.d("ItemTouchHelper", "onItemMove");
            int srcPosition = srcHolder.getAdapterPosition();
            int targetPosition = targetHolder.getAdapterPosition();
            if (srcPosition < targetPosition) {
                for (int i = srcPosition; i < targetPosition; i++) {
                    Collections.swap(mDeviceShortCutVO, i, i + 1);
                }
            } else {
                for (int i = srcPosition; i > targetPosition; i--) {
                    Collections.swap(mDeviceShortCutVO, i, i - 1);
                }
            }
            notifyItemMoved(srcPosition, targetPosition);
            // Scale is reset after every move step, so the dragged card drops back from 1.2 to
            // normal size as soon as it changes place, not only when the drag ends.
            onItemClear(srcHolder);
            if (mOnEditListener != null)
                mOnEditListener.onItemMove();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swipe dismissal only logs; no entry is removed and nothing is notified.
     */
    @Override
    public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
        Log.INSTANCE.d("ItemTouchHelper", "onItemDismiss");
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder viewHolder) {
        Log.INSTANCE.d("ItemTouchHelper", "onItemSelect");
        // Selecting a card for dragging notifies the click listener, then enlarges the card by 20%
        // until onItemClear restores it.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemLongClick();

        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        Log.INSTANCE.d("ItemTouchHelper", "onItemClear");
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    @Override
    public void onClick(View v) {
        // The animation is loaded fresh for each tap and plays on the tapped card.
        final  Animation  animation  =  AnimationUtils.loadAnimation(context, R.anim.anim_shortcut_scale);
        v.startAnimation(animation);
        //延迟200毫秒再回调点击事件
        v.postDelayed(() -> {
            // The listener is read when the delayed action runs, not at tap time, so a listener
            // set or cleared within the delay is the one used.
            if (mOnItemClickListener!=null){
                mOnItemClickListener.onItemClick(v);
            }
        },200);
    }

    /**
     * Applies card background, room label background and text colors in one step. textColor covers
     * both status lines and both name lines, roomTextColor only the label; both are resolved color
     * ints, not resource ids.
     */
    private void setItemViewStyle(@NonNull ViewHolder viewHolder, int backgroundRes, int roomLabelRes, int textColor, int roomTextColor){
        viewHolder.item_layout.setBackgroundResource(backgroundRes);
        viewHolder.shortcut_room_name.setBackgroundResource(roomLabelRes);

        viewHolder.status_1.setTextColor(textColor);
        viewHolder.status_2.setTextColor(textColor);
        viewHolder.shortcut_super_device_name.setTextColor(textColor);

        viewHolder.shortcut_device_name.setTextColor(textColor);

        viewHolder.shortcut_room_name.setTextColor(roomTextColor);

    }

    /**
     * onItemRemove gets the holder's layout position at tap time; onDeviceControl gets the counter
     * value before its increment.
     */
    public interface OnEditListener {
        void onItemMove();

        void onItemRemove(int position);

        void onDeviceControl(int count);
    }

    /**
     * onItemClick gets the tapped card view after the animation delay; onItemLongClick fires when
     * a card is selected for dragging.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);

        void onItemLongClick();
    }
    /**
     * Set through setOnItemClickListener and may stay null; every use checks it first.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener;
}
