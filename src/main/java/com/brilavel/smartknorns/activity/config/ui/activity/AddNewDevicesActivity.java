/*
 * Shows the supported device types in a four-column grid, grouped by category with pinned section
 * headers, and sends a tapped type to its setup screen. initData builds deviceList from the
 * application's supported devices, placed by domestic or overseas position; initView shares that
 * list with the adapter, the decoration callback and the click handler. A type without an
 * IDeviceConfig is handled as a ZigBee node: stored gateways and their shortcuts decide between a
 * dialog, the node screen or gateway selection. Other types are routed by type code and by AP and
 * smart mode support.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.ConfigHelpActivity;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.model.APConfig;
import com.brilavel.smartknorns.activity.config.model.CloseliCameraConfig;
import com.brilavel.smartknorns.activity.config.model.devices.KitProDevice;
import com.brilavel.smartknorns.activity.config.ui.adapter.AddNewDevicesAdapter;
import com.brilavel.smartknorns.activity.kitpro.AddDeviceNodesActivity;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.base.interfaces.IDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.IZigBeeDeviceStatic;
import com.brilavel.smartknorns.base.model.DeviceStaticFactory;
import com.brilavel.smartknorns.base.model.SupportDevice;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.AppUtil;
import com.brilavel.smartknorns.component.PinnedSectionDecoration;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加新设备
 */
public class AddNewDevicesActivity extends RootActivity {
    @InjectView(R.id.recycler_view_device_list) RecyclerView recycler_view_device_list;
    private List<IDeviceStatic> deviceList;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_devices);
        ButterKnife.inject(this);
        BaseApplication.getInstance().addActivity(this);
        initCommonHeader(-1);
        iniTopBar();
        initData();
        initView();
    }

    private void initData() {
        SupportDevice[] devices = BaseApplication.getInstance().getConfig().getSupportDevices();
        // The list starts with one null per supported device so positional add has room; add
        // inserts and shifts, it does not replace.
        this.deviceList = new ArrayList<>(devices.length);
        for(int i = 0; i < devices.length; i++) {
            this.deviceList.add(null);
        }
        int maxPosition = 0;
        for(SupportDevice device : devices) {
            // A position of -1 hides the device in this build's region.
            int position = AppUtil.isDomesticVersion(this) ? device.getPositionDomestic() : device.getPositionOversea();
            if(position != -1) {
                // Example with two devices at positions 0 and 2: [null,null] becomes
                // [A,null,null], then [A,null,B,null]; maxPosition is 2 and the sublist is
                // [A,null,B], leaving a null gap.
                this.deviceList.add(position, DeviceStaticFactory.newCommonDeviceInstance(device.getType()));
                // Holds the position of the last shown device in array order, which the sublist
                // below uses as its end.
                maxPosition = position;
            }
        }
        deviceList = deviceList.subList(0, maxPosition + 1);
    }

    private void initView() {
        AddNewDevicesAdapter adapter = new AddNewDevicesAdapter(this, deviceList);
        // Four items per row; null gaps from initData still take a cell.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        this.recycler_view_device_list.setLayoutManager(manager);
        PinnedSectionDecoration deco = new PinnedSectionDecoration(this, new PinnedSectionDecoration.DecorationCallback() {
            @Override public long getGroupId(int position) {
                // Returns -1 for negative positions and null entries so neither joins a real
                // category group.
                if(position < 0)
                    return -1;
                return deviceList.get(position) != null ? deviceList.get(position).getCategory() : -1;
            }
            @Override public String getGroupFirstLine(int position) {
                // Null entries have no header title, so an empty string is returned.
                return deviceList.get(position) != null ? deviceList.get(position).getCategoryTitle(AddNewDevicesActivity.this) : "";
            }
        });
        this.recycler_view_device_list.addItemDecoration(deco);
        this.recycler_view_device_list.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            // A null IDeviceConfig marks a type that is added through a gateway rather than
            // configured directly.
            IDeviceConfig device = deviceList.get(position).getIDeviceConfig();
            if(device == null) {
                boolean hasGateway = false;
                boolean onlineGateway = false;
                String ensureGateway = getResources().getString(R.string.config_no_gateway);
                String ensureText = getResources().getString(R.string.config);
                String cancelGateway = getResources().getString(R.string.common_cancel);
                List<DeviceModel> onlineGatewayModel = new ArrayList<>();
                // Gateways are the stored devices with version 19; the dialog texts above are the
                // defaults used when none has a shortcut.
                List<DeviceModel> gatewayList = DeviceDao.getDeviceByVersion(this, 19);
                if(gatewayList != null && gatewayList.size() > 0) {
                    for(DeviceModel gatewayModel : gatewayList) {
                        // A gateway that is not authorised counts as present if it has a shortcut,
                        // but never as online.
                        if(!"y".equals(gatewayModel.getIsAuth())) {
                            ShortCutModel shortCutModel = ShortcutDao.getShortcutByMac(this, gatewayModel.getMac());
                            if(shortCutModel != null) {
                                hasGateway = true;
                            }
                            continue;
                        }
                        else {
                            ShortCutModel shortCutModel = ShortcutDao.getShortcutByMac(this, gatewayModel.getMac());
                            if(shortCutModel != null) {
                                hasGateway = true;
                                // An authorised gateway counts as online only if its shortcut is
                                // online and it is assigned to a room.
                                if(shortCutModel.getIsOnline() == 1) {
                                    if(RoomDeviceDao.findByDeviceId(this, gatewayModel.getMac()) != null) {
                                        onlineGatewayModel.add(gatewayModel);
                                        onlineGateway = true;
                                    }
                                }
                                else if(!onlineGateway) {
                                    ensureGateway = getResources().getString(R.string.config_no_auth_or_offline);
                                    ensureText = getResources().getString(R.string.common_get_it);
                                    cancelGateway = "";
                                }
                            }
                        }
                    }
                    // Gateways with shortcuts were found but none is usable, so show the same
                    // notice.
                    if(!onlineGateway && hasGateway) {
                        ensureGateway = getResources().getString(R.string.config_no_auth_or_offline);
                        ensureText = getResources().getString(R.string.common_get_it);
                        cancelGateway = "";
                    }
                }
                // 不存在在线网关
                if(!onlineGateway) {
                    // hasGateway is reassigned in the loop, so the lambda needs this final copy.
                    final boolean finalHasGateway = hasGateway;
                    AlertUtil.showDialog(this, "", ensureGateway, ensureText, cancelGateway, (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                        // With no gateway at all, confirming starts AP setup of a new Pro device;
                        // with an unusable gateway it only dismisses.
                        if(!finalHasGateway) {
                            // 没有网关，引导PRO设备配网
                            Intent intent = new Intent(this, ConfigPrepareActivity.class);
                            KitProDevice proDevice = new KitProDevice();
                            proDevice.setConfigMethod(new APConfig());
                            intent.putExtra("device", proDevice);
                            this.startActivity(intent);
                        }
                    },
                    null);
                }
                else {
                    // One online gateway skips the selection screen and passes its mac; with more,
                    // GatewaySelectedActivity gets only the node type.
                    if(onlineGatewayModel.size() == 1) {
                        // 如果只有一个在线网关, 跳过网关选择页面
                        Intent intent = new Intent(this, AddDeviceNodesActivity.class);
                        // The entry must implement IZigBeeDeviceStatic here, otherwise this cast
                        // throws ClassCastException.
                        intent.putExtra("type", ((IZigBeeDeviceStatic) deviceList.get(position)).getZigBeeDeviceType());
                        intent.putExtra("deviceMac", onlineGatewayModel.get(0).getMac());
                        this.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(this, GatewaySelectedActivity.class);
                        intent.putExtra("type", ((IZigBeeDeviceStatic) deviceList.get(position)).getZigBeeDeviceType());
                        this.startActivity(intent);
                    }
                }
                // Ends the handler so the type checks below never see a null device.
                return;
            }
            // 智能灯泡以太链接方式
            if(device.getDeviceType() == 65) {
                // This branch passes a "devicetype" string to ConfigHelpActivity instead of the
                // device object.
                Bundle data = new Bundle();
                data.putString("devicetype", "kbulb");
                // 跳转到智能设备配网帮助页面
                Intent intent = new Intent(this, ConfigHelpActivity.class);
                intent.putExtras(data);
                this.startActivity(intent);
            }
            else if(device.isSupportAPMode() && device.isSupportSmartMode()) {
                // Both modes are supported, so no config method is set yet; ConfigSelectActivity
                // gets the device without one.
                Intent intent = new Intent(this, ConfigSelectActivity.class);
                intent.putExtra("device", device);
                this.startActivity(intent);
            }
            // 只支持AP模式
            else if(device.isSupportAPMode()) {
                Intent intent = new Intent(this, ConfigPrepareActivity.class);
                // The config method is set before putExtra so it is part of the serialized device.
                device.setConfigMethod(new APConfig());
                intent.putExtra("device", device);
                this.startActivity(intent);
            }
            // CloseliCamera设备配网操作
            else if(device.getDeviceType() == 500) {
                // This branch is reached only when the type does not support AP mode; if no branch
                // matches, the tap does nothing.
                Intent intent = new Intent(this, ConfigPrepareActivity.class);
                device.setConfigMethod(new CloseliCameraConfig());
                intent.putExtra("device", device);
                this.startActivity(intent);
            }
        });
    }

    private void iniTopBar() {
        commonheadertitle.setText(R.string.add_device_title);
        // The left header button closes the screen.
        commonheaderleftbtn.setOnClickListener(v -> {
            this.finish();
        });
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty bodies satisfy RootActivity's abstract methods; this screen reacts to no broadcasts or
     * connection events.
     */
    @Override public void doReceive(Intent intent) { }
    @Override public void initHongMiHeader() { }
    @Override public void XmppConnectionEvent(XmppConnectionEvent event) { }
}
