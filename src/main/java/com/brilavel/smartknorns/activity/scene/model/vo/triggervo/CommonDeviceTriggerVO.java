/*
 * Answers authorization, online and name queries for a device trigger by looking up its MAC
 * address through DeviceStatusQuery and DeviceSupport. Icons and condition text are left to
 * subclasses.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.triggervo;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.base.model.DeviceStatusQuery;

public abstract class CommonDeviceTriggerVO extends DeviceTriggerVO{

    @Override
    public boolean hasAuth(Context context) {
        return DeviceStatusQuery.isDeviceAuth(context, getDeviceMac());
    }

    @Override
    public boolean isOnline(Context context) {
        return DeviceStatusQuery.isDeviceOnline(context, getDeviceMac());
    }

    @Override
    public String getDeviceName(Context context) {
        String deviceName = DeviceSupport.getDeviceNameByMac(context, getDeviceMac());
        // When no name is stored for the MAC, the subclass's default name is returned instead, so
        // the null from the lookup is not passed on to the display.
        if (deviceName == null) {
            deviceName = getDefaultDeviceName(context);
        }
        return deviceName;
    }

}
