package com.brilavel.smartknorns.activity.scene.model.dto;

import java.util.List;

/**
 * Triggers of a scene request: device triggers, schedules, and the device triggers that are no longer valid.
 */
public class TriggersDTO {
    private List<DeviceTriggerDTO> deviceTrigger;
    private List<ScheduleTriggerDTO> schedule;
    private List<DeviceTriggerDTO> invalidDeviceTrigger;

    public List<DeviceTriggerDTO> getDeviceTrigger() {
        return deviceTrigger;
    }

    public void setDeviceTrigger(List<DeviceTriggerDTO> deviceTrigger) {
        this.deviceTrigger = deviceTrigger;
    }

    public List<ScheduleTriggerDTO> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<ScheduleTriggerDTO> schedule) {
        this.schedule = schedule;
    }

    public void setInvalidDeviceTrigger(List<DeviceTriggerDTO> invalidDeviceTrigger) {
        this.invalidDeviceTrigger = invalidDeviceTrigger;
    }
}
