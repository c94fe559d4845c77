package com.brilavel.smartknorns.activity.kitpro.model;

import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;

/**
 * A node that can set off the alarm, doorbell or door reminder, with its trigger condition id and
 * whether it is chosen.
 */
public class TriggerDevice {
    private DeviceNodeBean deviceNodeBean;
    private int trigger;
    private boolean checked;

    public DeviceNodeBean getDeviceNodeBean() {
        return deviceNodeBean;
    }

    public void setDeviceNodeBean(DeviceNodeBean deviceNodeBean) {
        this.deviceNodeBean = deviceNodeBean;
    }

    public int getTrigger() {
        return trigger;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
