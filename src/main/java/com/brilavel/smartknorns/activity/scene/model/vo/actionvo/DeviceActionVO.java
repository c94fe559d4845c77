/*
 * Base for scene actions bound to a single device identified by its mac. The mac drives the
 * authorization, online-status and name lookups through DeviceStatusQuery and DeviceSupport.
 * Subclasses supply the default name, device type and encrypt type. A suggestion, marked by the
 * inherited isSuggestion, counts as authorized and online without any query.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.base.model.DeviceStatusQuery;

public abstract class DeviceActionVO extends SceneActionVO {
    /**
     * This is the key passed to every status and name lookup below.
     */
    protected String deviceMac;
    protected String devicePassword;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    @Override
    public boolean isDeviceAction() {
        return true;
    }

    @Override
    public boolean hasAuth(Context context) {
        // isSuggestion short-circuits the check, so the device query runs only for actions that
        // are not suggestions.
        return isSuggestion || DeviceStatusQuery.isDeviceAuth(context, deviceMac);
    }

    @Override
    public boolean isOnline(Context context) {
        return isSuggestion || DeviceStatusQuery.isDeviceOnline(context, deviceMac);
    }

    @Override
    public boolean hasParentDevice() {
        // There is no parent device here, which matches getSuperDeviceName returning null.
        return false;
    }

    @Override
    public String getSuperDeviceName(Context context) {
        return null;
    }

    public String getDeviceName(Context context) {
        // The subclass default is used only when the lookup returns null; an empty name is kept as
        // it is.
        String name = DeviceSupport.getDeviceNameByMac(context, deviceMac);
        if (name == null) {
            name = getDefaultDeviceName(context);
        }
        return name;
    }

    @Override
    public String getActionListDisplayName(Context context) {
        // The action list shows the resolved device name, so it follows the same fallback.
        return getDeviceName(context);
    }

    protected abstract String getDefaultDeviceName(Context context);

    public abstract int getDeviceType();

    public abstract String getEncryptType();
}
