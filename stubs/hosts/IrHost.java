// Stand-in for the infrared code server that AirControlActivity asks for an air conditioner's
// code set (R.string.url_ir_server): GET ?brand=<brand>&brand_type=<type> in, the commands of that
// set comma-joined out ("" for a set it does not know).
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IrHost {
	/** Port of url_ir_server. */
	public static final int PORT = 9090;
	/** "<brand>&<brand type>" → the set's commands, e.g. "bbdi" (on, cold, wind 3, 25 degrees). */
	public final Map<String, List<String>> codeSets = new LinkedHashMap<String, List<String>>();
	private HttpServer server;

	public void start(String host, int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/IfraredServer/device/nimei.do", this::handle);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange ex) {
		try {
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
			byte[] out = String.join(",", set).getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}
}
