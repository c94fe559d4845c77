// Stand-in for the MINA cloud server that commonutil.mina.MinaUtil talks to: one text line
// "<command>:<Base64 text>" in, one reply line out. Device commands are passed on to the stand-in
// device named in the text; account-level ones (device status, versions, release notes, phone
// binding, friends, main binding, shares) are answered from the account stand-in's state.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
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
			acceptor.unbind();
			acceptor.dispose();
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
			session.write("getUpdateDescription".equals(command)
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
			case "getDevicesStatus":
				return devicesStatusJson(f[2], f[3]);
			case "getNodesStatus":
				// no ZigBee nodes stand in: an empty node list and alarm log
				return "wan_server%" + f[1] + "%" + f[2] + "%[]%%nodesStatus_ack";
			case "getNodesInfo":
				// "wan_phone%<phone id>%<user id>%<gateway mac>%zigbeeNodesInfo"
				return device(f[3]) instanceof Gateway ? ((Gateway) device(f[3])).nodesInfo() : "{\"zigbeeNodesInfo\":[]}";
			case "syncDevicesStatus":
				return "wan_server%" + f[1] + "%" + f[2] + "%" + devicesStatus(f[2], f[3]) + "%friend_ack";
			case "getDevicesVersion":
				return devicesVersion(f[3]);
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
			case "sendDeviceCmd": {
				int hash = text.indexOf('#');
				Device d = device(text.substring(0, Math.max(hash, 0)));
				return d == null ? offline(text.substring(hash + 1)) : d.answer(text.substring(hash + 1), false);
			}
			default:
				break;
		}
		// A device command (MinaService, or Smart2Thread "<plugin>:<cmd>"): the device answers.
		if (f.length >= 5 && f[0].equals("wan_phone")) {
			Device d = device(f[1].split("#")[0]);
			if (d != null) {
				return d.answer(text, false);
			}
		}
		return "wan_server%" + (f.length > 1 ? f[1] : "") + "%" + (f.length > 2 ? f[2] : "") + "%"
				+ (f.length > 3 ? f[3] : "") + "%" + (f.length > 4 ? f[4] : command) + "_ack";
	}

	private static String offline(String cmd) {
		String[] f = cmd.split("%");
		return "wan_server%" + (f.length > 1 ? f[1] : "") + "%%offline%" + (f.length > 4 ? Device.ack(f[4]) : "ack");
	}

	/** "#mac&open|close|offline&yes|no#..." for the user's devices ("all") or the macs given. */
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
			String status = d == null || !d.online ? "offline" : d.power();
			boolean auth = account.deviceMacs(userId).contains(mac) || d != null && userId.equals(d.owner);
			sb.append('#').append(mac).append('&').append(status).append('&').append(auth ? "yes" : "no");
		}
		return sb.toString();
	}

	/**
	 * {"devicesStatus":[{"deviceMac","deviceStatus"}...]} for the comma-joined ids (MessageParser, request 58);
	 * a light's status is its whole check answer "state&m1&m2&m3&m5&mode".
	 */
	private String devicesStatusJson(String userId, String which) {
		StringBuilder macs = new StringBuilder();
		for (String id : split(which)) {
			macs.append(device(id) == null ? id : device(id).mac).append(',');
		}
		StringBuilder sb = new StringBuilder();
		for (String item : devicesStatus(userId, macs.toString()).split("#")) {
			String[] p = item.split("&");
			Device d = device(p[0]);
			if (p.length == 3 && "open|close".contains(p[1]) && d.typeTag.startsWith("klight")) {
				p[1] = d.answer("wan_phone%" + d.mac + "%" + d.password + "%check%klight", false).split("%")[3];
			}
			if (p.length == 3) {
				sb.append(sb.length() == 0 ? "" : ",").append("{\"deviceMac\":\"").append(p[0]).append("\",\"deviceStatus\":\"")
						.append("no".equals(p[2]) ? "noauth" : p[1]).append("\"}");
			}
		}
		return "{\"devicesStatus\":[" + sb + "]}";
	}

	/** {"payload":{"resource":[...],"devices":[...]}} for the macs "mac#mac...". */
	private String devicesVersion(String macs) {
		StringBuilder res = new StringBuilder();
		StringBuilder dev = new StringBuilder();
		for (String mac : split(macs)) {
			Device d = device(mac);
			if (d == null) {
				continue;
			}
			boolean update = !d.newSoftVersion.equals(d.softVersion);
			res.append(res.length() == 0 ? "" : ",").append("{\"devType\":\"").append(d.typeTag)
					.append("\",\"updateContent\":\"").append(d.releaseNotes).append("\"}");
			dev.append(dev.length() == 0 ? "" : ",").append("{\"mac\":\"").append(d.mac).append("\",\"devType\":\"")
					.append(d.typeTag).append("\",\"subType\":\"\",\"updateFlag\":\"").append(update ? "1" : "0")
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
