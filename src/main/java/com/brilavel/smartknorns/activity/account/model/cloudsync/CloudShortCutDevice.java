/*
 * Syncs shortcuts that stand for a whole device. Export uses the shortcut's MAC and the device's
 * version as the type. Import creates or updates the device by MAC, reads it back to obtain its
 * id, and adds a shortcut pointing at it unless a shortcut for that MAC already exists.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import android.content.Context;

import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

public class CloudShortCutDevice extends CloudShortCut {

    @Override
    protected String getShortCutMac(Context context, ShortCutModel shortCutModel) {
        return shortCutModel.getDeviceMac();
    }

    @Override
    protected int transShortcutTypeFromModel(Context context, ShortCutModel shortCutModel, DeviceModel deviceModel) {
        // Returns -1 when the device is not stored locally.
        if(deviceModel != null)
            return deviceModel.getVersion();
        return -1;
    }

    @Override
    public void save2Local(Context context, DeviceInfoDTO dto) {
        //试试通过MAC地址寻找本地是否有设备的mac，如果没有的话，就新增一个
        DeviceModel model = DeviceDao.getDeviceByMac(context, dto.getDeviceMac());
        if(model == null)
        {
            model = new DeviceModel();
            model.setMac(dto.getDeviceMac());
            model.setVersion(dto.getDevType());
            model.setName(dto.getDeviceName());
            model.setPassword(dto.getDevPasspwd());
            // Imported devices are always marked "y" for auth, whether they are new or updated.
            model.setIsAuth("y");
            model.setGroupMac(dto.getGroupMac());
            DeviceDao.saveDevice(context, model);
        }
        else
        {
            model.setVersion(dto.getDevType());
            model.setName(dto.getDeviceName());
            model.setPassword(dto.getDevPasspwd());
            model.setIsAuth("y");
            model.setGroupMac(dto.getGroupMac());
            DeviceDao.updateDevice(context, model);
        }
        //上面就是单纯的设置本地设备重新生成并保存一下，为了下面获取下devicedmodel的id

        model = DeviceDao.getDeviceByMac(context, dto.getDeviceMac());

        ShortCutModel shortCutModel = ShortcutDao.getShortcutAllByMac(context, dto.getDeviceMac());
        // An existing shortcut for this MAC stays unchanged, even though the device row above has
        // already been saved or updated.
        if(shortCutModel != null) return;

        shortCutModel = new ShortCutModel();
        shortCutModel.setDeviceMac(dto.getDeviceMac());
        shortCutModel.setTitle(dto.getDeviceName());
        // An empty position leaves the order number unset, while a non-empty one must parse as an
        // int.
        if(!dto.getAllDevicePos().isEmpty()){
            shortCutModel.setOrderNo(Integer.parseInt(dto.getAllDevicePos()));
        }

        // The type string comes from an overridable method, so a subclass can reuse this import
        // with another shortcut type.
        shortCutModel.setShortcutType(getShortCutType());
        shortCutModel.setRelatedid(model.getId());
        // New shortcuts start marked online with the value 1.
        shortCutModel.setIsOnline(1);
        ShortcutDao.saveShortcut(context, shortCutModel);
    }

    protected String getShortCutType()
    {
        return "device";
    }


}
