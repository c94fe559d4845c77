/*
 * Describes a Mini US plug node: fixed images and default name, node type "minik_zigbee", shortcut
 * type 209, and no extra cleanup on deletion.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;

public class MiniUSPlug extends ZigBeeDevice {

    public MiniUSPlug(String deviceMac, String longAddress, String shortAddress) {
        super(deviceMac, longAddress, shortAddress);
    }

    @Override
    public int getDeviceImage200X200() {
        return R.drawable.ic_version_mini_us_plug;
    }

    @Override
    public boolean isUpdateFirmware() {
        // With WallSwitch1, one of only two device classes here that report firmware updates as
        // supported.
        return true;
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_mini_us);
    }

    @Override
    public int getDeviceListImage() {
        return R.drawable.ic_item_mini_us;
    }

    @Override
    public String getNodeType() {
        return "minik_zigbee";
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 209;
    }

    @Override
    protected void clearZigBeeDeviceSubItems(Context context) {

    }
}
