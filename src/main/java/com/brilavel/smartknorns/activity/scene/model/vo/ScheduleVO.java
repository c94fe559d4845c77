/*
 * Holds a scene's schedule: an enable flag, start and end times, and a repeat pattern string. It
 * converts in both directions between this object and the SceneModel columns, which store the
 * times as strings, and it can also be built from a ScheduleCore. SceneVO.saveSceneToLocal calls
 * setSceneModel to copy the schedule into the model before that model is saved.
 */
package com.brilavel.smartknorns.activity.scene.model.vo;

import com.brilavel.smartknorns.activity.scene.model.database.SceneModel;
import com.brilavel.smartknorns.base.model.timesetting.ScheduleCore;

public class ScheduleVO {
    private boolean enable;
    private long startTime;
    private long endTime;
    private String repeat;

    public ScheduleVO() {
    }

    /**
     * A null model leaves the defaults: false, 0, 0 and null. A null or empty time column keeps
     * its time at 0. Non-numeric text makes Long.parseLong throw NumberFormatException.
     */
    public ScheduleVO(SceneModel sceneModel) {
        if (null != sceneModel) {
            this.enable = sceneModel.isScheduleEnable();
            String startStr = sceneModel.getScheduleStartTime();
            if (null != startStr && !startStr.isEmpty()) {
                this.startTime = Long.parseLong(startStr);
            }

            String endStr = sceneModel.getScheduleEndTime();
            if (null != endStr && !endStr.isEmpty()) {
                this.endTime = Long.parseLong(endStr);
            }

            this.repeat = sceneModel.getScheduleRepeat();
        }
    }

    /**
     * A null ScheduleCore leaves the same defaults as the no-argument constructor.
     */
    public ScheduleVO(ScheduleCore scheduleCore) {
        if (null != scheduleCore) {
            this.enable = scheduleCore.isEnable();
            this.startTime = scheduleCore.getStartTime();
            this.endTime = scheduleCore.getEndTime();
            this.repeat = scheduleCore.getRepeat();
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    /**
     * Times are written as decimal strings, for example 1500 becomes "1500", which is the form the
     * SceneModel constructor parses back.
     */
    public void setSceneModel(SceneModel sceneModel) {
        if (null != sceneModel) {
            sceneModel.setScheduleEnable(enable);
            sceneModel.setScheduleStartTime(startTime + "");
            sceneModel.setScheduleEndTime(endTime + "");

            // A null or empty repeat is replaced by a seven-character string of zeros. The
            // replacement is also stored in this object's own field, not just in the model.
            if (null == repeat || repeat.isEmpty()) {
                repeat = "0000000";
            }
            sceneModel.setScheduleRepeat(repeat);
        }
    }
}
