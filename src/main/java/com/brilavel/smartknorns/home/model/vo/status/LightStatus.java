/*
 * Holds a light's on/off state as a SwitchStatus and maps it to a shortcut image, an on flag and a
 * toggle. doSwitchStatus and setOnOffStatus replace the held state object, and both need a state
 * given in the constructor first. A free-form status string is also stored alongside.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class LightStatus extends DeviceStatus {
    private SwitchStatus switchStatus;
    /**
     * Only read and written through its getter and setter; no other method here uses it.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LightStatus(SwitchStatus status) {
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
        // reverse returns the opposite state (LightOn becomes LightOff), which replaces the field
        // and is returned to the caller.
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
        // The null check means this replaces an existing state but never sets the first one. true
        // maps to LightOn and false to LightOff.
        switchStatus = isOn ? new LightOn() : new LightOff();
    }

    /**
     * A light has no record, data-info, motor or multi-button state, so these methods report none.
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
