package com.brilavel.smartknorns.activity.kitpro.model;

/**
 * One alarm event of the gateway: when it happened and the device that triggered it.
 */
public class AlarmLog {
    private long time;
    private TriggerDevice triggerDevice;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public TriggerDevice getTriggerDevice() {
        return triggerDevice;
    }

    public void setTriggerDevice(TriggerDevice triggerDevice) {
        this.triggerDevice = triggerDevice;
    }
}
