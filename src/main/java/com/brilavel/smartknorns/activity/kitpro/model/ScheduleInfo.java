/*
 * Plain holder of one schedule with no validation. The times stay in the string form given to the
 * setters, the start and end flags are kept apart from the overall enable flag, and toString lists
 * all six fields.
 */
package com.brilavel.smartknorns.activity.kitpro.model;

/**
 * The active time window of the alarm, doorbell or door reminder: on/off, start and end times
 * (each with its own on/off) and the repeat days, one 'y'/'n' per weekday.
 */
public class ScheduleInfo {
    /**
     * Defaults to false, as do the two per-time flags, so a new object describes a disabled
     * schedule with null times and a null repeat.
     */
    private boolean enable;
    /**
     * Stored exactly as set; nothing here parses or compares the times.
     */
    private String startTimeStr;
    private boolean enableOfStartTime;
    private String endTimeStr;
    private boolean enableOfEndTime;
    private String repeat;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public boolean isEnableOfStartTime() {
        return enableOfStartTime;
    }

    public void setEnableOfStartTime(boolean enableOfStartTime) {
        this.enableOfStartTime = enableOfStartTime;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public boolean isEnableOfEndTime() {
        return enableOfEndTime;
    }

    public void setEnableOfEndTime(boolean enableOfEndTime) {
        this.enableOfEndTime = enableOfEndTime;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    @Override
    public String toString() {
        // Joins every field and quotes the strings, so a null time prints as 'null'.
        return "ScheduleInfo{" +
                "enable=" + enable +
                ", startTimeStr='" + startTimeStr + '\'' +
                ", enableOfStartTime=" + enableOfStartTime +
                ", endTimeStr='" + endTimeStr + '\'' +
                ", enableOfEndTime=" + enableOfEndTime +
                ", repeat='" + repeat + '\'' +
                '}';
    }
}
