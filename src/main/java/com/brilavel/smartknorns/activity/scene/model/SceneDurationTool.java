/*
 * Supplies a schedule helper for scene durations that shows its own page title but stores nothing:
 * setSchedule leaves target untouched and only reports success to a non-null listener, and disable
 * does nothing.
 */
package com.brilavel.smartknorns.activity.scene.model;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.IScheduleHelper;
import com.brilavel.smartknorns.base.model.timesetting.ScheduleCore;

public class SceneDurationTool implements IScheduleHelper {
    @Override
    public int getSettingPageTitle() {
        return R.string.scene_schedule_duration;
    }

    @Override
    public boolean supportSingleOnOff() {
        return false;
    }

    @Override
    public void disable() {

    }

    @Override
    public void setSchedule(ScheduleCore target, ScheduleCore.ScheduleListener listener) {
        if (listener != null) {
            listener.onSettingSuccess();
        }
    }
}
