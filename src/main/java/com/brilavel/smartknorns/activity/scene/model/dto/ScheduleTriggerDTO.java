package com.brilavel.smartknorns.activity.scene.model.dto;

/**
 * Time trigger of a scene: start time (millis), repeat flags in server (UTC) weekdays, once flag and position.
 */
public class ScheduleTriggerDTO extends SuperTriggerDTO {
    private boolean enable;
    private boolean once;
    private long startTime;
    private String repeat;
    private int sequence;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOnce(boolean once) {
        this.once = once;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
