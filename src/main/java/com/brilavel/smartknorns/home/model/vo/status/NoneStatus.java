/*
 * Gives a DeviceStatus for which every kind check is false, the image resource is 0, and the
 * switch and record getters return null. A tile testing single switch, data, keys and motor
 * therefore finds nothing to draw.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

/**
 * A device with no control on its tile: no switch, no record, no keys, no motor.
 */
public class NoneStatus extends DeviceStatus {
    @Override
    public int getSingleImageButtonRes() {
        return 0;
    }

    @Override
    public SwitchStatus doSwitchStatus() {
        // Null rather than a state; a caller that skips hasSingleSwitchStatus gets no object back.
        return null;
    }

    @Override
    public boolean getSwitchStatus() {
        return false;
    }

    @Override
    public boolean hasSingleSwitchStatus() {
        return false;
    }

    @Override
    public void setOnOffStatus(boolean isOn) {
        // do nothing
    }

    @Override
    public RecordStatus getRecordStatus() {
        return null;
    }

    @Override
    public boolean isDataInfoStatus() {
        return false;
    }

    @Override
    public boolean isMotorStatus() {
        return false;
    }

    @Override
    public boolean isMutiButtons() {
        return false;
    }

    /**
     * Ignored, like setOnOffStatus, because there are no keys to store.
     */
    @Override
    public void setMutiStatus(int index, SwitchStatus switchStatus) {
        // do nothing
    }
}
