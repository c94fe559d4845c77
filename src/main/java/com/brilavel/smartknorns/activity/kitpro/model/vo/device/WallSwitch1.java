/*
 * Describes a one-gang wall switch node: fixed images and default name, node type
 * "wall-switch1g_zigbee", shortcut type 204 and firmware updates supported. Its deletion cleanup
 * sends a separate delete-node request after the base class has sent its own requests.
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

public class WallSwitch1 extends ZigBeeDevice {

    public WallSwitch1(String deviceMac, String longAddress, String shortAddress) {
        super(deviceMac, longAddress, shortAddress);
    }

    @Override
    public int getDeviceImage200X200() {
        return R.drawable.ic_version_wall_switch_1;
    }

    @Override
    public boolean isUpdateFirmware() {
        return true;
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_wall_switch_1g);
    }

    @Override
    public int getDeviceListImage() {
        return R.drawable.ic_item_wall_switch_1g;
    }

    @Override
    public String getNodeType() {
        return "wall-switch1g_zigbee";
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 204;
    }

    @Override
    protected void clearZigBeeDeviceSubItems(Context context) {
        // Re-reads the device and node rows, and if either is missing the cleanup silently does
        // nothing.
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, longAddress);
        if(deviceModel == null || deviceNodeModel == null) {
            return;
        }

        // Uses the constructor without a user id, and the no-argument Handler needs a Looper on
        // the calling thread, so deleteDevice must run on such a thread.
        MinaService minaService = new MinaService(context, new Handler(), deviceModel, deviceNodeModel);

        // Sends CMD_DELETE_NODE, separate from the CMD_REMOVE_NODE the base class sent just before
        // with the long address.
        minaService.requestMina(MinaService.CMD_DELETE_NODE);
    }
}
