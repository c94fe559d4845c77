/*
 * Answers whether a device, or one ZigBee node behind it, is online or authorized, by reading
 * stored records through DAO lookups. Each call does its own lookup and keeps no state. Each
 * method returns false when the record it needs is missing.
 */
package com.brilavel.smartknorns.base.model;

import android.content.Context;

import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

public class DeviceStatusQuery {

    public static boolean isDeviceOnline(Context context , String deviceMac ){
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac) ;
        if(deviceModel == null){
            return false ;
        }

        // Version 500, the id the factory maps to DhCamera, selects a separate camera shortcut
        // lookup.
        ShortCutModel shortCutModel ;
        if(deviceModel.getVersion() == 500){
            //camera
            shortCutModel = ShortcutDao.getCameraShortcutByMac(context, deviceMac) ;
        } else {
            shortCutModel = ShortcutDao.getShortcutByMac(context, deviceMac) ;
        }
        // Only an isOnline value of exactly 1 counts as online; 0, 2 or a missing shortcut all
        // give false.
        return shortCutModel != null && shortCutModel.getIsOnline() == 1;
    }

    public static boolean isDeviceAuth(Context context , String deviceMac ){
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac) ;
        // The check is case-insensitive, so "Y" also passes, and a null isAuth gives false.
        return deviceModel != null && "y".equalsIgnoreCase(deviceModel.getIsAuth());
    }

    public static boolean isZigBeeDeviceOnline(Context context , String deviceMac , String zigBeeDeviceMac){
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, zigBeeDeviceMac) ;
        return deviceNodeModel != null && "online".equalsIgnoreCase(deviceNodeModel.getState());
    }

    public static boolean isZigBeeDeviceAuth(Context context , String deviceMac , String zigBeeDeviceMac){
        DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, zigBeeDeviceMac) ;
        // Authorization here means the state is not "noAuth" in any letter case. A state of
        // "online" or a null state both count as authorized; only a missing node or "noAuth" gives
        // false.
        return deviceNodeModel != null && (!"noAuth".equalsIgnoreCase(deviceNodeModel.getState()));
    }
}
