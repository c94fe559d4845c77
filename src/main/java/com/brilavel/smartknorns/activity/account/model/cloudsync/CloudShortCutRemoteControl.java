/*
 * Syncs shortcuts that stand for a remote control, where the cloud MAC field holds the control's
 * MAC and dname joined by '#'. Export builds that text from the control that the shortcut's
 * related id points to. Import splits the text, finds the matching local control, and lets that
 * control save its own shortcut.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import android.content.Context;

import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.activity.hubrc.model.RemoteControlFactory;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

public class CloudShortCutRemoteControl extends CloudShortCut {

    @Override
    protected String getShortCutMac(Context context, ShortCutModel shortCutModel) {
        // An empty string is sent when the related control is not stored locally.
        RemoteControlModel model = RemoteControlDao.getControlById(context, shortCutModel.getRelatedid());
        String result = "";
        if(model != null)
            result = model.getMac() + "#" + model.getDname();
        return result;
    }

    @Override
    protected int transShortcutTypeFromModel(Context context, ShortCutModel shortCutModel, DeviceModel deviceModel) {

        RemoteControlModel model = RemoteControlDao.getControlById(context, shortCutModel.getRelatedid());
        if(model != null)
        {
            // The type id comes from the object the factory builds for this control; -1 is
            // returned when the related control is not stored.
            SuperRemoteControl remoteControl = RemoteControlFactory.createByModel(context, model);
            return remoteControl.getDeviceShortcutTypeId();
        }

        return -1;
    }

    @Override
    public void save2Local(Context context, DeviceInfoDTO dto) {
        RemoteControlModel model = null;

        // A MAC text without a '#' is ignored, as is one that matches no local control. For
        // example, "m1#tv1" looks up dname "tv1" on MAC "m1".
        if(dto.getDeviceMac().split("#").length > 1)
        {

            String mac = dto.getDeviceMac().split("#")[0];
            // The DAO takes the dname first and the MAC second.
            model = RemoteControlDao.getRemoteControlByDnameAndMac(context, dto.getDeviceMac().split("#")[1], mac);

            if(model != null)
            {
                SuperRemoteControl remoteControl = RemoteControlFactory.createByModel(context, model);
                if(remoteControl != null)
                {
                    // The position and name are passed on unchanged, and the control object
                    // decides how its shortcut is stored.
                    remoteControl.saveRemoteControlShortcut2Local(context, dto.getAllDevicePos(), dto.getDeviceName());
                }
            }
        }
    }

    /**
     * Finds the device through the related control's MAC, because a shortcut's own MAC does not
     * identify the device for a remote control.
     */
    @Override
    protected DeviceModel getDeviceByShortCutModel(Context context, ShortCutModel shortCutModel) {
        RemoteControlModel model = RemoteControlDao.getControlById(context, shortCutModel.getRelatedid());
        if(model == null)
            return null;
        return DeviceDao.getDeviceByMac(context, model.getMac());
    }
}
