/*
 * Holds one time schedule, made up of an enabled flag, start and end times and a repeat string,
 * and hands enabling, disabling and capability questions to an optional IScheduleHelper. The
 * helper and the listener are set after construction. Without a helper, setSchedule does nothing,
 * disableSchedule only clears the flag, and the capability getters fall back to defaults. format
 * turns the times into a display range, and copy moves only the six data fields between instances.
 */
package com.brilavel.smartknorns.base.model.timesetting;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.vo.ScheduleVO;
import com.brilavel.smartknorns.base.interfaces.IScheduleHelper;
import com.brilavel.smartknorns.util.TimeUtil;

import java.io.Serializable;

public class ScheduleCore implements Serializable {
    private boolean enable;
    private boolean enableOfStartTime;
    private boolean enableOfEndTime;
    private long startTime;
    private long endTime;
    private String repeat;
    /**
     * Null until setScheduleHelper is called, and every delegating method checks for null first.
     */
    private IScheduleHelper iScheduleHelper;
    private ScheduleListener scheduleListener;


    public ScheduleCore() {

    }

    public void setScheduleListener(ScheduleListener scheduleListener) {
        this.scheduleListener = scheduleListener;
    }

    /**
     * Copies only enable, start, end and repeat, so enableOfStartTime and enableOfEndTime keep
     * their default of false.
     */
    public ScheduleCore(ScheduleVO scheduleVO) {
        this.enable = scheduleVO.isEnable();
        this.startTime = scheduleVO.getStartTime();
        this.endTime = scheduleVO.getEndTime();
        this.repeat = scheduleVO.getRepeat();
    }

    public void setScheduleHelper(IScheduleHelper s) {
        this.iScheduleHelper = s;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnableOfStartTime() {
        return enableOfStartTime;
    }

    public void setEnableOfStartTime(boolean enableOfStartTime) {
        this.enableOfStartTime = enableOfStartTime;
    }

    public boolean isEnableOfEndTime() {
        return enableOfEndTime;
    }

    public void setEnableOfEndTime(boolean enableOfEndTime) {
        this.enableOfEndTime = enableOfEndTime;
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
     * Clears the local flag before delegating, so the object reads as disabled even when no helper
     * is set.
     */
    public void disableSchedule() {
        enable = false;
        if(iScheduleHelper != null)
            iScheduleHelper.disable();
    }

    /**
     * Call setScheduleListener first, because the listener field is passed to the helper as it
     * stands at this moment.
     */
    public void setSchedule() {
        if(iScheduleHelper != null)
            iScheduleHelper.setSchedule(this, scheduleListener);
    }

    /**
     * When enabled, builds the start time, a dash, an optional next-day label, then the end time.
     * The label appears whenever startTime is not less than endTime: start 500 with end 300, or
     * both at 500, get it, while start 300 with end 500 does not. When disabled, returns the
     * all-day string whatever the times are.
     */
    public String format(Context context) {
        return enable ? ((TimeUtil.INSTANCE.longTo12Hour(startTime) + "-"
                + (startTime < endTime ? "" : context.getResources().getString(R.string.schedule_next_day)))
                + TimeUtil.INSTANCE.longTo12Hour(endTime)) : (context.getResources().getString(R.string.all_day));
    }

    /**
     * Copies data fields only, and leaves this instance's helper and listener as they were.
     */
    public void copy(ScheduleCore scheduleCore) {
        enable = scheduleCore.isEnable();
        enableOfStartTime = scheduleCore.isEnableOfStartTime();
        enableOfEndTime = scheduleCore.isEnableOfEndTime();
        startTime = scheduleCore.getStartTime();
        endTime = scheduleCore.getEndTime();
        repeat = scheduleCore.getRepeat();
    }

    public boolean supportSingleOnOff() {
        if(iScheduleHelper != null)
            return iScheduleHelper.supportSingleOnOff();
        return false;
    }

    /**
     * Falls back to the kit_pro_alarm_schedule string id when no helper is set.
     */
    public int getTitleRes() {
        if(iScheduleHelper != null)
            return iScheduleHelper.getSettingPageTitle();
        return R.string.kit_pro_alarm_schedule;
    }

    /**
     * Callbacks handed to the helper in setSchedule; this class never invokes them itself.
     */
    public interface ScheduleListener {
        void onSettingSuccess();
        void onSettingFailed();
        void onCheckBack(ScheduleCore scheduleCore);
    }

    @Override
    public String toString() {
        return "ScheduleCore{" +
                "enable=" + enable +
                ", enableOfStartTime=" + enableOfStartTime +
                ", enableOfEndTime=" + enableOfEndTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", repeat='" + repeat +
                "}";
    }

}
