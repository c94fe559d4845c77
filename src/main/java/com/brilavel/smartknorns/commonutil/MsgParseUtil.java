/*
 * Parses status and firmware messages for devices and zigbee nodes and writes the results into the
 * local device, node and shortcut tables through the DAO classes. Plain-text messages split
 * records on '#' and fields on '&' (the firmware message also uses '%'), while the firmware list
 * arrives as JSON and is mapped into beans with Gson. The status parsers load a model, change its
 * fields and save it back, so each update is a read-modify-write on the stored row. Remote-control
 * shortcuts of some device versions follow their device's online state through a shared helper.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;

import com.eques.plug.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.model.bean.WallSwitchButtonBean;
import com.brilavel.smartknorns.base.model.BaseConfig;
import com.brilavel.smartknorns.biz.bean.DeviceVersionBean;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgParseUtil {
    


    /**
     * 解析设备固件信息
     * 
     * @param context
     * @param msgToSvr
     */
    public static Map<String,Object> getDeviceVersionInfo(Context context, String msgToSvr) {
	Map<String,Object> versionMap = new HashMap<String,Object>();
	// The message must split on '%' into at least five parts; part 1 is the MAC and part 3 the
	// '#'-separated version record, and anything shorter returns null.
	String[] infos = msgToSvr.split("%");
	if (infos.length < 5) {
	    return null;
	}
	String mac = infos[1];
	String versionInfo = infos[3];
	String verionOld = versionInfo.split("#")[0];
	// Version fields are old software, hardware, new software, update content and an optional
	// fifth rf value; the first four must be present.
	versionMap.put("softwareolde", verionOld);
	versionMap.put("hardware", versionInfo.split("#")[1]);
	versionMap.put("softwarenew", versionInfo.split("#")[2]);
	versionMap.put("versioncontent", versionInfo.split("#")[3]);
	if (versionInfo.split("#").length > 4){
	    versionMap.put("rf_value", versionInfo.split("#")[4]);
	}
	String newVersion;
	// When the new-software field holds commas, item 0 is the main version and items 1 to 4 are
	// the zgb, ir, rf and miniKZigbee versions, so "1.3,2,3,4,5" gives newVersion "1.3" and
	// zgbNewVersion "2".
	if(versionInfo.split("#")[2].contains(",")){
	    //有zigbee
	     newVersion = versionInfo.split("#")[2].split(",")[0];
		    versionMap.put("zgbNewVersion", versionInfo.split("#")[2].split(",")[1]);
		    versionMap.put("irNewVersion", versionInfo.split("#")[2].split(",")[2]);
		    versionMap.put("rfNewVersion", versionInfo.split("#")[2].split(",")[3]);
		    versionMap.put("miniKZigbeeNewVersion", versionInfo.split("#")[2].split(",")[4]);
	}else{
		 newVersion = versionInfo.split("#")[2];
	}

	// 重设标志（用户点了取消，再也不提醒，直到有更新的版本号，才提醒更新）
	boolean isShow = LocalInfoUtil.getBooleanValueFromSP(context, "update_device",
		"is_show_" + mac + newVersion);
	
		// Only the part of the old version before '-' is compared, so "1.2-a" is checked as "1.2";
		// isUpdate follows this comparison alone, while isShow is true only when there is an
		// update and the stored flag for MAC plus new version is true.
		if (DataUtil.hasNewVersion(verionOld.split("-")[0], newVersion, false)) {
			versionMap.put("isShow", true);
			versionMap.put("isUpdate", true);
				if (isShow == false) {
					versionMap.put("isShow", false);
				}
		} else {
			versionMap.put("isShow", false);
			versionMap.put("isUpdate", false);
		}
	return versionMap;

    }
    
    /**
     * Reads payload.resource into a devType-to-updateContent map, then turns each payload.devices
     * entry with a non-empty mac into a DeviceVersionBean enriched from local tables; a missing
     * payload, resource, devices or mac key throws JSONException.
     */
    public static List<DeviceVersionBean> parseDeviceVersion(Context context,String result) throws JSONException {
    	JSONObject rootjson = new JSONObject(result);
    	JSONArray resourceJarray = rootjson.getJSONObject("payload").getJSONArray("resource");
    	JSONArray devicesJarray = rootjson.getJSONObject("payload").getJSONArray("devices");
		Gson gson = new Gson();
		List<DeviceVersionBean> deviceVersionBeans = new ArrayList<DeviceVersionBean>();
		if(devicesJarray != null && devicesJarray.length()>0){
			Map<String,String> content = new HashMap<String, String>();
			if(resourceJarray != null && resourceJarray.length()>0){
				for (int i = 0; i < resourceJarray.length(); i++) {
					JSONObject resourceJobject = resourceJarray.getJSONObject(i);
					// A repeated devType overwrites the earlier update content.
					content.put(resourceJobject.getString("devType"), resourceJobject.getString("updateContent"));
				}
			}
			for (int i = 0; i < devicesJarray.length(); i++) {
				if(!devicesJarray.getJSONObject(i).getString("mac").isEmpty()){
					JSONObject deviceJbject = devicesJarray.getJSONObject(i);
					Type deviceType = new TypeToken<DeviceVersionBean>() {
					}.getType();
					DeviceVersionBean deviceVersionBean = gson.fromJson(deviceJbject.toString(), deviceType);
					if(deviceVersionBean != null ){
						deviceVersionBean.setUpdateContent(getUpdateContentFromContentList(deviceVersionBean.getDevType(), content));
						DeviceModel dModel = DeviceDao.getDeviceByMac(context, deviceVersionBean.getMac());
						// Auth is true only when a local device exists with isAuth "y", and online
						// only when a local shortcut has isOnline 1; devices unknown locally are
						// still returned, with both false.
						deviceVersionBean.setAuth(dModel != null && dModel.getIsAuth().equals("y"));
						ShortCutModel sModel = ShortcutDao.getShortcutByMac(context, deviceVersionBean.getMac());
						deviceVersionBean.setOnline(sModel != null && sModel.getIsOnline() == 1);
						deviceVersionBeans.add(deviceVersionBean);
					}
				}
			}
		}
		return deviceVersionBeans;
    }
    
    
    /**
     * Yields the update content for a devType, or an empty string when the resource list had no
     * entry for it.
     */
    private static String getUpdateContentFromContentList(String key,Map<String,String> list){
    		return list.containsKey(key) ? list.get(key) :"";
    }

    /**
     * 还原配置文件实例
     * 
     * @param jsonContent
     * @return
     */
    public static BaseConfig parseConfigInstance(String jsonContent) {
	// Gson maps the JSON onto BaseConfig by field name through reflection.
	Gson gson = new Gson();
	BaseConfig config = gson.fromJson(jsonContent, new TypeToken<BaseConfig>() {
	}.getType());
	return config;
    }

    /**
     * Each '#' record is "mac&status&auth" and must carry all three fields; empty records from
     * doubled or trailing '#' are skipped, and MACs with no stored device are ignored. Example:
     * "AA&open&yes#BB&offline&no" marks AA online, open and authorised, and BB offline and
     * unauthorised.
     */
    public static void parseDeviceStatusMsg(Context context, String msgs) {
	if (msgs == null || msgs.isEmpty()) {
	    return;
	}
	DeviceModel deviceModel = null;
	ShortCutModel shortCutModel = null;
	String[] devicesStatus = msgs.split("#");
	for (int i = 0; i < devicesStatus.length; i++) {
	    if (devicesStatus[i].isEmpty()) {
		continue;
	    }
	    String mac = devicesStatus[i].split("&")[0];
	    String status = devicesStatus[i].split("&")[1];
	    String auth = devicesStatus[i].split("&")[2];
	    deviceModel = DeviceDao.getDeviceByMac(context, mac);
	    shortCutModel = ShortcutDao.getShortcutByMac(context, mac);
	    if (deviceModel != null) {
			// Remote-control shortcuts are first set online for every known device, then set back
			// offline below when the status is "offline".
			updateRemoteControlStatusByDevice(context, deviceModel, 1);
			if ("yes".equals(auth)) {
			    deviceModel.setIsAuth("y");
			} else {
			    deviceModel.setIsAuth("n");
			}
			// A status other than offline, close or open leaves the online flags unchanged, but
			// the auth flag is still saved.
			if ("offline".equals(status)) {
			    deviceModel.setIsOnline(0);
			    if (shortCutModel != null) shortCutModel.setIsOnline(0);
			    updateRemoteControlStatusByDevice(context, deviceModel, 0);
			} else if ("close".equals(status)) {
			    deviceModel.setIsOnline(1);
			    if (shortCutModel != null) {
				shortCutModel.setIsOnline(1);
				shortCutModel.setIsOn(status);
			    }
			} else if ("open".equals(status)) {
			    deviceModel.setIsOnline(1);
			    if (shortCutModel != null) {
				shortCutModel.setIsOnline(1);
				shortCutModel.setIsOn(status);
			    }
			}
			// Both rows are written back only after all flags are set; the shortcut is optional
			// and is saved only if one exists for the MAC.
			DeviceDao.updateDevice(context, deviceModel);
			if (shortCutModel != null) {
			    ShortcutDao.updateShortcut(context, shortCutModel);
			}
	    	}
	}
    }
    
    /**
     * 解析设备下面的节点状态信息
     * @param context
     * @param nodeInfo
     */
    public static void parseDeviceNodesStatusMsg(Context context, String nodeInfo){
    	// Every stored node starts as a {mac, longAddress} candidate; nodes named in the message
    	// are removed from the candidates, and whatever is left at the end is marked "noAuth".
    	DeviceNodeModel deviceNodeModel = null;
    	ShortCutModel shortCutModel = null;
    	List<DeviceNodeModel> deviceNodeModels = DeviceNodeDao.findAll(context);
    	List<Map<String,String>> deviceNodesStatus = new ArrayList<Map<String,String>>();
    	if(deviceNodeModels != null && deviceNodeModels.size() > 0){
	    	for (DeviceNodeModel nodeModel : deviceNodeModels) {
			Map<String,String> deviceNodeStatusMap = new HashMap<String, String>();
			deviceNodeStatusMap.put("mac", nodeModel.getMac());
			deviceNodeStatusMap.put("longAddress", nodeModel.getNodeLongAdress());
			deviceNodesStatus.add(deviceNodeStatusMap);
		}
    	}
    	if (nodeInfo != null && !nodeInfo.isEmpty()) {
    	String[] nodesInfo = nodeInfo.split("#");
    	for(int i = 0; i < nodesInfo.length; i++){
    		if(nodesInfo[i].isEmpty()){
    			continue;
    		}
    		// Each record is "mac&nodeType&longAddress&x&state&auth" with field 3 not read, so at
    		// least six fields are required.
    		String mac = nodesInfo[i].split("&")[0];
    		String nodeType = nodesInfo[i].split("&")[1];
    		String longAddress = nodesInfo[i].split("&")[2];
    		String state = nodesInfo[i].split("&")[4];
    		String auth = nodesInfo[i].split("&")[5];
    		DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, mac);
    			if(deviceModel != null){
    			    Map<String,String> newNodeInfo = new HashMap<String, String>();
    			    newNodeInfo.put("mac", mac);
    			    newNodeInfo.put("longAddress",longAddress);
    			    // The maps compare by content, so this removes the candidate with the same mac
    			    // and long address; it runs only when the parent device exists locally, so
    			    // nodes of unknown devices stay candidates and end up noAuth.
    			    if(deviceNodesStatus.contains(newNodeInfo)){
    			    	deviceNodesStatus.remove(newNodeInfo);
    			    }
				deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context,mac, longAddress);
				shortCutModel = ShortcutDao.getShortcutByDeviceNode(context, deviceNodeModel);
				if(deviceNodeModel != null && shortCutModel != null){
					// The candidate was already removed even if the node or its shortcut is
					// missing, in which case nothing is saved. Auth "no" sets noAuth without
					// touching the shortcut's online flag; otherwise "offline" sets both offline
					// and any other state sets both online.
					if("no".equals(auth)){
					    deviceNodeModel.setState("noAuth");
					}else{
					    if("offline".equals(state)){
						deviceNodeModel.setState("offline");
						shortCutModel.setIsOnline(0);
					    }else{
						deviceNodeModel.setState("online");//更新节点状态
						shortCutModel.setIsOnline(1);//更新快捷方式节点状态
					    }
					}
					// For every node type except minik_zigbee, state "on"/"off" is copied to the
					// shortcut as "open"/"close"; other states keep the switch value.
					if(!"minik_zigbee".equals(nodeType)){
					    if("on".equals(state)){
						shortCutModel.setIsOn("open");
					    }else if("off".equals(state)){
						shortCutModel.setIsOn("close");
					    }
					}
					DeviceNodeDao.updateDeviceNode(context, deviceNodeModel);//更新节点状态
					ShortcutDao.updateShortcut(context, shortCutModel);
				}
    		}
    	
    	}
    	}
    	// Leftover candidates were absent from the message or belong to an unknown device, so they
    	// are saved as noAuth.
    	if(deviceNodesStatus.size() > 0){
    		for (Map<String,String> deviceNodeStatusMap : deviceNodesStatus) {
    			deviceNodeModel =	DeviceNodeDao.findDeviceNodeByLongAddress(context, deviceNodeStatusMap.get("mac"), deviceNodeStatusMap.get("longAddress"));
    			if(deviceNodeModel != null){
    				deviceNodeModel.setState("noAuth");//授权状态为未授权，节点不在线
    				DeviceNodeDao.updateDeviceNode(context, deviceNodeModel);
    			}
			}
    	}
    }
    
    /**
     * 解析设备节点的信息
     */
    public static DeviceNodeBean parseDeviceNodeInfo(Context context,String deviceMac,String nodeLongAddress,String nodeState) throws UnsupportedEncodingException{
    	// Returns null when the node is not stored locally; otherwise it fills a DeviceNodeBean
    	// from nodeState and the stored node, then saves the node and any shortcut.
    	DeviceNodeModel deviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(context,deviceMac, nodeLongAddress);
	if(deviceNodeModel == null){
	    return null;
	}
	ShortCutModel shortCutModel = ShortcutDao.getShortcutByDeviceNode(context, deviceNodeModel);
    	DeviceModel deviceModel = DeviceDao.getDeviceByMac(context, deviceMac);
    	// The parent device's encrypt flag is set to "1001" and saved only when it differs, so no
    	// write happens when it is already set.
    	if(deviceModel != null  && !"1001".equals(deviceModel.getEncryptFlag())){
    		deviceModel.setEncryptFlag("1001");
    		DeviceDao.updateDevice(context, deviceModel);
    	}
    	DeviceNodeBean deviceNodeBean = new DeviceNodeBean();
    	deviceNodeBean.setLongAddress(nodeLongAddress);
    	deviceNodeBean.setDeviceMac(deviceMac);
    	// The lower-case "noauth" is the incoming state, while "noAuth" is the value stored on the
    	// node.
    	if("noauth".equals(nodeState)){
    		deviceNodeBean.setAuth(false);
    		deviceNodeBean.setOnline(false);
		deviceNodeModel.setState("noAuth");//授权状态为未授权，节点不在线
    	}else{
    		deviceNodeBean.setAuth(true);
		// For minik_zigbee, "on" and "off" keep the node online and map to shortcut
		// "open"/"close"; any value other than on, off or offline leaves online and state unset.
		if("minik_zigbee".equals(deviceNodeModel.getNodeType())){//迷你k zigbee
		    deviceNodeBean.setType(4);
		    if("offline".equals(nodeState)){
			deviceNodeBean.setOnline(false);
			deviceNodeModel.setState("offline");//节点不在线
			if(shortCutModel != null) shortCutModel.setIsOnline(0);
		    }else if("on".equals(nodeState)){
			deviceNodeBean.setOnline(true);
			deviceNodeBean.setStatus(nodeState);
			if(shortCutModel != null){
			    shortCutModel.setIsOnline(1);
			    shortCutModel.setIsOn("open");
			}
			deviceNodeModel.setState("online");
		    }else if("off".equals(nodeState)){
			deviceNodeBean.setOnline(true);
			deviceNodeBean.setStatus(nodeState);
			if(shortCutModel != null){
			    shortCutModel.setIsOnline(1);
			    shortCutModel.setIsOn("close");
			}
			deviceNodeModel.setState("online");
		    }
		}else if("rt_zigbee".equals(deviceNodeModel.getNodeType())){
		    // Sensor-type nodes take their online flag from the state already stored on the node,
		    // not from nodeState, and set only a type code.
		    deviceNodeBean.setOnline("online".equals(deviceNodeModel.getState()));
		    deviceNodeBean.setType(1);
		}else if("mc_zigbee".equals(deviceNodeModel.getNodeType())){//门磁 open，close，offline
		    deviceNodeBean.setOnline("online".equals(deviceNodeModel.getState()));
		    deviceNodeBean.setType(2);
		}else if("water_zigbee".equals(deviceNodeModel.getNodeType())){//水浸 正常：normal 报警：find water 离线：offline
		    deviceNodeBean.setOnline("online".equals(deviceNodeModel.getState()));
		    deviceNodeBean.setType(10);
		}else if("smokedetector_zigbee".equals(deviceNodeModel.getNodeType())){//烟雾 正常：normal 报警：find smoke 离线：offline
		    deviceNodeBean.setOnline("online".equals(deviceNodeModel.getState()));
		    deviceNodeBean.setType(9);
		}else if("gasdetector_zigbee".equals(deviceNodeModel.getNodeType())){//天然气报警器正常：normal 报警：find gas 离线：offline
		    deviceNodeBean.setOnline("online".equals(deviceNodeModel.getState()));
		    deviceNodeBean.setType(11);
		}else if("tp_zigbee".equals(deviceNodeModel.getNodeType())){// 温湿度
		    deviceNodeBean.setOnline("online".equals(deviceNodeModel.getState()));
		    deviceNodeBean.setType(3);//温湿度
		    Map<String, String> status = new HashMap<String, String>();
		    // tp_zigbee expects "temp,hum", so "23,45" gives temp "23" and hum "45"; a value
		    // without a comma cannot fill both.
		    status.put("temp", nodeState.split(",")[0]);
		    status.put("hum", nodeState.split(",")[1]);
		    deviceNodeBean.setStatus(status);
		}else if("switch_zigbee".equals(deviceNodeModel.getNodeType())){// 紧急按钮
		    deviceNodeBean.setOnline("online".equals(deviceNodeModel.getState()));
		    deviceNodeBean.setType(5);
		}else if("wall-switch1g_zigbee".equals(deviceNodeModel.getNodeType())){//零火1路
		    deviceNodeBean.setType(6);//零火正常:close OPEN,off,on离线:offline
		    if("offline".equals(nodeState)){
			deviceNodeBean.setOnline(false);
			deviceNodeModel.setState("offline");
			if(shortCutModel != null) shortCutModel.setIsOnline(0);
		    }else{
			// "&&" is the all-empty one-button state, so no online flag or button list is set;
			// otherwise each '#' part is "name&icon&status", and the one-button switch ignores the
			// name.
			if(!nodeState.equals("&&")){
					deviceNodeBean.setOnline(true);
					List<WallSwitchButtonBean> statusList = new ArrayList<WallSwitchButtonBean>();
					String[] nodeStatus = nodeState.split("#");
					for (int i = 0 ;i < nodeStatus.length; i++ ) {
						WallSwitchButtonBean nodeStatusButton = new WallSwitchButtonBean();
						nodeStatusButton.setIcon(nodeStatus[i].split("&")[1]);
						nodeStatusButton.setStatus(nodeStatus[i].split("&")[2]);
						statusList.add(nodeStatusButton);
					}
					deviceNodeBean.setStatus(statusList);
			    }
		    	}
		}else if("wall-switch2g_zigbee".equals(deviceNodeModel.getNodeType())){//零火2路
		    deviceNodeBean.setType(7);//零火正常:close OPEN,off,on离线:offline
		    if("offline".equals(nodeState)){
			deviceNodeBean.setOnline(false);
			deviceNodeModel.setState("offline");
			if(shortCutModel != null) shortCutModel.setIsOnline(0);
		    }else{
			if(!nodeState.equals("&&#&&")){
				deviceNodeBean.setOnline(true);
				List<WallSwitchButtonBean> statusList = new ArrayList<WallSwitchButtonBean>();
				String[] nodeStatus = nodeState.split("#");
				for (int i = 0 ;i < nodeStatus.length; i++ ) {
					WallSwitchButtonBean nodeStatusButton = new WallSwitchButtonBean();
					String buttonName = nodeStatus[i].split("&")[0];
					// A blank button name falls back to the localized default label plus the
					// 1-based button index, so the second button gets suffix 2; other names are
					// Base64 text decoded as UTF-8.
					if(buttonName.trim().isEmpty()){
						buttonName = context.getString(R.string.zigbee_edit_button_chandelier)+(i+1);
						nodeStatusButton.setName(buttonName);
					}else{
						nodeStatusButton.setName(new String(Base64Util.decode(buttonName), "UTF-8"));
					}
					nodeStatusButton.setIcon(nodeStatus[i].split("&")[1]);
					nodeStatusButton.setStatus(nodeStatus[i].split("&")[2]);
					statusList.add(nodeStatusButton);
				}
				deviceNodeBean.setStatus(statusList);
			    }
		    	   }
		}else if("wall-switch3g_zigbee".equals(deviceNodeModel.getNodeType())){//零火3路
		    deviceNodeBean.setType(8);//零火正常:close OPEN,off,on离线:offline
		     if("offline".equals(nodeState)){
			deviceNodeBean.setOnline(false);
			deviceNodeModel.setState("offline");
			if(shortCutModel != null) shortCutModel.setIsOnline(0);
		    }else{
			// The three-button switch repeats the two-button parsing, with "&&#&&#&&" as its
			// all-empty state.
			if(!nodeState.equals("&&#&&#&&")){
				deviceNodeBean.setOnline(true);
				List<WallSwitchButtonBean> statusList = new ArrayList<WallSwitchButtonBean>();
				String[] nodeStatus = nodeState.split("#");
				for (int i = 0 ;i < nodeStatus.length; i++ ) {
					WallSwitchButtonBean nodeStatusButton = new WallSwitchButtonBean();
					String buttonName = nodeStatus[i].split("&")[0];
					if(buttonName.trim().isEmpty()){
						buttonName = context.getResources().getString(R.string.zigbee_edit_button_chandelier)+(i+1);
						nodeStatusButton.setName(buttonName);
					}else{
						nodeStatusButton.setName(new String(Base64Util.decode(buttonName), "UTF-8"));
					}
					nodeStatusButton.setIcon(nodeStatus[i].split("&")[1]);
					nodeStatusButton.setStatus(nodeStatus[i].split("&")[2]);
					statusList.add(nodeStatusButton);
				}
				deviceNodeBean.setStatus(statusList);
			    }
		    	}
		}else if("curtain_zigbee".equals(deviceNodeModel.getNodeType())){//窗帘
			// Curtain states other than offline are passed through unparsed as the status, and
			// online is not set.
			if ("offline".equals(nodeState)) {
				deviceNodeBean.setOnline(false);
				deviceNodeModel.setState("offline");
				if(shortCutModel != null) shortCutModel.setIsOnline(0);
			} else {
				Log.INSTANCE.d("zigbee_status",nodeState);
				deviceNodeBean.setStatus(nodeState);
			}
		}
    	}
    	// The node is saved on every path, including states that changed nothing.
    	DeviceNodeDao.updateDeviceNode(context, deviceNodeModel);//更新节点状态
		if(shortCutModel != null){
		    ShortcutDao.updateShortcut(context, shortCutModel);
		}
		return deviceNodeBean;
	}
    
	/**
	 * Only devices of version 13 or 19 are handled; each remote control for the MAC has its
	 * shortcut, found by control id, set to the given online value and saved.
	 */
	private static void updateRemoteControlStatusByDevice(Context context, DeviceModel deviceModel,int status) {
		if (deviceModel == null) {
			return;
		}
		if (deviceModel.getVersion() == 13
				|| deviceModel.getVersion() == 19) {
			List<RemoteControlModel> remoteControlModels = RemoteControlDao
					.getListByMac(context, deviceModel.getMac());
			if (remoteControlModels != null && remoteControlModels.size() > 0) {
				for (RemoteControlModel remoteControlModel : remoteControlModels) {
					ShortCutModel shortCutModel = ShortcutDao.getShortCutModelByControlId(context, remoteControlModel.getId());
					shortCutModel.setIsOnline(status);
					ShortcutDao.updateShortcut(context, shortCutModel);
				}
			}

		}
	}
    
   

}
