// Stand-in for the camera partner service (biz CloseliService, url_closeli_sever): "post/token"
// with the form fields mail (the app's user id) and userToken gives {"data":{"token":...}}, the
// token the camera cloud (CloudManager stand-in) logs in with; an unknown user gets no token.
package hosts;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;

public class CameraTokenHost extends HttpHost {
	public static final int PORT = 8086;
	private final AccountHost account;

	public CameraTokenHost(AccountHost account) {
		this.account = account;
	}

	@Override
	void serve(HttpExchange ex) throws Exception {
		String mail = "";
		for (String field : body(ex).split("&")) {
			if (field.startsWith("mail=")) {
				mail = URLDecoder.decode(field.substring(5), "UTF-8");
			}
		}
		AccountHost.User u = ex.getRequestURI().getPath().endsWith("/post/token") ? account.userById(mail) : null;
		json(ex, u == null ? "{\"code\":1,\"data\":{}}" : "{\"code\":0,\"data\":{\"token\":\"cam-" + u.token + "\"}}");
	}
}
