/*
 * Shows one ZigBee alarm sensor with its image and a paged list of its records. onCreate injects
 * the views, and initData attaches the adapter, installs an AlarmSensorCheck and asks for the
 * first page at offset 0. Further pages are requested by the list's load listener. Replies come
 * back through getCheckZigBeeRecordResponse, which appends them to the shared log list. The
 * checker is installed again in onResume and cleared in onPause, while the base class toggles the
 * offline overlay through the show and hide callbacks.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.adapter.ZigBeeRecordLogAdapter;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeCheck;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeLogBean;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.ZigBeeAlarmSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecheck.AlarmSensorCheck;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveZigBeeDevice;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.component.AutoListView;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ZigBeeAlarmSensorActivity extends ZigBeeDeviceRootActivity {
    private static final String TAG = "ZigBeeAlarmSensorActivity";
    private ZigBeeRecordLogAdapter recordAdapter;
    /**
     * The adapter holds this same list and entries are only appended, so its size is always the
     * offset of the next page to request.
     */
    private List<DeviceNodeLogBean> mDeviceNodeLogs = new ArrayList<DeviceNodeLogBean>();
    /************************view layout**************/
    @InjectView(R.id.img_device)
    ImageView img_device;
    @InjectView(R.id.list_logs)
    AutoListView list_logs;
    @InjectView(R.id.layout_zigbee_offline)
    RelativeLayout layout_zigbee_offline;
    @InjectView(R.id.layout_no_data)
    RelativeLayout layout_no_data;


    @OnClick(R.id.layout_zigbee_offline)
    public void offline() {
        DataUtil.openWeb(this, "file:///android_asset/html/deviceoffline.html");
    }

    @Override
    protected void initMenu(IMenu menu){
        menu.addOption(new ModifyName(()->modifyNodeName()));
        menu.addOption(new DeviceInfo(()->showZigBeeDeviceInfo()));
        menu.addOption(new RemoveZigBeeDevice(()->deleteDevice()));
    }

    @Override
    public void initHongMiHeader() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zig_bee_alarm_sensor);
        // Injection must come before initData, which uses list_logs right away.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initData();
        initTopBar();
        initView();
    }

    @Override
    protected void onResume(){
        super.onResume();
        initZigBeeBiz();
    }

    @Override
    protected void onPause(){
        super.onPause();
        zigBeeDevice.setZigBeeCheck(null);
    }

    private void initTopBar(){
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setOnClickListener(v -> iMenu.show(commonheaderrightbtn));
    }

    private void initData() {
        // Without a device there is nothing to show; returning skips building the adapter.
        // finish() does not stop onCreate, so initView still runs, and there a null device fails
        // the instanceof check.
        if(zigBeeDevice == null){
            Log.INSTANCE.e(TAG, "zigBeeDevice = null");
            this.finish();
            return;
        }
        recordAdapter = new ZigBeeRecordLogAdapter(this, mDeviceNodeLogs, zigBeeDevice);
        list_logs.setAdapter(recordAdapter);
        initZigBeeBiz();
        // Offset 0 asks for the first page of records.
        zigBeeDevice.checkRecords(0);
    }

    private void initView() {
        if(zigBeeDevice instanceof ZigBeeAlarmSensor) {
            img_device.setImageResource(((ZigBeeAlarmSensor) zigBeeDevice).getDeviceDetailImageRes());
            // Paging goes by how many records are already held: with 20 loaded, the next request
            // is checkRecords(20).
            list_logs.setOnLoadListener(() -> this.zigBeeDevice.checkRecords(mDeviceNodeLogs.size()));
        }else {
            this.finish();
        }
    }

    private void initZigBeeBiz(){
        // A new checker is built on each call; with onPause setting it to null, the device only
        // has a checker while the screen is resumed.
        IZigBeeCheck zigBeeCheck = new AlarmSensorCheck();
        zigBeeCheck.setService(minaService);
        zigBeeDevice.setZigBeeCheck(zigBeeCheck);
    }

    @Override
    protected void getCheckZigBeeStatusResponse(DeviceNodeBean deviceNodeBean){

    }

    @Override
    protected void getCheckZigBeeRecordResponse(List<DeviceNodeLogBean> deviceNodeLogBeanList){
        // A null or empty reply adds nothing, but the loading state is still ended below.
        if(deviceNodeLogBeanList != null && ! deviceNodeLogBeanList.isEmpty()) {
            mDeviceNodeLogs.addAll(deviceNodeLogBeanList);
            if (recordAdapter != null)
            {
                recordAdapter.notifyDataSetChanged();
            }
            // The list is told how many rows this page brought.
            list_logs.setResultSize(deviceNodeLogBeanList.size());
        }
        // This always runs, so the list's loading state ends even when a reply is empty.
        list_logs.onLoadComplete();
        // With no records at all, the no-data layout replaces the list.
        if(mDeviceNodeLogs.size() == 0){
            layout_no_data.setVisibility(View.VISIBLE);
            list_logs.setVisibility(View.GONE);
        }else{
            // An empty page after earlier records reports a result size of 2 to the list, not 0.
            if(deviceNodeLogBeanList != null && deviceNodeLogBeanList.isEmpty()){
                list_logs.setResultSize(2);
            }
        }
    }

    @Override
    protected void hideOfflineDialog(){
        // Hides the overlay that, when tapped, opens the bundled offline help page.
        layout_zigbee_offline.setVisibility(View.GONE);
    }

    @Override
    protected void showOfflineDialog(){
        layout_zigbee_offline.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showXMPPDisconnectDialog(){

    }

    @Override
    protected void hideXMPPDisconnectDialog(){

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent mIntent) {

    }

    @Override
    protected void hasNewVersion(boolean isNow){

    }
}
