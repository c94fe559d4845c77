// Stand-in for the camera partner service (biz CloseliService, url_closeli_sever): "post/token"
// with the form fields mail (the app's user id) and userToken gives {"data":{"token":...}}, the
// token the camera cloud (CloudManager stand-in) logs in with; an unknown user gets no token.
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class CameraTokenHost {
	public static final int PORT = 8086;
	private final AccountHost account;
	private HttpServer server;

	public CameraTokenHost(AccountHost account) {
		this.account = account;
	}

	public void start(String host, int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange ex) {
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1; ) {
				buf.write(b, 0, n);
			}
			String mail = "";
			for (String field : buf.toString("UTF-8").split("&")) {
				if (field.startsWith("mail=")) {
					mail = URLDecoder.decode(field.substring(5), "UTF-8");
				}
			}
			AccountHost.User u = ex.getRequestURI().getPath().endsWith("/post/token") ? account.userById(mail) : null;
			byte[] out = (u == null ? "{\"code\":1,\"data\":{}}" : "{\"code\":0,\"data\":{\"token\":\"cam-" + u.token + "\"}}")
					.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}
}
