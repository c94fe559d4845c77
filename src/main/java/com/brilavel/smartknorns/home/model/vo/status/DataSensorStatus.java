/*
 * Implements DeviceStatus for a tile that only shows text. isDataInfoStatus is its single true
 * flag. The switch and key methods do nothing or return 0, false or null. getRecordStatus returns
 * the record given at construction.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.brilavel.smartknorns.home.interefaces.DeviceStatus;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

/**
 * A sensor that shows data on its tile (motion, door, environment, scene button). The text comes
 * from its RecordStatus.
 */
public class DataSensorStatus extends DeviceStatus {
    private RecordStatus recordStatus;

    /**
     * The reference is kept as given, so later parsing into that record changes what
     * getRecordStatus returns.
     */
    public DataSensorStatus(RecordStatus recordStatus) {
        this.recordStatus = recordStatus;
    }

    @Override
    public int getSingleImageButtonRes() {
        return 0;
    }

    @Override
    public SwitchStatus doSwitchStatus() {
        // Returns null, so reversing without first checking hasSingleSwitchStatus yields no state.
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
        return recordStatus;
    }

    @Override
    public boolean isDataInfoStatus() {
        return true;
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
