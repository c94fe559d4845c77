/*
 * Describes a ZigBee water sensor as an alarm sensor. Besides its name, images, node type and
 * shortcut id 218, it maps alarm record type codes to icons and message strings for the record
 * list. It offers no firmware update.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.device;

import android.content.Context;

import com.eques.plug.R;

public class WaterSensor extends ZigBeeAlarmSensor {

    public WaterSensor(String kitMac, String longAddr, String deviceName) {
        super(kitMac, longAddr, deviceName);
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_water_detector);
    }

    @Override
    public int getDeviceImage200X200() {
        return R.drawable.ic_version_water_sensor;
    }

    @Override
    public int getDeviceListImage() {
        return R.drawable.ic_item_water_scene;
    }

    /**
     * Left empty, so removing this sensor sends no delete-node request, unlike the wall switches.
     */
    @Override
    protected void clearZigBeeDeviceSubItems(Context context) {

    }

    @Override
    public String getNodeType() {
        return "water_zigbee";
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 218;
    }

    @Override
    public boolean isUpdateFirmware() {
        return false;
    }

    @Override
    public int getDeviceDetailImageRes() {
        return R.drawable.ic_zigbee_detail_water;
    }

    @Override
    public int getRecordListIconByType(int type) {
        // Type 0 gets the safe icon and type 2 the low-power icon. Every other type, including 3,
        // falls through to the water icon.
        if (type == 0) {
            return R.drawable.ic_zigbee_water_safe_log;
        } else if (type == 2) {
            return R.drawable.ic_zigbee_low_power_log;
        } else {
            return R.drawable.ic_zigbee_water_log;
        }
    }

    @Override
    public int getRecordListLogByType(int type) {
        // Type 3 has its own message but no icon of its own, so it shows the water icon with the
        // fallen-off text. Any unlisted type, for example 1, gives the leak message.
        if (type == 0) {
            return R.string.zigbee_detector_disalarm_record;
        } else if (type == 2) {
            return R.string.zigbee_lowerbattery;
        } else if (type == 3) {
            return R.string.zigbee_watersensor_fallenoff;
        } else {
            return R.string.zigbee_watersensor_leak;
        }
    }
}
