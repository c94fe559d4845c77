/*
 * Singleton that sends device-status sync and ZigBee node authentication requests through
 * MinaService, then parses the replies and passes them to listeners. Each request method saves the
 * application context and builds a MinaService around the shared Handler. Replies arriving on that
 * handler as what 139 or 140 carry a '%'-separated string, which handleMessage splits, parses with
 * MsgParseUtil and reports. Context and listeners are shared fields, so each reply uses whichever
 * were set last.
 */
package com.brilavel.smartknorns.biz.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MsgParseUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;

/** 
 * 设备信息biz
 */
public class DeviceInfo implements Handler.Callback {

	private static DeviceInfo instance;
	private static Handler handler;
	private DeviceInfoListener deviceInfoListener;
	/**
	 * Application context saved by the request methods and read by handleMessage when parsing; it
	 * stays null until one of them has run.
	 */
	private Context context;
	/**
	 * Set only by the four-argument checkDeviceNodeAuth and never cleared, so it also receives
	 * results of later requests made through the three-argument overload.
	 */
	private ZigBeeAuthListener zigBeeAuthListener;

    public static synchronized DeviceInfo getInstance() {
        if(instance == null){
            instance = new DeviceInfo();
            // Created on the first getInstance call with the singleton as its callback, so it
            // binds to that thread's Looper and handleMessage runs there.
            handler = new Handler(instance);
        }
        return instance;
    }

	public void setDeviceInfoListener(DeviceInfoListener deviceInfoListener) {
		this.deviceInfoListener = deviceInfoListener;
	}



	public void syncDevicesStatus(Context context) {
		this.context = context.getApplicationContext();
		MinaService minaService = new MinaService(context, handler);
		// 同步所有设备状态
		minaService.requestMina(MinaService.CMD_SYNC_DEVICES_STATUS);
	}



	/**
	 * 检查zigbee设部节点认证
	 */
	public void checkDeviceNodeAuth(Context context, String mac, String longAddress) {
		this.context = context.getApplicationContext();
		DeviceModel deviceInfo = DeviceDao.getDeviceByMac(context, mac);
		DeviceNodeModel nodeInfo = DeviceNodeDao.findDeviceNodeByLongAddress(context, mac, longAddress);
		// No request is sent if either the gateway or the node is missing from the local database,
		// and no callback follows.
		if(deviceInfo == null || nodeInfo == null){
			return;
		}
		String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
		MinaService minaService = new MinaService(context, handler, deviceInfo, nodeInfo, userId);
		// zigbee节点认证
		minaService.requestMina(MinaService.CMD_CHECK_NODE_AUTH);
	}


	public void checkDeviceNodeAuth(Context context, String mac, String longAddress, ZigBeeAuthListener zigBeeAuthListener) {
		this.context = context.getApplicationContext();
		this.zigBeeAuthListener = zigBeeAuthListener;
		DeviceModel deviceInfo = DeviceDao.getDeviceByMac(context, mac);
		DeviceNodeModel nodeInfo = DeviceNodeDao.findDeviceNodeByLongAddress(context, mac, longAddress);
		if(deviceInfo == null || nodeInfo == null){
			return;
		}
		String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
		MinaService minaService = new MinaService(context, handler, deviceInfo, nodeInfo, userId);
		minaService.requestMina(MinaService.CMD_CHECK_NODE_AUTH);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// 同步设备状态结果
			case 139: {
				String msgInfo = (String) msg.obj;
				try {
					// Field 3 holds gateway status and field 4 node status; a reply with fewer
					// than five fields throws here and the exception is caught below.
					String deviceStatusMsg = msgInfo.split("%")[3];
					String deviceNodeStatusMsg = msgInfo.split("%")[4];
					MsgParseUtil.parseDeviceStatusMsg(context, deviceStatusMsg);
					if (!deviceNodeStatusMsg.endsWith("friend_ack")) {
						MsgParseUtil.parseDeviceNodesStatusMsg(context, deviceNodeStatusMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when parsing failed, so the listener is told the sync ended either
				// way.
				if (deviceInfoListener != null) {
					deviceInfoListener.onGetAllDevicesStatus();
				}
				break;
			}
			// zigbee节点认证结果
			case 140: {
				String msgInfo = (String) msg.obj;
				try {
					// Fields 1 to 3 are the gateway MAC, node id and auth payload; unlike case
					// 139, a parse failure skips both listener callbacks.
					String deviceMac = msgInfo.split("%")[1];
					String nodeTid = msgInfo.split("%")[2];
					String nodeAuthMsg = msgInfo.split("%")[3];
					DeviceNodeBean deviceNodeBean = MsgParseUtil.parseDeviceNodeInfo(context, deviceMac, nodeTid, nodeAuthMsg);
					if (deviceInfoListener != null) {
						deviceInfoListener.onGetDeviceNodeAuth(deviceNodeBean);
					}
					if(zigBeeAuthListener != null){
						zigBeeAuthListener.onGetDeviceNodeAuth(deviceNodeBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
		// Returning false lets Handler also run its own handleMessage after this callback.
		return false;
	}


	public interface DeviceInfoListener {
		void onGetDeviceAuth();

		void onGetAllDevicesStatus();

		void onGetDeviceNodeAuth(DeviceNodeBean bean);
	}

	public interface ZigBeeAuthListener{
		void onGetDeviceNodeAuth(DeviceNodeBean bean);
	}
}
