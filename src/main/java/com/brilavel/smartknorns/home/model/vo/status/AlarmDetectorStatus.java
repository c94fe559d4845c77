package com.brilavel.smartknorns.home.model.vo.status;

/**
 * An alarm sensor. It shows data like the other sensors; its RecordStatus tells whether it is
 * alarming, which the tile shows in the alarm colours.
 */
public class AlarmDetectorStatus extends DataSensorStatus {

    public AlarmDetectorStatus(RecordStatus recordStatus) {
        super(recordStatus);
    }
}
