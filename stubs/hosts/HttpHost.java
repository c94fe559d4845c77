// Shared part of the HTTP stand-ins (account, scene, code library, camera token, voice files, IR code
// table, IP lookup): one com.sun HttpServer on a loopback address; each request goes to serve(), whose
// errors are printed, and its exchange is closed after it.
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

abstract class HttpHost {
	HttpServer server;
	private final String context;

	HttpHost() {
		this("/");
	}

	HttpHost(String context) {
		this.context = context;
	}

	public void start(String host, int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext(context, ex -> {
			try {
				serve(ex);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ex.close();
			}
		});
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	abstract void serve(HttpExchange ex) throws Exception;

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1; ) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** The request body as UTF-8 text. */
	static String body(HttpExchange ex) throws Exception {
		return new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
	}

	/** Answers 200 with a JSON body. */
	static void json(HttpExchange ex, String body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", "application/json");
		send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, byte[] out) throws Exception {
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
	}
}
