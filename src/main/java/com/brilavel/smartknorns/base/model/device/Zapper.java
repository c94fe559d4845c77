/*
 * Describes the category-2 device type, opened in ZapperControlActivity, which builds a new
 * ZapperDevice config on each call. It maps the on flag to "open" or "close", starts in "open",
 * uses switch command id 40 and has no learn tool. It is the only type here whose default status
 * info is a non-empty fixed string.
 */
package com.brilavel.smartknorns.base.model.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.model.devices.ZapperDevice;
import com.brilavel.smartknorns.base.interfaces.ICommonDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.light.zapper.activity.ZapperControlActivity;

public class Zapper implements ICommonDeviceStatic {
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
        return ZapperControlActivity.class;
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        return new ZapperDevice();
    }

    @Override
    public String getCategoryTitle(Context mContext) {
        return mContext.getResources().getString(R.string.device_default_category_2);
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return 0;
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.init_config_product_name_smart_zapper;
    }

    @Override
    public long getCategory() {
        return 2;
    }

    @Override
    public int getCloseButtonImgRes() {
        return 0;
    }

    @Override
    public String getDefaultStatusInfo() {
        return "open&0#0#0#100#1,0#1&60#1023#124#50#2,0.59#1&0#0#0#1#3,2.83#1&5,50#1&1";
    }

    @Override
    public String getDefaultSwitchStatus() {
        return "open";
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_zapper_bulb;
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
        return 40;
    }

}
