/*
 * Holds a motorised device's state as one of the MOTOR_STATUS codes, parsed from a numeric string,
 * plus a progress value. It marks itself as the motor kind and answers the switch queries with
 * fixed defaults: image 0, off, and a null toggle result.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

import org.apache.commons.lang3.StringUtils;

public class MotorStatus extends DeviceStatus {
    /**
     * These are the codes stored in motorStatus. 0 is also the value an unparsable status string
     * produces.
     */
    public static final int MOTOR_STATUS_NONE = 0;
    public static final int MOTOR_STATUS_OPEN = 1;
    public static final int MOTOR_STATUS_STOP = 2;
    public static final int MOTOR_STATUS_CLOSE = 3;


    private int motorStatus;
    /**
     * Not range-checked, and stays 0 unless passed in or set.
     */
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public MotorStatus(String status) {
        // Null, empty or non-numeric text becomes MOTOR_STATUS_NONE. "3" gives MOTOR_STATUS_CLOSE,
        // while "-1" and "2a" give 0 because isNumeric rejects signs and letters. A digit string
        // beyond int range passes the check and makes parseInt throw NumberFormatException.
        if (status == null || status.isEmpty() || !StringUtils.isNumeric(status)) {
            motorStatus = 0;
        } else {
            motorStatus = Integer.parseInt(status);
        }
    }

    /**
     * Parsing is delegated to the one-argument constructor, then progress is stored.
     */
    public MotorStatus(String status, int progress) {
        this(status);
        this.progress = progress;
    }

    public int getMotorStatus() {
        return motorStatus;
    }

    /**
     * Any int is stored; it is not checked against the MOTOR_STATUS codes.
     */
    public void setMotorStatus(int motorStatus) {
        this.motorStatus = motorStatus;
    }

    @Override
    public int getSingleImageButtonRes() {
        return 0;
    }

    @Override
    public SwitchStatus doSwitchStatus() {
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
        return true;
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
