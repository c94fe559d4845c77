// Stand-in for one LAN device (plug, power strip, bulb, light...): its MAC, password, type tag and
// state, and the reply it gives to a "<from>%<mac>%<pwd>%<body>%<tag>" command, reached over the
// LAN (LanHost), XMPP chats to <mac>@<server> (XmppHost) and the MINA cloud (MinaHost).
package hosts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Device {
	public final String mac;
	public final String password;
	/** Tag read by DataUtil.getDeviceType from the heartbeat status, e.g. "hv1" (plug), "hv2" (strip), "kbulb". */
	public final String typeTag;
	public String softVersion = "1.0.0";
	public String hardVersion = "1.0";
	/** Latest firmware the cloud offers for this device, and its release notes. */
	public String newSoftVersion = "1.0.0";
	public String releaseNotes = "";
	/** Sub-type the cloud reports with the firmware versions (a remote-control hub's "<model>_ir" or "_rf"). */
	public String subType = "";
	public boolean online = true;
	/** User id that bound the device as its main user (mainBindNew), or null. */
	public String owner;
	/** State by command tag: "relay" open/close, "usb" open/close, "kbulb" open/close... */
	public final Map<String, String> state = new LinkedHashMap<String, String>();
	/** Relays of a power strip (0: a single switch). */
	public int outlets;
	/** Timer and delay entries "alarm#<id>#...", in the order they were set. */
	public final Map<String, String> timers = new LinkedHashMap<String, String>();
	/** Commands received, newest last: what a test reads to see what the app sent. */
	public final List<String> received = new ArrayList<String>();
	/** Work history of a cooker, newest first: "yyyy-MM-dd-HH-mm-ss&<state frame after the start>". */
	public final List<String> history = new ArrayList<String>();
	/** The code library a remote-control hub fetches the keys of code sets from ("emitcode"). */
	public CodeHost codes;

	public Device(String mac, String password, String typeTag) {
		this.mac = mac;
		this.password = password;
		this.typeTag = typeTag;
		state.put("relay", "close");
		state.put("usb", "close");
		state.put("brmode", "close");
		state.put("kbulb", "close");
		state.put("klight", "close");
		state.put("ctp", "50");
		state.put("lum", "100");
		state.put("mode", "0");
		state.put("tzone", "GMT+0000");
		for (int mode = 1; mode <= 5; mode++) {
			state.put("klight_" + mode, "255#255#255#100#" + mode + ",0");
		}
		state.put("klight_mode", "1");
	}

	/** Whether a state key starts with the prefix (read under the device's lock: its answers change the state meanwhile). */
	public synchronized boolean hasState(String prefix) {
		return state.keySet().stream().anyMatch(k -> k.startsWith(prefix));
	}

	/** On/off state of the device's main switch: the relay, or the bulb or light itself. */
	public synchronized String power() {
		return state.get(typeTag.startsWith("kbulb") ? "kbulb" : typeTag.startsWith("klight") ? "klight" : "relay");
	}

	/** True when a LAN command names this device, alone or in a group "mac1,mac2,". */
	public boolean isFor(String cmd) {
		String[] f = cmd.split("%");
		return f.length > 1 && ("," + f[1] + ",").contains("," + mac + ",");
	}

	/** Heartbeat answer: the status field carries the on/off state, the type tag and the encrypt flag. */
	public synchronized String heartbeat() {
		return "lan_device%" + mac + "%" + password + "%" + power() + "#" + typeTag + "#1000%hack";
	}

	/**
	 * Answers one command (a wrong password gets "retry", one it does not serve "fail"); null when it
	 * has too few fields. lan is true for the UDP path, false for the cloud paths.
	 */
	public synchronized String answer(String cmd, boolean lan) {
		String[] f = cmd.split("%");
		if (f.length < 5) {
			return null;
		}
		received.add(cmd);
		String from = lan ? "lan_device" : "wan_device";
		if (!"nopassword".equals(f[2]) && !password.equals(f[2])) {
			return from + "%" + mac + "%nopassword%retry%" + ack(f[4]);
		}
		String body = f[3];
		String tag = f[4];
		String value = body;
		if ("heart".equals(tag)) {
			return heartbeat();
		} else if ("foxlight".equals(tag) || body.startsWith("operate#3039#")) {
			// the kit hub's lamp: "operate#3039#<state>" is kept and echoed; "check" gives "<state>,<auto>,<Y,U,V,colour %>"
			if (!"check".equals(body)) {
				state.put("foxlight", body.split("#")[2]);
			}
			value = !"check".equals(body) ? body : state.getOrDefault("foxlight", "close") + "," + state.getOrDefault("foxauto", "close")
					+ "," + state.getOrDefault("foxcolour", "90,128,128,50");
		} else if (outlets > 0 && ("relay".equals(tag) || "usb".equals(tag))) {
			value = outlets(tag, body);
		} else if ("relay".equals(tag) || "usb".equals(tag) || "brmode".equals(tag) || "wifi".equals(tag) || "blue".equals(tag)
				|| "defence".equals(tag) || "uv_req".equals(tag) || "light".equals(tag) || "humi".equals(tag)) {
			if ("open".equals(body) || "close".equals(body)) {
				state.put(tag, body);
			}
			value = state.get(tag) == null ? "close" : state.get(tag);
		} else if ("zigbee".equals(tag) && body.split("#", 6).length == 6 && "alarm".equals(body.split("#")[3])) {
			// a node's timer or delay "operate#type#node#alarm#id#...": kept by node and id, acked with "set";
			// the field names in place of values ("en#opentime#...") drop it, acked with "unset"
			String[] a = body.split("#", 6);
			boolean unset = a[5].startsWith("en#opentime#");
			if (unset) {
				state.remove(a[2] + "#" + a[4]);
			} else {
				state.put(a[2] + "#" + a[4], a[5]);
			}
			value = a[0] + "#" + a[1] + "#" + a[2] + "#" + a[3] + "#" + a[4] + (unset ? "#unset" : "#set");
		} else if ("zigbee".equals(tag) && "operate#joinOn".equals(body) && state.containsKey("joining")) {
			// the kit hub's join window: the node waiting ("<module>#<addr>", state "joining") joins, is kept as
			// "node#<addr>" and is reported "<module>#on#<addr>"
			String[] n = state.remove("joining").split("#");
			state.put("node#" + n[1], n[0]);
			return from + "%" + mac + "%" + password + "%" + n[0] + "#on#" + n[1] + "%report";
		} else if ("zigbee".equals(tag) && body.startsWith("check#tp_zigbee#") && state.containsKey("node#" + body.substring(16))) {
			// a joined humiture node's reading (state "<addr>#tp": "<celsius>#<humidity>"): "check#tp_zigbee#<celsius>#<humidity>#<addr>"
			value = "check#tp_zigbee#" + state.getOrDefault(body.substring(16) + "#tp", "0#0") + "#" + body.substring(16);
		} else if ("sk".equals(tag)) {
			// a PLC's Wi-Fi "<ssid>#<password>" is kept and echoed; "check" gives it as "<password>#<ssid>"
			if (!"check".equals(body)) {
				state.put("sk", body);
			}
			String[] sk = state.getOrDefault("sk", "#").split("#", 2);
			value = "check".equals(body) ? sk[1] + "#" + sk[0] : body;
		} else if ("version".equals(tag) && "check".equals(body)) {
			value = softVersion + "#" + hardVersion;
		} else if ("request".equals(tag) && "check#version".equals(body)) {
			// the cloud's device info (MINA getDeviceInfo): "<soft>#<hard>", answered as a version check
			return from + "%" + mac + "%" + password + "%" + softVersion + "#" + hardVersion + "%version_ack";
		} else if ("device".equals(tag) && "all".equals(body)) {
			// a PLC's devices behind it (state "plc": their macs, ','-joined) in its older firmware's form:
			// the macs with '_', '#'-joined, "none" for none
			String plc = state.getOrDefault("plc", "");
			value = plc.isEmpty() ? "none" : plc.replace('-', '_').replace(',', '#');
		} else if ("kbulb".equals(tag) && typeTag.startsWith("kbulb")) {
			value = bulb(body);
		} else if ("klight".equals(tag)) {
			value = klight(body, lan);
		} else if ("timer".equals(tag)) {
			value = timer(body, lan);
		} else if ("tzone".equals(tag)) {
			// a time zone "GMT+hhmm", or daylight saving "<zone id>#<raw min>#<DST min>#<1|0>" (kept as "dst"); "check" gives "check#<1|0>"
			if (!"check".equals(body)) {
				state.put(body.contains("#") ? "dst" : "tzone", body);
			}
			value = !"check".equals(body) ? body : "check#" + state.getOrDefault("dst", "0").replaceAll(".*#", "");
		} else if ("trans_req".equals(tag) && body.startsWith("F1D1")) {
			value = cooker(body);
		} else if ("tt_req".equals(tag) && body.startsWith("get_tt_data#")) {
			// a page of 13 history records from the offset given, '#' between them
			int first = Math.min(history.size(), Integer.parseInt(body.substring(12)));
			value = String.join("#", history.subList(first, Math.min(history.size(), first + 13)));
		} else if ("get_energy".equals(body) || "get_power_day".equals(body)) {
			// a metering plug: its month totals "yyyy-MM&kWh#..." (state "energy") or the day's readings "HH&W#..."
			// (state "power_day") with their max and min
			return from + "%" + mac + "%" + password + "%" + ("energy".equals(tag) ? state.getOrDefault("energy", "") : dayPower()) + "%" + tag + "_ack";
		} else if ("power".equals(tag) && "check".equals(body)) {
			// a metering plug's live power "check#power#<W>": its load (state "load", W) while its relay is on, else 0
			return from + "%" + mac + "%" + password + "%check#power#" + ("open".equals(state.get("relay")) ? state.getOrDefault("load", "0") : "0") + "%pack";
		} else if ("getPlcLinklist".equals(tag)) {
			// the linkages set on the device (MinaHost "addlinkage"): "<trigger>#<val1>#<val2>#<repeat>&...", empty for none
			StringBuilder list = new StringBuilder();
			for (Map.Entry<String, String> e : state.entrySet()) {
				list.append(!e.getKey().startsWith("linkage#") ? "" : (list.length() == 0 ? "" : "&") + e.getValue());
			}
			value = list.toString();
		} else if ("uart".equals(tag) || "ircode_req".equals(tag)) {
			value = hub(body);
		} else if (tag.endsWith("firmware") && "check".equals(body)) {
			// each check after a start (of the Wi-Fi module's or a kit's ZigBee coordinator's image, "ZCB_firmware")
			// moves the flash on by a quarter; at 100 the new version runs ("ok")
			int progress = Math.min(100, Integer.parseInt(state.containsKey("progress") ? state.get("progress") : "100") + 25);
			state.put("progress", String.valueOf(progress));
			if (progress == 100) {
				softVersion = newSoftVersion;
			}
			value = "check#" + (progress == 100 ? "ok" : String.valueOf(progress));
		} else if (tag.endsWith("firmware")) {
			state.put("progress", "0");
			if (body.startsWith("http://") && body.contains("#")) {
				state.put("firmware", String.valueOf(fetch(body)));
			}
		} else if ("macaddr".equals(tag)) {
			// the spare MAC it is given: kept, and answered as its new one
			state.put("macaddr", body);
		} else if ("power_clean".equals(tag)) {
			// a metering plug's clear "dl_modlue#power#0#energy#0": its day readings and month totals start over
			state.remove("power_day");
			state.remove("energy");
		} else if ("reboot_req".equals(tag)) {
			// a PLC restarts: it answers "reboot" before it goes
			value = "reboot";
		} else if ("zigbee".equals(tag) && body.matches("check#[^#]+#[^#]+#alarm")) {
			value = nodeTimers(body.split("#")[2]);
		} else if (!"zigbee".equals(tag) || !body.startsWith("operate#")) {
			// a command it does not serve; a ZigBee operation (a node's value, kept by its gateway) is acked with itself
			value = "fail";
		}
		return from + "%" + mac + "%" + password + "%" + value + "%" + ack(tag);
	}

	/**
	 * "check#<n>|<id>#<en>#<open>#<openEn>#<close>#<closeEn>#<week>|...": the timers and delay (id 1023) of a ZigBee
	 * node that this gateway keeps as state "<long addr>#<id>" ("<en>#<open>#...#<week>#set").
	 */
	synchronized String nodeTimers(String node) {
		StringBuilder list = new StringBuilder();
		int n = 0;
		for (Map.Entry<String, String> e : state.entrySet()) {
			String id = e.getKey().substring(e.getKey().indexOf('#') + 1);
			if (e.getKey().startsWith(node + "#") && id.matches("\\d+")) {
				list.append('|').append(id).append('#').append(String.join("#", Arrays.copyOf(e.getValue().split("#"), 6)));
				n++;
			}
		}
		return "check#" + n + list;
	}

	/**
	 * A remote-control hub: "operate#<port>#learn#<name>#<code>" (or "operate#3031#learnyun") starts
	 * learning, "check#..." then answers "#ok" (the key kept as "code#<port>#<name>#<code>") or
	 * "#match#<brand&code>" once state "seen" holds what a remote sent the hub, else "#wait";
	 * "deletekey" forgets a key, "delete" all keys of a remote, "quit" ends learning. "emit#<name>#<code>"
	 * (a learned key) and "emitcode#<type id>#<key>" (a key of a code set of the library) answer "#ok",
	 * "#failed" for a key the hub has not learned or a code set that does not hold it. The operations
	 * that change its keys, "emityun" and "remind" are acked with themselves; others are refused ("fail").
	 */
	private String hub(String body) {
		String[] b = body.split("#");
		String rest = body.substring(body.indexOf('#') + 1);
		if ("operate".equals(b[0]) && b.length > 2 && b[2].startsWith("learn")) {
			state.put("learning", rest);
		} else if (b.length > 2 && "quit".equals(b[2])) {
			state.remove("learning");
		} else if (b.length > 4 && "deletekey".equals(b[2])) {
			state.remove("code#" + b[1] + "#" + b[3] + "#" + b[4]);
		} else if (b.length > 4 && ("emit".equals(b[2]) || "emitcode".equals(b[2]))) {
			boolean known = "emit".equals(b[2]) ? state.containsKey("code#" + b[1] + "#" + b[3] + "#" + b[4])
					: codes != null && codes.holds(b[3], b[4]);
			return body + (known ? "#ok" : "#failed");
		} else if (b.length > 2 && ("emityun".equals(b[2]) || "remind".equals(b[2]))) {
			// a key of the hub's own cloud codes (an air conditioner's state, a TV box key) sent, or the reminder
			// that a remote's key is awaited: acked with themselves
		} else if (b.length > 3 && "delete".equals(b[2])) {
			state.keySet().removeIf(k -> k.startsWith("code#" + b[1] + "#" + b[3] + "#"));
		} else if ("check".equals(b[0])) {
			if (!rest.equals(state.get("learning")) || !state.containsKey("seen")) {
				return body + "#wait";
			}
			state.remove("learning");
			if ("learnyun".equals(b[2])) {
				return body + "#match#" + state.remove("seen");
			}
			state.put("code#" + b[1] + "#" + b[3] + "#" + b[4], state.remove("seen"));
			return body + "#ok";
		} else {
			return "fail";
		}
		return body;
	}

	/**
	 * A strip's relays (outlets of them) or its two USB ports: "open2", "closeall" or "check" in, "open1,close2,..." out;
	 * the relays are followed by one lock entry each, all unlocked ("...,unlock1,unlock2,...": a locked one reads "lockN#...").
	 */
	synchronized String outlets(String tag, String body) {
		int n = "usb".equals(tag) ? 2 : outlets;
		StringBuilder out = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			if (body.equals("open" + i) || body.equals("close" + i) || body.endsWith("all")) {
				state.put(tag + i, body.startsWith("open") ? "open" : "close");
			}
			out.append(i > 1 ? "," : "").append(state.containsKey(tag + i) ? state.get(tag + i) : "close").append(i);
		}
		for (int i = 1; "relay".equals(tag) && i <= n; i++) {
			out.append(",unlock").append(i);
		}
		return out.toString();
	}

	/** "open", "close", "set#ctp|lum|mode#v", "save#..." or "check" of a bulb: "open#ctp,lum,mode[&saved]". */
	private String bulb(String body) {
		String[] b = body.split("#");
		if ("open".equals(body) || "close".equals(body)) {
			state.put("kbulb", body);
			return body;
		} else if (b.length > 2 && "set".equals(b[0]) && state.containsKey(b[1])) {
			state.put(b[1], b[2]);
			return body;
		} else if (b[0].equals("save")) {
			state.put("saved", body.substring(5).replace('#', ','));
			return body;
		}
		String saved = state.get("saved");
		return state.get("kbulb") + "#" + state.get("ctp") + "," + state.get("lum") + "," + state.get("mode")
				+ (saved == null ? "" : "&" + saved);
	}

	/**
	 * "open", "close", "set#r#g#b#bright#mode,params" (kept as that mode's setting, both acked with
	 * themselves) or "check" of a light: "open#m1&m2&m3&m5&mode" on the LAN, '&' after the state on the
	 * cloud; anything else "fail".
	 */
	private String klight(String body, boolean lan) {
		if ("open".equals(body) || "close".equals(body)) {
			state.put("klight", body);
		} else if (body.startsWith("set#") && body.split("#").length > 5) {
			String mode = body.split("#")[5].split(",")[0];
			state.put("klight_" + mode, body.substring(4));
			state.put("klight_mode", mode);
		} else if (body.startsWith("check")) {
			return state.get("klight") + (lan ? "#" : "&") + state.get("klight_1") + "&" + state.get("klight_2") + "&"
					+ state.get("klight_3") + "&" + state.get("klight_5").split("#", 5)[4] + "&" + state.get("klight_mode");
		} else {
			return "fail";
		}
		return body;
	}

	/**
	 * "alarm#<id>#en#open#openEn#close#closeEn#week#set|unset#<what>", "check#total" and "check#<n>"
	 * (LAN), "check" (cloud: "check#<n>|id#en#open#openEn#close#closeEn#week#what|..."); anything else "fail".
	 */
	private String timer(String body, boolean lan) {
		String[] b = body.split("#");
		if (!lan && "check".equals(body)) {
			StringBuilder sb = new StringBuilder("check#" + timers.size());
			for (String t : timers.values()) {
				String[] f = t.split("#");
				sb.append('|');
				for (int i = 1; i < 8 && i < f.length; i++) {
					sb.append(f[i]).append(i < 7 ? "#" : "");
				}
				sb.append('#').append(f[f.length - 1]);
			}
			return sb.toString();
		}
		if (body.startsWith("alarm#") && b.length > 1) {
			if (body.contains("#unset")) {
				timers.remove(b[1]);
			} else {
				timers.put(b[1], body);
			}
			return body;
		} else if (body.equals("check#total") || body.equals("check")) {
			String now = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.ENGLISH).format(new Date());
			return "total#" + timers.size() + "#" + now + "#" + softVersion + "#" + hardVersion;
		} else if (b.length > 1 && "check".equals(b[0])) {
			int n = Integer.parseInt(b[1]);
			List<String> all = new ArrayList<String>(timers.values());
			return n >= 1 && n <= all.size() ? all.get(n - 1) : "alarm#0#n";
		}
		return "fail";
	}

	/** Size of the image at "http://<host>/<file>#<port>" (the phone's own server), -1 when it can't be had. */
	private static int fetch(String url) {
		String[] u = url.split("#");
		String hostAndPath = u[0].substring("http://".length());
		int slash = hostAndPath.indexOf('/');
		try (java.io.InputStream in = new java.net.URL("http://" + hostAndPath.substring(0, slash) + ":" + u[1]
				+ hostAndPath.substring(slash)).openStream()) {
			int n = 0;
			while (in.read() != -1) {
				n++;
			}
			return n;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Serial frame of a cooker, "F1D1<kind>E0<settings><sum>FA" (start) or "F1D1<kind>E2..." (query),
	 * answered "F1D1<kind><state>FA". Health pot (kind 02) settings th,gl,temp,hh,hm,orderHh,orderHm,
	 * mode give th,left,gl,temp,hh,hm,orderHh,orderHm,mode; SNJ (01) th,tm,temp,point,mode,00 give
	 * th,tm,hh,mm,temp,point,temp,point,mode,00.
	 */
	private String cooker(String body) {
		String kind = body.substring(4, 6);
		if (body.startsWith("E0", 6) && body.length() > 12) {
			state.put("trans" + kind, body.substring(8, body.length() - 4));
		}
		String s = state.containsKey("trans" + kind) ? state.get("trans" + kind) : "000000000000000000";
		String st = "02".equals(kind) ? s.substring(0, 2) + s : s.substring(0, 4) + "0000" + s.substring(4, 8) + s.substring(4, 12);
		if (body.startsWith("E0", 6) && body.length() > 12) {
			history.add(0, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.ENGLISH).format(new Date()) + "&F1D1" + kind + st + "FA");
		}
		return "F1D1" + kind + st + "FA";
	}

	/** "<HH&W#...>%<max>%<min>" of state "power_day". */
	private String dayPower() {
		String day = state.getOrDefault("power_day", "");
		double max = 0;
		double min = Double.MAX_VALUE;
		for (String r : day.split("#")) {
			if (r.contains("&")) {
				max = Math.max(max, Double.parseDouble(r.split("&")[1]));
				min = Math.min(min, Double.parseDouble(r.split("&")[1]));
			}
		}
		return day + "%" + max + "%" + (min == Double.MAX_VALUE ? 0 : min);
	}

	/** Reply suffix the app's parsers look for, by command tag. */
	static String ack(String tag) {
		switch (tag) {
			case "relay":
				return "rack";
			case "usb":
				return "uack";
			case "foxlight":
				return "lack";
			case "timer":
				return "tack";
			case "tzone":
				return "tzack";
			case "kbulb":
				return "kback";
			case "klight":
				return "klack";
			case "firmware":
				return "fack";
			case "macaddr":
				return "mack";
			case "wifi":
				return "wack";
			case "version":
				return "version_ack";
			case "device":
				return "dack";
			case "heart":
				return "hack";
			case "trans_req":
				return "trans_rsp";
			case "tt_req":
				return "tt_ack";
			case "defence":
				return "defence_ack";
			case "uv_req":
				return "uv_rsp";
			case "getPlcLinklist":
				return "getPlcLinklist_ack";
			case "power_clean":
				return "power_clean_ack";
			case "reboot_req":
				return "reboot_rsp";
			case "light":
				return "lack";
			default:
				return tag + "ack";
		}
	}
}
