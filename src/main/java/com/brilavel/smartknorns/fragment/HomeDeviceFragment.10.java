/*
 * Keeps the local device, plugin and shortcut tables in step with status text, and sends switch
 * and query commands for devices, light groups and zigbee nodes. Incoming text is split on "%",
 * then "#" and "&": dealDeviceData updates one device, while dealFriendsData first runs
 * dealFriendsData2 for plugin rows, device state and visible remote controls, then adds or removes
 * plugin shortcuts and broadcasts "refreshPlug". Outgoing commands are "%"-joined strings sent
 * through UDP, Smart1Thread, Smart2Thread or MinaUtil, and replies come back through the shared
 * handler. The gesture callbacks do nothing beyond onFling's early return.
 */
package com.brilavel.smartknorns.fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.UdpUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DevicePluginDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.database.model.DevicePluginModel;
import com.brilavel.smartknorns.database.model.KLightGroupModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class HomeDeviceFragment extends SuperBaseFragment implements GestureDetector.OnGestureListener, Handler.Callback,
        SwipeRefreshLayout.OnRefreshListener, MinaSSLReceiveListener, MinaListener,
        MinaResponseTimeOutListener{
	/**
	 * Mac of the device whose stored password checkState puts into its node query.
	 */
	private String deviceMac;
	/**
	 * Phone mac passed to Smart2Thread by the node and smart lock queries; doLongClick reads its
	 * own local value instead.
	 */
	private String phoneMac;
	/**
	 * Current device, used by the non-light-group path of doLongClick and passed to each
	 * Smart2Thread.
	 */
	private DeviceModel dm;
	private FinalDb db;
	private Handler handler;
	/**
	 * Read by doLongClick when relayOrUsb is "klightgroup", so it must be set before that call.
	 */
	KLightGroupModel kLightGroupModel;
	private SharedPreferences sp;

	private MainActivity sfa;
	private SuperProgressDialog myDialog;
	/**
	 * Sent as the password field of the smart lock status, battery and record requests.
	 */
	private String pwdStr = "nopassword";


	/**
	 * When false, onFling reports every fling as consumed.
	 */
	private boolean canLongClick;

	/**
	 * Maps a zigbee node type to a localized default name, for example "rt_zigbee" gets
	 * R.string.body_sensing_88. Unknown types leave the name as it was. The node type must be
	 * non-null, because equals is called on it.
	 */
	private void setFoxNodeDefaultName(DeviceNodeModel dnm) {
		if (dnm.getNodeType().equals("mc_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(
					R.string.doormagnet_sensing_90));
		} else if (dnm.getNodeType().equals("rt_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(
					R.string.body_sensing_88));
		} else if (dnm.getNodeType().equals("tp_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(R.string.huni_node_163));
		} else if (dnm.getNodeType().equals("nl_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(R.string.colorful_light_1263));
		} else if (dnm.getNodeType().equals("minik_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(R.string.mini_module));
		} else if (dnm.getNodeType().equals("smartlock_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(R.string.smartlock_module));
		} else if (dnm.getNodeType().equals("wallswitch1_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(R.string.wallswitch_sigle_module));
		} else if (dnm.getNodeType().equals("wallswitch2_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(R.string.wallswitch_double_module));
		} else if (dnm.getNodeType().equals("wallswitch3_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(R.string.wallswitch_triple_module));
		} else if (dnm.getNodeType().equals("curtain_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(R.string.smartcurtain_module));
		} else if (dnm.getNodeType().equals("sceneswitch_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(R.string.sceneswitch_module));
		}else if (dnm.getNodeType().equals("socket16a_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(R.string.socket_three_module));
		}else if (dnm.getNodeType().equals("socket10a_zigbee")) {
			dnm.setNodeName(sfa.getResources().getString(R.string.socket_five_module));
		}
	}





	/**
	 * Expects text like "x%mac%x%state": parts[1] picks the stored device and parts[3] its state.
	 * For "a%aa-bb%b%offline" the device goes offline. Any other state marks it online and stores
	 * the state. Fewer than four parts, or an unknown mac, changes nothing.
	 */
	private void dealDeviceData(String body) {
		String parts[] = body.split("%");
		if (parts.length >= 4) {
			DeviceModel dm = DeviceDao.getDeviceByMac(getActivity(), parts[1]);
			if (dm != null) {
				String onlineStatus = parts[3];
				if (onlineStatus.equals("offline")) {
					dm.setIsOnline(0);
				} else if (onlineStatus.equals("open")) {
					dm.setIsOnline(1);
					dm.setStatus(onlineStatus);
				} else {
					dm.setIsOnline(1);
					dm.setStatus(onlineStatus);
				}
				db.update(dm);

				// Copies the new online flag to the device's shortcut, if it has one, so the home
				// list matches the device row.
				ShortCutModel scm = ShortcutDao.getShortcutByDeviceid(getActivity(), dm.getId());
				if (scm != null){
					scm.setIsOnline(dm.getIsOnline());
					db.update(scm);
				}

			}
		}
	}

	/**
	 * Reads parts[3] as "#"-separated entries of mac&state&shareFlag&plugin.... It rebuilds each
	 * mac's plugin rows, updates devices of the listed versions, and builds idx, a
	 * comma-terminated list of remote control ids to show. For example, ids 3 and 7 give "3,7,".
	 */
	private void dealFriendsData2(String body) {
		LogUtil.logMsg(sfa, "dealFriendsData2 body = " + body);
		String parts[] = body.split("%");
		if (parts.length >= 4) {
			String entries[] = parts[3].split("#");
			Map<String, Object> macStateMap = new HashMap<String, Object>();
			Map<String, Object> macShareFlagMap = new HashMap<String, Object>();
			// Every remote control shortcut is hidden first, so only the ids gathered into idx are
			// shown again at the end. If an exception stops the method before then, they stay
			// hidden, and dealFriendsData catches it.
			ShortcutDao.hideRemoteControlAll(getActivity());
			List<RemoteControlModel> rcList = RemoteControlDao.getAll(getActivity());
			String idx = "";
			for (String entry : entries) {
				if (!entry.trim().equals("")) {
					String fields[] = entry.split("&");
					// Each entry is read as mac&state&shareFlag&plugin..., so an entry with fewer
					// than three fields is skipped here, and dealFriendsData's own shortcut sync
					// still runs.
					if (fields.length < 3) {
						continue;
					}
					macStateMap.put(fields[0], fields[1]);
					macShareFlagMap.put(fields[0], fields[2]);


					// Clears the mac's plugin rows before saving them again, so repeated messages
					// leave exactly the latest list and no duplicate rows.
					DevicePluginDao.deleteAllByMac(getActivity(), fields[0]);
					if (fields.length > 3) {
						for (int i = 3; i < fields.length; i++) {
							if (!fields[i].equals("")) {
								DevicePluginModel dpm = new DevicePluginModel();
								dpm.setMac(fields[0]);
								dpm.setPluginName(fields[i]);
								db.save(dpm);


								// An ir_module plugin selects the mac's remote controls on port
								// 3031, and an rf_module plugin selects those on port 3035.
								if(fields[i].equals("ir_module") || fields[i].equals("rf_module")){
									int port = 3031;
									if(fields[i].equals("rf_module")){
										port = 3035;
									}
									for(RemoteControlModel rcm:rcList){
										if(rcm.getMac().equals(fields[0]) && rcm.getPort() == port){
											idx += rcm.getId() + ",";
										}

									}
								}
							}
						}
					}

				}
			}
			List<DeviceModel> dmAll = DeviceDao.getAllDevice(getActivity());

			for (DeviceModel device : dmAll) {
				// Only devices with these version numbers are touched. A device whose mac is
				// absent from the message is still written back unchanged, and its shortcut gets
				// its current online flag.
				if (device.getVersion() == 2 || device.getVersion() == 3
						|| device.getVersion() == 4
						|| device.getVersion() == 5
						|| device.getVersion() == 6
						|| device.getVersion() == 7
						|| device.getVersion() == 8
						|| device.getVersion() == 50
						|| device.getVersion() == 51
						|| device.getVersion() == 55
						|| device.getVersion() == 11) {
					if (macStateMap.containsKey(device.getMac())) {
						String onlineStatus = macStateMap.get(device.getMac())
								.toString();
						// Never null here, because entries with fewer than three fields were
						// skipped, so both maps share the same keys.
						String shareFlag = macShareFlagMap.get(device.getMac())
								.toString();
						if (onlineStatus.equals("offline")) {
							device.setIsOnline(0);
						} else if (onlineStatus.equals("open")) {
							device.setIsOnline(1);
							device.setStatus(onlineStatus);
						} else {
							device.setIsOnline(1);
							device.setStatus(onlineStatus);
						}
						device.setShareFlag(shareFlag);
					}
					db.update(device);
					ShortCutModel scm = ShortcutDao.getShortcutByDeviceid(
							getActivity(), device.getId());
					if (scm != null) {
						scm.setIsOnline(device.getIsOnline());
						if (macStateMap.containsKey(device.getMac())) {
							String onlineStatus = macStateMap.get(
									device.getMac()).toString();
							// The shortcut keeps the raw state string as its on value, for example
							// "open" or "offline".
							scm.setIsOn(onlineStatus);
						}
						db.update(scm);
					}
				}
			}





			// Second pass: a remote control is also shown when its mac has a device shortcut and
			// belongs to a version-4 device, whatever plugins were reported.
			List<ShortCutModel> device_list_s = ShortcutDao.getDeviceAll(getActivity());
			List<DeviceModel> device_list_mini = DeviceDao.getDeviceByVersion(getActivity(), 4);
			for(RemoteControlModel rcm:rcList){
				boolean isAdd = false;
				boolean isAddkc = false;
				for(ShortCutModel dm:device_list_s){
					if(dm.getDeviceMac().equals(rcm.getMac())){
						isAdd = true;
						break;
					}
				}
				for(DeviceModel dm:device_list_mini){
					if(dm.getMac().equals(rcm.getMac())){
						isAddkc = true;
						break;
					}
				}
				if(isAdd && isAddkc){
					idx += rcm.getId() + ",";
				}
			}

			ShortcutDao.showRemoteControl(getActivity(), idx);
		}
	}

	/**
	 * Runs dealFriendsData2 first and swallows its exceptions, so the shortcut sync below still
	 * runs on the same body. This pass needs only mac and state, so an entry "mac&state" still
	 * updates online status here. Plugins are read from field index 3 onward.
	 */
	private void dealFriendsData(String body) {

		try{
			dealFriendsData2(body);
		}catch(Exception e){
			e.printStackTrace();
		}

		String parts[] = body.split("%");
		if (parts.length >= 4) {
			String entries[] = parts[3].split("#");
			Map<String, Object> macStateMap = new HashMap<String, Object>();
			Map<String, List<String>> macPlugMap = new HashMap<String, List<String>>();
			for (String entry : entries) {
				if (!entry.trim().equals("")) {
					String fields[] = entry.split("&");
					if (fields.length < 2) {
						continue;
					}
					macStateMap.put(fields[0], fields[1]);
					List<String> list = new ArrayList<String>();
					if (fields.length > 3) {
						for (int i = 3; i < fields.length; i++) {
							if (!fields[i].equals("")) {
								list.add(fields[i]);
							}
						}
					}
					macPlugMap.put(fields[0], list);
				}
			}
			// For each device shortcut whose mac was reported, it compares the server's plugin
			// list with the local plugin shortcuts. offList holds the seven known plugin names
			// that were not reported.
			List<ShortCutModel> deviceList = ShortcutDao.getShortDeviceList(getActivity());
			RemoteControlDao.getAll(getActivity());
			for (ShortCutModel dm : deviceList) {
				if (macStateMap.containsKey(dm.getDeviceMac())) {
					String onlineStatus = macStateMap.get(dm.getDeviceMac())
							.toString();

					List<String> serverList = macPlugMap.get(dm.getDeviceMac());
					List<String> offList = getOffList(serverList);

					List<String> localShortList = ShortcutDao.getShortList(getActivity(), dm.getDeviceMac());

					// When the two sets differ and the icon is not home_fox, it adds a shortcut
					// for each reported plugin that is missing locally and deletes shortcuts for
					// known plugins not reported. Version-51 devices get no new shortcuts.
					if (isChange(serverList, localShortList) &&  dm.getIcon() != R.drawable.home_fox)// 如果不一致,且不是fox设备
					{
						for (String s : serverList) {
							if (!localShortList.contains(s)) {
								// 本地不存在该插件的快捷方式
								DeviceModel atldeviceModel = DeviceDao
										.getDeviceByMac(getActivity(), dm
												.getDeviceMac());
								if (atldeviceModel.getVersion() == 51) {
									continue;
								}
								ShortCutModel scm = new ShortCutModel();
								// Uses the current shortcut count as the order number, so a new
								// shortcut is placed after the existing ones.
								int orderNo = ShortcutDao.getShortcutCount(getActivity());
								scm.setOrderNo(orderNo);
								scm.setIsOn("closed");
								scm.setIsOnline(1);
								scm.setRelatedid(0);
								scm.setShortcutType(s);
								scm.setPluginMac("");
								scm.setDeviceMac(dm.getDeviceMac());
								// Only six prefixes get a title, icon and plugin type. A plugin
								// such as nl_module is saved without them.
								if (s.startsWith("rt_")) {
									scm.setTitle(getResources().getString(R.string.rt_module));
									scm.setIcon(R.drawable.home_human_icon);
									scm.setPluginType("rt_");
								} else if (s.startsWith("ir_")) {
									scm.setTitle(getResources().getString(R.string.ir_module));
									scm.setIcon(R.drawable.home_remotecontrol_icon);
									scm.setPluginType("ir_");
								} else if (s.startsWith("rf_")) {
									scm.setTitle(getResources().getString(R.string.rf_module));
									scm.setIcon(R.drawable.home_rfid_icon);
									scm.setPluginType("rf_");
								} else if (s.startsWith("tp_")) {
									scm.setTitle(getResources().getString(R.string.tp_module));
									scm.setIcon(R.drawable.home_env_icon);
									scm.setPluginType("tp_");
								} else if (s.startsWith("vd_")) {
									scm.setTitle(getResources().getString(R.string.vd_module));
									scm.setIcon(R.drawable.vd_module);
									scm.setPluginType("vd_");
								} else if (s.startsWith("yg_")) {
									scm.setTitle(getResources().getString(R.string.yg_module));
									scm.setIcon(R.drawable.home_yangan_icon);
									scm.setPluginType("yg_");
								}

								scm.setDeviceTitle(dm.getTitle());
								ShortcutDao.saveShortcut(getActivity(), scm);


							}
						}

						for (String s : offList) {
							if (localShortList.contains(s)) {
								ShortcutDao.deleteShortcutByPluginName(
										getActivity(), dm.getDeviceMac(), s);
							}
						}

					}

					// For a fox device, unless the "foxShortcut" preference marks its mac true,
					// shortcuts for all seven known plugin names are deleted, because getOffList
					// of an empty list returns the full list.
					if(dm.getIcon() == R.drawable.home_fox){
						SharedPreferences sp = getActivity().getSharedPreferences("foxShortcut", 0);
						boolean isHaveRelativeNode = sp.getBoolean(dm.getDeviceMac(), false);
						if(!isHaveRelativeNode){
							offList = getOffList( new ArrayList<String>());
							for (String s : offList) {
								ShortcutDao.deleteShortcutByPluginName(
										getActivity(), dm.getDeviceMac(), s);
							}
						}
					}

					// Only the online flag comes from the state here; the on value is not changed
					// in this pass.
					if (onlineStatus.equals("offline")) {
						dm.setIsOnline(0);
					} else {
						dm.setIsOnline(1);
					}
					db.update(dm);
				}
			}
			// The refresh broadcast is sent only when the body had at least four "%" parts.
			Intent intent = new Intent();
			intent.putExtra("msgBody", "refreshPlug");
			intent.setAction("norvoro.basebroadcast");
			getActivity().sendBroadcast(intent);
		}
	}
	/**
	 * Returns, in fixed order, the known plugin names missing from onList. For example,
	 * [ir_module, tp_module] gives [rt_module, rf_module, vd_module, yg_module, nl_module]. onList
	 * must be non-null.
	 */
	public List<String> getOffList(List<String> onList)
	{
		List<String> allList = new ArrayList<String>();
		allList.add("rt_module");
		allList.add("rf_module");
		allList.add("ir_module");
		allList.add("tp_module");
		allList.add("vd_module");
		allList.add("yg_module");
		allList.add("nl_module");
		List<String> offList = new ArrayList<String>();
		for(String s:allList)
		{
			if(!onList.contains(s))
			{
				offList.add(s);
			}
		}
		return offList;
	}

	/**
	 * Compares the lists as sets in both directions, ignoring order and duplicates. So [a, a, b]
	 * against [b, a] gives false, and [a] against [a, c] gives true.
	 */
	public boolean isChange(List<String> list1, List<String> list2)
	{
		for(String s1:list1)
		{
			if(!list2.contains(s1))
			{
				return true;
			}
		}
		for(String s2:list2)
		{
			if(!list1.contains(s2))
			{
				return true;
			}
		}
		return false;
	}


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		// A fling is consumed only while canLongClick is false; otherwise false is returned.
		if (!canLongClick) {
			return true;
		}

		if (e1.getX() > e2.getX() + 150
				&& Math.abs(e1.getY() - e2.getY()) < 150) {
			return false;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 切换设备或灯组的开关状态
	 * @param flag
	 * @param relayOrUsb
	 */
	private void doLongClick(int flag, String relayOrUsb) {
		// Light group: the password comes from the device of the first mac in the comma list,
		// while the whole list is sent. The group's state flips: "open" becomes "close", and
		// anything else becomes "open".
		if ("klightgroup".equals(relayOrUsb)) {
			//灯组控制
			String mac = kLightGroupModel.getLightmacs();
			String[] temStrArr = mac.split(",");
			DeviceModel dm = DeviceDao.getDeviceByMac(sfa,temStrArr[0] );
			String pwd = dm.getPassword();
			String state;
			if ("open".equals(
					kLightGroupModel.getStatus())) {
				state = "close";
			} else {
				state = "open";
			}
			String cmd = "lan_phone%" + mac + "%" + pwd + "%" + state
					+ "%klight";
			// 发送udp消息
			new UdpUtil(cmd, sfa, "doLongClick", handler, mac);
		} else {
			// Single device: flag 0 flips the main status. A nonzero flag flips relay or usb
			// channel N; for flag 2 with state "open2" the new state is "close2". A locked channel
			// stops here and dismisses the dialog.
			String mac = dm.getMac();
			boolean isDirect;
			if (DataUtil.isDirect(getActivity(), mac)) {
				isDirect = true;
			} else {
				isDirect = false;
			}
			String pwd = dm.getPassword();
			String state;
			if (flag != 0) {
				if (isDeviceLock(dm,flag)) { // 设备锁定
					if (myDialog != null) {
						myDialog.dismiss();
					}
					return;
				}
				String tempState = MulDeviceUtil.getMulDeviceState(dm, "relay" + flag);
				if("usb".equals(relayOrUsb)){
					tempState = MulDeviceUtil.getMulDeviceState(dm, "usb" + flag);
				}

				if (("open" + flag).equals(tempState)) {
					state = "close" + flag;
				} else {
					state = "open" + flag;
				}
			} else {
				if ("open".equals(dm.getStatus())) {
					state = "close";
				} else {
					state = "open";
				}
			}

			// Three routes. When checkMac returns 1, Smart1Thread gets the device mac, confirm
			// commands and 45398. Otherwise, with a network, Smart2Thread gets the phone mac.
			// Without one, Smart1Thread gets the device IP and empty confirm parts.
			if (DataUtil.checkMac(getContext(), mac) == 1) {
				String cmd = "wan_phone%" + mac + "%" + pwd + "%" + state
						+ "%request";
				String confirmBeforeCmd = "wan_phone%" + mac + "%" + pwd
						+ "%confirm#";
				String confirmAfterCmd = "%request";

				Smart1Thread st = new Smart1Thread(cmd, confirmBeforeCmd,
						confirmAfterCmd, handler, 45398, isDirect,getActivity());
				st.start();
			} else {
				String phoneMac = NetUtil.getMacAddress(getActivity());
				// Normalizes the phone mac, so "AA:BB" becomes "aa-bb".
				phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
				if (NetUtil.isNetConnect()) { // 网络连接
					String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%"
							+ state + "%" + relayOrUsb;
					// Version 9 uses the "operate#3039#" usb form, and version 60 ends with
					// "%klight" instead of relayOrUsb.
					if(dm.getVersion() == 9){
						cmd = "wan_phone%" + phoneMac + "%" + pwd + "%operate#3039#"
								+ state + "%usb";
					}

					//klight
					if(dm.getVersion() == 60){
						cmd = "wan_phone%" + phoneMac + "%" + pwd	+ "%" + state	+ "%klight";
					}

					String userJID = mac + "@ikonkek2.com";
					Smart2Thread st = new Smart2Thread(cmd, userJID,
							getActivity(), phoneMac, handler, dm, "",null);
					st.start();
				} else {
					String cmd = "wan_phone%" + mac + "%" + pwd + "%" + state
							+ "%" + relayOrUsb;
					//klight
					if(dm.getVersion() == 60){
						cmd = "wan_phone%" + mac + "%" + pwd	+ "%" + state	+ "%klight";
					}

					String confirmBeforeCmd = "";
					String confirmAfterCmd = "";

					Smart1Thread st = new Smart1Thread(cmd, confirmBeforeCmd,
							confirmAfterCmd, handler, 45398, isDirect,getActivity(),dm.getIp());
					st.start();
				}
			}
		}
	}

	/**
	 * 查询节点状态
	 */
	private void checkState(String nodeLongAddress, String type) {
		// The password is taken from the device at deviceMac, which must be stored, not from the
		// node. Replies go to this fragment through a MinaHandler that uses it as both listener
		// kinds.
		showSuperProgressDialog(5000);
		DeviceModel d = DeviceDao.getDeviceByMac(getActivity(), deviceMac);
		String msg = "wan_phone%"+nodeLongAddress+"%"+d.getPassword()+"%"+type+"%zigbee_node_status_req";
		String userJID = "xx@queryZigbeeNodeStatus.ikonkek2.com";
		String plug = "queryZigbeeNodeStatus";
		Smart2Thread sm = new Smart2Thread(msg, userJID, getActivity(), phoneMac, handler, dm, plug, new MinaHandler(this, this));
		sm.start();
	}

	/**
	 * 查询智能门锁状态
	 */
	private void checkSmartLockState(String nodeLongAddress) {
		// The progress dialog is shown even when there is no network and nothing is sent.
		showSuperProgressDialog(5000);
		if (NetUtil.isNetConnect()) { // 网络连接
			String cmd = "wan_phone%" + nodeLongAddress + "%" + pwdStr + "%"+ "smartlock_status_req";
			String userJID = "xx@querySmartLockStatus.ikonkek2.com";
			String plug = "querySmartLockStatus";
			Smart2Thread sm = new Smart2Thread(cmd, userJID, getActivity(), phoneMac, handler, dm,plug,new MinaHandler(this, this));
			sm.start();
		}
	}

	/**
	 * 查询智能门锁电量
	 * @param nodeLongAddress
	 */
	private void checkSmartLockBattery(String nodeLongAddress) {
		// Sends the battery request only with a network; no dialog is shown.
		if (NetUtil.isNetConnect()) {
			String msg = "wan_phone%" + nodeLongAddress + "%" + pwdStr + "%" +  "battery_req";
			String userJID = "xx@getZigbeeNodeBattery.ikonkek2.com";
			String plug = "getZigbeeNodeBattery";
			Smart2Thread sm = new Smart2Thread(msg, userJID, getActivity(),
					phoneMac, handler, dm, plug, new MinaHandler(this, this));
			sm.start();
		}

	}

	/**
	 * 查询智能门锁记录
	 * @param nodeLongAddress
	 */
	private void checkSmartLockRecords(String nodeLongAddress) {
		if (NetUtil.isNetConnect()) {
			// The request is Base64 encoded and prefixed with the plug name and ":", giving
			// "querySmartLockRecords:<base64>". Replies go to the inline listener, with this
			// fragment as the timeout listener. Send errors are only printed.
			String cmd = "wan_phone%" + nodeLongAddress + "%" + pwdStr + "%" + "0" + "%smartlock_records_req";
			String plugName = "querySmartLockRecords";
			cmd = plugName + ":" + Base64Util.encode(cmd);
			try{
				MinaUtil.sendMsg(new MinaHandler(new MinaListener(){
					@Override
					public void receiveMsg(Object message) {
						try {
							// Replies are Base64 decoded as UTF-8, and only those ending in
							// "%smartlock_records_ack" are passed to the handler as MSG_CHECK_MS_RECORDS.
							String backMsg = new String(Base64Util.decode(message.toString()), "utf-8");
							if(backMsg.endsWith("%smartlock_records_ack")){
								Message msg = handler.obtainMessage();
								msg.what = MSG_CHECK_MS_RECORDS;
								msg.obj = "" + backMsg;
								handler.sendMessage(msg);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}, this, false), cmd, 2L, 2400L);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
