// Starts every stand-in host the app talks to, on loopback addresses only: the LAN devices
// (LanHost), the MINA cloud (MinaHost), the XMPP cloud with the devices logged in (XmppHost) and the
// account cloud (AccountHost), and the public-IP lookup (url_outernet). Ports are the app's own
// settings (CommonMap, string resources).
package hosts;

import com.sun.net.httpserver.HttpExchange;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

public class Hosts implements AutoCloseable {
	/** Loopback host of every server, as the string resources url_sever_* / url_*_sever_* name it. */
	public static final String HOST = "127.0.0.1";
	/** Broadcast address of the phone's Wi-Fi when a test gives it 127.0.0.1/24; the LAN devices listen here too. */
	public static final String LAN_BROADCAST = "127.0.0.255";
	public static final int MINA_PORT = 9123;
	public static final int XMPP_PORT = 5222;
	/** Port of url_kuser_sever_* (account cloud). */
	public static final int ACCOUNT_PORT = 8083;
	/** Port of url_outernet (public-IP lookup of the network check). */
	public static final int IP_PORT = 8084;

	public final List<Device> devices = new ArrayList<Device>();
	public final Device plug = new Device("28-d9-8a-00-00-01", "plugpwd1", "hv1");
	public final Device strip = new Device("28-d9-8a-00-00-02", "strippwd2", "hv2");
	public final Device bulb = new Device("28-d9-8a-00-00-03", "bulbpwd3", "kbulb");
	public final Device light = new Device("28-d9-8a-00-00-04", "lightpwd4", "klight_hv");
	public final Gateway kitpro = new Gateway("28-d9-8a-00-00-a5", "kitpropwd5");
	/** A remote-control hub (IR and RF): it learns and emits the keys of remote controls ("uart" commands). */
	public final Device hub = new Device("28-d9-8a-00-00-13", "hubpwd13", "hub_rc");
	public final Doorbell doorbell = new Doorbell("28-d9-8a-00-00-05", "bellpwd5");
	/** A light with insect zapper: its UV lamp is state "uv_req". */
	public final Device zapper = new Device("28-d9-8a-00-00-63", "zapperpwd63", "zapper");
	public final LanHost lan;
	public final AccountHost account = new AccountHost();
	public final MinaHost mina;
	public final XmppHost xmpp;
	/** {"data":{"ip":<the caller's address>,...}}, as NetworkDetectionActivity reads it. */
	private final HttpHost ip = new HttpHost("/ip") {
		@Override
		void serve(HttpExchange ex) throws Exception {
			send(ex, 200, ("{\"data\":{\"ip\":\"" + ex.getRemoteAddress().getAddress().getHostAddress()
					+ "\",\"country\":\"\",\"city\":\"\",\"isp\":\"\"}}").getBytes("UTF-8"));
		}
	};
	public final SceneHost scene = new SceneHost(devices, account);
	public final CodeHost code = new CodeHost();
	public final CameraTokenHost cameraToken = new CameraTokenHost(account);
	public final VoiceHost voice = new VoiceHost();
	public final SslAccountHost sslAccount = new SslAccountHost(account);
	public final IrHost ir = new IrHost();
	public final WeatherHost weather = new WeatherHost();

	private Hosts() {
		devices.add(plug);
		devices.add(strip);
		devices.add(bulb);
		devices.add(light);
		devices.add(kitpro);
		devices.add(doorbell);
		devices.add(zapper);
		devices.add(hub);
		hub.codes = code;
		lan = new LanHost(devices);
		mina = new MinaHost(devices, account);
		xmpp = new XmppHost(devices);
	}

	/**
	 * Starts them all; close() stops them (the LAN host's TCP ports stay bound, see LanHost). A port still held
	 * a moment by a connection of the test before is tried again.
	 */
	public static Hosts start() throws Exception {
		for (int attempt = 1; ; attempt++) {
			try {
				return startOnce();
			} catch (BindException e) {
				if (attempt == 5) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
	}

	private static Hosts startOnce() throws Exception {
		Hosts h = new Hosts();
		// the camera cloud (an SDK stand-in, one per process) starts empty too
		com.v2.clhttpclient.CloudManager.reset();
		try {
			h.lan.start(HOST, LAN_BROADCAST);
			h.account.start(HOST, ACCOUNT_PORT);
			h.mina.start(HOST, MINA_PORT);
			h.xmpp.start(HOST, HOST, XMPP_PORT);
			h.mina.scenes = h.scene;
			h.scene.start(HOST, SceneHost.PORT);
			h.kitpro.register(h.scene.server);
			h.code.start(HOST, CodeHost.PORT);
			h.cameraToken.start(HOST, CameraTokenHost.PORT);
			h.voice.start(HOST, VoiceHost.PORT);
			h.sslAccount.start(HOST, SslAccountHost.PORT);
			h.ir.start(HOST, IrHost.PORT);
			h.weather.start(HOST, WeatherHost.PORT);
			h.ip.start(HOST, IP_PORT);
		} catch (Exception e) {
			h.close();
			throw e;
		}
		return h;
	}

	public Device device(String mac) {
		for (Device d : devices) {
			if (d.mac.equals(mac)) {
				return d;
			}
		}
		return null;
	}

	@Override
	public void close() {
		ip.stop();
		code.stop();
		cameraToken.stop();
		voice.stop();
		sslAccount.stop();
		ir.stop();
		weather.stop();
		scene.stop();
		xmpp.stop();
		mina.stop();
		account.stop();
		lan.stop();
	}

	/**
	 * Stops a MINA acceptor: its sessions closed without waiting (MINA's own unbind waits until every session is
	 * gone, and one a client opened as the test ended kept it waiting for ever), then the port and its threads.
	 */
	static void stop(org.apache.mina.transport.socket.nio.NioSocketAcceptor acceptor) {
		acceptor.setCloseOnDeactivation(false);
		acceptor.getManagedSessions().values().forEach(org.apache.mina.core.session.IoSession::closeNow);
		acceptor.unbind();
		acceptor.dispose();
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "hosts");
		t.setDaemon(true);
		t.start();
	}

	/** Runs the hosts until the process is stopped. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("hosts running on " + HOST + " (LAN also " + LAN_BROADCAST + ")");
		Thread.currentThread().join();
	}
}
