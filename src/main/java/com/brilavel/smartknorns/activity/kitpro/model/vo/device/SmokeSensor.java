/*
 * Describes a smoke detector node built on the alarm-sensor parent, mirroring GasSensor with smoke
 * images and texts. Besides the usual images and name it gives a detail-screen image and maps each
 * record type to an icon and a text. Its node type is "smokedetector_zigbee", its shortcut type is
 * 219, it offers no firmware updates, and it adds no cleanup on deletion.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.device;

import android.content.Context;

import com.eques.plug.R;

public class SmokeSensor extends ZigBeeAlarmSensor {
    public SmokeSensor(String deviceMac, String longAddress, String shortAddress) {
        super(deviceMac, longAddress, shortAddress);
    }

    @Override
    public int getDeviceImage200X200() {
        return R.drawable.ic_version_smoke_sensor;
    }

    @Override
    public boolean isUpdateFirmware() {
        return false;
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_smoke_detector);
    }

    @Override
    public int getDeviceListImage() {
        return R.drawable.ic_item_smoke_scene;
    }

    @Override
    public int getDeviceDetailImageRes() {
        return R.drawable.ic_zigbee_detail_smoke;
    }

    // record type 0: alarm cleared, 2: low battery, otherwise: smoke alarm
    @Override
    public int getRecordListIconByType(int type) {
        // Any type other than 0 or 2, such as 1, 3 or a negative value, falls through to the
        // smoke-alarm icon.
        if(type == 0) {
            return R.drawable.ic_zigbee_smoke_safe_log;
        } else if(type == 2) {
            return R.drawable.ic_zigbee_low_power_log;
        } else {
            return R.drawable.ic_zigbee_smoke_log;
        }
    }

    @Override
    public String getNodeType() {
        return "smokedetector_zigbee";
    }

    @Override
    public int getDeviceShortcutTypeId() {
        return 219;
    }

    @Override
    public int getRecordListLogByType(int type) {
        // Branches match getRecordListIconByType case for case, so a type 0 record gets both the
        // safe icon and the alarm-cleared text; keep both methods in step when adding a type.
        if(type == 0) {
            return R.string.zigbee_detector_disalarm_record;
        } else if(type == 2) {
            return R.string.zigbee_lowerbattery;
        } else {
            return R.string.zigbee_smokesensor_smoke;
        }
    }

    @Override
    protected void clearZigBeeDeviceSubItems(Context context) {

    }
}
