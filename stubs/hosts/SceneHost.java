// Stand-in for the scene cloud that biz.RetrofitService.SceneService calls (CommonMap.URL_CLOUD_SCENE):
// JSON POSTs in, {status, code, ...} out. It keeps each user's scenes ({header, payload} as the app
// saves them), their last change time, the registered phones and the run logs in memory. A change
// that carries another time than the user's last one is refused with code "000009" (refresh first).
package hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SceneHost extends HttpHost {
	/** Port of url_scene_sever_*. */
	public static final int PORT = 8082;
	/** user id → scene id → {header, payload}. */
	public final Map<String, Map<String, JsonObject>> scenes = new LinkedHashMap<String, Map<String, JsonObject>>();
	/** user id → time of the user's last change; absent until the first one. */
	public final Map<String, String> times = new LinkedHashMap<String, String>();
	/** "<user id>#<phone mac>" of the registered phones. */
	public final Set<String> phones = new LinkedHashSet<String>();
	/** user id → run logs {sceneName, time, sceneStatus, actionLogs}, oldest first. */
	public final Map<String, JsonArray> logs = new LinkedHashMap<String, JsonArray>();
	private final List<Device> devices;
	/** The account cloud, whose device list names the devices in the run logs. */
	private final AccountHost account;
	private long clock = 1000;

	public SceneHost(List<Device> devices, AccountHost account) {
		this.devices = devices;
		this.account = account;
	}

	@Override
	void serve(HttpExchange ex) throws Exception {
		String body = body(ex);
		JsonObject req = new JsonParser().parse(body.isEmpty() ? "{}" : body).getAsJsonObject();
		JsonElement resp;
		synchronized (this) {
			resp = answer(ex.getRequestURI().getPath(), req);
		}
		json(ex, resp.toString());
	}

	JsonElement answer(String path, JsonObject req) {
		switch (path) {
			case "/phone/register":
			case "/phone/unregister": {
				String key = str(req, "userId") + "#" + str(req, "phoneMac");
				boolean changed = path.endsWith("/register") ? phones.add(key) : phones.remove(key);
				return reply(changed || path.endsWith("/register") ? "successful" : "failed", changed ? "0" : "000001", null);
			}
			case "/scene/get": {
				String user = str(req, "userId");
				String now = times.containsKey(user) ? times.get(user) : "null";
				JsonObject r = reply("successful", now.equals(str(req, "timestamp")) ? "000010" : "0", null);
				r.addProperty("timestamp", now);
				JsonArray list = new JsonArray();
				for (JsonObject s : user(user).values()) {
					list.add(s);
				}
				r.add("scenes", list);
				return r;
			}
			case "/scene/logs": {
				JsonArray day = new JsonArray();
				for (JsonElement e : logs.containsKey(str(req, "userId")) ? logs.get(str(req, "userId")) : new JsonArray()) {
					long t = e.getAsJsonObject().get("time").getAsLong();
					if (t >= req.get("startDate").getAsLong() && t <= req.get("endDate").getAsLong()) {
						day.add(e);
					}
				}
				int size = req.get("pageSize").getAsInt();
				JsonArray page = new JsonArray();
				for (int i = (req.get("currentPage").getAsInt() - 1) * size; i >= 0 && i < day.size() && page.size() < size; i++) {
					page.add(day.get(i));
				}
				return page;
			}
			default:
				break;
		}
		if ("/scene/save".equals(path) || "/scene/update".equals(path)) {
			JsonObject header = req.getAsJsonObject("header");
			String user = str(header, "userId");
			if (!current(user, str(header, "timestamp"))) {
				return reply("failed", "000009", null);
			}
			if ("/scene/update".equals(path) && !user(user).containsKey(str(header, "sceneId"))) {
				return reply("failed", "000002", null);
			}
			user(user).put(str(header, "sceneId"), req);
			return changed(user);
		}
		if ("/scene/remove".equals(path)) {
			String user = null;
			for (JsonElement e : req.getAsJsonArray("removelist")) {
				String id = str(e.getAsJsonObject(), "sceneId");
				user = owner(id);
				if (user == null || !current(user, str(e.getAsJsonObject(), "timestamp"))) {
					return reply("failed", user == null ? "000002" : "000009", null);
				}
				user(user).remove(id);
			}
			return user == null ? reply("failed", "000002", null) : changed(user);
		}
		if ("/scene/rename".equals(path) || "/scene/enable".equals(path)) {
			String user = owner(str(req, "sceneId"));
			if (user == null || !current(user, str(req, "timestamp"))) {
				return reply("failed", user == null ? "000002" : "000009", null);
			}
			JsonObject header = user(user).get(str(req, "sceneId")).getAsJsonObject("header");
			if (path.endsWith("rename")) {
				header.addProperty("sceneName", str(req, "newName"));
			} else {
				header.addProperty("enable", req.get("enable").getAsBoolean());
			}
			return changed(user);
		}
		return reply("failed", "000404", null);
	}

	/**
	 * Runs a user's scene (the MINA cloud's "executeScene") and writes its log: a device action counts
	 * as done when its stand-in device is online and the password matches, and is named as the user's
	 * account lists its device. False for an unknown scene.
	 */
	public synchronized boolean execute(String userId, String sceneId) {
		JsonObject scene = user(userId).get(sceneId);
		if (scene == null) {
			return false;
		}
		long now = System.currentTimeMillis();
		JsonArray actionLogs = new JsonArray();
		boolean ok = true;
		JsonObject actions = scene.getAsJsonObject("payload").getAsJsonObject("actions");
		JsonArray device = actions == null || !actions.has("device") ? new JsonArray() : actions.getAsJsonArray("device");
		AccountHost.User u = account.userById(userId);
		for (JsonElement e : device) {
			JsonObject a = e.getAsJsonObject();
			Device d = null;
			for (Device x : devices) {
				d = x.mac.equals(str(a, "deviceMac")) ? x : d;
			}
			boolean done = d != null && d.online && d.password.equals(str(a, "devicePassword"));
			ok &= done;
			JsonObject log = new JsonObject();
			log.addProperty("time", now);
			log.addProperty("deviceName", u == null ? null : str(u.devices.get(str(a, "deviceMac")), "deviceName"));
			log.addProperty("actionStatus", done ? 1 : 0);
			actionLogs.add(log);
		}
		JsonObject log = new JsonObject();
		log.addProperty("sceneName", str(scene.getAsJsonObject("header"), "sceneName"));
		log.addProperty("time", now);
		log.addProperty("sceneStatus", ok);
		log.add("actionLogs", actionLogs);
		if (!logs.containsKey(userId)) {
			logs.put(userId, new JsonArray());
		}
		logs.get(userId).add(log);
		return true;
	}

	private Map<String, JsonObject> user(String userId) {
		if (!scenes.containsKey(userId)) {
			scenes.put(userId, new LinkedHashMap<String, JsonObject>());
		}
		return scenes.get(userId);
	}

	private String owner(String sceneId) {
		for (Map.Entry<String, Map<String, JsonObject>> e : scenes.entrySet()) {
			if (e.getValue().containsKey(sceneId)) {
				return e.getKey();
			}
		}
		return null;
	}

	/** True when the phone knows the user's last change (or there was none yet). */
	private boolean current(String userId, String time) {
		return !times.containsKey(userId) || times.get(userId).equals(time);
	}

	private JsonObject changed(String userId) {
		String now = String.valueOf(++clock);
		times.put(userId, now);
		return reply("successful", "0", now);
	}

	private static JsonObject reply(String status, String code, String lastModifyTime) {
		JsonObject r = new JsonObject();
		r.addProperty("status", status);
		r.addProperty("code", code);
		if (lastModifyTime != null) {
			r.addProperty("lastModifyTime", lastModifyTime);
		}
		return r;
	}

	private static String str(JsonObject o, String name) {
		return o == null || !o.has(name) || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
	}
}
