/*
 * Static helpers for remote controls: one makes a numeric id from the clock, the other finds a
 * display name for a control id.
 */
package com.brilavel.smartknorns.activity.hubrc.model;

import android.content.Context;

import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

public class DeviceSupport {

    public static int createRemoteControlId(){
        String id = System.currentTimeMillis() + "";
        // For a 13-digit millisecond value such as 1234567890123, characters 5 to 12 give
        // "67890123"; eight digits fit in an int.
        return Integer.parseInt(id.substring(5,13));
    }

    public static String getDeviceName(Context context,int id){
        ShortCutModel shortCutModel = ShortcutDao.getShortCutModelByControlId(context,id);
        // The shortcut title wins; otherwise the control's stored name is used, or "" when neither
        // record exists.
        if(shortCutModel == null){
            RemoteControlModel model = RemoteControlDao.getControlById(context,id);
            return model != null ? model.getName() : "";
        }else {
            return shortCutModel.getTitle();
        }
    }
}
