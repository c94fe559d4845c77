/*
 * Adds a device MAC and a super device MAC to a scene trigger. The trigger list labels the trigger
 * by its device name, which each subclass must resolve, together with a fallback default name.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.triggervo;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;

/**
 * <p/>
 * Defines scene's triggers
 */
public abstract class DeviceTriggerVO extends SceneTriggerVO {
    protected String deviceMac;
    protected String superDeviceMac;

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getSuperDeviceMac() {
        return superDeviceMac;
    }

    public void setSuperDeviceMac(String superDeviceMac) {
        this.superDeviceMac = superDeviceMac;
    }

    public abstract String getDeviceName(Context context);

    /**
     * Fallback used by CommonDeviceTriggerVO.getDeviceName when the MAC lookup finds no name.
     * Every shown subclass returns the same kit_pro_simple_name string here.
     */
    protected abstract String getDefaultDeviceName(Context context);

    /**
     * Device triggers are listed by device name rather than by their condition.
     */
    @Override
    public String getTriggerListDisplayName(Context context) {
        return getDeviceName(context);
    }
}
