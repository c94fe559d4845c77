/*
 * Handles text replies from the device connection for the home device list. Each reply is split on
 * "%". receiveMsg then does one of three things with it: posts it to handler under a what code,
 * writes device, sub-node and shortcut changes through DeviceDao, DeviceNodeDao and ShortcutDao,
 * or sends a follow-up command on a Smart1Thread or Smart2Thread. The fields deviceMac, mulType,
 * relayOrUsb and the isLongclick, isActivityOpen and isFoxRefrash flags are read, not set, in the
 * shown code. They decide which stored device a relay_auth_rsp updates and what happens next.
 * yogurtTimer is shared by the version 70 and 71 branches so that only one repeating send runs at
 * a time.
 */
package com.brilavel.smartknorns.fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.DeviceDetailActivity;
import com.brilavel.smartknorns.activity.DeviceDetailMulActivity;
import com.brilavel.smartknorns.activity.DeviceDetailPovosActivity;
import com.brilavel.smartknorns.activity.PlcMainActivity;
import com.brilavel.smartknorns.activity.FoxconnMainActivity;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.RefreshFoxconnEvent;

import de.greenrobot.event.EventBus;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives connection callbacks through the Mina listener interfaces. Work that must reach the UI
 * is posted to handler as a Message whose obj holds the raw reply text.
 */
public class HomeDeviceFragment extends SuperBaseFragment implements
		GestureDetector.OnGestureListener, Handler.Callback, SwipeRefreshLayout.OnRefreshListener, MinaSSLReceiveListener,
		MinaListener,MinaResponseTimeOutListener {

	private View fV;
	private boolean isActivityOpen;
	private DeviceModel dm;
	private MainActivity sfa;
	/**
	 * Starts as the literal text "null". It is set to "updown" when a version 71 device answers a
	 * relay_auth_rsp.
	 */
	private String updown = "null";
	private String phoneMac;
	private Handler handler;
	private String deviceMac;
	private String relayOrUsb;
	private WifiAdmin wifiAdmin;
	private ProgressDialog pDialog;
	/**
	 * When true, an online relay_auth_rsp is passed to doLongClick instead of the per-version
	 * handling and navigation.
	 */
	private boolean isLongclick;
	private String mulType;
	private boolean isFoxRefrash;
	private MinaHandler minaHandler;
	/**
	 * Holds the timer that repeats a version 70 or 71 command every second; cancelYogurtTimer is
	 * called before a new one is created.
	 */
	Timer yogurtTimer;

	/**
	 * String.valueOf turns a null value into "null" before escaping. sqlEscapeString wraps the
	 * text in single quotes and doubles inner quotes, so ab'c becomes 'ab''c'. This keeps MAC
	 * values safe inside the raw where clauses passed to ShortcutDao.
	 */
	private static String quoteSql(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public void receiveMsg(Object message) {
		// Concatenating with "" turns a null message into "null", so msg itself is never null.
		String msg = "" + message;
		Log.e("\u6743\u9650\u6d88\u606f====", msg + "=======");
		// The reply suffix picks the what code; the full text travels in obj for the handler to
		// parse.
		if (msg != null && msg.endsWith("getDoorbellNode_resp")) {
			Message new_message = new Message();
			new_message.what = DOORBELL_NODE_CHECK;
			new_message.obj = msg;
			handler.sendMessage(new_message);
		}
		if (msg != null && msg.endsWith("%klightack")) {
			Message new_message = new Message();
			new_message.what = DOWN_KLIGHT;
			new_message.obj = msg;
			handler.sendMessage(new_message);
		}
		// A failure in dealFriendsData is only printed, so the grid still refreshes.
		if (msg != null && msg.endsWith("friend_ack")) {
			try {
				dealFriendsData(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			refreshGrid();
		} else {
			if (msg != null && (msg.endsWith("rack") || msg.endsWith("klack"))) {
				dealDeviceData(msg);
				refreshGrid();
			} else if (msg != null && msg.endsWith("getUserIp_ack")) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
			// Every reply not ending in friend_ack is split here: field 2 is the state and field 3
			// the response kind. For example, "x%y%on%relay_auth_rsp" gives device_state "on" and
			// rack "relay_auth_rsp".
			String device_state = ("" + msg).split("%")[2];
			String rack = ("" + msg).split("%")[3];
			// This local lookup by deviceMac shadows the field of the same name for the rest of
			// the method.
			DeviceModel dm = DeviceDao.getDeviceByMac(sfa, deviceMac);
			/**
			 * 获取子设备状态
			 */
			if (msg.endsWith("%zigbee_node_status_ack")) {

				if (msg.contains("%minik_zigbee")) {
					Message statusMessage = handler.obtainMessage();
					statusMessage.what = MSG_CHECK_MINI_K;
					statusMessage.obj = msg;
					handler.sendMessage(statusMessage);
				} else if (msg.contains("%wallswitch1_zigbee") || msg.contains("wallswitch2_zigbee") || msg.contains("wallswitch3_zigbee")) {
					Message statusMessage = handler.obtainMessage();
					statusMessage.what = MSG_CHECK_WALL_SWITCH;
					statusMessage.obj = "" + msg;
					handler.sendMessage(statusMessage);
				}else if (msg.contains("%curtain_zigbee")) {
					Message statusMessage = handler.obtainMessage();
					statusMessage.what = MSG_CHECK_SMART_CURTAIN;
					statusMessage.obj = "" + msg;
					handler.sendMessage(statusMessage);
				}else if (msg.contains("%sceneswitch_zigbee")) {
					Message statusMessage = handler.obtainMessage();
					statusMessage.what = MSG_CHECK_SCENE_SWITCH;
					statusMessage.obj = "" + msg;
					handler.sendMessage(statusMessage);
				}else if (msg.contains("%socket10a_zigbee") || msg.contains("%socket16a_zigbee")) {
					Message statusMessage = handler.obtainMessage();
					statusMessage.what = MSG_CHECK_SMART_SOCKET;
					statusMessage.obj = "" + msg;
					handler.sendMessage(statusMessage);
				}

			} else if (msg.endsWith("%smartlock_status_ack")) {
				Message statusMessage = handler.obtainMessage();
				statusMessage.what = MSG_CHECK_MS_STATE;
				statusMessage.obj = "" + msg;
				handler.sendMessage(statusMessage);
			} else if (msg.endsWith("%battery_ack")) {
				Message statusMessage = handler.obtainMessage();
				statusMessage.what = MSG_CHECK_MS_BATTERY;
				statusMessage.obj = "" + msg;
				handler.sendMessage(statusMessage);
			}
			
			// The state handling below runs only when deviceMac matches a stored device.
			if(dm != null){
				LogUtil.logMsg(sfa, "relay_auth_rsp==2 " + msg + "  =--- " + device_state);
				
				if (rack.equals("relay_auth_rsp")) {
					// A state such as "on#1001" is split on "#". Here "on" becomes the state and
					// "1001" is saved as the encrypt flag.
					if (device_state.contains("#1001")) {						
							String[] tempStatus = device_state.split("#");
							device_state = tempStatus[0];
							if (tempStatus.length > 1) {
								dm.setEncryptFlag(tempStatus[1]);
								LogUtil.logMsg(sfa, "relay_auth_rsp==4 " + tempStatus[1]);
							}
					}
					// Not authorised: the device is stored as closed, its shortcuts get the state
					// with flag 0, plugin shortcuts are removed, and what 55 is posted.
					if (device_state.equals("noauth")) {
						dm.setStatus("closed");
						dm.setIsAuth("n");
						DeviceDao.updateDevice(sfa, dm);
						ShortcutDao.updateShortcutByDeviceMac(sfa, deviceMac, device_state, 0);
						ShortcutDao.deletePluginByDeviceMac(sfa, deviceMac);
						Message messagge = new Message();
						messagge.what = 55;
						messagge.obj = fV;
						handler.sendMessage(messagge);
					} else if (device_state.equals("offline")) {
						dm.setIsOnline(0);
						dm.setStatus("closed");
						dm.setIsAuth("y");
						DeviceDao.updateDevice(sfa, dm);
						ShortcutDao.updateShortcutByDeviceMac(sfa, deviceMac, device_state, 0);
						ShortcutDao.deletePluginByDeviceMac(sfa, deviceMac);
						Message messagge = new Message();
						messagge.what = 5;
						messagge.obj = fV;
						handler.sendMessage(messagge);
					} else {
						dm.setStatus(device_state);
						dm.setIsOnline(1);
						dm.setIsAuth("y");
						DeviceDao.updateDevice(sfa, dm);
						ShortcutDao.updateShortcutByDeviceMac(sfa, deviceMac, device_state, 1);
						if(isLongclick){
							doLongClick(Integer.parseInt(mulType),relayOrUsb);
						}else{
							// The version 9 state is "#"-separated. Segment 0 lists built-in
							// modules joined by "&". Each later segment is one sub-node:
							// "type&long&short", optionally followed by state, a Base64 name and
							// "maindisplay". Example: "nl_module&ir_module#tp_zigbee&L1&S1" yields
							// two modules and one tp node with long address L1.
							if(dm.getVersion() == 9){
								if (pDialog != null && pDialog.isShowing()) {
									pDialog.dismiss();
								}
								String[] nodes = device_state.split("#");
								// This snapshot is taken before any inserts or deletes; the
								// stale-node pass below compares it with the reply.
								List<DeviceNodeModel> dnms = DeviceNodeDao.findDeviceNodeByMac(sfa, deviceMac);
								boolean hasNodeInBack = false;
								boolean needDeleteNlNode = true;
								boolean needDeleteRfNode = true;
								boolean needDeleteIrNode = true;
								// A leading "#" means the module segment is empty, so all three
								// delete flags stay true.
								if(!device_state.startsWith("#")){
									String[] plugNodes = nodes[0].split("&");
									for (int i = 0; i < plugNodes.length; i++) {
										String plugNode = plugNodes[i];
										// A listed module is stored once, using its type as both
										// addresses, which lets the delete steps below match its
										// shortcut by that name.
										if("nl_module".equals(plugNode)){
											needDeleteNlNode = false;
											DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByMacAndNodeType(sfa, deviceMac, plugNode);
											if(dnm==null){
												DeviceNodeModel dnm1 = new DeviceNodeModel();
												dnm1.setMac(deviceMac);
												dnm1.setNodeType(plugNode);
												dnm1.setNodeLongAdress(plugNode);
												dnm1.setNodeShortAdress(plugNode);
												dnm1.setIsShowInShortcut(false);
												dnm1.setNodeName(sfa.getResources().getString(R.string.colorful_light_1263));
												DeviceNodeDao.saveDeviceNode(sfa, dnm1);
											}
										}
										// The IR and RF modules get their firmware URL written
										// both when created and when already stored.
										if("ir_module".equals(plugNode)){
											needDeleteIrNode = false;
											DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByMacAndNodeType(sfa, deviceMac, plugNode);
											if(dnm==null){
												DeviceNodeModel dnm1 = new DeviceNodeModel();
												dnm1.setMac(deviceMac);
												dnm1.setNodeType(plugNode);
												dnm1.setNodeLongAdress(plugNode);
												dnm1.setNodeShortAdress(plugNode);
												dnm1.setIsShowInShortcut(false);
												dnm1.setNodeName(sfa.getResources().getString(R.string.ir_plug_158));
												dnm1.setUrl(getResources().getString(R.string.url_firmware_upgrade_plug_ir));
												DeviceNodeDao.saveDeviceNode(sfa, dnm1);
											}else{
												dnm.setUrl(getResources().getString(R.string.url_firmware_upgrade_plug_ir));
												DeviceNodeDao.updateDeviceNode(sfa, dnm);
											}
										}
										if("rf_module".equals(plugNode)){
											needDeleteRfNode = false;
											DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByMacAndNodeType(sfa, deviceMac, plugNode);
											if(dnm==null){
												DeviceNodeModel dnm1 = new DeviceNodeModel();
												dnm1.setMac(deviceMac);
												dnm1.setNodeType(plugNode);
												dnm1.setNodeLongAdress(plugNode);
												dnm1.setNodeShortAdress(plugNode);
												dnm1.setIsShowInShortcut(false);
												dnm1.setNodeName(sfa.getResources().getString(R.string.rf_remote_control_159));
												dnm1.setUrl(getResources().getString(R.string.url_firmware_upgrade_plug_rf));
												DeviceNodeDao.saveDeviceNode(sfa, dnm1);
											}else{
												dnm.setUrl(getResources().getString(R.string.url_firmware_upgrade_plug_rf));
												DeviceNodeDao.updateDeviceNode(sfa, dnm);
											}
										}
									}
								}
								// Modules absent from the reply are removed together with
								// shortcuts whose pluginMac equals the module's stored long
								// address.
								if(needDeleteNlNode){
									DeviceNodeModel dnmsInLocal = DeviceNodeDao.findDeviceNodeByMacAndNodeType(sfa, deviceMac, "nl_module");
									if(dnmsInLocal!=null){
										DeviceNodeDao.deleteDeviceNodeModel(sfa, dnmsInLocal);
										ShortcutDao.deleteShortcutByWhere(sfa, "deviceMac="+quoteSql(deviceMac)+" and pluginMac="+quoteSql(dnmsInLocal.getNodeLongAdress()));
									}
								}
								if(needDeleteRfNode){
									DeviceNodeModel dnmsInLocal = DeviceNodeDao.findDeviceNodeByMacAndNodeType(sfa, deviceMac, "rf_module");
									if(dnmsInLocal!=null){
										DeviceNodeDao.deleteDeviceNodeModel(sfa, dnmsInLocal);
										ShortcutDao.deleteShortcutByWhere(sfa, "deviceMac="+quoteSql(deviceMac)+" and pluginMac="+quoteSql(dnmsInLocal.getNodeLongAdress()));
									}
								}
								if(needDeleteIrNode){
									DeviceNodeModel dnmsInLocal = DeviceNodeDao.findDeviceNodeByMacAndNodeType(sfa, deviceMac, "ir_module");
									if(dnmsInLocal!=null){
										DeviceNodeDao.deleteDeviceNodeModel(sfa, dnmsInLocal);
										ShortcutDao.deleteShortcutByWhere(sfa, "deviceMac="+quoteSql(deviceMac)+" and pluginMac="+quoteSql(dnmsInLocal.getNodeLongAdress()));
									}
								}
								// A trailing "#" is treated as "no sub-nodes", because split drops
								// trailing empty strings; hasNodeInBack then stays false.
								if(!device_state.endsWith("#")){
									boolean isFirstTp = true;
									// Starting at 1 skips the module segment; any sub-node segment
									// sets hasNodeInBack.
									for (int i = 1; i < nodes.length; i++) {
										hasNodeInBack = true;
										String[] nArr = nodes[i].split("&");
										String nodeType = nArr[0];
										String longAddress = nArr[1];
										String shortAddress = nArr[2];
										// The state defaults to online when the reply omits the
										// fourth field.
										String state = "online";
										if (nArr.length > 3) {
											state = nArr[3];
										}
										// Sub-nodes are matched by long address; the short address
										// may change between replies.
										DeviceNodeModel dnm = DeviceNodeDao.findDeviceNodeByLongAddress(sfa, deviceMac, longAddress);
										if (dnm == null) {
											dnm = new DeviceNodeModel();
											dnm.setMac(deviceMac);
											dnm.setNodeType(nodeType);
											dnm.setNodeLongAdress(longAddress);
											dnm.setNodeShortAdress(shortAddress);
											dnm.setState(state);
											dnm.setIsShowInShortcut(false);
											// A non-empty fifth field is Base64-decoded into the
											// name using the platform default charset. Otherwise a
											// default name is chosen by node type, and types not
											// listed keep no name.
											if (nArr.length > 4&& !"".equals(nArr[4]) ) {
												if(nArr.length > 4){
													String name = new String(Base64Util.decode(nArr[4]));
													dnm.setNodeName(name);
												}
											} else {
												if(dnm.getNodeType().equals("mc_zigbee")){
													dnm.setNodeName(sfa.getResources().getString(R.string.doormagnet_sensing_90));
													}
													else if(dnm.getNodeType().equals("rt_zigbee")){
														dnm.setNodeName(sfa.getResources().getString(R.string.body_sensing_88));
													}
													else if(dnm.getNodeType().equals("tp_zigbee")){
														dnm.setNodeName(sfa.getResources().getString(R.string.huni_node_163));
													}
													else if(dnm.getNodeType().equals("nl_zigbee")){
														dnm.setNodeName(sfa.getResources().getString(R.string.colorful_light_1263));
													}
													else if(dnm.getNodeType().equals("minik_zigbee")){
														dnm.setNodeName(sfa.getResources().getString(R.string.mini_module));
													}else if(dnm.getNodeType().equals("smartlock_zigbee")){
														dnm.setNodeName(sfa.getResources().getString(R.string.smartlock_module));
													}
													else if(dnm.getNodeType().equals("wallswitch1_zigbee")){
														dnm.setNodeName(sfa.getResources().getString(R.string.wallswitch_sigle_module));
													}
													else if(dnm.getNodeType().equals("wallswitch2_zigbee")){
														dnm.setNodeName(sfa.getResources().getString(R.string.wallswitch_double_module));
													}else if(dnm.getNodeType().equals("wallswitch3_zigbee")){
														dnm.setNodeName(sfa.getResources().getString(R.string.wallswitch_triple_module));
													}else if(dnm.getNodeType().equals("curtain_zigbee")){
														dnm.setNodeName(sfa.getResources().getString(R.string.smartcurtain_module));
													}else if(dnm.getNodeType().equals("sceneswitch_zigbee")){
														dnm.setNodeName(sfa.getResources().getString(R.string.sceneswitch_module));
													}else if(dnm.getNodeType().equals("socket10a_zigbee")){
														dnm.setNodeName(sfa.getResources().getString(R.string.socket_three_module));
													}else if(dnm.getNodeType().equals("socket16a_zigbee")){
														dnm.setNodeName(sfa.getResources().getString(R.string.socket_five_module));
													}
											}
											// A sixth field decides the primary tp node. Without
											// it, the first tp node in this reply becomes primary:
											// two such nodes give true, then false.
											if("tp_zigbee".equals(dnm.getNodeType())&&nArr.length>5){
												if("maindisplay".equals(nArr[5])){
													dnm.setPrimary(true);
												}else{
													dnm.setPrimary(false);
												}
											}else if("tp_zigbee".equals(dnm.getNodeType())&&nArr.length<=5){
												dnm.setPrimary(isFirstTp);
												isFirstTp = false;
											}
											DeviceNodeDao.saveDeviceNode(sfa,dnm);
										} else { // 已存在
											dnm.setNodeShortAdress(shortAddress);
											dnm.setState(state); // 状态
											if(nodes[i].split("&").length>4 && !"".equals(nodes[i].split("&")[4])){
												String name = new String(
														Base64Util.decode(nodes[i].split("&")[4]));
												if (name != null && !"".equals(name)) {
													dnm.setNodeName(name);
												} else {
													setFoxNodeDefaultName(dnm);
												}  
											}
											if("tp_zigbee".equals(dnm.getNodeType())&&nArr.length>5){
												if("maindisplay".equals(nArr[5])){
													dnm.setPrimary(true);
												}else{
													dnm.setPrimary(false);
												}
											}else if("tp_zigbee".equals(dnm.getNodeType())&&nArr.length<=5){
												dnm.setPrimary(isFirstTp);
												isFirstTp = false;
											}
											DeviceNodeDao.updateDeviceNode(getActivity(), dnm);
										}
									}
									// A stored sub-node is deleted, with its shortcuts, when its
									// long address is not the second field of any reply segment.
									// The three modules are skipped because they were handled
									// above.
									for (int j = 0; j < dnms.size(); j++) {
										boolean is = true;
										DeviceNodeModel dnms_datil = dnms.get(j);
										if("nl_module".equals(dnms_datil.getNodeType())||"ir_module".equals(dnms_datil.getNodeType())||"rf_module".equals(dnms_datil.getNodeType())){
											continue;
										}
										for (int i = 1; i < nodes.length; i++) {
											String tmpShort = nodes[i].split("&")[1];
											if (dnms_datil.getNodeLongAdress(). equals(tmpShort)) {
												is = false;
												break;
											}
										}
										if (is) {
											DeviceNodeDao.deleteDeviceNodeModel(sfa,dnms_datil);
											ShortcutDao.deleteShortcutByWhere(sfa, "deviceMac="
													+ quoteSql(deviceMac) + " and pluginMac="
													+ quoteSql(dnms_datil.getNodeLongAdress()));
										}
									}
								}	
									// With no sub-node segments, DeviceNodeDao is asked to delete
									// this device's "_zigbee" nodes, and every shortcut of the
									// device with a non-empty pluginMac is removed.
									if(!hasNodeInBack){
										DeviceNodeDao.deleteDeviceNodeByDeviceMac(sfa,deviceMac ,"_zigbee");
										ShortcutDao.deleteShortcutByWhere(sfa,"deviceMac=" + quoteSql(deviceMac)+ " and pluginMac<>''");
									}
								// Posted sticky, so a subscriber that registers later still
								// receives the latest refresh.
								EventBus.getDefault().postSticky(new RefreshFoxconnEvent());
							}else if(dm.getVersion() == 70){
								// The command is sent at once and then every second by the field
								// timer. A second timer cancels it after 2500 ms, giving sends at
								// 0, 1000 and 2000 ms. The early return skips the dialog dismissal
								// and navigation below.
								final String cmd = "wan_phone%" + phoneMac + "%"+ dm.getPassword() + "%F1D101E2A5FA%trans_req";
								final String userJID = dm.getMac() + "@" + "device-host.example";
			
								// 发射线程
								TimerTask yt = new TimerTask(){
									@Override
									public void run() {
										Smart2Thread s2t;
										s2t = new Smart2Thread(cmd, userJID, sfa,
												phoneMac, handler, dm,"" ,minaHandler);
										s2t.start();
									}
								};
								// Cancelling first stops an earlier repeating send from
								// overlapping this one.
								cancelYogurtTimer();
								yogurtTimer = new Timer();
								yogurtTimer.schedule(yt, 0,1000);
			
								TimerTask ytc = new TimerTask(){
									@Override
									public void run() {
										cancelYogurtTimer();
									}
								};
								// This local Timer shadows the field and runs only the one-shot
								// cancel task.
								Timer yogurtTimer = new Timer();
								yogurtTimer.schedule(ytc, 2500);
			
								return;
							}else if(dm.getVersion() == 61|| dm.getVersion() == 62){
								if (pDialog != null && pDialog.isShowing()) {
									pDialog.dismiss();
								}
								// Doorbell versions ask for their nodes. The reply ends in
								// getDoorbellNode_resp and is routed as DOORBELL_NODE_CHECK above.
								final String cmd = "wan_phone%"+ deviceMac + "%" + dm.getPassword()+ "%getNode%getDoorbellNode_req";
								final String userJID = dm.getMac()+ "@" + "getDoorbellNode"+ "device-host.example";
								String plugName = "getDoorbellNode";
								Smart2Thread s2t = new Smart2Thread(cmd, userJID,
										sfa, phoneMac, handler, dm,plugName ,minaHandler);
								s2t.start();
								return;

							}else if(dm.getVersion() == 71){
								// Same repeat-then-cancel pattern as version 70, with a different
								// payload; updown is marked first.
								updown = "updown";
								final String cmd = "wan_phone%" + phoneMac + "%"+ dm.getPassword() + "%F1D102E2A6FA%trans_req";
								final String userJID = dm.getMac() + "@" + "device-host.example";
			
								// 发射线程
								TimerTask yt = new TimerTask(){
									@Override
									public void run() {
										Smart2Thread s2t;
										s2t = new Smart2Thread(cmd, userJID, sfa,
												phoneMac, handler, dm,"" ,minaHandler);
										s2t.start();
										Log.e("==========", "======发送======");
									}
								};
								cancelYogurtTimer();
								yogurtTimer = new Timer();
								yogurtTimer.schedule(yt, 0, 1000);
			
								TimerTask ytc = new TimerTask(){
									@Override
									public void run() {
										cancelYogurtTimer();
									}
								};
								Timer yogurtTimer = new Timer();
								yogurtTimer.schedule(ytc, 2500);
			
								return;
							}else if(dm.getVersion() == 60){
							   // The LAN path is used only when the saved SSID for this MAC equals
							   // the current Wi-Fi SSID and the device has a non-empty IP.
							   // Otherwise the check is sent over the WAN through Smart2Thread.
							   String ssid= LocalInfoUtil.getValueFromSP(sfa, "klight_lan#" + dm.getMac(),"klight_lan#" + dm.getMac());
							   if(ssid!=null&&ssid.equals(wifiAdmin.getSSID())&&!dm.getIp().isEmpty()){ //局域网 
								   	String cmd = "lan_phone%"+ dm.getMac()+ "%"+ dm.getPassword() + "%check%klight";
									String confirmBeforeCmd = "";
									String confirmAfterCmd = "";
									Smart1Thread s1t = new Smart1Thread(cmd, confirmBeforeCmd,confirmAfterCmd, handler,
											45398, false, sfa, dm.getIp(), true);
									s1t.start();
							   }else{  //广域网
								   	String cmd = "wan_phone%"+ dm.getMac()+ "%"+ dm.getPassword() + "%check%klight";
									String userJID = dm.getMac() + "@"
											+ "getDeviceStatus"
											+ ".device-host.example";
									Smart2Thread s2t = new Smart2Thread(cmd, userJID,
											sfa, phoneMac, handler, dm,
											"getDeviceStatus" ,minaHandler);
									s2t.start();
							   }
								return;
							}
						
							// Only versions not handled by the returning branches above reach this
							// point.
							if (pDialog != null && pDialog.isShowing()) {
								pDialog.dismiss();
							}
							if (isLongclick) {
								
							} else {
								if (isActivityOpen) {
									if(!isFoxRefrash){
										if(dm.getVersion() == 70 || dm.getVersion() == 61 || dm.getVersion() == 62||dm.getVersion() == 71||dm.getVersion() == 60){
											
										}else{
											Intent switchintent = null;
											// Picks the detail screen by version: 6
											// PlcMainActivity, 7 or 8 DeviceDetailMulActivity, 9
											// FoxconnMainActivity, 50 or 51
											// DeviceDetailPovosActivity, and any other
											// DeviceDetailActivity.
											if (dm.getVersion() == 6) {
												switchintent = new Intent(sfa,PlcMainActivity.class);
											} else {
												if (dm.getVersion() == 7
														|| dm.getVersion() == 8) {
													switchintent = new Intent(sfa,
															DeviceDetailMulActivity.class);
												} else if(dm.getVersion() == 9){
													switchintent = new Intent(sfa,
															FoxconnMainActivity.class);
												}else if(dm.getVersion() == 50 || dm.getVersion() == 51){
													switchintent = new Intent(sfa,
															DeviceDetailPovosActivity.class);
												}else {
													switchintent = new Intent(sfa,
															DeviceDetailActivity.class);
												}
											}
											switchintent
													.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											switchintent.putExtra("mac", dm.getMac());
											switchintent.putExtra("isOpen",dm.getStatus());
											// isDirect is sent as a boolean: any non-zero stored
											// value becomes true.
											switchintent.putExtra("isDirect",dm.getIsDirect() == 0 ? false : true);
											switchintent.putExtra("pwd", dm.getPassword());
											sfa.startActivity(switchintent);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

}
