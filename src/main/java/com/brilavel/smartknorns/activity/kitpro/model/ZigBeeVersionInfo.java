/*
 * Lazily built singleton that asks FirmwareService for a child node's firmware versions by long
 * address. It keeps the first returned entry for later reads. The callback then reports whether
 * that entry needs an update.
 */
package com.brilavel.smartknorns.activity.kitpro.model;

import android.content.Context;

import com.brilavel.smartknorns.biz.FirmwareService;
import com.brilavel.smartknorns.biz.bean.DeviceVersionBean;

import java.util.List;

public class ZigBeeVersionInfo {

    /**
     * Replaced each time a lookup returns a non-empty list. It stays as it was on failure or on an
     * empty result.
     */
    private DeviceVersionBean deviceVersionBean;

    private static ZigBeeVersionInfo instance;

    public DeviceVersionBean getDeviceVersionBean() {
        return deviceVersionBean;
    }

    public void setDeviceVersionBean(DeviceVersionBean deviceVersionBean) {
        this.deviceVersionBean = deviceVersionBean;
    }

    /**
     * 单例
     * @return  ZigBeeVersionInfo 当前对象
     * */
    public static synchronized ZigBeeVersionInfo getInstance() {
        if (null == instance) {
            instance = new ZigBeeVersionInfo();
        }
        return instance;
    }

    /**
     * 获取智能面板子设备版本信息
     * */
    public void getZigBeeDeviceVersionInfo(Context context, String mac, final OnCheckZigbeeDeviceVersionListener listener) {
        // The result arrives asynchronously. The listener is called only for a non-empty list, and
        // on failure nothing is called.
        new FirmwareService(context).getFirmwareVersionInfoByLongAddress(mac, new FirmwareService.GetAllFirmwareVersionListener() {
            @Override
            public void onGetSuccess(List<DeviceVersionBean> deviceVersionBeans) {
                if (deviceVersionBeans != null && deviceVersionBeans.size() > 0) {
                    deviceVersionBean = deviceVersionBeans.get(0);
                    if (listener != null) {
                        // needUpdate is true for any flag other than "0", null included. For
                        // example, "1" gives true and "0" gives false.
                        listener.onGetVersionBack(!"0".equals(deviceVersionBean.getUpdateFlag()));
                    }
                }
            }

            @Override
            public void onGetFail(String failInfo) {

            }
        });
    }

    /**
     * 检测智能面板子设备版本信息回调
     * */
    public interface OnCheckZigbeeDeviceVersionListener {
        void onGetVersionBack(boolean needUpdate);
    }
}
