/*
 * Moves device groups between local storage and cloud data, with subclasses filling in the type
 * codes and the icon. trans2CloudData builds the upload object from a local group, and save2Local
 * writes a downloaded group into the group table and then adds a home-screen shortcut for it. The
 * two methods convert the MAC list between the cloud form, with no trailing comma, and the local
 * form, which ends in a comma.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import android.content.Context;

import com.brilavel.smartknorns.activity.account.vo.DeviceGroupVO;
import com.brilavel.smartknorns.database.dao.KLightGroupDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceGroupModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

/**
 * 设备分组的通用实现方式
 */
public abstract class CloudDeviceGroup {
    /**
     * Device Group model转化成DeviceGroupVO上传到云端
     *
     * @param deviceGroupModel
     *            灯组对象
     * @return 用于上传到云端的对象
     */
    public DeviceGroupVO trans2CloudData(DeviceGroupModel deviceGroupModel) {
        // A null model gives null instead of an empty object.
        DeviceGroupVO vo = null;
        if (deviceGroupModel != null) {
            vo = new DeviceGroupVO();
            String lightMacs = deviceGroupModel.getLightmacs();
            // Only one trailing comma is removed: "aa,bb," becomes "aa,bb", and "aa,bb,," becomes
            // "aa,bb,". getLightmacs must be non-null.
            if (lightMacs.endsWith(",")) {
                lightMacs = lightMacs.substring(0,lightMacs.length()-1);
            }
            vo.setMacs(lightMacs);//子设备mac
            vo.setName(deviceGroupModel.getGroupTitle());//设备名称
            // The cloud type is a string from the subclass ("406" or "klightgroup"), separate from
            // the integer version kept locally.
            vo.setType(getGroupTypeForUpload());//设备类型
        }
        return vo;
    }


    protected abstract String getGroupTypeForUpload();

    /**
     * DeviceGroupVo保存到本地，存到设备表和首页表中
     *
     * @param context
     *            上下文
     * @param deviceGroup
     *            DeviceGroupVo对象
     */
    public void save2Local(Context context, DeviceGroupVO deviceGroup) {

        DeviceGroupModel deviceGroupModel = new DeviceGroupModel();
        // 本地保存的macs要求末尾有逗号
        String macs = deviceGroup.getMacs();
        // "aa,bb" becomes "aa,bb,", and a list that already ends in a comma is left as it is.
        if (!macs.endsWith(",")) {
            macs += ",";
        }
        deviceGroupModel.setLightmacs(macs);

        deviceGroupModel.setGroupTitle(deviceGroup.getName());
        deviceGroupModel.setPwd("nopassword");
        deviceGroupModel.setStatus("open");
        // The version saved here is what createCloudDeviceGroup reads later to pick the subclass
        // again, so the two must agree.
        deviceGroupModel.setVersion(getGroupType());

        // The returned model replaces the local one, and its id then serves as the shortcut's
        // related id.
        deviceGroupModel = KLightGroupDao.addKLightGroup(context,deviceGroupModel);

        ShortCutModel shortcutModel = new ShortCutModel();
        shortcutModel.setRelatedid(deviceGroupModel.getId());
        shortcutModel.setIsOn(deviceGroupModel.getStatus());
        shortcutModel.setIsOnline(1);
        shortcutModel.setShortcutType(getShortCutType());

        // The shortcut stores the comma-terminated MAC list taken from the saved group.
        shortcutModel.setDeviceMac(deviceGroupModel.getLightmacs());
        shortcutModel.setIcon(getGroupIcon());
        // The order number is the count of shortcuts saved before this one, for example 3 when
        // three exist, so the new shortcut goes after them.
        shortcutModel.setOrderNo(ShortcutDao.getShortcutCount(context));
        shortcutModel.setTitle(deviceGroupModel.getGroupTitle());

        // A new shortcut is saved on every call; nothing here checks for an existing shortcut for
        // the same group.
        ShortcutDao.saveShortcut(context, shortcutModel);

    }

    protected abstract int getGroupType();

    protected abstract int getGroupIcon();

    protected abstract String getShortCutType();
}
