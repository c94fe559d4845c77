/*
 * Fixed description of a camera, returned by newCommonDeviceInstance for type 500. It sets a live
 * preview screen as its detail activity and CloseliCameraDevice as its config. It offers no switch
 * control or button images.
 */
package com.brilavel.smartknorns.base.model.device;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.model.devices.CloseliCameraDevice;
import com.brilavel.smartknorns.activity.kcloselicamera.KCameraLivePreviewActivity;
import com.brilavel.smartknorns.base.interfaces.ICommonDeviceStatic;
import com.brilavel.smartknorns.base.interfaces.RemoteControlLearnTool;

public class DhCamera implements ICommonDeviceStatic {

    /**
     * Category 3 is shared with HubRC and HubRCL, and getCategoryTitle reads the matching category
     * 3 string.
     */
    @Override
    public long getCategory() {
        return 3;
    }

    @Override
    public String getCategoryTitle(Context context) {
        return context.getResources().getString(R.string.device_default_category_3);
    }

    /**
     * Builds a new CloseliCameraDevice on each call, so no config object is shared between
     * callers.
     */
    @Override
    public IDeviceConfig getIDeviceConfig() {
        return new CloseliCameraDevice();
    }

    @Override
    public int getAddNewDeviceDefaultTitle() {
        return R.string.init_config_product_name_security_camera;
    }

    @Override
    public int getAddNewDeviceDefaultSubTitle() {
        return 0;
    }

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
        return R.mipmap.home_img_camera;
    }

    @Override
    public Class getDeviceDetailActivity() {
        return KCameraLivePreviewActivity.class;
    }

    /**
     * Returns a null learning tool, so callers must check for null before learning codes.
     */
    @Override
    public RemoteControlLearnTool getRemoteControlLearnTool() {
        return null;
    }

    /**
     * Command id 0 together with null operations from both getSwitchOperation overloads means
     * callers get nothing to send for a camera switch.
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
