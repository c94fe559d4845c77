/*
 * Converts home-screen shortcuts into the cloud's device-info DTO and back. trans2CloudData finds
 * the related device, takes its password or an empty string, and asks the subclass for the MAC
 * text and the numeric type. Subclasses also decide how a DTO is saved locally, and they may
 * change how the related device is found.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import android.content.Context;

import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

public abstract class CloudShortCut {

    public DeviceInfoDTO trans2CloudData(Context context, ShortCutModel model)
    {
        DeviceInfoDTO dto = new DeviceInfoDTO();
        DeviceModel deviceModel = getDeviceByShortCutModel(context, model);
        String password = "";
        if(deviceModel != null){
            password = deviceModel.getPassword();
        }
        // deviceModel may be null at this point, so each subclass must handle that case itself;
        // CloudShortCutDevice returns -1.
        int dType = transShortcutTypeFromModel(context, model, deviceModel);
        dto.setDeviceMac(getShortCutMac(context, model));
        dto.setDeviceName(model.getTitle());
        dto.setDevPasspwd(password);
        // The type travels as text, so -1 is sent as "-1".
        dto.setDevType(dType+ "");


        return dto;
    }

    /**
     * 如果是设备，就直接返回mac地址即可，如果是红外遥控器，就是返回mac#dname
     */
    protected abstract String getShortCutMac(Context context, ShortCutModel shortCutModel);

    /**
     * 主要针对的是设备，所以使用的是DeviceModel
     */
    protected abstract int transShortcutTypeFromModel(Context context, ShortCutModel shortCutModel, DeviceModel deviceModel);

    /**
     * 从Dto保存到本地，如果是设备就是保存设备，如果是遥控器就保存快捷方式
     */
    public abstract void save2Local(Context context, DeviceInfoDTO dto);

    /**
     * 通过shortmodel，获取相关的设备，如果是遥控器的，就是那个subdeviceModel
     */
    protected DeviceModel getDeviceByShortCutModel(Context context, ShortCutModel shortCutModel)
    {
        // By default the device is the one whose MAC equals the shortcut's own MAC.
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, shortCutModel.getDeviceMac());
        return deviceModel;
    }
}
