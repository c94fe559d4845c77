/*
 * Answers a scene trigger's device questions for ZigBee devices: the auth check, the online check
 * and the name lookup all use superDeviceMac together with deviceMac, and subclasses supply only
 * the fallback name.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.triggervo;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.base.model.DeviceStatusQuery;

/**
 * 触发源是ZigBee设备的基类;
 *
 */
public abstract class ZigBeeDeviceTriggerVO extends DeviceTriggerVO {

    @Override
    public boolean hasAuth(Context context) {
        return DeviceStatusQuery.isZigBeeDeviceAuth(context, superDeviceMac, deviceMac);
    }

    @Override
    public boolean isOnline(Context context) {
        return DeviceStatusQuery.isZigBeeDeviceOnline(context, superDeviceMac, deviceMac);
    }

    @Override
    public String getDeviceName(Context context) {
        // A null lookup result is replaced by the subclass default, so a device with no stored
        // name still shows a label.
        String deviceName = DeviceSupport.getZigBeeDeviceName(context, superDeviceMac, deviceMac);
        if (deviceName == null) {
            deviceName = getDefaultZigBeeDeviceName(context);
        }

        return deviceName;
    }

    protected abstract String getDefaultZigBeeDeviceName(Context context);

    public String getSuperDeviceName(Context context) {
        // The parent device is looked up by superDeviceMac alone, and a null result falls back to
        // the inherited default device name.
        String deviceName = DeviceSupport.getDeviceNameByMac(context, superDeviceMac);
        if (deviceName == null) {
            deviceName = getDefaultDeviceName(context);
        }

        return deviceName;
    }

}
