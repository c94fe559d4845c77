package com.brilavel.smartknorns.home.model.vo.status;

import android.content.Context;

/**
 * Text of a sensor record: a description and its time, parsed from the status that MINA sends
 * back ("time&value").
 */
public abstract class RecordStatus {
    protected String recordDescription;
    protected String time;

    public abstract void parseMessageFromMinaBack(Context context, String messages);

    public abstract boolean isAlarming(Context context);

    public String getRecordDescription() {
        return recordDescription;
    }

    public String getTime() {
        return time;
    }
}
