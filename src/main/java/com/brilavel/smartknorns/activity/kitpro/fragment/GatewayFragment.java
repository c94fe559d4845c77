/*
 * Drives one gateway's alarm screen: the on/off switch, its status text and the newest alarm log
 * line, plus rows that open alarm, doorbell, reminder and log screens with the device MAC taken
 * from the host KitProMainActivity. A switch tap hides the button and sends the request through
 * the shared AlarmInfo singleton. The fragment then waits for an "alarm_rsp" XMPP event, and
 * cancelLoadingTask restores the button after 6 seconds if nothing has. Log replies reach
 * updateAlarmLogTag through handleMessage or RefreshRecentAlarmLogEvent, and it caches the newest
 * line per MAC. Status strings such as "open#1" are pushed to the host's shortcut object.
 */
package com.brilavel.smartknorns.activity.kitpro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.AlarmLogsActivity;
import com.brilavel.smartknorns.activity.kitpro.AlarmSettingActivity;
import com.brilavel.smartknorns.activity.kitpro.DoorReminderActivity;
import com.brilavel.smartknorns.activity.kitpro.DoorbellActivity;
import com.brilavel.smartknorns.activity.kitpro.KitProMainActivity;
import com.brilavel.smartknorns.activity.kitpro.TriggerSelectActivity;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmInfo;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmLog;
import com.brilavel.smartknorns.activity.kitpro.model.TriggerDevice;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.RefreshRecentAlarmLogEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.List;

public class GatewayFragment extends Fragment implements Handler.Callback {
    @InjectView(R.id.layout_alarm)
    RelativeLayout layout_alarm;

    @InjectView(R.id.btn_switch_alarm)
    ImageButton btn_switch_alarm;

    @InjectView(R.id.text_alarm_log)
    TextView text_alarm_log;

    @InjectView(R.id.text_alarm_status)
    TextView text_alarm_status;


    private DeviceModel mDeviceModel;
    private String mPhoneMac;
    private String mDeviceMac;
    private Handler mHandler;

    /**
     * True only after the user leaves through the "set now" dialog to pick triggers. onResume then
     * enables the alarm once if triggers exist and clears the flag; setAlarm clears it too.
     */
    private boolean isSettingBack;

    /**
     * Optional observer told when a switch request starts and ends. Every path that calls it
     * checks for null first.
     */
    private AlarmListener alarmListener;

    /**
     * Milliseconds cancelLoadingTask waits before treating a switch request as timed out.
     */
    private static final int SWITCH_ENABLE_LOADING_TIME = 6000;

    public void setAlarmListener(AlarmListener listener) {
        this.alarmListener = listener;
    }

    @OnClick(R.id.btn_switch_alarm)
    public void switchAlarm() {

        // Both flags come from the shared AlarmInfo singleton, so they reflect the last known
        // device state rather than anything held in this view.
        boolean alarmHasTrigger = AlarmInfo.getInstance().isHasAlarmTriggers();
        boolean isEnable = AlarmInfo.getInstance().isAlarmSwitchOn();

        // With no triggers and the alarm off there is nothing to enable, so the dialog offers
        // trigger selection. Its confirm handler sets isSettingBack so that onResume completes the
        // enable on return. Cancel passes null, so nothing happens.
        if (!alarmHasTrigger && !isEnable) {
            //无诱因且未开启，提示用户先设置诱因，返回后再使能
            AlertUtil.showDialog(getActivity(), "",
                    getResources().getString(R.string.kit_pro_alarm_switch_none),
                    getResources().getString(R.string.kit_pro_set_now),
                    getResources().getString(R.string.common_cancel),
                    (dialog, which) -> {
                        Intent intent = new Intent(getActivity(), TriggerSelectActivity.class);
                        intent.putExtra("mac", mDeviceMac);
                        intent.putExtra("type_id", "alarmId");
                        startActivity(intent);
                        isSettingBack = true;
                    }, null
            );
        } else {
            //有诱因或已开启，切换开关并等待响应
            btn_switch_alarm.setVisibility(View.INVISIBLE);

            // Removing the callback first keeps only one pending timeout. A second tap restarts
            // the 6000 ms window instead of queuing two timeout toasts.
            mHandler.removeCallbacks(cancelLoadingTask);
            mHandler.postDelayed(cancelLoadingTask, SWITCH_ENABLE_LOADING_TIME);

            if (alarmListener != null) {
                alarmListener.startAlarm();
            }
            // The request goes to AlarmInfo with mHandler as the reply target. The visible result
            // arrives later through XmppConnectionEvent, not from this call.
            AlarmInfo.getInstance().switchPremierEnable(getActivity(), mPhoneMac, mDeviceModel, mHandler);
        }
    }

    @OnClick(R.id.layout_alarm)
    public void setAlarm() {
        // The host activity is registered with the application before the settings screen opens.
        // The doorbell and reminder rows do the same, but the log screen does not.
        BaseApplication.getInstance().addActivity(getActivity());

        Intent intent = new Intent(getActivity(), AlarmSettingActivity.class);
        intent.putExtra("mac", mDeviceMac);
        startActivity(intent);
        // Leaving through the settings screen must not trigger the automatic enable in onResume.
        isSettingBack = false;
    }

    @OnClick(R.id.layout_doorbell)
    public void setDoorbell() {
        BaseApplication.getInstance().addActivity(getActivity());

        Intent intent = new Intent(getActivity(), DoorbellActivity.class);
        intent.putExtra("mac", mDeviceMac);
        startActivity(intent);
    }

    @OnClick(R.id.layout_reminder)
    public void setDoorReminder() {
        BaseApplication.getInstance().addActivity(getActivity());

        Intent intent = new Intent(getActivity(), DoorReminderActivity.class);
        intent.putExtra("mac", mDeviceMac);
        startActivity(intent);
    }

    @OnClick(R.id.text_alarm_log)
    public void showAlarmLogs() {
        Intent intent = new Intent(getActivity(), AlarmLogsActivity.class);
        intent.putExtra("mac", mDeviceMac);
        startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gateway, container, false);
        ButterKnife.inject(this, view);
        // Events of this type are delivered to the method named XmppConnectionEvent below. It
        // stays registered until onDestroyView.
        EventBus.getDefault().register(this, "XmppConnectionEvent", XmppConnectionEvent.class);

        // initData runs first so that mDeviceMac is set before initView builds the storage key
        // "kit_pro_" + MAC. Both need the views that ButterKnife.inject has just bound.
        initData();
        initView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        List<TriggerDevice> triggersList = AlarmInfo.getInstance().getTriggerDeviceList();
        // All three conditions must hold: the user came back from trigger selection, the list is
        // non-null, and it has at least one trigger. For example, if the user backed out without
        // choosing any trigger, the list is empty, nothing is sent and isSettingBack stays true.
        if (isSettingBack && null != triggersList && triggersList.size() > 0) {
            AlarmInfo.getInstance().switchPremierEnable(getActivity(), mPhoneMac, mDeviceModel, mHandler);
            btn_switch_alarm.setImageResource(R.drawable.kitpro_btn_main_alarm_on);
            text_alarm_status.setText(R.string.kitpro_alarm_on);
            isSettingBack = false;
            // KitPro回到快捷指令页面更新状态
            ((KitProMainActivity) getActivity()).getShortcutVO().updateSwitchStatus(getContext(), true);
            ((KitProMainActivity) getActivity()).getShortcutVO().updateDeviceStatus(getContext(), "open#1");
        }

        // Recent-log refreshes are received only while the fragment is resumed, because onPause
        // unregisters this event type.
        EventBus.getDefault().register(this, "RefreshRecentAlarmLogEvent", RefreshRecentAlarmLogEvent.class);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The status string is "open#" or "close#", taken from the status label's text, followed
        // by "1" or "0" for whether triggers exist. For example, a label showing the alarm-on text
        // with no triggers gives "open#0".
        EventBus.getDefault().unregister(this, RefreshRecentAlarmLogEvent.class);
        ((KitProMainActivity) getActivity()).getShortcutVO().updateDeviceStatus(getContext(),
                (getResources().getString(R.string.kitpro_alarm_on).equals(text_alarm_status.getText().toString())
                        ? "open#" : "close#") + (AlarmInfo.getInstance().isHasAlarmTriggers() ? "1" : "0"));
    }

    private void initData() {
        // The Handler is created on the thread running onCreateView, with this fragment's
        // handleMessage as its callback.
        mHandler = new Handler(this);


        mPhoneMac = ((KitProMainActivity) getActivity()).getPhoneMac();
        mDeviceMac = ((KitProMainActivity) getActivity()).getDeviceMac();

        // If no device record matches the MAC, no log request is made and mDeviceModel stays null.
        mDeviceModel = DeviceDao.getDeviceByMac(getActivity(), mDeviceMac);
        if (null != mDeviceModel) {
            AlarmInfo.getInstance().getAlarmLogs(getActivity(), mDeviceModel, 0, mHandler);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Dropping everything queued on mHandler removes the pending cancelLoadingTask and any
        // queued log replies, so neither touches views after they are gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        if (AlarmInfo.getInstance().isAlarmSwitchOn()) {
            btn_switch_alarm.setImageResource(R.drawable.kitpro_btn_main_alarm_on);
            text_alarm_status.setText(R.string.kitpro_alarm_on);
        } else {
            btn_switch_alarm.setImageResource(R.drawable.kitpro_btn_main_alarm_off);
            text_alarm_status.setText(R.string.kitpro_alarm_off);
        }

        // This is the newest log line cached per device, written by updateAlarmLogTag. A missing
        // or empty value falls back to the default hint string.
        String alarmLogInfo = LocalInfoUtil.getValueFromSP(getActivity(), "kit_pro_" + mDeviceMac, "latest_alarm_log");

        if (alarmLogInfo == null || alarmLogInfo.isEmpty()) {
            alarmLogInfo = getResources().getString(R.string.kit_pro_alarm_log_info);
        }
        text_alarm_log.setText(alarmLogInfo);
    }

    public void RefreshRecentAlarmLogEvent(RefreshRecentAlarmLogEvent event) {
        // The update is posted to the UI thread because it changes views and the event may arrive
        // on another thread.
        getActivity().runOnUiThread(() -> updateAlarmLogTag(event.alarmLogs));
    }

    public void XmppConnectionEvent(XmppConnectionEvent event) {
        String command = event.msg;
        // Only switch replies are handled: the message must end with "%alarm_rsp" and contain
        // "%alarmId#". Field 3 after splitting on "%" carries the result.
        if (command.endsWith("%alarm_rsp") && command.contains("%alarmId#")) {
            getActivity().runOnUiThread(() -> {

                // A "timeout" or "retry" in field 3 restores the button and ends the listener,
                // each with its own toast, and leaves the switch state unchanged.
                if ("timeout".equals(command.split("%")[3])) {
                    if (null != alarmListener) {
                        alarmListener.endAlarm();
                    }
                    btn_switch_alarm.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.common_timeout));
                    return;
                }

                if ("retry".equals(command.split("%")[3])) {
                    if (null != alarmListener) {
                        alarmListener.endAlarm();
                    }
                    btn_switch_alarm.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.device_has_been_reset_248));
                    return;
                }

                // A field 3 with no "#" part carries no status. Returning here leaves the button
                // hidden until cancelLoadingTask restores it.
                if (command.split("%")[3].split("#").length <= 1) return;

                // For example, "a%b%c%alarmId#open%alarm_rsp" gives field 3 "alarmId#open", whose
                // second "#" part is "open".
                String statusCommand = command.split("%")[3].split("#")[1];

                if ("open".equals(statusCommand)) {
                    AlarmInfo.getInstance().setAlarmSwitchOn(true);
                    btn_switch_alarm.setImageResource(R.drawable.kitpro_btn_main_alarm_on);
                    // KitPro回到快捷指令页面更新状态
                    ((KitProMainActivity) getActivity()).getShortcutVO().updateSwitchStatus(getContext(), true);
                    ((KitProMainActivity) getActivity()).getShortcutVO().updateDeviceStatus(getContext(), "open#1");
                    text_alarm_status.setText(R.string.kitpro_alarm_on);
                } else if ("close".equals(statusCommand)) {
                    AlarmInfo.getInstance().setAlarmSwitchOn(false);
                    btn_switch_alarm.setImageResource(R.drawable.kitpro_btn_main_alarm_off);
                    // KitPro回到快捷指令页面更新状态
                    ((KitProMainActivity) getActivity()).getShortcutVO().updateSwitchStatus(getContext(), false);
                    ((KitProMainActivity) getActivity()).getShortcutVO().updateDeviceStatus(getContext(), "close#1");
                    text_alarm_status.setText(R.string.kitpro_alarm_off);
                } else {
                    // Any status other than open or close is shown as a failed set with a
                    // no-authorization message, and no state changes.
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.kitpro_gateway_alarm_set_fail_no_auth));
                }

                // The button is made visible again after open, close or the failure toast. Because
                // cancelLoadingTask only acts when the button is INVISIBLE, it does nothing when
                // it fires later.
                btn_switch_alarm.setVisibility(View.VISIBLE);
                if (null != alarmListener) {
                    alarmListener.endAlarm();
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages with what equal to 142 are handled. Field 3 of the "%"-separated string is
        // parsed into logs, stored in AlarmInfo and shown. Returning false lets the Handler's own
        // handleMessage run as well.
        if (msg.what == 142) {
            String command = (String) msg.obj;
            List<AlarmLog> alarmLogs;
            try {
                command = command.split("%")[3];
                alarmLogs = CommendUtil.parseAlarmLog(getActivity(), command);
                AlarmInfo.getInstance().setAlarmLogs(alarmLogs);
                updateAlarmLogTag(alarmLogs);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void updateAlarmLogTag(List<AlarmLog> alarmLogs) {
        // Guards against replies that arrive after the fragment is detached from its activity.
        if (getActivity() == null) return;
        if (null != alarmLogs && alarmLogs.size() > 0) {

            AlarmLog alarmLog = alarmLogs.get(0);
            // The label text is the first log's formatted time, a "\b" character, then its
            // message.
            String currentLog = TimerUtil.getDateByTime(getActivity(), alarmLog.getTime()) + "\b" + CommendUtil.getAlarmLogMsg(getActivity(), alarmLog);
            // If the text matches what is already shown, the entry is not new, so nothing is
            // refetched or saved.
            if (currentLog.equals(text_alarm_log.getText().toString())) return;
            // A new newest entry triggers another log request through mHandler before the label is
            // updated and cached.
            AlarmInfo.getInstance().getAlarmLogs(getActivity(), mDeviceModel, 0, mHandler);

            text_alarm_log.setText(currentLog);
            LocalInfoUtil.saveValue(getActivity(), "kit_pro_" + mDeviceMac, "latest_alarm_log", text_alarm_log.getText().toString());
        } else {
            // A null or empty list restores the default hint and clears every cached value for
            // this device, not just the latest log line.
            text_alarm_log.setText(R.string.kit_pro_alarm_log_info);
            LocalInfoUtil.clearValues(getActivity(), "kit_pro_" + mDeviceMac);
        }
    }

    private Runnable cancelLoadingTask = new Runnable() {
        @Override
        public void run() {
            // If the button is still INVISIBLE, no reply has restored it within 6000 ms.
            if (btn_switch_alarm.getVisibility() == View.INVISIBLE) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.common_timeout));
                btn_switch_alarm.setVisibility(View.VISIBLE);
                if (null != alarmListener) {
                    alarmListener.endAlarm();
                }
            }
        }
    };

    /**
     * The owner implements this to follow the request: startAlarm runs when a switch request is
     * sent, and endAlarm runs when it resolves or times out.
     */
    public interface AlarmListener {
        void startAlarm();

        void endAlarm();
    }
}
