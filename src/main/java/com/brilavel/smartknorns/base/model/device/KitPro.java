/*
 * Describes the category-3 device type that, unlike Kit, supplies an open/close operation, switch
 * command id 33, and a fresh KitProDevice config and KitProLearnControl learn tool on each call.
 * Its category title depends on whether the app runs as the domestic build. Its detail screen is
 * KitProMainActivity.
 */
package com.brilavel.smartknorns.base.model.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.model.devices.KitProDevice;
import com.brilavel.smartknorns.activity.kitpro.KitProMainActivity;
import com.brilavel.smartknorns.base.interfaces.ICommonDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;
import com.brilavel.smartknorns.base.model.remotecontrollearn.KitProLearnControl;
import com.brilavel.smartknorns.commonutil.AppUtil;

public class KitPro implements ICommonDeviceStatic {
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
        return KitProMainActivity.class;
    }

    @Override
    public IDeviceConfig getIDeviceConfig() {
        return new KitProDevice();
    }

    @Override
    public String getCategoryTitle(Context mContext) {
        if(AppUtil.isDomesticVersion(mContext)){
            return mContext.getResources().getString(R.string.device_default_category_3).split("/")[0];
        }else{
            return mContext.getResources().getString(R.string.device_default_category_3);
        }
    }

    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool() {
        return new KitProLearnControl();
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return R.string.device_default_name_kit_pro;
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
        return "closed";
    }

    @Override
    public int getHomeShortCutIcon() {
        return R.mipmap.home_img_kitpro;
    }

    @Override
    public int getOpenButtonImgRes() {
        return 0;
    }

    @Override
    public int getSwitchCmdId() {
        return 33;
    }

}
