/*
 * Abstract base for ZigBee alarm sensors that adds three hooks each subclass must supply: a detail
 * image, plus a record-list icon and a message string resource for each record type code.
 */
package com.brilavel.smartknorns.activity.kitpro.model.vo.device;

import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;

public abstract class ZigBeeAlarmSensor extends ZigBeeDevice {
    private static final String TAG = "ZigBeeAlarmSensor";

    public ZigBeeAlarmSensor(String kitMac, String longAddr, String deviceName) {
        super(kitMac, longAddr, deviceName);
    }

    public abstract int getDeviceDetailImageRes();

    public abstract int getRecordListIconByType(int type);

    public abstract int getRecordListLogByType(int type);
}
