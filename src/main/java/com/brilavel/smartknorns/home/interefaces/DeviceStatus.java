package com.brilavel.smartknorns.home.interefaces;

import com.brilavel.smartknorns.home.model.vo.status.RecordStatus;

/**
 * Display and switch state of one shortcut. The tile draws the first kind that applies: single
 * switch, data info, several keys, motor.
 */
public abstract class DeviceStatus {
    public abstract int getSingleImageButtonRes();

    public abstract SwitchStatus doSwitchStatus();

    public abstract boolean getSwitchStatus();

    public abstract boolean hasSingleSwitchStatus();

    public abstract void setOnOffStatus(boolean isOn);

    public abstract RecordStatus getRecordStatus();

    public abstract boolean isDataInfoStatus();

    public abstract boolean isMotorStatus();

    public abstract boolean isMutiButtons();

    public abstract void setMutiStatus(int index, SwitchStatus switchStatus);
}
