/*
 * Holds the armed or disarmed state of an alarm device as a SwitchStatus and maps it to a shortcut
 * image, an on flag and a toggle. doSwitchStatus and setOnOffStatus both replace the held state
 * object, and both need a state passed in through the constructor or setSwitchStatus first. A
 * trigger flag is parsed separately from a '#'-separated message.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class AlarmStatus extends DeviceStatus {
    private SwitchStatus switchStatus;
    /**
     * Changed only by setHasTrigger, and stays false until a message carrying a trigger field is
     * parsed.
     */
    private boolean hasTrigger;

    public void setSwitchStatus(SwitchStatus switchStatus) {
        this.switchStatus = switchStatus;
    }

    public boolean isHasTrigger() {
        return hasTrigger;
    }

    public void setHasTrigger(String messages) {
        if (messages == null) {
            return;
        }

        // True only when the second '#' field is exactly "1": "x#1" gives true, while "x#0" and
        // "x" give false. A null message returns early and keeps the old value.
        hasTrigger = messages.split("#").length > 1 && messages.split("#")[1].equals("1");
    }

    public AlarmStatus(SwitchStatus status) {
        this.switchStatus = status;
    }

    @Override
    public int getSingleImageButtonRes() {
        // With no state held, the disarm image is shown.
        if (switchStatus != null) {
            return switchStatus.getShortCutImageButtonRes();
        }
        return R.mipmap.home_img_kitpro_disarm;
    }

    @Override
    public SwitchStatus doSwitchStatus() {
        if (switchStatus == null) {
            throw new IllegalStateException("switchStatus = null");
        }
        // reverse returns the opposite state (Alarming becomes Disarm), which replaces the field
        // and is also handed back to the caller.
        switchStatus = switchStatus.reverse();
        return switchStatus;
    }

    @Override
    public boolean getSwitchStatus() {
        if (switchStatus != null) {
            return switchStatus.isOn();
        }
        return false;
    }

    @Override
    public boolean hasSingleSwitchStatus() {
        return true;
    }

    @Override
    public void setOnOffStatus(boolean isOn) {
        if (switchStatus == null) {
            throw new IllegalStateException("switchStatus = null");
        }
        // Because of the null check above, this can only replace an existing state, not set the
        // first one. true maps to Alarming and false to Disarm.
        switchStatus = isOn ? new Alarming() : new Disarm();
    }

    /**
     * An alarm device has no record, data-info, motor or multi-button state, so these methods
     * report none.
     */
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

    @Override
    public void setMutiStatus(int index, SwitchStatus switchStatus) {

    }
}
