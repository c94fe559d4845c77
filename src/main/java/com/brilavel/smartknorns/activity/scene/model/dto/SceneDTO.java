/*
 * Filled before a scene is sent to the server. The schedule getters read the converted copy held
 * here, so after setScheduleInfo they report server weekdays, not the local ones that were passed
 * in. A missing window reads as disabled, with 0 start, 0 end and null repeat.
 */
package com.brilavel.smartknorns.activity.scene.model.dto;

import com.brilavel.smartknorns.activity.scene.model.vo.ScheduleVO;
import com.brilavel.smartknorns.activity.scene.utils.ScheduleUtils;

/**
 * Header of a scene request: the scene's settings and its active time window (scheduleInfo).
 * The window's weekday flags travel in server (UTC) weekdays, like the schedule triggers:
 * setScheduleInfo converts them, and RequestMessageDTO.saveToLocal converts them back.
 */
public class SceneDTO {
    private String userId;
    private String sceneId;
    private boolean manual;
    private String sceneName;
    private String platform;
    private int sequence;
    private boolean enable;
    private String timestamp;
    /**
     * Always a copy made in setScheduleInfo, never the caller's object, or null.
     */
    private ScheduleVO scheduleInfo;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setScheduleInfo(ScheduleVO schedule) {
        // A null schedule clears any window set earlier instead of keeping it.
        if (schedule == null) {
            this.scheduleInfo = null;
            return;
        }
        // A copy, so the scene's own ScheduleVO keeps local weekdays.
        ScheduleVO info = new ScheduleVO();
        info.setEnable(schedule.isEnable());
        info.setStartTime(schedule.getStartTime());
        info.setEndTime(schedule.getEndTime());
        // The conversion uses the start time of this moment. If the start time changes later, this
        // repeat stays converted for the old time until setScheduleInfo is called again.
        info.setRepeat(ScheduleUtils.fixRepeatDateByTimezone(schedule.getStartTime(), schedule.getRepeat()));
        this.scheduleInfo = info;
    }

    public boolean isScheduleEnable() {
        // False both when no window is set and when the window is switched off.
        return scheduleInfo != null && scheduleInfo.isEnable();
    }

    public long getScheduleStartTime() {
        // 0 when no window is set, which reads the same as a start of 0 millis.
        return scheduleInfo == null ? 0 : scheduleInfo.getStartTime();
    }

    public long getScheduleEndTime() {
        return scheduleInfo == null ? 0 : scheduleInfo.getEndTime();
    }

    public String getScheduleRepeat() {
        // null, not an empty string, when no window is set; the value is the converted
        // server-weekday flags.
        return scheduleInfo == null ? null : scheduleInfo.getRepeat();
    }
}
