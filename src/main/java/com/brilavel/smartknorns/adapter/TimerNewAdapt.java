/*
 * Lists TimerModel entries with their open and close times and repeat days. Toggling a row's
 * enable switch updates that entry in the shared list and builds one command from the whole list
 * with CommandUtils.buildTimerSetCmd. The command is sent by Smart2Thread to the device's mac at
 * the XMPP server. Turning a timer off sends only when the network is connected and shows a 5 s
 * progress dialog. Turning it on always sends and then opens TimerSettingNewActivity to edit that
 * entry. The constructor looks up the gateway by mac to get the password used in every command.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.TimerSettingNewActivity;
import com.brilavel.smartknorns.commonutil.CommandUtils;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.TimerModel;

import java.util.List;

public class TimerNewAdapt extends BaseAdapter {
    private List<TimerModel> data;
    private Context context;
    private LayoutInflater mInflater;
    // 通过activity获取mac，来与数据库的device对应
    private String mac;
    // 手机mac
    private String phoneMac;
    private SuperProgressDialog myDialog;
    private DeviceInfoModel deviceInfoModel;
    private String nodeLongAddress;
    private DeviceNodeModel deviceNode;

    private DeviceModel model;
    // 网关密码
    private String psd;

    // 通过mac查询device，并获取密码
    public TimerNewAdapt(Context context, List<TimerModel> data, DeviceInfoModel homeModel, String mac, String macNode, DeviceNodeModel node) {
        this.context = context;
        this.data = data;
        this.mac = mac;
        mInflater = LayoutInflater.from(context);
        phoneMac = NetUtil.getMacAddress(context);
        // The MAC is changed to lowercase hyphen form, for example "AA:BB" becomes "aa-bb".
        phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
        model = DeviceDao.getDeviceByMac(context, mac);
        psd = model.getPassword();
        deviceInfoModel = homeModel;
        this.nodeLongAddress = macNode;
        this.deviceNode = node;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TimerModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first equal TimerModel, so equal entries share an id.
        return data.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.timerlistitem, null);
            holder.open_time = (TextView) convertView.findViewById(R.id.open_time);
            holder.close_time = (TextView) convertView.findViewById(R.id.close_time);
            holder.repeat_date = (TextView) convertView.findViewById(R.id.repeat_date);
            holder.timer_list_en = (SwitchButton) convertView.findViewById(R.id.timerlist_en);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TimerModel timerModel = data.get(position);
        // 设置定时器使能
        holder.timer_list_en.setChecked(timerModel.isEnable());

        // 判断开时间，关时间是否启用，然后判断
        if (timerModel.isOpenEnable()) {
            // Only characters 11 to 15 of the stored time are shown. Any string shorter than 16
            // characters throws StringIndexOutOfBoundsException.
            String open_time_temp = SystemUtils.convert(data.get(position).getOpenTime().substring(11, 16));
            holder.open_time.setText(open_time_temp);
        } else {
            // When a time is disabled, "--:--" is shown in place of the time.
            holder.open_time.setText("--:--");
        }

        if (timerModel.isCloseEnable()) {
            String close_time_temp = SystemUtils.convert(data.get(position).getCloseTime().substring(11, 16));
            holder.close_time.setText(close_time_temp);
        } else {
            holder.close_time.setText("--:--");
        }

        // 重复日期
        holder.repeat_date.setText(TimerUtil.getRepart(context, timerModel.getWeek()).getShowStr());

        // The listener is replaced on every bind and captures position. Because of that, the entry
        // edited and the index sent always belong to the row that is currently bound.
        holder.timer_list_en.setOnChangedListener(new SwitchButton.OnChangedListener() {
            // 定时器使能开关
            @Override
            public void OnChanged(SwitchButton switchButton, boolean checkState) {
                // The entry in the shared list is changed, so both the command and later binds
                // reflect the new state.
                data.get(position).setEnable(checkState);
                // The command builder gets the whole timing list plus the node address, and
                // position selects which entry the command is built for.
                DeviceInfoModel diModel = new DeviceInfoModel();
                diModel.setTimingList(data);
                diModel.setNodeLongAddress(nodeLongAddress);

                // 关闭当前定时任务
                if (!checkState) {
                    // When offline, switching a timer off changes only the local list, and nothing
                    // is sent.
                    if (NetUtil.isNetConnect()) {
                        // The dialog is kept in myDialog so that cancelDialog can dismiss it when
                        // a reply arrives. After 5000 ms a timeout toast is shown.
                        myDialog = ShowDialogUtil.showSuperProgressDiaglog(context, context.getResources().getString(R.string.common_waiting),
                                context.getResources().getString(R.string.saving), 5000, new SuperProgressDialog.OnTimeOutListener() {
                                    @Override
                                    public void onTimeOut(SuperProgressDialog superProgressDialog) {
                                        ToastUtils.showShort(context, context.getResources().getString(R.string.common_timeout));
                                    }
                                });
                        // Commands are addressed to the device's XMPP id, in the form mac@server.
                        String device_mac = mac + "@" + CommonMap.XMPPSERVERADDRESS;
                        // deviceNode must be non-null, because its node type selects the command
                        // format.
                        String cmd = CommandUtils.buildTimerSetCmd(deviceNode.getNodeType(), diModel, position, phoneMac, psd);
                        Smart2Thread t2thread = new Smart2Thread(cmd,
                                device_mac,
                                context,
                                phoneMac,
                                null,
                                model, "", null);
                        t2thread.start();
                    }

                } else {
                    // 开启当前定时任务
                    String device_mac = mac + "@" + CommonMap.XMPPSERVERADDRESS;
                    // Turning a timer on sends the command without checking the network first.
                    String cmd = CommandUtils.buildTimerSetCmd(deviceNode.getNodeType(), diModel, position, phoneMac, psd);
                    Smart2Thread t2thread = new Smart2Thread(cmd,
                            device_mac,
                            context,
                            phoneMac,
                            null,
                            model, "", null);
                    t2thread.start();

                    // 点击进行更改定时器
                    Intent intent = new Intent(context, TimerSettingNewActivity.class);
                    // The extras give the settings screen the gateway mac and password, the node
                    // address, an "update" flag and the index of the entry to edit.
                    Bundle bundle = new Bundle();
                    bundle.putString("mac", mac);
                    bundle.putString("pwd", psd);
                    bundle.putString("nodeLongAddress", nodeLongAddress);
                    bundle.putString("flag", "update");
                    bundle.putInt("index", position);
                    bundle.putSerializable("deviceInfoModel", deviceInfoModel);
                    intent.putExtras(bundle);
                    // Starting the activity from this context requires it to be an Activity. A
                    // non-Activity context would need FLAG_ACTIVITY_NEW_TASK.
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }


    private static class ViewHolder {
        private TextView open_time;
        private TextView close_time;
        private TextView repeat_date;
        private SwitchButton timer_list_en;
    }

    /**
     * Does nothing when no dialog was created yet or the dialog is already hidden.
     */
    public void cancelDialog() {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }
}
