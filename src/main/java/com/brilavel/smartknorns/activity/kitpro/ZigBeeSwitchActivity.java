/*
 * Shows a ZigBee switch node's push-notification toggle, its push time window and a paged list of
 * its event logs. Data comes back through one listener registered on the DeviceNodeInfo singleton.
 * initData registers that listener and asks for the push status and the first log page, onResume
 * asks for the timer setting, and the callbacks fill the fields and the list. Tapping the time row
 * forwards the current window to SceneLinkageSetActivity, and onDestroy unregisters the listener.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.SceneLinkageSetActivity;
import com.brilavel.smartknorns.activity.kitpro.adapter.ZigBeeRecordLogAdapter;
import com.brilavel.smartknorns.activity.kitpro.model.DeviceNodeInfo;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeLogBean;
import com.brilavel.smartknorns.activity.kitpro.model.bean.PushScheduleTaskBean;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveZigBeeDevice;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.component.AutoListView;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

public class ZigBeeSwitchActivity extends ZigBeeDeviceRootActivity {

    @InjectView(R.id.list_switch_logs)AutoListView list_switch_logs;
    @InjectView(R.id.switch_push)SwitchButton switch_push;
    @InjectView(R.id.text_push_time)TextView text_push_time;
    @InjectView(R.id.scene_control_menu)ImageButton scene_control_menu;
    @InjectView(R.id.layout_zigbee_offline)RelativeLayout layout_zigbee_offline;

    private ZigBeeRecordLogAdapter mZigBeeRecordLogAdapter;
    /**
     * Backing list shared with the adapter; it only grows, and its size is the offset of the next
     * log page.
     */
    private List<DeviceNodeLogBean> mDeviceNodeLogs = new ArrayList<DeviceNodeLogBean>();
    /**
     * Stays null until onGetPushScheduleTask delivers a task; setPushTimer refuses to run before
     * then.
     */
    private PushScheduleTaskBean mPushScheduleTaskBean;
    private Handler handler;

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    protected void getCheckZigBeeStatusResponse(DeviceNodeBean bean) {

    }

    /**
     * The offline state is shown as an overlay layout inside this screen; tapping it opens the
     * bundled deviceoffline.html page.
     */
    @Override
    protected void showOfflineDialog() {
        layout_zigbee_offline.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideOfflineDialog() {
        layout_zigbee_offline.setVisibility(View.GONE);
    }

    @Override
    protected void hasNewVersion(boolean hasNew) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_zig_bee_switch);
        // Views must be injected before initData, because its requests call back into
        // list_switch_logs and switch_push. initData must also precede initView, which hands the
        // adapter that initData creates to the list.
        ButterKnife.inject(this);

    	initCommonHeader(-1);
        initTopBar();
        initData();
        initView();
    }

    @Override
    protected void initMenu(IMenu menu) {
        menu.addOption(new ModifyName(this::modifyNodeName));
        menu.addOption(new DeviceInfo(this::showZigBeeDeviceInfo));
        menu.addOption(new RemoveZigBeeDevice(this::deleteDevice));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume rather than once, so the window is fetched again when this
        // screen comes back to the front.
        DeviceNodeInfo.getInstance().checkPushTimerSetting(this, mDeviceMac, mLongAddress);
    }

    @OnClick(R.id.layout_zigbee_offline)
    public void offline(){
        DataUtil.openWeb(this, "file:///android_asset/html/deviceoffline.html");
    }

    @OnClick(R.id.layout_push_time_setting)
    public void setPushTimer(){
        if(mPushScheduleTaskBean == null){
            ToastUtils.showToast(this, getResources().getString(R.string.ddinfo_get));
            return;
        }
        // The label text is parsed back here, so it must be either the all-day string or
        // "start-end" with a single dash, as updateTimerSettingView writes it.
        String timeText = text_push_time.getText().toString();
        String bodyTimer;
        if(getResources().getString(R.string.all_day).equals(timeText)){
            bodyTimer = getResources().getString(R.string.all_day);
        }else{

            // For "08:00-20:00" this gives "08:00" and "20:00", each passed through
            // SystemUtils.convert and then rejoined with "-".
            String time_1 = timeText.split("-")[0];
            String time_2 = timeText.split("-")[1];
            bodyTimer = SystemUtils.convert(time_1)+"-"+SystemUtils.convert(time_2);
        }
        Intent intent = new Intent();
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(this, mDeviceMac);
        Bundle b = new Bundle();
        // The "mac" extra carries the node's long address, while mDeviceMac is only used to look
        // up the stored device for its password.
        b.putString("mac", mLongAddress);
        // Falls back to the literal "nopassword" when no device row matches mDeviceMac.
        b.putString("pwd", deviceModel != null ? deviceModel.getPassword() : "nopassword");
        b.putString("type", "switch_zigbee");
        b.putString("bodyTimer", bodyTimer);
        b.putString("repeat", mPushScheduleTaskBean.getRepeat());
        intent.setClass(this, SceneLinkageSetActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    private void initTopBar() {
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setOnClickListener(v -> iMenu.show(commonheaderrightbtn));
    }

    private void initData(){
        handler = new Handler();
        mZigBeeRecordLogAdapter = new ZigBeeRecordLogAdapter(this, mDeviceNodeLogs, null);
        // The anonymous listener holds this activity, so onDestroy must clear it from the
        // singleton.
        DeviceNodeInfo.getInstance().setOnZigBeeNodeDetailInfoListener(new DeviceNodeInfo.OnZigBeeNodeDetailInfoListener() {
            @Override
            public void onGetRecordLogs(List<DeviceNodeLogBean> logs) {
                // New pages are appended, never replacing earlier rows; a null page adds nothing.
                if(mDeviceNodeLogs != null && logs != null){
                    mDeviceNodeLogs.addAll(logs);
                    if(mZigBeeRecordLogAdapter != null){
                        mZigBeeRecordLogAdapter.notifyDataSetChanged();
                    }
                    list_switch_logs.setResultSize(logs.size());
                }
                // Called even for a null page, so the list leaves its loading state after every
                // response.
                list_switch_logs.onLoadComplete();
            }

            @Override
            public void onGetPushStatus(boolean open) {
                switch_push.setChecked(open);
            }

            @Override
            public void onGetPushScheduleTask(PushScheduleTaskBean task) {
                mPushScheduleTaskBean = task;
                updateTimerSettingView();
            }

        });

        // Offset 0 requests the first page of logs.
        DeviceNodeInfo.getInstance().checkPushStatus(this, mDeviceMac, mLongAddress);
        DeviceNodeInfo.getInstance().getRecordLogs(this,mDeviceMac, mLongAddress, 0);
    }

    private void updateTimerSettingView(){
        if(mPushScheduleTaskBean != null){
            String time_1 = mPushScheduleTaskBean.getStartTime();
            String time_2 = mPushScheduleTaskBean.getEndTime();
            // A null start time or the value "all" both mean the whole day; otherwise both ends go
            // through TimerUtil.getTime and SystemUtils.convert.
            if(time_1 == null || time_1.equals("all")){
                text_push_time.setText(getResources().getString(R.string.all_day));
            }else{
                text_push_time.setText(SystemUtils.convert(TimerUtil.getTime(time_1))+"-"+SystemUtils.convert(TimerUtil.getTime(time_2)));
            }

        }
    }

    private void initView(){
    	switch_push.setOnChangedListener((switchButton, b) ->
                DeviceNodeInfo.getInstance().setPushStatus(ZigBeeSwitchActivity.this, mDeviceMac, mLongAddress, b));
        list_switch_logs.setAdapter(mZigBeeRecordLogAdapter);
        // The next page starts at the number of logs already held; for example, after 20 loaded
        // rows the request uses offset 20.
        list_switch_logs.setOnLoadListener(() -> DeviceNodeInfo.getInstance().getRecordLogs(ZigBeeSwitchActivity.this,mDeviceMac, mLongAddress, mDeviceNodeLogs.size()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops callbacks from touching views of a destroyed activity.
        DeviceNodeInfo.getInstance().setOnZigBeeNodeDetailInfoListener(null);
        // Clears anything still queued on the handler created in initData.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    protected void showXMPPDisconnectDialog() {

    }

    @Override
    protected void hideXMPPDisconnectDialog() {

    }

    /**
     * Broadcasts delivered here are ignored on this screen.
     */
    @Override
    public void doReceive(Intent intent) {

    }

}
