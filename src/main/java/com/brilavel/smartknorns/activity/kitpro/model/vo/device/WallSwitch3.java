/*
 * Describes a three-gang ZigBee wall switch on a kit. It gives the shared ZigBeeDevice code its
 * name string, images, node type and shortcut id 206 (the two-gang switch uses 205), with firmware
 * update enabled. Removal cleanup reads the kit and node records locally and sends the delete-node
 * command through MinaService.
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

public class WallSwitch3 extends ZigBeeDevice {

    public WallSwitch3(String kitMac, String longAddr, String deviceName) {
        super(kitMac, longAddr, deviceName);
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_wall_switch_3g);
    }

    @Override
    public int getDeviceImage200X200() {
        return R.drawable.ic_version_wall_switch_3;
    }

    @Override
    public int getDeviceListImage() {
        return R.drawable.ic_item_wall_switch_3g;
    }

    @Override
    protected void clearZigBeeDeviceSubItems(Context context) {
        DeviceModel kitModel = DeviceDao.getDeviceByMac(context, this.deviceMac);
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, this.deviceMac, this.longAddress);
        if (kitModel != null && deviceNodeModel != null) {
            // new Handler() with no argument binds to the calling thread's Looper, so this hook
            // must run on a thread that has one. The request is skipped whenever either database
            // lookup returned null.
            MinaService minaService = new MinaService(context, new Handler(), kitModel, deviceNodeModel);
            minaService.requestMina(MinaService.CMD_DELETE_NODE);
        }
    }

    @Override
    public String getNodeType() {
        return "wall-switch3g_zigbee";
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 206;
    }

    @Override
    public boolean isUpdateFirmware() {
        return true;
    }
}
