/*
 * Holds the state of each key of a multi-key switch and replaces entries in place. Both
 * doSwitchStatus(index) and setMutiStatus write into the list passed to the constructor, so
 * whoever holds that list sees the changes. The single-switch and record methods return 0, false
 * or null, and isMutiButtons is the only flag that is true.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

import java.util.List;

/**
 * A wall switch with two or three keys, one SwitchStatus per key in the order of the list.
 */
public class MutiSwitchStatus extends DeviceStatus {
    private List<SwitchStatus> switchStatusList;

    public MutiSwitchStatus(List<SwitchStatus> switchStatusList) {
        this.switchStatusList = switchStatusList;
    }

    /**
     * Returns the stored list itself, which the two setters modify.
     */
    public List<SwitchStatus> getSwitchStatusList() {
        return switchStatusList;
    }

    /**
     * Reverses the key at index; the new state replaces the stored one and is returned.
     */
    public SwitchStatus doSwitchStatus(int index) {
        // reverse gives a new object, so the set on the next line is what makes the toggle last;
        // an index outside the list throws IndexOutOfBoundsException.
        SwitchStatus status = switchStatusList.get(index).reverse();
        switchStatusList.set(index, status);
        return status;
    }

    public int getMutiImageButtonRes(int index) {
        return switchStatusList.get(index).getShortCutImageButtonRes();
    }

    @Override
    public int getSingleImageButtonRes() {
        return 0;
    }

    @Override
    public SwitchStatus doSwitchStatus() {
        // The no-argument form has no key to act on and returns null; toggling goes through
        // doSwitchStatus(index).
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
        return true;
    }

    @Override
    public void setMutiStatus(int index, SwitchStatus switchStatus) {
        // Replaces the key's state as given, without reversing it.
        switchStatusList.set(index, switchStatus);
    }
}
