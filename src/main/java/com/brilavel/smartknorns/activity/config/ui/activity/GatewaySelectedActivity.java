/*
 * Lists the user's authorised, online gateways and, when one is tapped, opens
 * AddDeviceNodesActivity for that gateway's MAC. onCreate sets the layout and binds the views. It
 * then builds gatewayBeanList from the device and shortcut tables, sets up the header, and only
 * then creates the adapter over that same list. The adapter and the click handler both read
 * gatewayBeanList, so initData must run before initView. The int "type" extra from the launching
 * intent is passed on to the next screen and also picks the device name shown in the title.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.model.GatewayBean;
import com.brilavel.smartknorns.activity.config.ui.adapter.GatewaySelectedAdapter;
import com.brilavel.smartknorns.activity.kitpro.AddDeviceNodesActivity;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeDeviceSupport;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

public class GatewaySelectedActivity extends RootActivity {

    @InjectView(R.id.gateway_list_recycler_view)
    RecyclerView gateway_list_recycler_view;

    //适配器
    private GatewaySelectedAdapter gatewaySelectedAdapter;

    // online, authorised gateways
    private List<GatewayBean> gatewayBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gateway_selected);

        initCommonHeader(Color.WHITE);
        BaseApplication.getInstance().addActivity(this);
        // Binding has to follow setContentView, since the views are looked up in the inflated
        // layout. It also has to come before initView, which uses the recycler view.
        ButterKnife.inject(this);
        initData();
        initTopBar();
        initView();
    }

    private void initView() {
        gatewaySelectedAdapter = new GatewaySelectedAdapter(this, gatewayBeanList);

        // The position indexes the same list instance the adapter displays, so the tapped row and
        // the MAC always match. A missing "type" extra is forwarded as 0.
        gatewaySelectedAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(GatewaySelectedActivity.this, AddDeviceNodesActivity.class);
            intent.putExtra("type", this.getIntent().getIntExtra("type", 0));
            intent.putExtra("deviceMac", gatewayBeanList.get(position).getDeviceMac());
            startActivity(intent);
        });

        gateway_list_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        gateway_list_recycler_view.setAdapter(gatewaySelectedAdapter);
    }

    private void initData() {
        gatewayBeanList = new ArrayList<>();
        // Only devices stored with version 19 are considered. A null or empty result leaves the
        // list empty and the screen shows no rows.
        List<DeviceModel> list = DeviceDao.getDeviceByVersion(this, 19);
        if (list != null && list.size() > 0) {
            for (DeviceModel deviceModel : list) {
                // A device is kept only if its auth flag is exactly "y", a shortcut exists for its
                // MAC and that shortcut's isOnline is 1. Any other device is skipped.
                if ("y".equals(deviceModel.getIsAuth())) {
                    ShortCutModel shortCutModel = ShortcutDao.getShortcutByMac(this, deviceModel.getMac());
                    if (shortCutModel != null && shortCutModel.getIsOnline() == 1) {
                        GatewayBean gatewayBean = new GatewayBean();
                        // The MAC and the displayed name both come from the shortcut record, not
                        // from the device record.
                        gatewayBean.setDeviceMac(shortCutModel.getDeviceMac());
                        gatewayBean.setDeviceName(shortCutModel.getTitle());
                        gatewayBeanList.add(gatewayBean);
                    }
                }
            }
        }
    }

    private void initTopBar() {
        commonheaderleftbtn.setOnClickListener(view -> {
            finish();
        });
        // INVISIBLE rather than GONE, so the hidden button still takes up its space in the header
        // layout.
        commonheaderrightbtn.setVisibility(View.INVISIBLE);

        // The device object is built only to get its default name for the title. The empty strings
        // are never read here.
        ZigBeeDevice zigBeeDevice = ZigBeeDeviceSupport.newInstance(this.getIntent().getIntExtra("type", 0), "", "", "");
        commonheadertitle.setText(getResources().getString(R.string.me_unallocated_device_add) + zigBeeDevice.getDefaultName(this));
    }

    /**
     * The header and event hooks required by RootActivity are left empty on this screen.
     */
    @Override
    public void initHongMiHeader() {
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent xe) {
    }

    @Override
    public void doReceive(Intent i) {
    }
}
