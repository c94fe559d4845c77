/*
 * Describes a gas detector node built on the alarm-sensor parent rather than directly on
 * ZigBeeDevice. Besides the usual images and name it gives a detail-screen image and maps each
 * record type to an icon and a text. Its node type is "gasdetector_zigbee", its shortcut type is
 * 220, it offers no firmware updates, and it adds no cleanup on deletion.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.device;

import android.content.Context;

import com.eques.plug.R;

public class GasSensor extends ZigBeeAlarmSensor {
    public GasSensor(String deviceMac, String longAddress, String shortAddress) {
        super(deviceMac, longAddress, shortAddress);
    }

    @Override
    public int getDeviceImage200X200() {
        return R.drawable.ic_version_gas_sensor;
    }

    @Override
    public boolean isUpdateFirmware() {
        return false;
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_gas_detector);
    }

    @Override
    public int getDeviceListImage() {
        return R.drawable.ic_item_gas_scene;
    }

    @Override
    public int getDeviceDetailImageRes() {
        return R.drawable.ic_zigbee_detail_gas;
    }

    // record type 0: alarm cleared, 2: low battery, otherwise: gas alarm
    @Override
    public int getRecordListIconByType(int type) {
        // Any type other than 0 or 2, such as 1, 3 or a negative value, falls through to the
        // gas-alarm icon.
        if(type == 0) {
            return R.drawable.ic_zigbee_gas_safe_log;
        } else if(type == 2) {
            return R.drawable.ic_zigbee_low_power_log;
        } else {
            return R.drawable.ic_zigbee_gas_log;
        }
    }

    @Override
    public String getNodeType() {
        return "gasdetector_zigbee";
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 220;
    }

    @Override
    public int getRecordListLogByType(int type) {
        // These branches match getRecordListIconByType case for case, so a type 2 record gets both
        // the low-power icon and the low-battery text; keep both methods in step when adding a
        // type.
        if(type == 0) {
            return R.string.zigbee_detector_disalarm_record;
        } else if(type == 2) {
            return R.string.zigbee_lowerbattery;
        } else {
            return R.string.zigbee_gassensor_leak;
        }
    }

    @Override
    protected void clearZigBeeDeviceSubItems(Context context) {

    }
}
