// Stand-in for the older account service that commonutil.mina.MinaSSLUtil talks to over TLS
// (CommonMap.MINAHOST, port CommonMap.MINASSLPORT): one JSON line {"method", "params"|"data"} in,
// one JSON line {"res":{"method","code"}[, "datalist"]} out, answered from the account stand-in's
// users and check codes. Its key pair is made by keytool once a run; while it runs, the JVM's default
// TLS context trusts that certificate (as a phone with the server's certificate installed).
package hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves a line-based JSON protocol over TLS 1.2 for the shared AccountHost, whose lock every
 * request holds while it reads or changes users and check codes. start uses a key pair that the
 * JDK's keytool makes once per JVM and that is cached in keys. It also makes the JVM's default
 * SSLContext one that trusts just that certificate, until stop puts back the earlier default. Each
 * received line is parsed as JSON. answer then finds the user by userid, else mobilenum, else
 * telephone, switches on method and returns the reply code, adding a datalist for some methods. A
 * line that fails to parse closes the session through exceptionCaught.
 */
public class SslAccountHost extends IoHandlerAdapter {
	/** CommonMap.MINASSLPORT. */
	public static final int PORT = 9124;
	private final AccountHost account;
	private NioSocketAcceptor acceptor;
	private SSLContext phoneDefault;
	private static final char[] PASS = "standin".toCharArray();
	/** Device makers by the first six hex digits of a MAC (getMakeByMac). */
	public final java.util.Map<String, String> makers = new java.util.LinkedHashMap<String, String>();
	/** The key pair, made once a run (keytool takes a while). */
	private static KeyStore keys;

	public SslAccountHost(AccountHost account) {
		this.account = account;
	}

	public void start(String host, int port) throws Exception {
		KeyStore own = keys(host);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(own, PASS);
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, null);
		trusted.setCertificateEntry("host", own.getCertificate("host"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext phone = SSLContext.getInstance("TLS");
		phone.init(null, tmf.getTrustManagers(), null);
		phoneDefault = SSLContext.getDefault();
		SSLContext.setDefault(phone);

		acceptor = new NioSocketAcceptor();
		SslFilter ssl = new SslFilter(server);
		ssl.setEnabledProtocols(new String[] {"TLSv1.2"});
		acceptor.getFilterChain().addLast("ssl", ssl);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(
				new TextLineCodecFactory(Charset.forName("UTF-8"), LineDelimiter.UNIX, LineDelimiter.AUTO)));
		acceptor.setHandler(this);
		acceptor.setReuseAddress(true);
		acceptor.bind(new InetSocketAddress(host, port));
	}

	private static synchronized KeyStore keys(String host) throws Exception {
		if (keys == null) {
			File store = File.createTempFile("ssl-account", ".p12");
			store.delete();
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
					"-storetype", "PKCS12", "-storepass", new String(PASS), "-alias", "host", "-keyalg", "RSA", "-keysize", "2048",
					"-validity", "2", "-dname", "CN=" + host, "-ext", "san=ip:" + host).redirectErrorStream(true).start();
			p.getInputStream().skip(Long.MAX_VALUE);
			if (p.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
			KeyStore k = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				k.load(in, PASS);
			}
			store.delete();
			keys = k;
		}
		return keys;
	}

	public void stop() {
		if (acceptor != null) {
			Hosts.stop(acceptor);
		}
		if (phoneDefault != null) {
			SSLContext.setDefault(phoneDefault);
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		JsonObject req = new JsonParser().parse(message.toString()).getAsJsonObject();
		String method = req.get("method").getAsString();
		JsonObject p = req.has("params") ? req.getAsJsonObject("params") : req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : req;
		JsonObject out = new JsonObject();
		JsonObject res = new JsonObject();
		res.addProperty("method", method);
		synchronized (account) {
			res.addProperty("code", answer(method, p, out));
		}
		out.add("res", res);
		session.write(out.toString());
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		session.closeNow();
	}

	/** The reply code of one request; a "datalist" goes into out. */
	private String answer(String method, JsonObject p, JsonObject out) {
		String phone = str(p, "telephone");
		AccountHost.User u = p.has("userid") ? account.userById(str(p, "userid"))
				: account.user(p.has("mobilenum") ? str(p, "mobilenum") : phone);
		switch (method) {
			case "doLogin":
				return u != null && u.password.equals(str(p, "password")) ? u.userId : "fail";
			case "getUserInfo": {
				if (u == null) {
					return "fail";
				}
				JsonObject info = new JsonObject();
				info.addProperty("userid", u.userId);
				info.addProperty("nickname", u.info.has("nickname") ? u.info.get("nickname").getAsString() : u.userName);
				for (String key : new String[] {"birthday", "sex", "points", "imageData", "imageType"}) {
					info.addProperty(key, u.info.has(key) ? u.info.get(key).getAsString() : "");
				}
				JsonArray list = new JsonArray();
				list.add(info);
				out.add("datalist", list);
				return "success";
			}
			case "sendcheckcode":
			case "fgSendcheckcode":
				if ((u != null) == "sendcheckcode".equals(method)) {
					return u != null ? "exist" : "not exist";
				}
				account.codes.put(phone.toLowerCase(), String.format("%06d", (int) (Math.random() * 1000000)));
				if (u != null) {
					JsonObject data = new JsonObject();
					data.addProperty("userid", u.userId);
					out.add("datalist", data);
				}
				return "success";
			case "doRegister":
			case "fgUpdatePwd":
				if (!str(p, "checkcode").equals(account.codes.get(phone.toLowerCase())) || (u == null) != "doRegister".equals(method)) {
					return "fail";
				}
				account.codes.remove(phone.toLowerCase());
				if (u == null) {
					u = account.addUser(phone, str(p, "password"));
				}
				u.password = str(p, "password");
				return "success";
			case "updateNickname":
				if (u == null) {
					return "fail";
				}
				u.info.addProperty("nickname", str(p, "nickname"));
				return str(p, "nickname");
			case "getMakeByMac": {
				// "data": MAC heads "'aabbcc','ddeeff'": the makers known for them, {"mac","makeName"} each
				JsonArray list = new JsonArray();
				for (String head : str(p, "data").replace("'", "").split(",")) {
					if (makers.containsKey(head)) {
						JsonObject m = new JsonObject();
						m.addProperty("mac", head);
						m.addProperty("makeName", makers.get(head));
						list.add(m);
					}
				}
				out.add("datalist", list);
				return "success";
			}
			case "updatePwd":
				if (u == null) {
					return "fail";
				}
				u.password = str(p, "pwd");
				return "success";
			default:
				return "fail";
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
