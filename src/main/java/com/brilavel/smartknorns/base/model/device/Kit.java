/*
 * Describes the category-3 device type through fixed values: titles, home icon and the
 * FoxconnMainActivity detail screen. Every switch-related hook returns null or 0, so this type has
 * no switch operation, config object, learn tool or command id. Callers read these values through
 * ICommonDeviceStatic and must handle the null returns.
 */
package com.brilavel.smartknorns.base.model.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.FoxconnMainActivity;
import com.brilavel.smartknorns.base.interfaces.ICommonDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class Kit implements ICommonDeviceStatic {
    @Override
    public String getSwitchOperation(boolean on) {
        return null;
    }

    @Override
    public String getSwitchOperation(boolean on, int cmdId) {
        return null;
    }

    @Override
    public Class getDeviceDetailActivity() {
        return FoxconnMainActivity.class;
    }

    @Override
    public String getCategoryTitle(Context mContext) {
        return mContext.getResources().getString(R.string.device_default_category_3);
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return 0;
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.device_default_name_smart_gateway_hub;
    }

    @Override
    public long getCategory() {
        return 3;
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
        return R.mipmap.home_img_k_kit;
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        return null;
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
        return 0;
    }
}
