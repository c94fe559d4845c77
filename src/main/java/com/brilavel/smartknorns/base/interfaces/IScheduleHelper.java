/*
 * Serializable contract for a schedule setter: a settings-page title resource, applying a
 * ScheduleCore with a listener, disabling, and single on/off support.
 */
package com.brilavel.smartknorns.base.interfaces;

import com.brilavel.smartknorns.base.model.timesetting.ScheduleCore;

import java.io.Serializable;

public interface IScheduleHelper extends Serializable {

    public int getSettingPageTitle();
    
    public void setSchedule(ScheduleCore core , ScheduleCore.ScheduleListener listener);
    
    public void disable();

    public  boolean supportSingleOnOff();
}
