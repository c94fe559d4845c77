/*
 * Base for scene actions that target a ZigBee sub-device, which is identified by its parent's MAC
 * and its own long address. Authorization, online state and names are all looked up through
 * DeviceStatusQuery and DeviceSupport using those two keys, so both should be set before any of
 * these queries run. When a name lookup returns null, it falls back to a default that the subclass
 * provides.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.base.model.DeviceStatusQuery;

public abstract  class ZigBeeDeviceActionVO extends SceneActionVO {

    /**
     * MAC of the parent device; together with longAddress it is the key for every status and name
     * lookup here.
     */
    private String superDeviceMac;

    /**
     * Only stored and exposed through its accessors; none of the lookups in this class read it.
     */
    private String superDevicePassword;

    /**
     * Address of the sub-device under its parent; it is paired with superDeviceMac to identify the
     * device.
     */
    private String longAddress;

    public String getSuperDeviceMac() {
        return superDeviceMac;
    }

    public void setSuperDeviceMac(String superDeviceMac) {
        this.superDeviceMac = superDeviceMac;
    }

    public String getSuperDevicePassword() {
        return superDevicePassword;
    }

    public void setSuperDevicePassword(String superDevicePassword) {
        this.superDevicePassword = superDevicePassword;
    }

    public String getLongAddress() {
        return longAddress;
    }

    public void setLongAddress(String longAddress) {
        this.longAddress = longAddress;
    }

    @Override
    public boolean hasAuth(Context context){
        return DeviceStatusQuery.isZigBeeDeviceAuth(context,superDeviceMac,longAddress);
    }

    @Override
    public boolean isOnline(Context context) {
        return DeviceStatusQuery.isZigBeeDeviceOnline(context, superDeviceMac, longAddress);
    }

    @Override
    public boolean hasParentDevice(){
        return true;
    }

    @Override
    public String getSuperDeviceName(Context context){
        // The default parent name is used only when the lookup returns null; an empty name is
        // returned as it is.
        String deviceName = DeviceSupport.getDeviceNameByMac(context,superDeviceMac);
        if(deviceName == null){
            deviceName = getDefaultSuperDeviceName(context);
        }
        return deviceName;
    }

    public String getDeviceName(Context context){
        // Looks up the sub-device by parent MAC plus long address, so the same long address under
        // two parents gives two separate names.
        String deviceName = DeviceSupport.getZigBeeDeviceName(context,this.superDeviceMac,this.longAddress);
        if(deviceName == null){
            deviceName = getDefaultZigBeeDeviceName(context);
        }
        return deviceName;
    }

    @Override
    public String getActionListDisplayName(Context context){
        return getDeviceName(context);
    }

    protected abstract String getDefaultSuperDeviceName(Context context);

    protected abstract String getDefaultZigBeeDeviceName(Context context);

    public abstract int getZigBeeDeviceType();

    public abstract String getEncryptType();
}
