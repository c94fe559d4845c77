// Stand-in for the account cloud that biz.RetrofitService.KAccountService calls
// (CommonMap.URL_CLOUD_KUSER): JSON POSTs {header, payload} in, {stateCode, content} out; it keeps
// users, their tokens, check codes, devices, rooms and remote controls (with their buttons) in memory.
package hosts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountHost extends HttpHost {

	/** One account: what it logged in with and what it keeps in the cloud. */
	public static class User {
		public String userName;
		public String userId;
		public String password;
		public String token;
		public JsonObject info = new JsonObject();
		public String portrait = "";
		public final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
		public final Map<String, JsonObject> rooms = new LinkedHashMap<String, JsonObject>();
		public final Map<String, JsonObject> remotes = new LinkedHashMap<String, JsonObject>();
		/** What the account kept in the cloud of the app's older version: moved into devices by the transfer, once. */
		public final Map<String, JsonObject> oldDevices = new LinkedHashMap<String, JsonObject>();
		public boolean transferred;
		public long timestamp = 1;

		/** Lists a device for the account as the cloud keeps it: in room kk01 at position pos. */
		public JsonObject addDevice(String mac, String devType, String name, String password, String pos) {
			JsonObject d = new JsonObject();
			d.addProperty("devType", devType);
			d.addProperty("deviceMac", mac);
			d.addProperty("deviceName", name);
			d.addProperty("devPasspwd", password);
			d.addProperty("roomId", "kk01");
			d.addProperty("devicePos", pos);
			d.addProperty("allDevicePos", pos);
			devices.put(mac, d);
			return d;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Check code last sent to each user name (what the user would read in the text message). */
	public final Map<String, String> codes = new LinkedHashMap<String, String>();
	private final Random random = new Random();

	/** Adds an account; password is the MD5 hex the app sends. */
	public synchronized User addUser(String userName, String password) {
		User u = new User();
		u.userName = userName.toLowerCase();
		u.userId = String.valueOf(10000 + users.size());
		u.password = password;
		u.token = UUID.randomUUID().toString();
		users.put(u.userName, u);
		return u;
	}

	/** The account of a user name, also when a vendor id follows the name. */
	public synchronized User user(String name) {
		if (users.containsKey(name.toLowerCase())) {
			return users.get(name.toLowerCase());
		}
		for (User u : users.values()) {
			if (name.toLowerCase().startsWith(u.userName)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userById(String userId) {
		for (User u : users.values()) {
			if (u.userId.equals(userId)) {
				return u;
			}
		}
		return null;
	}

	/** Devices stored for the user with this id. */
	public synchronized List<String> deviceMacs(String userId) {
		User u = userById(userId);
		return u == null ? new ArrayList<String>() : new ArrayList<String>(u.devices.keySet());
	}

	@Override
	void serve(HttpExchange ex) throws Exception {
		String body = body(ex);
		JsonObject req = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
		JsonObject resp;
		synchronized (this) {
			resp = answer(ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("token"), ex.getRequestHeaders().getFirst("timestamp"), req);
		}
		json(ex, new Gson().toJson(resp));
	}

	JsonObject answer(String path, String token, String timestamp, JsonObject req) {
		JsonObject header = req.has("header") ? req.getAsJsonObject("header") : new JsonObject();
		JsonObject p = req.has("payload") ? req.getAsJsonObject("payload") : new JsonObject();
		String name = str(header, "userName").toLowerCase();
		User u = users.get(name);
		JsonObject content = new JsonObject();
		switch (path) {
			case "/v1.0/user/check":
				return reply(u == null ? "000002" : "000001", content);
			case "/v1.0/user/register":
				if (u != null) {
					return reply("000001", content);
				}
				u = addUser(name, str(p, "password"));
				return reply("000000", login(u, content));
			case "/v1.0/user/login":
				if (u == null || !u.password.equals(str(p, "password"))) {
					return reply("400036", content);
				}
				return reply("000000", login(u, content));
			case "/v1.0/checkCode/send":
				codes.put(name, String.format("%06d", random.nextInt(1000000)));
				return reply("000000", content);
			case "/v1.0/checkCode/validate":
				return reply(str(p, "code").equals(codes.get(name)) && !str(p, "code").isEmpty() ? "000000" : "000011", content);
			case "/v1.0/user/forget/password":
				if (u == null) {
					return reply("000002", content);
				}
				u.password = str(p, "password");
				return reply("000000", content);
			default:
				break;
		}
		if (u == null || token == null || !token.equals(u.token)) {
			return reply("400002", content);
		}
		if (timestamp != null && timestamp.matches("\\d+") && Long.parseLong(timestamp) < u.timestamp && !path.contains("/download")) {
			// a write of a phone that has not seen another phone's change: refused, the phone reloads
			return reply("400035", content);
		}
		long before = u.timestamp;
		switch (path) {
			case "/v1.0/user/update/password":
				u.password = str(p, "password");
				break;
			case "/v1.0/user/uploadPortrait":
				u.portrait = str(p, "data");
				break;
			case "/v1.0/user/downloadPortrait":
				content.addProperty("data", u.portrait);
				break;
			case "/v1.0/user/update/info":
				for (Map.Entry<String, JsonElement> e : p.entrySet()) {
					u.info.add(e.getKey(), e.getValue());
				}
				break;
			case "/v1.0/user/download/info":
				login(u, content);
				break;
			case "/v2.0/device/upload":
				if (p.has("deviceInfo") && p.get("deviceInfo").isJsonObject()) {
					JsonObject d = p.getAsJsonObject("deviceInfo");
					u.devices.put(str(d, "deviceMac"), d);
				}
				if (p.has("room") && p.get("room").isJsonObject()) {
					u.rooms.put(str(p.getAsJsonObject("room"), "roomId"), p.getAsJsonObject("room"));
				}
				if (p.has("remoteDevice") && p.get("remoteDevice").isJsonObject() && !str(p.getAsJsonObject("remoteDevice"), "rcid").isEmpty()) {
					JsonObject rc = p.getAsJsonObject("remoteDevice");
					JsonObject was = u.remotes.get(str(rc, "rcid"));
					if (!rc.has("buttons")) {
						// uploaded without its buttons: it keeps those it had (none for a new remote)
						rc.add("buttons", was != null && was.has("buttons") ? was.get("buttons") : new JsonArray());
					}
					u.remotes.put(str(rc, "rcid"), rc);
				}
				u.timestamp++;
				break;
			case "/v1.0/device/universalUpload":
				// a universal remote, kept as an upload of a device, its room and its remote with its buttons
				return answer("/v2.0/device/upload", token, timestamp, req);
			case "/v1.0/device/button/upload":
			case "/v1.0/device/button/remove":
				// buttons [{rcid, rcbuttonid, ...}]: kept in (or taken from) their remote's "buttons", which getAllDevices gives back
				for (JsonElement e : p.has("buttons") ? p.getAsJsonArray("buttons") : new JsonArray()) {
					JsonObject b = e.getAsJsonObject();
					JsonObject rc = u.remotes.get(str(b, "rcid"));
					if (rc == null) {
						return reply("404000", content);
					}
					JsonArray kept = new JsonArray();
					for (JsonElement o : rc.has("buttons") && rc.get("buttons").isJsonArray() ? rc.getAsJsonArray("buttons") : new JsonArray()) {
						if (!str(o.getAsJsonObject(), "rcbuttonid").equals(str(b, "rcbuttonid"))) {
							kept.add(o);
						}
					}
					if (path.endsWith("/upload")) {
						kept.add(b);
					}
					rc.add("buttons", kept);
				}
				u.timestamp++;
				break;
			case "/v1.0/device/transfer":
				// the older version's devices join the account's list; done once, then "000012" as the app reads it
				if (u.transferred) {
					return reply("000012", content);
				}
				u.devices.putAll(u.oldDevices);
				u.oldDevices.clear();
				u.transferred = true;
				u.timestamp++;
				break;
			case "/v2.0/device/getAllDevices":
				if (String.valueOf(u.timestamp).equals(str(p, "timestamp"))) {
					return reply("500013", content);
				}
				content.add("deviceInfo", array(u.devices));
				content.add("room", array(u.rooms));
				content.add("remoteDevice", array(u.remotes));
				content.addProperty("timestamp", String.valueOf(u.timestamp));
				content.addProperty("remoteTimestamp", String.valueOf(u.timestamp));
				return reply("500016", content);
			case "/v2.0/device/remove":
				u.devices.remove(str(p, "deviceMac"));
				u.remotes.remove(str(p, "rcid"));
				u.timestamp++;
				break;
			case "/v1.0/device/modifyName":
				if (u.devices.containsKey(str(p, "deviceMac"))) {
					u.devices.get(str(p, "deviceMac")).addProperty("deviceName", str(p, "name"));
					u.timestamp++;
				}
				// a remote's key: "<hub mac>#<rcinfoname>"
				for (JsonObject rc : u.remotes.values()) {
					if (str(p, "deviceMac").equals(str(rc, "deviceMac") + "#" + str(rc, "rcinfoname"))) {
						rc.addProperty("rcname", str(p, "name"));
						u.timestamp++;
					}
				}
				break;
			case "/v1.0/room/create":
				u.rooms.put(str(p, "roomId"), p);
				u.timestamp++;
				break;
			case "/v1.0/room/remove":
				u.rooms.remove(str(p, "roomId"));
				for (JsonObject d : u.devices.values()) {
					if (str(p, "roomId").equals(str(d, "roomId"))) {
						d.addProperty("roomId", "kk01");
					}
				}
				u.timestamp++;
				break;
			case "/v1.0/room/managerRoom":
				for (JsonElement e : p.has("roomInfo") ? p.getAsJsonArray("roomInfo") : new JsonArray()) {
					JsonObject r = u.rooms.get(str(e.getAsJsonObject(), "roomId"));
					if (r != null) {
						r.addProperty("roomPos", str(e.getAsJsonObject(), "roomPos"));
					}
				}
				u.timestamp++;
				break;
			case "/v1.0/room/managerDevice":
				if (p.has("room") && p.get("room").isJsonObject()) {
					JsonObject room = p.getAsJsonObject("room");
					JsonObject r = u.rooms.get(str(room, "roomId"));
					if (r != null && !str(room, "roomName").isEmpty()) {
						r.addProperty("roomName", str(room, "roomName"));
					}
				}
				for (JsonElement e : p.has("deviceInfo") ? p.getAsJsonArray("deviceInfo") : new JsonArray()) {
					JsonObject d = u.devices.get(str(e.getAsJsonObject(), "deviceMac"));
					if (d != null) {
						for (String k : new String[] {"roomId", "devicePos", "allDevicePos"}) {
							d.addProperty(k, str(e.getAsJsonObject(), k));
						}
					}
				}
				u.timestamp++;
				break;
			default:
				// a call this cloud has not: refused
				return reply("404000", content);
		}
		if (u.timestamp != before && !path.equals("/v1.0/device/transfer")) {
			// a write's answer carries the account's new timestamp, which the phone stores: its next refresh is then told nothing
			// changed (not the transfer's: the phone has yet to take the devices it moved in)
			content.addProperty("timestamp", String.valueOf(u.timestamp));
			content.addProperty("remoteTimestamp", String.valueOf(u.timestamp));
		}
		return reply("000000", content);
	}

	private JsonObject login(User u, JsonObject content) {
		content.addProperty("userId", u.userId);
		content.addProperty("token", u.token);
		for (String k : new String[] {"nickname", "birthday", "sex", "points"}) {
			// what the user never set is left out: the app reads a missing field as unset (a null)
			if (u.info.has(k)) {
				content.addProperty(k, u.info.get(k).getAsString());
			}
		}
		return content;
	}

	private static JsonArray array(Map<String, JsonObject> map) {
		JsonArray a = new JsonArray();
		for (JsonObject o : map.values()) {
			a.add(o);
		}
		return a;
	}

	private static JsonObject reply(String code, JsonObject content) {
		JsonObject o = new JsonObject();
		o.addProperty("stateCode", code);
		o.add("content", content);
		return o;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
	}
}
