// Stand-in for the cloud library of remote-control codes that biz.RetrofitService.HubRCService calls
// (CommonMap.URL_CLOUD_CODE): brands by category, each brand's code types, each type's key names,
// and the matches phones upload, all in memory. GETs with query parameters and a form POST in, JSON out.
package hosts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CodeHost extends HttpHost {
	/** Port of url_cloud_code_sever_*. */
	public static final int PORT = 8081;

	public static class Brand {
		public int id;
		public int category;
		public String brandname;
		/** Listed among the common brands (also once a phone uploaded a match of it). */
		public boolean common;
		public final List<Type> types = new ArrayList<Type>();
	}

	public static class Type {
		public int id;
		public String brandtype;
		/** Names of the keys this code set has ("power", "vol_up"...). */
		public final List<String> code = new ArrayList<String>();
	}

	public final Map<Integer, Brand> brands = new LinkedHashMap<Integer, Brand>();
	/** "<brand id>#<type id>" of each match uploaded, in order. */
	public final List<String> uploads = new ArrayList<String>();
	private int nextId = 1;

	/** Adds a brand of a category (the app's remote type: 2 TV, 13 DVD, 14 light...). */
	public synchronized Brand addBrand(int category, String name, boolean common) {
		Brand b = new Brand();
		b.id = nextId++;
		b.category = category;
		b.brandname = name;
		b.common = common;
		brands.put(b.id, b);
		return b;
	}

	/** Adds a code type to a brand with the names of its keys. */
	public synchronized Type addType(Brand brand, String name, String... keys) {
		Type t = new Type();
		t.id = nextId++;
		t.brandtype = name;
		for (String k : keys) {
			t.code.add(k);
		}
		brand.types.add(t);
		return t;
	}

	/** True when the code set of that type id holds the key (what a hub's "emitcode" fetches). */
	public synchronized boolean holds(String typeId, String key) {
		for (Brand b : brands.values()) {
			for (Type t : b.types) {
				if (String.valueOf(t.id).equals(typeId) && t.code.contains(key)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	void serve(HttpExchange ex) throws Exception {
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> params = params((query == null ? "" : query) + "&" + body(ex));
		JsonObject resp;
		synchronized (this) {
			resp = answer(ex.getRequestURI().getPath(), params);
		}
		json(ex, resp.toString());
	}

	JsonObject answer(String path, Map<String, String> p) {
		Gson gson = new Gson();
		JsonObject r = new JsonObject();
		Brand brand = p.containsKey("brandId") ? brands.get(Integer.valueOf(p.get("brandId"))) : null;
		switch (path) {
			case "/brand/all": {
				JsonArray common = new JsonArray();
				JsonArray all = new JsonArray();
				for (Brand b : brands.values()) {
					if (String.valueOf(b.category).equals(p.get("category"))) {
						JsonObject o = new JsonObject();
						o.addProperty("id", b.id);
						o.addProperty("brandname", b.brandname);
						// the full list holds the others: the app lists the common ones after it
						(b.common ? common : all).add(o);
					}
				}
				JsonObject info = new JsonObject();
				info.add("commonList", common);
				info.add("brandList", all);
				r.add("brandAll", info);
				return r;
			}
			case "/type/name":
				r.addProperty("stateCode", brand == null ? 404 : 200);
				r.add("content", gson.toJsonTree(brand == null ? new ArrayList<Type>() : brand.types));
				return r;
			case "/type/list":
				r.add("brandTypeList", gson.toJsonTree(brand == null ? new ArrayList<Type>() : brand.types));
				return r;
			case "/code/list":
				for (Brand b : brands.values()) {
					for (Type t : b.types) {
						if (String.valueOf(t.id).equals(p.get("typeId"))) {
							r.add("code", gson.toJsonTree(t.code));
						}
					}
				}
				return r;
			case "/brand/upload":
				if (brand != null) {
					uploads.add(brand.id + "#" + p.get("typeId"));
					brand.common = true;
				}
				r.addProperty("stateCode", brand == null ? 404 : 200);
				return r;
			default:
				r.addProperty("stateCode", 404);
				return r;
		}
	}

	private static Map<String, String> params(String s) throws Exception {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}
}
