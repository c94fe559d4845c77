// Stand-in for a Kit Pro ZigBee gateway: its alarm switch and alarm log (cloud commands "alarm_req"),
// the nodes it knows (their state, switched by "operate" commands of the Kit Pro and the older Kit
// app screens, their firmware, readings and button names), and the settings of its alarm, doorbell and door reminder that the scene
// cloud's gateway/* HTTP service (KitProGatewayService) reads and writes: {"mac","message"} in,
// {"status":"successful","data":{...}} out.
package hosts;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Gateway extends Device {
	/** Entries the gateway returns per log request. */
	public static final int LOG_PAGE = 13;
	/** Alarm log, newest first: "<trigger id>&yyyy-MM-dd HH:mm:ss". */
	public final List<String> logs = new ArrayList<String>();
	/** Nodes joined to the gateway: "<long addr>" → "<short addr>#<zigbee module>#<Base64 name>". */
	public final Map<String, String> nodes = new LinkedHashMap<String, String>();
	/** Records a node keeps (smoke, gas, water, button, motion, door), newest first: long addr → "yyyy-MM-dd HH:mm:ss&<type>". */
	public final Map<String, List<String>> records = new LinkedHashMap<String, List<String>>();
	/** Records the gateway returns per record request. */
	public static final int RECORD_PAGE = 20;
	/** Nodes in pairing mode, "<zigbee module>#<long addr>#<short addr>": they join at the next "operate#joinOn". */
	public final List<String> pairing = new ArrayList<String>();
	/** Hourly readings of a temperature/humidity node, oldest first: long addr → "yyyy-MM-dd-HH&<temp>&<hum>". */
	public final Map<String, List<String>> readings = new LinkedHashMap<String, List<String>>();
	/** Firmware of the joined nodes, each standing as a device of its module's type (see node). */
	private final Map<String, Device> firmware = new LinkedHashMap<String, Device>();
	/** Settings by id ("alarmId", "doorbellId", "doorReminderId"): volume, schedule, notification, ringtone, triggers. */
	public final Map<String, JsonObject> settings = new LinkedHashMap<String, JsonObject>();

	public Gateway(String mac, String password) {
		super(mac, password, "kitpro");
		state.put("alarm", "close");
		state.put("prompt", "5");
		for (String id : new String[] {"alarmId", "doorbellId", "doorReminderId"}) {
			JsonObject s = new JsonObject();
			s.addProperty("volume", 5);
			s.addProperty("schedule", "n#2020-01-01-00:00:00#n#2020-01-01-23:59:59#n#nnnnnnn");
			s.add("triggers", new JsonObject());
			settings.put(id, s);
		}
		settings.get("doorbellId").addProperty("notification", "0");
		settings.get("doorbellId").addProperty("ringtone", 1);
	}

	/** Reached over the cloud only: no answer on the LAN. */
	@Override
	public synchronized String heartbeat() {
		return null;
	}

	/**
	 * "alarmId#open|close" switches the alarm; "alarmId#log#<offset>" gives a page of the log;
	 * "check#prompt#volume" / "prompt#volume#<n>" (volume_req) read / set the prompt volume; a node's
	 * last operate value is kept in state under its long address.
	 */
	@Override
	public synchronized String answer(String cmd, boolean lan) {
		String[] f = cmd.split("%");
		if (f.length > 4 && "operate#joinOn".equals(f[3]) && password.equals(f[2]) && !pairing.isEmpty()) {
			// the first pairing node joins and is reported "<module>#on#<short>#<long>#<module>"
			received.add(cmd);
			String[] n = pairing.remove(0).split("#");
			nodes.put(n[1], n[2] + "#" + n[0] + "#");
			return "wan_device%" + mac + "%" + password + "%" + n[0] + "#on#" + n[2] + "#" + n[1] + "#" + n[0] + "%" + n[0] + "_report";
		}
		if (f.length > 4 && "get_tp_data".equals(f[3]) && "tp_zigbee_req".equals(f[4]) && password.equals(f[2])) {
			// "wan_phone%<mac>#<long addr>%<pwd>%get_tp_data%tp_zigbee_req": the node's readings, '#' between them
			received.add(cmd);
			List<String> r = readings.get(f[1].substring(f[1].indexOf('#') + 1));
			return "wan_device%" + f[1] + "%" + password + "%" + (r == null ? "" : String.join("#", r)) + "%tp_zigbee_rsp";
		}
		if (f.length > 4 && "zigbee_node_status_req".equals(f[4]) && nodes.containsKey(f[1]) && password.equals(f[2])) {
			// "wan_phone%<long addr>%<pwd>%<node type>%zigbee_node_status_req": the node's on/off state
			received.add(cmd);
			return "wan_device%" + f[1] + "%" + f[3] + "%" + (state.containsKey(f[1]) ? state.get(f[1]) : "off") + "%zigbee_node_status_ack";
		}
		String[] q = f.length > 4 ? f[3].split("#") : new String[0];
		if (q.length > 4 && "check".equals(q[0]) && "log".equals(q[3]) && password.equals(f[2])) {
			// "check#<node type>#<long addr>#log#<offset>": a page of the node's records
			received.add(cmd);
			List<String> all = records.containsKey(q[2]) ? records.get(q[2]) : new ArrayList<String>();
			int from = Math.min(Integer.parseInt(q[4]), all.size());
			return "wan_device%" + mac + "%" + password + "%" + String.join("#", all.subList(from, Math.min(from + RECORD_PAGE, all.size())))
					+ "%zigbeeack";
		}
		if (q.length > 3 && q[3].startsWith("push") && password.equals(f[2])) {
			// a node's push switch ("check|operate#<type>#<long>#push[#open|close]") and push window ("check#…#push_timer")
			received.add(cmd);
			if (q.length > 4 && "operate".equals(q[0])) {
				state.put(q[2] + "#" + q[3], q[4]);
			}
			String v = state.get(q[2] + "#" + q[3]);
			return "wan_device%" + mac + "%" + password + "%" + q[3] + "#" + (v != null ? v : "push".equals(q[3]) ? "close" : "all#all#yyyyyyy")
					+ "%zigbeeack";
		}
		if (q.length == 4 && "removeNode".equals(q[1]) && "zigbee".equals(f[4]) && password.equals(f[2])) {
			// "operate#removeNode#<short addr>#<long addr>": the node leaves the gateway
			received.add(cmd);
			nodes.remove(q[3]);
			state.remove(q[3]);
			return "wan_device%" + mac + "%" + password + "%" + f[3] + "%zigbeeack";
		}
		if (q.length == 4 && q[3].matches("get_power_day|get_energy") && "zigbee".equals(f[4]) && password.equals(f[2])) {
			// "operate#minik_zigbee#<long addr>#get_power_day|get_energy": a socket node's day readings "HH&W#..."
			// (state "<long addr>#power_day") or month totals "yyyy-MM&kWh#..." (state "<long addr>#energy")
			received.add(cmd);
			String what = q[3].substring(4);
			return "wan_device%" + mac + "%" + password + "%" + state.getOrDefault(q[2] + "#" + what, "") + "%" + what.replace("_day", "") + "_ack";
		}
		if (q.length == 5 && "firmware".equals(q[1]) && "zigbee".equals(f[4]) && password.equals(f[2]) && nodes.containsKey(q[3])) {
			// "operate#firmware#<type>#<long addr>#<image url>": the node flashes the image of its own module
			// (".../zigbee/<module>.bin"), else its upgrade stands at "none"; the flash is kept under "<long addr>#flash"
			received.add(cmd);
			state.put(q[3] + "#flash", q[4].endsWith("/zigbee/" + nodes.get(q[3]).split("#")[1] + ".bin") ? "0" : "none");
			return "wan_device%" + mac + "%" + password + "%" + f[3] + "%zigbeeack";
		}
		String node = null;
		for (Map.Entry<String, String> e : q.length > 2 && "zigbee".equals(f[4]) ? nodes.entrySet() : new LinkedHashMap<String, String>().entrySet()) {
			node = e.getValue().startsWith(q[q.length - 1] + "#") ? e.getKey() : node;
		}
		if (node != null && password.equals(f[2]) && "check_progress".equals(q[1]) && state.containsKey(node + "#flash")) {
			// "operate#check_progress#<type>#<short addr>": each check moves the flash on by a quarter ("25.0"...);
			// at 100 the node runs the new version ("ok")
			received.add(cmd);
			String p = state.get(node + "#flash");
			p = "none".equals(p) || "ok".equals(p) ? p : Integer.parseInt(p) + 25 < 100 ? String.valueOf(Integer.parseInt(p) + 25) : "ok";
			state.put(node + "#flash", p);
			if ("ok".equals(p)) {
				node(node).softVersion = node(node).newSoftVersion;
			}
			return "wan_device%" + mac + "%" + password + "%" + f[3] + "#" + (p.matches("\\d+") ? p + ".0" : p) + "%zigbeeack";
		}
		if (node != null && password.equals(f[2]) && (q.length == 3 && "check".equals(q[0]) || "check_version".equals(q[1]))) {
			// "check#<type>#<short addr>": the node's state (a sensor's "check#tp_zigbee#<temp>#<hum>#<short addr>");
			// "operate#check_version#<type>#<short addr>": "<soft>#<hard>" of its firmware
			received.add(cmd);
			String value = q.length == 3 ? (state.containsKey(node) ? state.get(node) : "") : node(node).softVersion + "#" + node(node).hardVersion;
			value = q.length == 3 && "tp_zigbee".equals(q[1]) ? f[3].substring(0, f[3].lastIndexOf('#') + 1) + value + "#" + q[2] : value;
			return "wan_device%" + mac + "%" + password + "%" + value + "%zigbeeack";
		}
		if ((q.length == 4 || q.length > 4 && q[3].matches("on|off|none")) && "operate".equals(q[0]) && "zigbee".equals(f[4]) && password.equals(f[2])) {
			// "operate#<node type>#<long addr>#<value>": the node takes the value (on/off, a curtain's percentage...);
			// a wall switch's gangs come ','-joined (Kit Pro) or '#'-joined (Kit), its "none" gangs keep their state;
			// a curtain's reverse or limit reset leaves it unset (101)
			String[] old = state.containsKey(q[2]) ? state.get(q[2]).split(",") : new String[0];
			String[] v = f[3].substring(q[0].length() + q[1].length() + q[2].length() + 3).split("[,#]");
			for (int i = 0; i < v.length; i++) {
				v[i] = "none".equals(v[i]) ? (i < old.length ? old[i] : "off") : v[i];
			}
			state.put(q[2], q[3].matches("Reverse|ResetLimitedPoint") ? "101" : "pause".equals(q[3]) ? state.get(q[2]) : String.join(",", v));
			if ("pause".equals(q[3])) {
				// a curtain stops where it is: only the command tells of it
				received.add(cmd);
			}
			if (q[3].matches("on|off|none") && nodes.containsKey(q[2])) {
				// a switch acks with its short address and the state of each gang: "operate#<type>#<short addr>#on#off..."
				received.add(cmd);
				return "wan_device%" + mac + "%" + password + "%operate#" + q[1] + "#" + nodes.get(q[2]).split("#")[0] + "#"
						+ String.join("#", v) + "%zigbeeack";
			}
		}
		if (q.length == 5 && "button".equals(q[3]) && password.equals(f[2])) {
			// "operate#<type>#<long addr>#button#<order>&<Base64 name>&<icon>" (MINA saveNodeCustom): a wall-switch button's name and icon
			received.add(cmd);
			state.put(q[2] + "#button" + q[4].split("&")[0], q[4].substring(q[4].indexOf('&') + 1));
			return "wan_device%" + mac + "%" + password + "%" + f[3] + "%zigbeeack";
		}
		if (f.length < 5 || !f[4].matches("alarm_req|volume_req") || !password.equals(f[2])) {
			return super.answer(cmd, lan);
		}
		received.add(cmd);
		String[] b = f[3].split("#");
		String value = f[3];
		if ("volume_req".equals(f[4])) {
			if (b.length > 2 && "prompt".equals(b[0])) {
				state.put("prompt", b[2]);
			}
			return "wan_device%" + mac + "%" + password + "%check#prompt#" + state.get("prompt") + "%volume_rsp";
		} else if (b.length > 2 && "log".equals(b[1])) {
			value = logPage(Integer.parseInt(b[2]));
		} else if (b.length == 2 && ("open".equals(b[1]) || "close".equals(b[1]))) {
			state.put("alarm", b[1]);
		}
		return "wan_device%" + mac + "%" + password + "%" + value + "%alarm_rsp";
	}

	/** A page of the alarm log from the offset, '#'-joined (the first page is the recent log that MINA getNodesStatus gives). */
	public synchronized String logPage(int from) {
		StringBuilder page = new StringBuilder();
		for (int i = from; i < logs.size() && i < from + LOG_PAGE; i++) {
			page.append(page.length() == 0 ? "" : "#").append(logs.get(i));
		}
		return page.toString();
	}

	/** {"zigbeeNodesInfo":[{"longAddr","shortAddr","zigbeeModule","zigbeeName"}...]}: the nodes joined (MINA getNodesInfo). */
	public synchronized String nodesInfo() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : nodes.entrySet()) {
			String[] n = (e.getValue() + " ").split("#");
			sb.append(sb.length() == 0 ? "" : ",").append("{\"longAddr\":\"").append(e.getKey()).append("\",\"shortAddr\":\"")
					.append(n[0]).append("\",\"zigbeeModule\":\"").append(n[1]).append("\",\"zigbeeName\":\"")
					.append(n[2].trim()).append("\"}");
		}
		return "{\"zigbeeNodesInfo\":[" + sb + "]}";
	}

	/** A joined node as the cloud reports it with the devices' versions (mac: its long addr; versions settable), or null. */
	public synchronized Device node(String longAddr) {
		if (nodes.containsKey(longAddr) && !firmware.containsKey(longAddr)) {
			firmware.put(longAddr, new Device(longAddr, "", nodes.get(longAddr).split("#")[1]));
		}
		return nodes.containsKey(longAddr) ? firmware.get(longAddr) : null;
	}

	/**
	 * A joined node's status as the cloud reports it (MINA checkNodeAuth): a wall switch's buttons
	 * "<Base64 name>&<icon>&on|off#...", else its last value (a curtain's percentage...); null for a node it doesn't know.
	 */
	public synchronized String nodeStatus(String longAddr) {
		String node = nodes.get(longAddr);
		if (node == null) {
			return null;
		}
		String value = state.containsKey(longAddr) ? state.get(longAddr) : "";
		if (!node.split("#")[1].startsWith("wall-switch")) {
			return value;
		}
		int gangs = node.split("#")[1].charAt(11) - '0';
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= gangs; i++) {
			String button = state.containsKey(longAddr + "#buttonws" + i) ? state.get(longAddr + "#buttonws" + i) : "&";
			String[] v = value.split(",");
			sb.append(i > 1 ? "#" : "").append(button).append('&').append(i <= v.length && "on".equals(v[i - 1]) ? "on" : "off");
		}
		return sb.toString();
	}

	/** Adds the gateway/* paths to the scene cloud's HTTP server. */
	public void register(HttpServer server) {
		server.createContext("/gateway/", this::handle);
	}

	private void handle(HttpExchange ex) {
		try {
			JsonObject req = new JsonParser().parse(HttpHost.body(ex)).getAsJsonObject();
			JsonObject data = mac.equals(req.get("mac").getAsString()) ? setting(ex.getRequestURI().getPath(), req.get("message").getAsString()) : null;
			JsonObject r = new JsonObject();
			r.addProperty("status", data == null ? "failed" : "successful");
			if (data != null) {
				r.add("data", data);
			}
			HttpHost.json(ex, r.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/**
	 * "…/get" with the id as message gives its settings; "…/set" with "<id>#<what>#<args>" (alone or as
	 * the body of a "wan_phone%<mac>%<pwd>%<body>%<tag>" command) changes them. Null when refused.
	 */
	private synchronized JsonObject setting(String path, String message) {
		String[] f = message.split("%");
		if (f.length > 3 && !password.equals(f[2])) {
			return null;
		}
		String[] b = (f.length > 3 ? f[3] : message).split("#");
		JsonObject s = settings.get(b[0]);
		if (s == null || path.endsWith("/get")) {
			return s;
		}
		received.add(path + " " + message);
		if ("schedule".equals(b[1]) && b.length > 7) {
			s.addProperty("schedule", b[2] + "#" + b[3] + "#" + b[4] + "#" + b[5] + "#" + b[6] + "#" + b[7]);
		} else if ("trigger".equals(b[1]) && b.length > 4) {
			if ("set".equals(b[4])) {
				s.getAsJsonObject("triggers").addProperty(b[2], b[3]);
			} else {
				s.getAsJsonObject("triggers").remove(b[2]);
			}
		} else if (("volume".equals(b[1]) || "ringtone".equals(b[1])) && b.length > 2) {
			s.addProperty(b[1], Integer.parseInt(b[2]));
		} else if ("notification".equals(b[1]) && b.length > 2) {
			s.addProperty("notification", b[2]);
		} else {
			return null;
		}
		return new JsonObject();
	}
}
