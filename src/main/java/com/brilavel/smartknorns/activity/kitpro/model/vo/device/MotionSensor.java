/*
 * Describes a motion sensor node: fixed images and default name, node type "rt_zigbee", shortcut
 * type 201, no firmware updates offered, and no extra cleanup after deleteDevice.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;

public class MotionSensor extends ZigBeeDevice {

    public MotionSensor(String deviceMac, String longAddress, String shortAddress) {
        super(deviceMac, longAddress, shortAddress);
    }

    @Override
    public int getDeviceImage200X200() {
        return R.drawable.ic_version_motion_sensor;
    }

    @Override
    public boolean isUpdateFirmware() {
        return false;
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_motion_sensor);
    }

    @Override
    public int getDeviceListImage() {
        return R.drawable.ic_item_motion_sensor;
    }

    @Override
    public String getNodeType() {
        return "rt_zigbee";
    }

    @Override
    public int getDeviceShortcutTypeId() {
        // 201 is the lowest shortcut id among these device classes, and each class must keep a
        // distinct value.
        return 201;
    }

    @Override
    protected void clearZigBeeDeviceSubItems(Context context) {

    }
}
