/*
 * Describes a two-gang ZigBee wall switch attached to a kit. It gives the shared ZigBeeDevice code
 * the name string, list and detail images, node type string and shortcut id 205, and it reports
 * that firmware update applies. When the device is removed, its cleanup hook asks the kit to
 * delete the node, using the kit record and node record read from the local database.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.device;

import android.content.Context;
import android.os.Handler;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;

public class WallSwitch2 extends ZigBeeDevice {

    public WallSwitch2(String kitMac, String longAddr, String deviceName) {
        super(kitMac, longAddr, deviceName);
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_wall_switch_2g);
    }

    @Override
    public int getDeviceImage200X200() {
        return R.drawable.ic_version_wall_switch_2;
    }

    @Override
    public int getDeviceListImage() {
        return R.drawable.ic_item_wall_switch_2g;
    }

    @Override
    protected void clearZigBeeDeviceSubItems(Context context) {
        DeviceModel kitModel = DeviceDao.getDeviceByMac(context, this.deviceMac);
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, this.deviceMac, this.longAddress);
        // Both lookups must succeed before anything is sent. The node is keyed by the kit MAC plus
        // this device's long address, so if either record is missing the cleanup silently does
        // nothing.
        if (kitModel != null && deviceNodeModel != null) {
            MinaService minaService = new MinaService(context, new Handler(), kitModel, deviceNodeModel);
            minaService.requestMina(MinaService.CMD_DELETE_NODE);
        }
    }

    @Override
    public String getNodeType() {
        return "wall-switch2g_zigbee";
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 205;
    }

    @Override
    public boolean isUpdateFirmware() {
        return true;
    }

}
