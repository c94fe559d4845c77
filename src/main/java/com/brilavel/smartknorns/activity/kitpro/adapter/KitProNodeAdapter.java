/*
 * Feeds a RecyclerView with one header row followed by one card per DeviceShortCutVO. Position 0
 * is always the header, built from the view given to setHeaderView, and position n from 1 up shows
 * data.get(n - 1), so getItemCount, getItemViewType and onBindViewHolder all share that offset of
 * one. Binding first resets each card to a neutral look and then picks one presentation by
 * permission, online state and the kind of device status: single switch, data record, multi-button
 * grid or motor open/stop/close group. Control taps call into the VO and the optional
 * OnDeviceControlListener, and card taps report the adapter position. When attached to a
 * GridLayoutManager, the header spans two columns and each node one.
 */
package com.brilavel.smartknorns.activity.kitpro.adapter;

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
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;
import com.brilavel.smartknorns.home.model.vo.status.EnvSensorStatus;
import com.brilavel.smartknorns.home.model.vo.status.MotorStatus;
import com.brilavel.smartknorns.home.model.vo.status.MutiSwitchStatus;
import com.brilavel.smartknorns.home.model.vo.status.RecordStatus;
import com.brilavel.smartknorns.home.ui.adapter.ShortcutItemButtonsAdapter;

import java.util.List;

/**
 * Zigbee节点
 */
public class KitProNodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor's list is held by reference and only read at bind time, so the caller
     * changes it and then notifies the adapter.
     */
    private List<DeviceShortCutVO> data;
    private Context context;
    private final LayoutInflater mInflater;

    //区分Item的类型，头部及内容Item
    private static final int TYPE_REMOTE_CONTROL = 0;
    /**
     * These two values also drive the span lookup in onAttachedToRecyclerView, where the
     * remote-control header takes 2 spans and a node 1.
     */
    private static final int TYPE_ZIGBEE_NODE = 1;

    /**
     * Both listeners are optional and are null-checked before every call.
     */
    private KitProNodeAdapter.OnItemClickListener onItemClickListener;
    private OnDeviceControlListener onDeviceControlListener;

    public void setOnDeviceControlListener(OnDeviceControlListener onDeviceControlListener) {
        this.onDeviceControlListener = onDeviceControlListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * data may be null; getItemCount then still reports the header row.
     */
    public KitProNodeAdapter(Context context, List<DeviceShortCutVO> data) {
        this.data = data;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * This must be set before the RecyclerView creates the holder for position 0, because
     * onCreateViewHolder hands this exact view to HeaderViewHolder instead of inflating one.
     */
    private View hearerView;

    /**
     * Stores the header and signals an insertion at position 0.
     */
    public void setHeaderView(View hearerView) {
        this.hearerView = hearerView;
        notifyItemInserted(0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header is not inflated here; the view stored by setHeaderView is wrapped as is.
        if (viewType == TYPE_REMOTE_CONTROL) {
            return new HeaderViewHolder(hearerView);
        }
        // Passing parent with attachToRoot false gives the card its layout params while leaving
        // the RecyclerView to add it.
        return new NodeViewHolder(mInflater.inflate(R.layout.item_shortcut, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        //头部,遥控器
        if (position == 0) {
            // The header row has no device data to bind.
            return;
        }
        //其他 Item节点
        final DeviceShortCutVO vo = data.get(position - 1);
        // The cast holds because getItemViewType maps every position except 0 to the node type,
        // and those holders are always NodeViewHolder.
        final NodeViewHolder viewHolder = (NodeViewHolder) holder;
        viewHolder.shortcut_device_name.setText(vo.getDeviceName());
        viewHolder.shortcut_icon.setImageResource(vo.getDeviceIcon());
        viewHolder.shortcut_super_device_name.setText(vo.getSuperDeviceName());
        //重置视图状态
        viewHolder.btn_single_switch.setVisibility(View.INVISIBLE);
        viewHolder.shortcut_status_text_layout.setVisibility(View.INVISIBLE);
        viewHolder.shortcut_button_list.setVisibility(View.GONE);
        viewHolder.radio_group.setVisibility(View.GONE);
        viewHolder.shortcut_room_name.setVisibility(View.INVISIBLE);
        viewHolder.shortcut_icon.setVisibility(View.VISIBLE);
        viewHolder.item_layout.setBackgroundResource(R.drawable.bg_gray_rectangle);
        viewHolder.item_layout.setCardElevation(0);
        // 1. 无权限
        if (!vo.isHasAuth()) {
            viewHolder.shortcut_status.setText(context.getResources().getString(R.string.no_auto_921));
            viewHolder.shortcut_device_name.setTextColor(context.getResources().getColor(R.color.gray_cb));
            viewHolder.shortcut_super_device_name.setTextColor(context.getResources().getColor(R.color.gray_cb));
            // 2. 离线
        } else if (!vo.isOnline()) {
            viewHolder.shortcut_status.setText(context.getResources().getString(R.string.common_offline));
            viewHolder.shortcut_device_name.setTextColor(context.getResources().getColor(R.color.gray_cb));
            viewHolder.shortcut_super_device_name.setTextColor(context.getResources().getColor(R.color.gray_cb));
        } else {
            // 3. 在线
            viewHolder.shortcut_status.setText("");
            viewHolder.shortcut_device_name.setTextColor(context.getResources().getColor(R.color.dh_textcolor5));
            viewHolder.shortcut_super_device_name.setTextColor(context.getResources().getColor(R.color.dh_textcolor5));
            DeviceStatus deviceStatus = vo.getDeviceStatus();
            // The status kinds are tested in this order and only the first match is shown: single
            // switch, data record, multiple buttons, motor.
            if (deviceStatus.hasSingleSwitchStatus()) {
                viewHolder.btn_single_switch.setVisibility(View.VISIBLE);
                viewHolder.btn_single_switch.setImageResource(deviceStatus.getSingleImageButtonRes());
                // The listener is replaced on every bind and captures this position's vo and
                // deviceStatus.
                viewHolder.btn_single_switch.setOnClickListener(v -> {
                    if (onDeviceControlListener != null) {
                        onDeviceControlListener.onDeviceControl();
                    }
                    //立即更新UI，用户快速操作体验
                    vo.doSwitch(context);
                    // The icon is read again from the deviceStatus captured at bind time, right
                    // after doSwitch, without waiting for any reply from the device.
                    viewHolder.btn_single_switch.setImageResource(deviceStatus.getSingleImageButtonRes());
                });
            } else if (deviceStatus.isDataInfoStatus()) {
                viewHolder.shortcut_status_text_layout.setVisibility(View.VISIBLE);
                RecordStatus recordStatus = deviceStatus.getRecordStatus();
                // When recordStatus is null, status_1 and status_2 are not written and keep
                // whatever text the recycled holder last showed.
                if (recordStatus != null && recordStatus != null) {
                    if (recordStatus instanceof EnvSensorStatus) {
                        EnvSensorStatus envSensorStatus = (EnvSensorStatus) recordStatus;

                        String temp = envSensorStatus.getTemp();
                        String humidity = envSensorStatus.getHum();
                        // Temperature passes through DataUtil for conversion and gets the unit
                        // appended; humidity gets a percent sign, so "45" shows as "45%".
                        viewHolder.status_1.setText(DataUtil.shiftTemperature(context, temp) +
                                DataUtil.shiftTemperatureUnit(context));
                        viewHolder.status_2.setText(humidity + "%");

                        Drawable tempIcon = context.getResources().getDrawable(R.mipmap.ic_temperature);
                        // setCompoundDrawables draws with the drawable's own bounds, unlike
                        // setCompoundDrawablesWithIntrinsicBounds, so without setBounds the icon
                        // would have zero size.
                        tempIcon.setBounds(0, 0, tempIcon.getMinimumWidth(), tempIcon.getMinimumHeight());

                        viewHolder.status_1.setCompoundDrawables(tempIcon, null, null, null);
                        Drawable humIcon = context.getResources().getDrawable(R.mipmap.ic_humidity);
                        humIcon.setBounds(0, 0, humIcon.getMinimumWidth(), humIcon.getMinimumHeight());
                        viewHolder.status_2.setCompoundDrawables(humIcon, null, null, null);

                    } else {//普通的DataInfo数据处理
                        viewHolder.status_1.setText(recordStatus.getRecordDescription());
                        viewHolder.status_2.setText(recordStatus.getTime());

                        // Clears icons that a recycled holder may still carry from a temperature
                        // and humidity sensor.
                        viewHolder.status_1.setCompoundDrawables(null, null, null, null);
                        viewHolder.status_2.setCompoundDrawables(null, null, null, null);
                    }
                }

                // Alarm style passes -1 for both colors, which as an ARGB int is opaque white.
                if (recordStatus != null && recordStatus.isAlarming(context)) {//告警状态
                    setItemViewStyle(holder, R.drawable.bg_home_shortcut_alarming,
                            R.drawable.bg_room_label_alarming, -1, -1);
                } else {//非告警状态
                    setItemViewStyle(holder, R.drawable.bg_gray_rectangle,
                            R.drawable.bg_room_label,
                            context.getResources().getColor(R.color.dh_textcolor5),
                            context.getResources().getColor(R.color.text_gray_b8));
                }
            } else if (deviceStatus.isMutiButtons()) {
                // The cast relies on isMutiButtons being true only for MutiSwitchStatus instances.
                MutiSwitchStatus mutiSwitchStatus = (MutiSwitchStatus) deviceStatus;
                List<SwitchStatus> switchStatusList = mutiSwitchStatus.getSwitchStatusList();
                // With a null or empty list, the device icon stays visible and the button grid
                // stays hidden from the reset.
                if (switchStatusList != null && switchStatusList.size() > 0) {
                    viewHolder.shortcut_icon.setVisibility(View.INVISIBLE);
                    viewHolder.shortcut_button_list.setVisibility(View.VISIBLE);
                    ShortcutItemButtonsAdapter itemButtonsAdapter =
                            new ShortcutItemButtonsAdapter(context, switchStatusList);
                    // The span count equals the number of switches, so all buttons sit in one row:
                    // 3 switches give 3 columns.
                    viewHolder.shortcut_button_list.setLayoutManager(new GridLayoutManager(context, switchStatusList.size()));
                    viewHolder.shortcut_button_list.setAdapter(itemButtonsAdapter);
                    itemButtonsAdapter.setOnSubButtonClickListener((swichNo, view) -> {
                        if (onDeviceControlListener != null) {
                            onDeviceControlListener.onDeviceControl();
                        }
                        //立即更新UI，用户快速操作体验
                        vo.doSwitch(context, swichNo);
                        // The status is fetched from vo again after doSwitch, and the tapped
                        // button's icon for swichNo is taken from that result.
                        MutiSwitchStatus updateMutiSwitchStatus = (MutiSwitchStatus) vo.getDeviceStatus();
                        ((ImageButton) view).setImageResource(updateMutiSwitchStatus.getMutiImageButtonRes(swichNo));
                    });
                }
            }else if (deviceStatus.isMotorStatus()) {
                MotorStatus motorStatus = (MotorStatus) deviceStatus;
                int motor = motorStatus.getMotorStatus();
                //0 未知  1 开  2 暂停  3 关
                switch (motor) {
                    case 0:
                        viewHolder.radio_btn_open.setChecked(false);
                        viewHolder.radio_btn_close.setChecked(false);
                        viewHolder.radio_btn_stop.setChecked(false);
                        break;
                    case 1:
                        viewHolder.radio_btn_open.setChecked(true);
                        break;
                    case 2:
                        viewHolder.radio_btn_stop.setChecked(true);
                        break;
                    case 3:
                        viewHolder.radio_btn_close.setChecked(true);
                        break;
                    default:
                        break;
                }
                viewHolder.radio_group.setVisibility(View.VISIBLE);
                // The three handlers share one pattern: if the control call returns false, the
                // just-tapped button is unchecked again; otherwise the VO records the matching
                // motor code from the mapping above (1 open, 2 stop, 3 close).
                viewHolder.radio_btn_open.setOnClickListener(v -> {
                    boolean bl = vo.controlOpen(context);
                    if (!bl) {
                        viewHolder.radio_btn_open.setChecked(false);
                    } else {
                        vo.updateDeviceStatus(context,"1");
                    }
                });
                viewHolder.radio_btn_stop.setOnClickListener(v -> {
                    boolean bl = vo.controlStop(context);
                    if (!bl) {
                        viewHolder.radio_btn_stop.setChecked(false);
                    }else {
                        vo.updateDeviceStatus(context,"2");
                    }
                });
                viewHolder.radio_btn_close.setOnClickListener(v -> {
                    boolean bl = vo.controlClose(context);
                    if (!bl) {
                        viewHolder.radio_btn_close.setChecked(false);
                    } else {
                        vo.updateDeviceStatus(context, "3");
                    }
                });
                // The close and open button images come from the VO; the stop button keeps its
                // layout drawable.
                viewHolder.radio_btn_close.setButtonDrawable(vo.getCloseButton());
                viewHolder.radio_btn_open.setButtonDrawable(vo.getOpenButton());
            }
        }

        // position is captured at bind time and still includes the header offset, so the
        // listener's data index is position - 1, and it can be stale if rows move without a
        // rebind.
        viewHolder.itemView.setOnClickListener(v -> {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_shortcut_scale);
            v.startAnimation(animation);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    //数量要加上 header的1
    @Override
    public int getItemCount() {
        // One extra row for the header: 4 devices give 5 rows, and null data gives only the header
        // row.
        if (data != null) {
            return data.size() + 1;
        } else {
            return 0 + 1;
        }
    }

    //header 占满整行
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only for a GridLayoutManager that is already set when the
        // adapter attaches; other layout managers are left as they are.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    switch (type) {
                        case TYPE_REMOTE_CONTROL:
                            // A span of 2 makes the header fill the row of what is assumed to be a
                            // two-column grid, while each node takes one column.
                            return 2;
                        case TYPE_ZIGBEE_NODE:
                            return 1;
                        default:
                            return 2;
                    }
                }
            });
        }
    }

    /**
     * Colors here are ARGB ints, not resource ids. normalColor goes to both status texts and both
     * names, and roomNameColor goes to the room label only.
     */
    private void setItemViewStyle(@NonNull RecyclerView.ViewHolder holder,
                                  int layoutBackgroundRes,
                                  int roomNameBackgroundRes,
                                  int normalColor,
                                  int roomNameColor) {
        NodeViewHolder viewHolder = (NodeViewHolder) holder;
        viewHolder.item_layout.setBackgroundResource(layoutBackgroundRes);
        viewHolder.shortcut_room_name.setBackgroundResource(roomNameBackgroundRes);
        viewHolder.status_1.setTextColor(normalColor);
        viewHolder.status_2.setTextColor(normalColor);
        viewHolder.shortcut_super_device_name.setTextColor(normalColor);
        viewHolder.shortcut_device_name.setTextColor(normalColor);
        viewHolder.shortcut_room_name.setTextColor(roomNameColor);
    }

    /**
     * 通过判断item的位置来指定不同的item布局
     */
    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; any other position is a node.
        if (position == 0) {
            return TYPE_REMOTE_CONTROL;
        }
        return TYPE_ZIGBEE_NODE;
    }

    /**
     * 内容Item的ViewHolder
     */
    class NodeViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are filled by ButterKnife.inject in the constructor, each from the id in
         * its annotation.
         */
        @InjectView(R.id.item_layout)
        CardView item_layout;
        @InjectView(R.id.shortcut_device_name)
        TextView shortcut_device_name;
        @InjectView(R.id.shortcut_room_name)
        TextView shortcut_room_name;
        @InjectView(R.id.shortcut_super_device_name)
        TextView shortcut_super_device_name;
        @InjectView(R.id.shortcut_status)
        TextView shortcut_status;
        @InjectView(R.id.shortcut_icon)
        ImageView shortcut_icon;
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
        RadioGroup radio_group;
        @InjectView(R.id.radio_btn_open)
        RadioButton radio_btn_open;
        @InjectView(R.id.radio_btn_stop)
        RadioButton radio_btn_stop;
        @InjectView(R.id.radio_btn_close)
        RadioButton radio_btn_close;

        public NodeViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

    }

    /**
     * Holds the shared header view with no bound fields; onBindViewHolder skips it.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            if (itemView == hearerView) {
                return;
            }
        }
    }

    /**
     * Receives the adapter position, which counts the header, not the data index.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Called before the VO is switched, from the single-switch and multi-button handlers only.
     */
    public interface OnDeviceControlListener {
        void onDeviceControl();
    }
}
