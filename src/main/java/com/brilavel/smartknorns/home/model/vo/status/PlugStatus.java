/*
 * Holds a plug's on/off state as a SwitchStatus and maps it to a shortcut image, an on flag and a
 * toggle. doSwitchStatus and setOnOffStatus replace the held state object, and both need a state
 * given in the constructor first.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class PlugStatus extends DeviceStatus {
    private SwitchStatus switchStatus;

    public PlugStatus(SwitchStatus status) {
        this.switchStatus = status;
    }

    @Override
    public int getSingleImageButtonRes() {
        // With no state held, the off image is shown.
        if (switchStatus != null) {
            return switchStatus.getShortCutImageButtonRes();
        }
        return R.mipmap.home_img_wall_switch_off;
    }

    @Override
    public SwitchStatus doSwitchStatus() {
        if (switchStatus == null) {
            throw new IllegalStateException("switchStatus = null");
        }
        // reverse returns the opposite state (PlugOn becomes PlugOff), which replaces the field
        // and is returned.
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
        // Replaces an existing state only, because of the null check. true maps to PlugOn and
        // false to PlugOff.
        switchStatus = isOn ? new PlugOn() : new PlugOff();
    }

    /**
     * A plug has no record, data-info, motor or multi-button state, so these methods report none.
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
        // do nothing
    }
}
