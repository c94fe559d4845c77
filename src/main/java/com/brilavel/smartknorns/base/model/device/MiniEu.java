/*
 * Describes the category-1 plug type shown in MiniRootActivity. It differs from MiniBr only in its
 * config class, MiniEuDevice, and in its subtitle and home icon resources. It maps the on flag to
 * "open" or "close", starts in the "open" status, uses command id 9 and offers no learn tool.
 */
package com.brilavel.smartknorns.base.model.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.model.devices.MiniEuDevice;
import com.brilavel.smartknorns.activity.mini.MiniRootActivity;
import com.brilavel.smartknorns.base.interfaces.ICommonDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class MiniEu implements ICommonDeviceStatic {
    @Override
    public String getSwitchOperation(boolean on) {
        return on ? "open" : "close";
    }

    @Override
    public String getSwitchOperation(boolean on, int cmdId) {
        return null;
    }

    @Override
    public Class getDeviceDetailActivity() {
        return MiniRootActivity.class;
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        // Creates a new MiniEuDevice on each call, so no state is shared between callers.
        return new MiniEuDevice();
    }

    @Override
    public String getCategoryTitle(Context mContext) {
        return mContext.getResources().getString(R.string.device_default_category_1);
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return R.string.device_default_name_mini_eu;
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.device_default_name_smart_plug;
    }

    @Override
    public long getCategory() {
        return 1;
    }

    @Override
    public int getCloseButtonImgRes() {
        return 0;
    }

    @Override
    public String getDefaultStatusInfo() {
        return "";
    }

    @Override
    public String getDefaultSwitchStatus() {
        return "open";
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_sq_eu;
    }

    @Override
    public int getOpenButtonImgRes() {
        return 0;
    }

    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool() {
        return null;
    }

    @Override
    public int getSwitchCmdId() {
        return 9;
    }

}
