/*
 * Describes a door contact sensor node: fixed images and default name, node type "mc_zigbee",
 * shortcut type 202, no firmware updates offered, and no extra cleanup after deleteDevice.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;

public class ContactSensor extends ZigBeeDevice {

    public ContactSensor(String deviceMac, String longAddress, String shortAddress) {
        super(deviceMac, longAddress, shortAddress);
    }

    @Override
    public int getDeviceImage200X200() {
        return R.drawable.ic_version_contact_sensor;
    }

    @Override
    public boolean isUpdateFirmware() {
        return false;
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_door_sensor);
    }

    @Override
    public int getDeviceListImage() {
        return R.drawable.ic_item_door_sensor;
    }

    @Override
    public String getNodeType() {
        return "mc_zigbee";
    }

    @Override
    public int getDeviceShortcutTypeId() {
        // Shortcut ids differ across these device classes, so a new class needs a value not
        // already in use.
        return 202;
    }

    @Override
    protected void clearZigBeeDeviceSubItems(Context context) {

    }
}
