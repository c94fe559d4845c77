/*
 * Fixed description of a second remote-control hub model, returned by newCommonDeviceInstance for
 * type 66. It shares HubRC's category, title and HubRCMainActivity detail screen, but has its own
 * subtitle, icon, HubRCLDevice config and HubRCLLearnControl tool, each built on every call. It
 * has no switch command.
 */
package com.brilavel.smartknorns.base.model.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.model.devices.HubRCLDevice;
import com.brilavel.smartknorns.activity.hubrc.HubRCMainActivity;
import com.brilavel.smartknorns.base.interfaces.ICommonDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.base.model.remotecontrollearn.HubRCLLearnControl;
import com.brilavel.smartknorns.commonutil.AppUtil;

public class HubRCL implements ICommonDeviceStatic {

    @Override
    public long getCategory() {
        return 3;
    }

    /**
     * With AppUtil.isDomesticVersion true, the category string is cut at the first "/", so "A/B"
     * gives "A". Otherwise, or when there is no "/", the full string is returned.
     */
    @Override
    public String getCategoryTitle(Context context) {
        if(AppUtil.isDomesticVersion(context)){
            return context.getResources().getString(R.string.device_default_category_3).split("/")[0];
        } else {
            return context.getResources().getString(R.string.device_default_category_3);
        }
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        return new HubRCLDevice();
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.device_default_name_smart_home_hub;
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return R.string.device_default_name_hub_rcl;
    }

    /**
     * Returns null rather than the empty string HubRC gives, so callers reading the default status
     * must handle null for this model.
     */
    @Override
    public String getDefaultStatusInfo() {
        return null;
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
        return R.mipmap.home_img_hub_rcl;
    }

    @Override
    public Class getDeviceDetailActivity() {
        return HubRCMainActivity.class;
    }
    
    /**
     * A new HubRCLLearnControl is built per call; HubRC uses HubRCLearnControl instead.
     */
    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool() {
        return new HubRCLLearnControl();
    }
    
    /**
     * Command id 0 and null switch operations mean this hub has no switch command either.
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
