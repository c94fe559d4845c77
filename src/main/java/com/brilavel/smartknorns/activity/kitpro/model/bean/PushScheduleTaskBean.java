package com.brilavel.smartknorns.activity.kitpro.model.bean;

/**
 * The time window in which a node's push messages are sent: start, end and repeat days.
 */
public class PushScheduleTaskBean {
    private String startTime;
    private String endTime;
    private String repeat;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }
}
