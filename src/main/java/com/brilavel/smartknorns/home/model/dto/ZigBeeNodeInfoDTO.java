/*
 * Carries one ZigBee node's addresses, module and status string, and writes them into the stored
 * node and its shortcut. Nodes are found by gateway MAC plus long address. The three update
 * methods differ in scope. updateStatus2Local needs the node, gateway device and shortcut, and
 * sets node state, online flag and on/off. updateOnlineStatus2Local needs only the node and
 * shortcut, and refreshes the status info and on/off. updateNoAuthStatus2Local only marks the node
 * "noAuth".
 */
package com.brilavel.smartknorns.home.model.dto;

import android.content.Context;

import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

public class ZigBeeNodeInfoDTO {
	private String longAddr;		//长地址
	private String shortAddr;		//短地址
	private String zigbeeModule;	//设备模块
	private String zigbeeStatus;	//设备状态

	public String getLongAddr() {
		return longAddr;
	}
	public void setLongAddr(String longAddr) {
		this.longAddr = longAddr;
	}
	public String getShortAddr() {
		return shortAddr;
	}
	public void setShortAddr(String shortAddr) {
		this.shortAddr = shortAddr;
	}
	public String getZigbeeModule() {
		return zigbeeModule;
	}
	public void setZigbeeModule(String zigbeeModule) {
		this.zigbeeModule = zigbeeModule;
	}
	public String getZigbeeStatus() {
		return zigbeeStatus;
	}
	public void setZigbeeStatus(String zigbeeStatus) {
		this.zigbeeStatus = zigbeeStatus;
	}

	/**
	 * 将节点状态写入本地数据库；节点未授权或网关未授权时标记为noAuth
	 * @param context
	 * @param deviceMac
	 */
	public void updateStatus2Local(Context context, String deviceMac) {
		if(longAddr != null && deviceMac != null) {
			DeviceNodeModel node = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, this.longAddr);
			DeviceModel model = DeviceDao.getDeviceByMac(context, deviceMac);
			if (node != null && model != null) {
				ShortCutModel shortCut = ShortcutDao.getShortcutByDeviceNode(context, node);
				if (shortCut != null) {
					// An unauthorized gateway ("n") forces the node to "noAuth" whatever the node
					// reports. The shortcut's online flag is then left untouched.
					if ("noauth".equalsIgnoreCase(this.zigbeeStatus) || model.getIsAuth().equals("n")) {
						node.setState("noAuth");
					}
					else if ("offline".equalsIgnoreCase(this.zigbeeStatus)) {
						node.setState("offline");
						shortCut.setIsOnline(0);
					} else {
						node.setState("online");
						shortCut.setIsOnline(1);
						shortCut.setStatusInfo(this.zigbeeStatus);
						// "x&on" or any string containing "open" counts as on. Null or anything
						// else, such as "x&off", counts as closed.
						if(zigbeeStatus != null && (zigbeeStatus.contains("&on") || zigbeeStatus.contains("open")) ) 
							shortCut.setIsOn("open");
						else shortCut.setIsOn("closed");
					}
					ShortcutDao.updateShortcut(context, shortCut);
					DeviceNodeDao.updateDeviceNode(context, node);
				}
			}
		}
	}

	public void updateOnlineStatus2Local(Context context, String deviceMac) {
		if(longAddr != null && deviceMac != null) {
			DeviceNodeModel node = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, this.longAddr);
			if (node != null) {
				ShortCutModel shortCut = ShortcutDao.getShortcutByDeviceNode(context, node);
				if (shortCut != null) {
					// The online flag and node state are not changed here. The node is saved back
					// as it was read.
					shortCut.setStatusInfo(this.zigbeeStatus);
					if(zigbeeStatus != null && (zigbeeStatus.contains("&on") || zigbeeStatus.contains("open")) )
						shortCut.setIsOn("open");
					else shortCut.setIsOn("closed");
					ShortcutDao.updateShortcut(context, shortCut);
					DeviceNodeDao.updateDeviceNode(context, node);
				}
			}
		}
	}
	
	public void updateNoAuthStatus2Local(Context context, String deviceMac) {
		// Unlike the other two methods, this one runs the lookup without first checking longAddr
		// or deviceMac for null.
		DeviceNodeModel node = DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceMac, this.longAddr);
		if(node != null){
			node.setState("noAuth");
			DeviceNodeDao.updateDeviceNode(context, node);
		}
		
	}
}
