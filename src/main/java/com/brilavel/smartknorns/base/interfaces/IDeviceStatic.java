/*
 * Describes one device model by fixed traits: category and titles, default status, button and
 * shortcut images, detail screen, learning tool and switch command. It extends Serializable, so
 * implementations can be serialized with whatever holds them. Implementations may return 0 or null
 * for traits a device lacks.
 */
package com.brilavel.smartknorns.base.interfaces;

import android.content.Context;

import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;

import java.io.Serializable;

public interface IDeviceStatic extends Serializable {

    public long getCategory();

    public String getCategoryTitle(Context context);

    public IDeviceConfig getIDeviceConfig();

    public int getAddNewDeviceDefaultTitle();

    public int getAddNewDeviceDefaultSubTitle();

    public String getDefaultStatusInfo();

    public String getDefaultSwitchStatus();

    public int getOpenButtonImgRes();

    public int getCloseButtonImgRes();

    public int getHomeShortCutIcon();

    public Class getDeviceDetailActivity();

    public RemoteControlLearnTool getRemoteControlLearnTool();

    public int getSwitchCmdId();

    /**
     * The overload taking an address returns null in DhCamera, HubRC, HubRCL, KBulb, KBulbGroup
     * and KLight.
     */
    public String getSwitchOperation(boolean isOn);

    public String getSwitchOperation(boolean isOn , int address);
}
