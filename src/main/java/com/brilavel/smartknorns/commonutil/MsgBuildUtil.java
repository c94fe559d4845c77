/*
 * Builds '#'-separated request strings from a list of shortcuts by looking up each shortcut's MAC
 * in the local device table. Both methods return an empty string when the list is empty or when no
 * shortcut qualifies. Each entry is appended with a leading '#', so the first '#' is stripped at
 * the end.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;

import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.RoomDeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import java.util.List;

public class MsgBuildUtil {

	/**
	 * Only shortcuts of type "device" that have a stored device add an entry "mac&versionType", so
	 * two such shortcuts give "m1&t1#m2&t2".
	 */
	static public String buildMacAndVersionTypeMsg(Context context,List<ShortCutModel>shortCutModels){
		if (shortCutModels.size() == 0) return "";
		int lenth = shortCutModels.size();
		ShortCutModel shortCutModel;
		String deviceMac;
		DeviceModel deviceModel;
		String msg="";
		for (int i = 0; i < lenth; i++) {
			shortCutModel = shortCutModels.get(i);	
			deviceMac = shortCutModel.getDeviceMac();
			deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
			if(deviceModel != null && "device".equals(shortCutModel.getShortcutType())){
				msg += "#"+deviceMac+"&"+DataUtil.getFirmwareVersionType(deviceModel.getVersion());
			}

		}
         if(msg.startsWith("#")){
        	 msg = msg.substring(1);
         }
		return msg;
	}
	static public String buildMacMsg(Context context,List<ShortCutModel>shortCutModels){
		if (shortCutModels.size() == 0) return "";
		int lenth = shortCutModels.size();
		ShortCutModel shortCutModel;
		String deviceMac;
		DeviceModel deviceModel;
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < lenth; i++) {
			shortCutModel = shortCutModels.get(i);	
			deviceMac = shortCutModel.getDeviceMac();
			// Non-device shortcuts are checked by their plugin MAC for the room test, but only
			// "device" entries are appended below, so a plugin MAC never reaches the output.
			if(!shortCutModel.getShortcutType().equals("device")){
				deviceMac = shortCutModel.getPluginMac();
			}
			/**
			 * 移除房间的不进行拉取在线状态的操作，
			 */
			RoomDeviceModel roomDeviceModel = RoomDeviceDao
					.findByDeviceId(context, deviceMac);
			// A MAC with no room record, or with an empty room id, is left out of the result.
			if(roomDeviceModel == null || "".equals(roomDeviceModel.getRoomId())){
				continue;
			}
			
			deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
			if(deviceModel != null && "device".equals(shortCutModel.getShortcutType())){
				stringBuffer.append("#"+deviceMac);
			}

		}
		String msg  = stringBuffer.toString();
         if(msg.startsWith("#")){
        	 msg = msg.substring(1);
         }
		return msg;
	}
}
