/*
 * Extends the device description with open, close and stop codes, each read through a Context,
 * plus a SuperRemoteControl.
 */
package com.brilavel.smartknorns.base.interfaces;

import android.content.Context;

import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;

public interface IRemoteControlStatic extends IDeviceStatic {

    public String getOpenCode(Context context);

    public String getCloseCode(Context context);

    public String getStopCode(Context context);

    public SuperRemoteControl getSuperRemoteControl();

}
