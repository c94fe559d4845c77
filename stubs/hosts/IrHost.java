// Stand-in for the infrared code server that AirControlActivity asks for an air conditioner's
// code set (R.string.url_ir_server): GET ?brand=<brand>&brand_type=<type> in, the commands of that
// set comma-joined out ("" for a set it does not know).
package hosts;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IrHost extends HttpHost {
	/** Port of url_ir_server. */
	public static final int PORT = 9090;
	/** "<brand>&<brand type>" → the set's commands, e.g. "bbdi" (on, cold, wind 3, 25 degrees). */
	public final Map<String, List<String>> codeSets = new LinkedHashMap<String, List<String>>();

	public IrHost() {
		super("/IfraredServer/device/nimei.do");
	}

	@Override
	void serve(HttpExchange ex) throws Exception {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				p.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		List<String> set;
		synchronized (this) {
			set = new ArrayList<String>(codeSets.getOrDefault(p.get("brand") + "&" + p.get("brand_type"), new ArrayList<String>()));
		}
		send(ex, 200, String.join(",", set).getBytes("UTF-8"));
	}
}
