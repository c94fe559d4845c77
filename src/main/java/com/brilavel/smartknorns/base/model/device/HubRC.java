/*
 * Fixed description of a remote-control hub, returned by newCommonDeviceInstance for type 13. It
 * opens HubRCMainActivity as its detail screen and supplies HubRCDevice as its config and
 * HubRCLearnControl as its learning tool, each built fresh on every call. It has no switch
 * command, and it shares category 3, the title and the detail screen with HubRCL.
 */
package com.brilavel.smartknorns.base.model.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.model.devices.HubRCDevice;
import com.brilavel.smartknorns.activity.hubrc.HubRCMainActivity;
import com.brilavel.smartknorns.base.interfaces.ICommonDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.base.model.remotecontrollearn.HubRCLearnControl;
import com.brilavel.smartknorns.commonutil.AppUtil;

public class HubRC implements ICommonDeviceStatic {

    @Override
    public long getCategory() {
        return 3;
    }

    /**
     * When AppUtil.isDomesticVersion reports true, only the text before the first "/" is kept: a
     * category string "A/B" becomes "A". A string with no "/" comes back whole, because split puts
     * the entire string at index 0.
     */
    @Override
    public String getCategoryTitle(Context context) {
        if(AppUtil.isDomesticVersion(context)) {
            return context.getResources().getString(R.string.device_default_category_3).split("/")[0];
        } else {
            return context.getResources().getString(R.string.device_default_category_3);
        }
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        return new HubRCDevice();
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.device_default_name_smart_home_hub;
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return R.string.device_default_name_hub_rc;
    }

    /**
     * Returns an empty string here, while HubRCL returns null for the same trait.
     */
    @Override
    public String getDefaultStatusInfo() {
        return "";
    }

    @Override
    public String getDefaultSwitchStatus() {
        return ICommonDeviceStatic.OPERATION_OPEN;
    }

    @Override
    public int getOpenButtonImgRes() {
        return 0;
    }

    @Override
    public int getCloseButtonImgRes() {
        return 0;
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_hub_rc;
    }

    @Override
    public Class getDeviceDetailActivity() {
        return HubRCMainActivity.class;
    }

    /**
     * Each call returns a new HubRCLearnControl, so learning state does not carry over between
     * calls.
     */
    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool() {
        return new HubRCLearnControl();
    }
    
    /**
     * Command id 0 and null from both switch overloads mean callers have no switch command to send
     * for this hub.
     */
    @Override
    public int getSwitchCmdId() {
        return 0;
    }

    @Override
    public String getSwitchOperation(boolean isOn) {
        return null;
    }

    @Override
    public String getSwitchOperation(boolean isOn, int address) {
        return null;
    }
}
