// Stand-in for the MINA cloud server that commonutil.mina.MinaUtil talks to: one text line
// "<command>:<Base64 text>" in, one reply line out. Device commands are passed on to the stand-in
// device named in the text; account-level ones (device status, versions, release notes, phone
// binding, friends, main binding, shares) are answered from the account stand-in's state; the older
// scenes' linkages are passed on to the devices that host them. A command for a device the cloud
// doesn't know is answered "offline", a request it doesn't serve "fail".
package hosts;

import com.brilavel.smartknorns.commonutil.MD5Util;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MinaHost extends IoHandlerAdapter {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final List<Device> devices;
	private final AccountHost account;
	private NioSocketAcceptor acceptor;
	/** Values the phone registered: "phone#<phone id>" → user id, "avos#<phone id>" → push id. */
	public final Map<String, String> bindings = new LinkedHashMap<String, String>();
	/** "<phone id>_<device mac>": phones that follow a device's state. */
	public final Set<String> friends = new LinkedHashSet<String>();
	/** Devices shared with other accounts: "<mac>#<version>" → user names it is shared with. */
	public final Map<String, Set<String>> shares = new LinkedHashMap<String, Set<String>>();
	/** Lines received, decoded, newest last. */
	public final List<String> received = new ArrayList<String>();
	/** The scene cloud that runs "executeScene" (set by Hosts). */
	public SceneHost scenes;
	/** Linkages of the older scenes: linkage number → its conditions (each host device keeps its own as state "linkage#<trigger>"). */
	public final Map<String, String> linkages = new LinkedHashMap<String, String>();

	public MinaHost(List<Device> devices, AccountHost account) {
		this.devices = devices;
		this.account = account;
	}

	public void start(String host, int port) throws Exception {
		acceptor = new NioSocketAcceptor();
		TextLineCodecFactory codec = new TextLineCodecFactory(UTF8, LineDelimiter.UNIX, LineDelimiter.AUTO);
		codec.setDecoderMaxLineLength(1024 * 1024);
		codec.setEncoderMaxLineLength(1024 * 1024);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		acceptor.setHandler(this);
		acceptor.setReuseAddress(true);
		acceptor.bind(new InetSocketAddress(host, port));
	}

	public void stop() {
		if (acceptor != null) {
			Hosts.stop(acceptor);
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		String line = message.toString();
		int colon = line.indexOf(':');
		String command = colon < 0 ? "" : line.substring(0, colon);
		String text = decode(line.substring(colon + 1));
		synchronized (received) {
			received.add(command + ":" + text);
		}
		String reply = answer(command, text);
		if (reply != null) {
			session.write("getUpdateDescription".equals(command) || "saveIsLinkageNeedPush".equals(command)
					? Base64.getEncoder().encodeToString(reply.getBytes(UTF8)) : reply);
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		session.closeNow();
	}

	/** Reply text for one request, or null for the ones the app sends without waiting. */
	String answer(String command, String text) {
		String[] f = text.split("%");
		switch (command) {
			case "synPhoneAndUserid":
				bindings.put("phone#" + f[1], f.length > 2 ? f[2] : "");
				return null;
			case "saveAVOS":
				bindings.put("avos#" + text.split("_")[0], text);
				return null;
			case "saveFriends":
				friends.add(text);
				return null;
			case "deleteFriends":
				friends.remove(text);
				return null;
			case "synchroFriends": {
				// "<phone id>_[mac#mac...]": the phone's friends become the macs given
				String phone = text.substring(0, text.indexOf('_') + 1);
				friends.removeIf(x -> x.startsWith(phone));
				for (String mac : split(text.substring(phone.length()))) {
					friends.add(phone + mac);
				}
				return null;
			}
			case "mainBindNew": {
				// "wan_phone%<mac>%<md5_10(device pwd)>%<phone id>%<user id>%main_bind_new_req"
				Device d = device(f[1]);
				boolean ok = d != null && MD5Util.MD5_10(d.password).equals(f[2]);
				if (ok) {
					d.owner = f[4];
				}
				return "wan_server%" + f[1] + "%" + (ok ? "success" : "fail") + "%main_bind_new_rsp";
			}
			case "addDevUserAuthNew": {
				// "wan_phone%<owner id>#<user name>%<mac>#<version>%<md5_10(device pwd)>%addDevUserAuth_req"
				String target = f[1].substring(f[1].indexOf('#') + 1);
				Device d = device(f[2].split("#")[0]);
				String result = account.user(target) == null ? "none"
						: d == null || !MD5Util.MD5_10(d.password).equals(f[3]) ? "errorPwd" : "success";
				if ("success".equals(result)) {
					shared(f[2]).add(account.user(target).userName);
				}
				return "wan_server%" + target + "%" + result + "%addDevUserAuth_resp";
			}
			case "getAuthDevList": {
				// "wan_phone%<mac>%getAuthDevList%getAuthDevList_req": the owner first, then the users
				Device d = device(f[1]);
				StringBuilder names = new StringBuilder(d == null || account.userById(d.owner) == null ? ""
						: account.userById(d.owner).userName);
				for (Map.Entry<String, Set<String>> e : shares.entrySet()) {
					for (String n : e.getKey().startsWith(f[1] + "#") ? e.getValue() : new LinkedHashSet<String>()) {
						names.append('#').append(n);
					}
				}
				return "wan_server%" + (names.length() == 0 ? "none" : names) + "%" + f[1] + "%getAuthDevList_resp";
			}
			case "removeDevAuth": {
				// "wan_phone%<user name>#<mac>#<version>%deleteDevAuth%removeDevAuth_req"
				String[] p = f[1].split("#");
				boolean ok = p.length > 2 && shared(p[1] + "#" + p[2]).remove(account.user(p[0]) == null ? p[0] : account.user(p[0]).userName);
				return "wan_server%" + f[1] + "%" + (ok ? "success" : "none") + "%removeDevAuth_rsp";
			}
			case "getOppoAuthDevList":
			case "deleteOppoAuthDev": {
				// devices shared with the user: "mac#version#pwd&..."; delete drops "<mac>#<version>" first
				AccountHost.User u = account.userById(f[1]);
				if (u != null && "deleteOppoAuthDev".equals(command)) {
					shared(f[2]).remove(u.userName);
				}
				StringBuilder list = new StringBuilder();
				for (Map.Entry<String, Set<String>> e : shares.entrySet()) {
					Device d = device(e.getKey().split("#")[0]);
					if (u != null && d != null && e.getValue().contains(u.userName)) {
						list.append(list.length() == 0 ? "" : "&").append(e.getKey()).append('#').append(d.password);
					}
				}
				return "wan_server%" + list + "%" + f[1] + "%" + command + "_ack";
			}
			case "getDeviceVersion":
				// "wan_phone%<mac>%<pwd>%check%version": the firmware the cloud offers for the device
				if (f.length > 4 && "version".equals(f[4]) && device(f[1]) != null) {
					return "wan_server%" + f[1] + "%" + f[2] + "%" + device(f[1]).newSoftVersion + "%firmware_ack";
				}
				break;
			case "getMosquitoKillInfo":
				// a zapper's kills: "wan_phone%<mac>%<pwd>%check#<date>%getMosquitoKillInfo_req", its state "kills" ("<today>#<total>")
				if (device(f[1]) != null) {
					return "wan_server%" + f[1] + "%" + f[2] + "%" + device(f[1]).state.getOrDefault("kills", "") + "%getMosquitoKillInfo_rsp";
				}
				break;
			case "clearMosquitoKillCount":
				// "wan_phone%<mac>%<pwd>%clear%clearMosquitoKillCount_req": both counts start over
				if (device(f[1]) != null && device(f[1]).password.equals(f[2])) {
					device(f[1]).state.put("kills", "0#0");
					return "wan_server%" + f[1] + "%" + f[2] + "%clear%clearMosquitoKillCount_rsp";
				}
				break;
			case "getUserAuthList":
			case "getOppoUserAuthList":
			case "deleteUserAuth":
			case "getDevicesPassword":
				return grants(command, f[1].split("&"));
			case "getDevicesStatus":
				return devicesStatusJson(f[2], f[3]);
			case "getNodesStatus":
				// "wan_phone%<phone id>%<user id>%<gateway mac>%nodesStatus": the gateway's nodes and its recent alarm log
				return "wan_server%" + f[1] + "%" + f[2] + "%" + nodesStatus(device(f[3])) + "%"
						+ (device(f[3]) instanceof Gateway ? ((Gateway) device(f[3])).logPage(0) : "") + "%nodesStatus_ack";
			case "queryZigbeeNodeStatus":
				// "wan_phone%<long addr>%<gateway pwd>%<node type>%zigbee_node_status_req": the node's gateway answers
				for (Device g : devices) {
					if (g instanceof Gateway && ((Gateway) g).node(f[1]) != null) {
						return g.answer(text, false);
					}
				}
				break;
			case "checkNodeAuth": {
				// "wan_phone%<phone id>%<user id>%<gateway mac>#<long addr>%nodeAuth": a joined node's status
				String[] n = f[3].split("#");
				String status = device(n[0]) instanceof Gateway && n.length > 1 ? ((Gateway) device(n[0])).nodeStatus(n[1]) : null;
				if (status != null) {
					return "wan_server%" + n[0] + "%" + n[1] + "%" + status + "%nodeAuth_ack";
				}
				break;
			}
			case "queryRtNew":
			case "queryMc": {
				// a motion sensor's records ("wan_phone%<long addr>%<pwd>%get_rt_data#<offset>%rt_new_requst") or a door
				// sensor's ("wan_phone%<gateway mac>#<long addr>%<pwd>%get_mc_data#<offset>%mc_requst"): 13 from the offset
				String node = f[1].substring(f[1].indexOf('#') + 1);
				List<String> all = gateway(node) == null ? new ArrayList<String>() : gateway(node).records.getOrDefault(node, new ArrayList<String>());
				int first = Math.min(all.size(), Integer.parseInt(f[3].split("#")[1]));
				return "wan_server%" + f[1] + "%" + f[2] + "%" + String.join("#", all.subList(first, Math.min(all.size(), first + 13)))
						+ "%" + ("queryMc".equals(command) ? "mc_ack" : "rt_new_ack");
			}
			case "getBaiduPushStatus":
			case "updateBaiduPushStatus": {
				// a sensor's push switch: "wan_phone%<long addr>%<pwd>%check|open|close[%mc]%push_request"
				// (a camera's: "wan_phone%<camera id>%nopassword%check|open|close%closeli%push_request", kept here)
				Map<String, String> state = gateway(f[1]) == null ? bindings : gateway(f[1]).state;
				if (!"check".equals(f[3])) {
					state.put(f[1] + "#push", f[3]);
				}
				return "wan_server%" + f[1] + "%" + f[2] + "%" + state.getOrDefault(f[1] + "#push", "close")
						+ ("closeli".equals(f[4]) ? "%closeli" : "") + "%push_ack";
			}
			case "getFriendsStatusNew": {
				// "wan_phone%<phone id>%nopassword%getfriend%freq": the phone's friends ("<phone id>_<mac>") for its bound user
				StringBuilder macs = new StringBuilder();
				for (String x : friends) {
					macs.append(x.startsWith(f[1] + "_") ? "#" + x.substring(f[1].length() + 1) : "");
				}
				return "wan_server%" + f[1] + "%" + f[2] + "%" + devicesStatus(bindings.getOrDefault("phone#" + f[1], ""), macs.toString()) + "%friend_ack";
			}
			case "getAuthState": {
				// "wan_phone%<mac>%<user id>%relay_auth_req": "noauth", "offline" or the device's state, as devicesStatus judges them
				String[] status = devicesStatus(f[2], f[1]).substring(1).split("&");
				return "wan_server%" + f[1] + "%" + ("no".equals(status[2]) ? "noauth" : status[1]) + "%" + f[2] + "%relay_auth_rsp";
			}
			case "saveDeviceName":
				// "wan_phone%<node id>%<user id>%<name>%saveDeviceName": kept as binding "name#<node id>"
				bindings.put("name#" + f[1], f[3]);
				return "wan_server%" + f[1] + "%" + f[2] + "%success%saveDeviceName_ack";
			case "modifyDeviceName": {
				// "wan_phone%<phone id>%<user id>%<mac>[#<long addr>]#<name>%deviceName": kept as saveDeviceName keeps it
				String id = f[3].substring(0, Math.max(0, f[3].lastIndexOf('#')));
				bindings.put("name#" + id, f[3].substring(f[3].lastIndexOf('#') + 1));
				return "wan_server%" + id + "%" + f[2] + "%success%deviceName_ack";
			}
			case "getNodesMs": {
				// "wan_phone%plcmac%<pwd>%<addr>#<addr>...%nodesMs": each sensor's push switch as above, "<addr>#open|close&...",
				// the last sensor asked for first (the arming list fills its rows from the bottom)
				StringBuilder sts = new StringBuilder();
				for (String a : f[3].split("#")) {
					Map<String, String> state = gateway(a) == null ? bindings : gateway(a).state;
					sts.insert(0, a + "#" + state.getOrDefault(a + "#push", "close") + (sts.length() == 0 ? "" : "&"));
				}
				return "wan_server%" + f[1] + "%" + f[2] + "%" + sts + "%nodesMs_ack";
			}
			case "getPushTimer": {
				// "wan_server%<long addr>%<pwd>%body|door#check%check_push_timer_req": "<kind>#<open>#<close>#<repeat>"
				String window = (gateway(f[1]) == null ? bindings : gateway(f[1]).state).get(f[1] + "#push_timer");
				return "wan_server%" + f[1] + "%" + f[2] + "%" + f[3].split("#")[0] + "#" + (window != null ? window : "all#all#yyyyyyy")
						+ "%check_push_timer_resp";
			}
			case "setPushTimer":
				// "wan_phone|wan_server%<id>%<pwd>%<kind>#<open>#<close>#<repeat>%set_push_timer_req": kept for getPushTimer
				(gateway(f[1]) == null ? bindings : gateway(f[1]).state).put(f[1] + "#push_timer", f[3].substring(f[3].indexOf('#') + 1));
				return "wan_server%" + f[1] + "%" + f[2] + "%success%set_push_timer_resp";
			case "getNodesInfo":
				// "wan_phone%<phone id>%<user id>%<gateway mac>%zigbeeNodesInfo"
				return device(f[3]) instanceof Gateway ? ((Gateway) device(f[3])).nodesInfo() : "{\"zigbeeNodesInfo\":[]}";
			case "syncDevicesStatus":
				return "wan_server%" + f[1] + "%" + f[2] + "%" + devicesStatus(f[2], f[3]) + "%friend_ack";
			case "getDevicesVersion":
				return "power".equals(f[3]) ? oldVersions(f[1]) : devicesVersion(f[3]);
			case "getUpdateDescription": {
				Device d = device(f[1]);
				if (d == null) {
					return "wan_server%" + f[1] + "%%0#0#0#%updateDescription_ack";
				}
				return "wan_server%" + d.mac + "%" + d.password + "%" + d.softVersion + "#" + d.hardVersion + "#"
						+ d.newSoftVersion + "#" + d.releaseNotes + "%updateDescription_ack";
			}
			case "executeScene":
				// "wan_phone%<phone id>%<user id>%<scene id>%executeScene"
				return "wan_server%" + f[1] + "%" + f[2] + "%" + (scenes != null && scenes.execute(f[2], f[3]) ? "success" : "fail")
						+ "%executeScene_ack";
			case "checkDeviceStatusInfo": {
				// after AP configuration: "1" once the device is on the cloud, "404" for a mac no device has
				Device d = device(f[3]);
				return "{\"code\":\"" + (d == null ? "404" : d.online ? "1" : "0") + "\"}";
			}
			case "saveIsLinkageNeedPush":
				// "wan%<linkage number>%<y|n>%<scene name>%<phone id>%linkage_needPush": kept as binding "push#<number>"
				bindings.put("push#" + f[1], f[2]);
				return "wan_server%" + f[1] + "%" + f[2] + "%linkage_push_ack";
			case "addlinkage":
			case "deletelinkage":
				return linkage(command, text.split("%%"));
			case "queryElectricity":
				// the older energy chart's live power "wan_phone%<phone id>%<plug pwd>%check%power": the plug of that password answers
				if (device(f[1]) == null && f.length > 4) {
					for (Device d : devices) {
						if (d.password.equals(f[2])) {
							return d.answer("wan_phone%" + d.mac + "%" + f[2] + "%" + f[3] + "%" + f[4], false);
						}
					}
				}
				break;
			case "timetask":
				// a ZigBee node's timers "wan_phone%<long addr>%<pwd>%check#zigbee%timer": its gateway keeps them
				if (gateway(f[1]) != null) {
					return nodeTimers(gateway(f[1]), f[1], f[2]);
				}
				break;
			case "checkTempHum":
				// "wan_phone%<gateway mac>%<pwd>%check#<node type>#<long addr>#temphum%temphum": "<celsius>,<humidity>" of that node ("--,--": none)
				if (device(f[1]) instanceof Gateway && device(f[1]).password.equals(f[2]) && f[3].split("#").length > 2) {
					return "wan_server%" + f[1] + "%" + humiture((Gateway) device(f[1]), f[3].split("#")[2]) + "%temphum_ack";
				}
				break;
			case "queryRt": {
				// a motion sensor's day "wan_phone%<long addr>%<pwd>%get_rt_data%rt_requst": its records of today by hour, "HH&<count>#..."
				List<String> all = gateway(f[1]) == null ? null : gateway(f[1]).records.get(f[1]);
				if (all != null) {
					String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
					StringBuilder hours = new StringBuilder();
					for (int h = 0; h < 24; h++) {
						String hour = String.format(Locale.ENGLISH, "%02d", h);
						hours.append(h == 0 ? "" : "#").append(hour).append('&').append(all.stream().filter(r -> r.startsWith(today + " " + hour)).count());
					}
					return "wan_server%" + f[1] + "%" + f[2] + "%" + hours + "%rt_ack";
				}
				break;
			}
			case "saveIsLinkageDo":
				// "wan%<linkage number>%<y|n>%linkage_isdo": whether the linkage runs, kept as binding "isdo#<number>"
				bindings.put("isdo#" + f[1], f[2]);
				return "wan_server%" + f[1] + "%" + f[2] + "%linkage_isdo_ack";
			case "subscribeWeixinService": {
				// "wan_phone%<user id>%check|subscribe%subscribeWeixinService_req": the account's subscription ("open" once subscribed)
				boolean known = account.userById(f[1]) != null;
				if (known && "subscribe".equals(f[2])) {
					bindings.put("weixin#" + f[1], "open");
				}
				return "wan_server%" + f[1] + "%" + (!known ? "fail" : "subscribe".equals(f[2]) ? "success" : bindings.getOrDefault("weixin#" + f[1], "close"))
						+ "%subscribeWeixinService_rsp";
			}
			case "getDeviceState": {
				// "wan_phone%<phone id>%<user id>%<mac>#<phone id>%deviceState": "noauth", "offline" or the device's state, as devicesStatus judges them
				String mac = f[3].split("#")[0];
				String[] status = devicesStatus(f[2], mac).substring(1).split("&");
				return "wan_server%" + mac + "%" + ("no".equals(status[2]) ? "noauth" : status[1]) + "%" + f[2] + "%deviceState_ack";
			}
			case "removeNode": {
				// "wan_phone%<phone id>%<user id>%<gateway mac>#<long addr>%removeNode": the cloud forgets the node
				String[] n = f[3].split("#");
				boolean ok = device(n[0]) instanceof Gateway && n.length > 1;
				if (ok) {
					synchronized (device(n[0])) {
						((Gateway) device(n[0])).nodes.remove(n[1]);
					}
				}
				return "wan_server%" + f[3] + "%" + (ok ? "success" : "fail") + "%removeNode_ack";
			}
			case "sendDeviceCmd": {
				int hash = text.indexOf('#');
				Device d = device(text.substring(0, Math.max(hash, 0)));
				return d == null ? offline(text.substring(hash + 1)) : d.answer(text.substring(hash + 1), false);
			}
			default:
				break;
		}
		// A device command (MinaService, or Smart2Thread "<plugin>:<cmd>"): the device answers, or the
		// cloud tells that it can't reach one it doesn't know.
		if (f.length >= 5 && f[0].equals("wan_phone")) {
			Device d = device(f[1].split("#")[0]);
			return d == null ? offline(text) : "timetask".equals(command) ? timeTask(d, f[2]) : d.answer(text, false);
		}
		// a request the cloud doesn't serve
		return "wan_server%" + (f.length > 1 ? f[1] : "") + "%fail%" + command + "_ack";
	}

	/** "wan_server%<long addr>%<pwd>%<the node's timers, Device.nodeTimers>%tack"; "retry" for a wrong password. */
	private static String nodeTimers(Gateway g, String node, String pwd) {
		if (!g.password.equals(pwd)) {
			return "wan_server%" + node + "%nopassword%retry%tack";
		}
		return "wan_server%" + node + "%" + pwd + "%" + g.nodeTimers(node) + "%tack";
	}

	/** "<celsius>,<humidity>" of the gateway's humiture node (its state "<celsius>#<humidity>"), "--,--" for none. */
	private static String humiture(Gateway g, String longAddr) {
		synchronized (g) {
			String v = g.state.get(longAddr);
			return String.valueOf(g.nodes.get(longAddr)).contains("#tp_zigbee") && v != null && v.contains("#") ? v.replace('#', ',') : "--,--";
		}
	}

	/**
	 * "wan_phone%%<number>#save|update (delete: <number>#<phone mac>)%%<mac#pwd#trigger#val1#val2#repeat#set|unset>%...%%<actions>%%linkage":
	 * each condition goes to its host device; "fail" when one names an unknown device or a wrong password, a new number already taken is refused.
	 */
	private String linkage(String command, String[] f) {
		String number = f[1].split("#")[0];
		if (f[1].endsWith("#save") && linkages.containsKey(number)) {
			return "wan_server%" + number + "%repeat_linkagenum%linkage_ack";
		}
		for (String c : f[2].split("%")) {
			String[] p = c.split("#");
			Device d = device(p[0]);
			if (d == null || !d.password.equals(p[1])) {
				return "fail";
			}
			synchronized (d) {
				if ("unset".equals(p[6])) {
					d.state.remove("linkage#" + p[2]);
				} else {
					d.state.put("linkage#" + p[2], p[2] + "#" + p[3] + "#" + p[4] + "#" + p[5]);
				}
			}
		}
		if ("addlinkage".equals(command)) {
			linkages.put(number, f[2] + "%%" + f[3]);
		} else {
			linkages.remove(number);
		}
		return "wan_server%" + number + "%linkage_ack";
	}

	private static String offline(String cmd) {
		String[] f = cmd.split("%");
		return "wan_server%" + (f.length > 1 ? f[1] : "") + "%%offline%" + (f.length > 4 ? Device.ack(f[4]) : "ack");
	}

	/** "#mac&open|close|offline&yes|no#..." for the user's devices ("all") or the macs given; a strip's state is its relay list "open1,close2,...". */
	private String devicesStatus(String userId, String which) {
		List<String> macs = "all".equals(which) ? account.deviceMacs(userId) : split(which);
		for (Device d : "all".equals(which) ? devices : new ArrayList<Device>()) {
			if (userId.equals(d.owner) && !macs.contains(d.mac)) {
				macs.add(d.mac);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String mac : macs) {
			Device d = device(mac);
			String status = d == null || !d.online ? "offline" : d.outlets > 0 ? d.outlets("relay", "check") : d.power();
			boolean auth = account.deviceMacs(userId).contains(mac) || d != null && userId.equals(d.owner);
			sb.append('#').append(mac).append('&').append(status).append('&').append(auth ? "yes" : "no");
		}
		return sb.toString();
	}

	/**
	 * {"devicesStatus":[{"deviceMac","deviceStatus","zigbeeNodeInfo"}...]} for the comma-joined ids (MessageParser, request 58);
	 * a light's status is its whole check answer "state&m1&m2&m3&m5&mode", a gateway's its alarm's.
	 */
	private String devicesStatusJson(String userId, String which) {
		StringBuilder macs = new StringBuilder();
		for (String id : split(which)) {
			// the account's MAC of a device no stand-in serves (the home asks without dashes)
			String mac = account.deviceMacs(userId).stream().filter(m -> m.replace("-", "").equalsIgnoreCase(id)).findFirst().orElse(id);
			macs.append(device(id) == null ? mac : device(id).mac).append(',');
		}
		StringBuilder sb = new StringBuilder();
		for (String item : devicesStatus(userId, macs.toString()).split("#")) {
			String[] p = item.split("&");
			Device d = device(p[0]);
			if (p.length == 3 && "open|close".contains(p[1]) && d.typeTag.startsWith("klight")) {
				p[1] = d.answer("wan_phone%" + d.mac + "%" + d.password + "%check%klight", false).split("%")[3];
			}
			if (p.length == 3 && "open|close".contains(p[1]) && d instanceof Gateway) {
				// a gateway's status is its alarm switch and whether the alarm has a trigger: "open|close#1|0"
				p[1] = d.state.get("alarm") + "#" + (((Gateway) d).settings.get("alarmId").getAsJsonObject("triggers").size() > 0 ? "1" : "0");
			}
			if (p.length == 3) {
				sb.append(sb.length() == 0 ? "" : ",").append("{\"deviceMac\":\"").append(p[0]).append("\",\"deviceStatus\":\"")
						.append("no".equals(p[2]) ? "noauth" : p[1]).append("\",\"zigbeeNodeInfo\":").append(nodesStatus(d)).append("}");
			}
		}
		return "{\"devicesStatus\":[" + sb + "]}";
	}

	/**
	 * [{"longAddr","shortAddr","zigbeeModule","zigbeeStatus"}...]: a gateway's nodes, status "<seconds>&<value in its state>" ("&&": none yet;
	 * a humiture node's "<celsius>#<humidity>" given as "<celsius>,<humidity>").
	 */
	private static String nodesStatus(Device d) {
		StringBuilder sb = new StringBuilder();
		synchronized (d == null ? MinaHost.class : d) {
			for (Map.Entry<String, String> e : d instanceof Gateway ? ((Gateway) d).nodes.entrySet() : new LinkedHashMap<String, String>().entrySet()) {
				String[] n = (e.getValue() + "# ").split("#");
				String v = d.state.get(e.getKey());
				sb.append(sb.length() == 0 ? "" : ",").append("{\"longAddr\":\"").append(e.getKey()).append("\",\"shortAddr\":\"").append(n[0])
						.append("\",\"zigbeeModule\":\"").append(n[1].trim()).append("\",\"zigbeeStatus\":\"")
						.append(v == null ? "&&" : System.currentTimeMillis() / 1000 + "&" + ("tp_zigbee".equals(n[1].trim()) ? v.replace('#', ',') : v)).append("\"}");
			}
		}
		return "[" + sb + "]";
	}

	/**
	 * The older list "wan_phone%<mac#mac>%get_power%power" (mini plugs; each device once): Base64 of
	 * "wan_server%<mac&soft version#...>%<hard>%<notes>%<newest mini version>%<its notes>".
	 */
	private String oldVersions(String macs) {
		StringBuilder list = new StringBuilder();
		Device newest = null;
		for (String mac : new LinkedHashSet<String>(split(macs))) {
			Device d = device(mac);
			if (d != null) {
				list.append(list.length() == 0 ? "" : "#").append(d.mac).append('&').append(d.softVersion);
				newest = newest == null || d.newSoftVersion.compareTo(newest.newSoftVersion) > 0 ? d : newest;
			}
		}
		String text = "wan_server%" + list + "%%%" + (newest == null ? "" : newest.newSoftVersion + "%" + newest.releaseNotes);
		return Base64.getEncoder().encodeToString(text.getBytes(UTF8));
	}

	/** {"payload":{"resource":[...],"devices":[...]}} for the macs "mac#mac...". */
	private String devicesVersion(String macs) {
		StringBuilder res = new StringBuilder();
		StringBuilder dev = new StringBuilder();
		for (String mac : split(macs)) {
			Device d = device(mac);
			for (Device g : devices) {
				// a ZigBee node, asked for by its long address
				d = d == null && g instanceof Gateway ? ((Gateway) g).node(mac) : d;
			}
			if (d == null) {
				continue;
			}
			boolean update = !d.newSoftVersion.equals(d.softVersion);
			res.append(res.length() == 0 ? "" : ",").append("{\"devType\":\"").append(d.typeTag)
					.append("\",\"updateContent\":\"").append(d.releaseNotes).append("\"}");
			dev.append(dev.length() == 0 ? "" : ",").append("{\"mac\":\"").append(d.mac).append("\",\"devType\":\"")
					.append(d.typeTag).append("\",\"subType\":\"").append(d.subType).append("\",\"updateFlag\":\"").append(update ? "1" : "0")
					.append("\",\"curSoftVer\":\"").append(d.softVersion).append("\",\"curHardVer\":\"")
					.append(d.hardVersion).append("\",\"newSoftVer\":\"").append(d.newSoftVersion).append("\"}");
		}
		return "{\"payload\":{\"resource\":[" + res + "],\"devices\":[" + dev + "]}}";
	}

	private Set<String> shared(String macAndVersion) {
		if (!shares.containsKey(macAndVersion)) {
			shares.put(macAndVersion, new LinkedHashSet<String>());
		}
		return shares.get(macAndVersion);
	}

	private static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		for (String p : s.split("[#,]")) {
			if (!p.isEmpty()) {
				out.add(p);
			}
		}
		return out;
	}

	/**
	 * The timer service's answer to "wan_phone%<mac>%<pwd>%check#<kind>%timer" (Smart2Thread's "timetask:" query, the chat to
	 * <mac>@timetask.<domain>): "wan_server%<mac>%<pwd>%check#<n>|<id>#<en>#<open>#<openEn>#<close>#<closeEn>#<week>#<what>|...%tack",
	 * the timers the device keeps (as its own cloud "check" gives them); "retry" for a wrong password.
	 */
	private static String timeTask(Device d, String pwd) {
		String a = d.answer("wan_phone%" + d.mac + "%" + pwd + "%check%timer", false);
		return "wan_server" + a.substring(a.indexOf('%'));
	}

	/** The gateway that has a node (or its records) of this long address, or null. */
	private Gateway gateway(String longAddr) {
		for (Device d : devices) {
			if (d instanceof Gateway && (((Gateway) d).nodes.containsKey(longAddr) || ((Gateway) d).records.containsKey(longAddr))) {
				return (Gateway) d;
			}
		}
		return null;
	}

	/**
	 * The older account-level share list of user ids[0]: the accounts it shares a device with, "name&id#..."
	 * (getUserAuthList), or that share one with it, "name&id&<their phone id>#..." (getOppoUserAuthList);
	 * deleteUserAuth ends its shares with account ids[1]; getDevicesPassword gives "mac&pwd#..." of the devices
	 * that the account bound to phone ids[1] shares with it.
	 */
	private String grants(String command, String[] ids) {
		AccountHost.User me = account.userById(ids[0]);
		AccountHost.User other = ids.length < 2 ? null
				: account.userById("getDevicesPassword".equals(command) ? bindings.get("phone#" + ids[1]) : ids[1]);
		Set<String> list = new LinkedHashSet<String>();
		for (Map.Entry<String, Set<String>> e : shares.entrySet()) {
			Device d = device(e.getKey().split("#")[0]);
			AccountHost.User owner = d == null ? null : account.userById(d.owner);
			boolean mine = me != null && owner == me;
			boolean toMe = me != null && owner != null && e.getValue().contains(me.userName);
			if (mine && "deleteUserAuth".equals(command) && other != null) {
				e.getValue().remove(other.userName);
			} else if (mine && "getUserAuthList".equals(command)) {
				for (String n : e.getValue()) {
					list.add(n + "&" + account.user(n).userId);
				}
			} else if (toMe && "getOppoUserAuthList".equals(command)) {
				String phone = "none";
				for (Map.Entry<String, String> b : bindings.entrySet()) {
					phone = b.getKey().startsWith("phone#") && owner.userId.equals(b.getValue()) ? b.getKey().substring(6) : phone;
				}
				list.add(owner.userName + "&" + owner.userId + "&" + phone);
			} else if (toMe && owner == other && "getDevicesPassword".equals(command)) {
				list.add(d.mac + "&" + d.password);
			}
		}
		String joined = String.join("#", list);
		return "getDevicesPassword".equals(command) ? "wan_server%" + joined + "%getDevPassword_resp"
				: "wan_server%" + ids[0] + "%" + ("deleteUserAuth".equals(command) ? "success" : joined) + "%" + command + "_resp";
	}

	private Device device(String mac) {
		for (Device d : devices) {
			if (d.mac.equalsIgnoreCase(mac) || d.mac.replace("-", "").equalsIgnoreCase(mac)) {
				return d;
			}
		}
		return null;
	}

	private static String decode(String s) {
		try {
			return new String(Base64.getDecoder().decode(s.trim()), UTF8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
