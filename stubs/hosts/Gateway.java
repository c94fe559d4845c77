// Stand-in for a Kit Pro ZigBee gateway: its alarm switch and alarm log (cloud commands "alarm_req"),
// the nodes it knows, and the settings of its alarm, doorbell and door reminder that the scene
// cloud's gateway/* HTTP service (KitProGatewayService) reads and writes: {"mac","message"} in,
// {"status":"successful","data":{...}} out.
package hosts;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
	/** Records a node keeps (smoke, gas, water, button), newest first: long addr → "yyyy-MM-dd HH:mm:ss&<type>". */
	public final Map<String, List<String>> records = new LinkedHashMap<String, List<String>>();
	/** Records the gateway returns per record request. */
	public static final int RECORD_PAGE = 20;
	/** Nodes in pairing mode, "<zigbee module>#<long addr>#<short addr>": they join at the next "operate#joinOn". */
	public final List<String> pairing = new ArrayList<String>();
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
		if (q.length == 4 && "operate".equals(q[0]) && "zigbee".equals(f[4]) && password.equals(f[2])) {
			// "operate#<node type>#<long addr>#<value>": the node takes the value (on/off, a curtain's percentage...)
			state.put(q[2], q[3]);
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
			StringBuilder page = new StringBuilder();
			for (int i = Integer.parseInt(b[2]); i < logs.size() && i < Integer.parseInt(b[2]) + LOG_PAGE; i++) {
				page.append(page.length() == 0 ? "" : "#").append(logs.get(i));
			}
			value = page.toString();
		} else if (b.length == 2 && ("open".equals(b[1]) || "close".equals(b[1]))) {
			state.put("alarm", b[1]);
		}
		return "wan_device%" + mac + "%" + password + "%" + value + "%alarm_rsp";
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

	/** Adds the gateway/* paths to the scene cloud's HTTP server. */
	public void register(HttpServer server) {
		server.createContext("/gateway/", this::handle);
	}

	private void handle(HttpExchange ex) {
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1; ) {
				buf.write(b, 0, n);
			}
			JsonObject req = new JsonParser().parse(buf.toString("UTF-8")).getAsJsonObject();
			JsonObject data = mac.equals(req.get("mac").getAsString()) ? setting(ex.getRequestURI().getPath(), req.get("message").getAsString()) : null;
			JsonObject r = new JsonObject();
			r.addProperty("status", data == null ? "failed" : "successful");
			if (data != null) {
				r.add("data", data);
			}
			byte[] out = r.toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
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
