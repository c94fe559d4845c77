/*
 * Lets the user pick a scene trigger from a general list and a device list, both non-scrolling
 * RecyclerViews. onCreate binds the views, sets up the header, and creates the
 * SelectTriggerPresenter. The presenter fills the lists through setNormalListAdapter and
 * setDeviceListAdapter, or hides the general section with hideNormalTriggerList. A tapped item
 * passes this activity to its selectSceneTrigger, but a device whose MAC DeviceSupport already
 * reports as contained gets a toast instead. A RESULT_OK with data for request code 200 becomes
 * this screen's result before it closes.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.DeviceTriggerVO;
import com.brilavel.smartknorns.activity.scene.presenter.SelectTriggerPresenter;
import com.brilavel.smartknorns.activity.scene.ui.adapter.TriggerListAdapter;
import com.brilavel.smartknorns.activity.scene.ui.widget.DisableScrollLayoutManager;
import com.brilavel.smartknorns.activity.scene.view.ISelectTriggerView;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.List;

public class SelectTriggerActivity extends RootActivity implements ISelectTriggerView {
    @InjectView(R.id.trigger_normal_list)
    RecyclerView trigger_normal_list;
    @InjectView(R.id.trigger_device_list)
    RecyclerView trigger_device_list;
    @InjectView(R.id.trigger_no_device)
    FrameLayout trigger_no_device;
    @InjectView(R.id.trigger_normal)
    TextView trigger_normal;
    @InjectView(R.id.line_1)
    View line_1;

    //adapter
    private TriggerListAdapter deviceListAdapter;
    /**
     * Both adapters are created lazily on the first list the presenter supplies.
     */
    private TriggerListAdapter normalListAdapter;

    //presenter
    private SelectTriggerPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_trigger);
        ButterKnife.inject(this);

        initCommonHeader(-1);
        initTopBar();
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 200 with RESULT_OK and non-null data is passed back; any other result keeps
        // this screen open.
        if(requestCode==200&&resultCode==RESULT_OK&&data!=null){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void init(){
        // Created after binding, so any view callback the presenter makes finds the bound fields.
        presenter = new SelectTriggerPresenter(SelectTriggerActivity.this, SelectTriggerActivity.this);
    }

    private void initTopBar(){
        commonheadertitle.setText(R.string.scene_add_condition);

        // Going back finishes without setting a result.
        commonheaderleftbtn.setOnClickListener(view -> finish());

        // INVISIBLE rather than GONE keeps the button's space in the header.
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setNormalListAdapter(List<SceneTriggerVO> data) {
        // The click listener captures this first list; later calls only notify the adapter, so
        // taps keep indexing that list.
        if(normalListAdapter == null){
            normalListAdapter = new TriggerListAdapter(SelectTriggerActivity.this, data, presenter);
            trigger_normal_list.setAdapter(normalListAdapter);
            trigger_normal_list.setLayoutManager(new DisableScrollLayoutManager(SelectTriggerActivity.this, LinearLayoutManager.VERTICAL, false));
            normalListAdapter.setOnItemClickListener(position -> {
                // Any SceneTriggerVO from the general list is selected directly, with no duplicate
                // check.
                final SceneTriggerVO deviceTriggerVO = data.get(position);
                deviceTriggerVO.selectSceneTrigger(SelectTriggerActivity.this);
            });
        }else{
            normalListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setDeviceListAdapter(List<SceneTriggerVO> data) {
        // A null or empty list shows trigger_no_device instead and creates no adapter, so a later
        // non-empty call still creates one.
        if(data == null || data.size() == 0){
            trigger_no_device.setVisibility(View.VISIBLE);
            trigger_device_list.setVisibility(View.GONE);
        }else{
            trigger_no_device.setVisibility(View.GONE);
            trigger_device_list.setVisibility(View.VISIBLE);
            if(deviceListAdapter == null){
                deviceListAdapter = new TriggerListAdapter(SelectTriggerActivity.this, data, presenter);
                trigger_device_list.setAdapter(deviceListAdapter);
                trigger_device_list.setLayoutManager(new DisableScrollLayoutManager(SelectTriggerActivity.this, LinearLayoutManager.VERTICAL, false));
                deviceListAdapter.setOnItemClickListener(position -> {
                    //判断当前的设备是否已经添加过
                    final SceneTriggerVO deviceTriggerVO = data.get(position);
                    // The cast requires every item in the device list to be a DeviceTriggerVO; any
                    // other type throws ClassCastException on tap.
                    String deviceMac = ((DeviceTriggerVO)deviceTriggerVO).getDeviceMac();
                    boolean flag = DeviceSupport.containInTriggerVOList(SelectTriggerActivity.this, deviceMac);
                    // When the MAC is reported as contained, only the toast is shown and nothing
                    // is selected.
                    if(flag){
                        ToastUtils.showToast(SelectTriggerActivity.this, getResources().getString(R.string.scene_trigger_device_invalid));
                    }else{
                        deviceTriggerVO.selectSceneTrigger(SelectTriggerActivity.this);
                    }
                });
            }else{
                // Later data only triggers a notify; clicks still index the list captured at
                // creation.
                deviceListAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void hideNormalTriggerList() {
        // Divider, heading and list are hidden together so the general section leaves no gap.
        line_1.setVisibility(View.GONE);
        trigger_normal.setVisibility(View.GONE);
        trigger_normal_list.setVisibility(View.GONE);
    }

    /**
     * These overrides take no action on this screen.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }
}
