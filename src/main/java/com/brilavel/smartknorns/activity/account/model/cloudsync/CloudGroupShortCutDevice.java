/*
 * Stores a cloud group device as a local device row and a home-screen shortcut. save2Local inserts
 * or updates the device by MAC, reads it back to get its row, and then creates a shortcut of type
 * "group" only if none exists for that MAC. When going the other way, the shortcut type comes from
 * the linked device's version.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import android.content.Context;

import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

/**
 * 分组设备的Shortcut
 */
public class CloudGroupShortCutDevice extends CloudShortCut {
    @Override
    protected int transShortcutTypeFromModel(Context context, ShortCutModel shortCutModel, DeviceModel deviceModel) {
        // Without a linked device the type cannot be worked out, and -1 is returned.
        if (deviceModel != null) {
            return deviceModel.getVersion();
        } else {
            return -1;
        }
    }

    /**
     * DeviceInfoDTO保存到本地 保存到设备表和首页表
     *
     * @param context
     *            上下文
     * @param deviceInfoDTO
     *            DeviceInfoDTO对象
     */
    public void save2Local(Context context, DeviceInfoDTO deviceInfoDTO) {
        // 先去找这个设备
        DeviceModel deviceInfo = DeviceDao.getDeviceByMac(context, deviceInfoDTO.getDeviceMac());
        // The device is matched by MAC: a new row gets every field from the DTO, while an existing
        // row keeps its MAC and has the other fields overwritten.
        if (deviceInfo == null) {
            // 设备不存在，新建一个
            deviceInfo = new DeviceModel();
            deviceInfo.setMac(deviceInfoDTO.getDeviceMac());
            deviceInfo.setVersion(deviceInfoDTO.getDevType());
            deviceInfo.setName(deviceInfoDTO.getDeviceName());
            deviceInfo.setPassword(deviceInfoDTO.getDevPasspwd());
            deviceInfo.setIsAuth("y");
            deviceInfo.setGroupMac(deviceInfoDTO.getGroupMac());
            DeviceDao.saveDevice(context, deviceInfo);
        } else {
            deviceInfo.setVersion(deviceInfoDTO.getDevType());
            deviceInfo.setName(deviceInfoDTO.getDeviceName());
            deviceInfo.setPassword(deviceInfoDTO.getDevPasspwd());
            deviceInfo.setIsAuth("y");
            deviceInfo.setGroupMac(deviceInfoDTO.getGroupMac());
            DeviceDao.updateDevice(context, deviceInfo);
        }

        // The row is read again by MAC, so deviceInfo is the stored record whose id is linked to
        // the shortcut below.
        deviceInfo = DeviceDao.getDeviceByMac(context, deviceInfoDTO.getDeviceMac());

        // 设备存储完毕，去查找这个Shortcut
        ShortCutModel shortCutModel = ShortcutDao.getShortcutAllByMac(context, deviceInfoDTO.getDeviceMac());
        // An existing shortcut for this MAC is left unchanged, so running this twice does not
        // create a duplicate.
        if (shortCutModel == null) {
            shortCutModel = new ShortCutModel();
            shortCutModel.setDeviceMac(deviceInfoDTO.getDeviceMac());
            shortCutModel.setTitle(deviceInfoDTO.getDeviceName());

            // An empty position leaves the order number at its default. A non-numeric value makes
            // parseInt throw NumberFormatException and stops before the shortcut is saved.
            if (!deviceInfoDTO.getAllDevicePos().isEmpty()) {
                shortCutModel.setOrderNo(Integer.parseInt(deviceInfoDTO.getAllDevicePos()));
            }

            shortCutModel.setShortcutType(getShortCutType());
            // 设置Related ID
            shortCutModel.setRelatedid(deviceInfo.getId());
            shortCutModel.setIsOnline(1);
            ShortcutDao.saveShortcut(context, shortCutModel);
        }
    }

    @Override
    protected String getShortCutMac(Context context, ShortCutModel shortCutModel) {
        return shortCutModel.getDeviceMac();
    }

    /**
     * Private, so it does not override the abstract getShortCutType of CloudDeviceGroup; it only
     * supplies the "group" type for save2Local.
     */
    private String getShortCutType() {
        return "group";
    }
}
