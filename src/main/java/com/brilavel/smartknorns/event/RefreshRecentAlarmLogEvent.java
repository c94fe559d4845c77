package com.brilavel.smartknorns.event;

import com.brilavel.smartknorns.activity.kitpro.model.AlarmLog;

import java.util.List;

/**
 * Event: the recent alarm logs of a gateway.
 */
public class RefreshRecentAlarmLogEvent {
    public List<AlarmLog> alarmLogs;

    public RefreshRecentAlarmLogEvent(List<AlarmLog> alarmLogs) {
        this.alarmLogs = alarmLogs;
    }
}
