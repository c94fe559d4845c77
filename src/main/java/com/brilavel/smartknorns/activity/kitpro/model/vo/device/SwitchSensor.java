/*
 * Describes a switch node: fixed images and default name, node type "switch_zigbee", shortcut type
 * 217, no firmware updates offered, and no extra cleanup after deleteDevice.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;

public class SwitchSensor extends ZigBeeDevice {

    public SwitchSensor(String deviceMac, String longAddress, String shortAddress) {
        super(deviceMac, longAddress, shortAddress);
    }

    @Override
    public int getDeviceImage200X200() {
        return R.drawable.ic_version_switch_sensor;
    }

    @Override
    public boolean isUpdateFirmware() {
        return false;
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_switch);
    }

    @Override
    public int getDeviceListImage() {
        return R.drawable.ic_item_switch;
    }

    @Override
    public String getNodeType() {
        // This string differs from every other node type in these device classes, so it alone is
        // enough to tell the class apart.
        return "switch_zigbee";
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 217;
    }

    @Override
    protected void clearZigBeeDeviceSubItems(Context context) {

    }
}
