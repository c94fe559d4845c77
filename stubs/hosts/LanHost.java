// Stand-in for the devices on the phone's Wi-Fi: UDP port 27431 (heartbeat and LAN commands, text
// through the same KonkeEncrypt as the app), TCP 37092 (AP-mode configuration, packed by
// smartplug.JniC), UDP 15000 (smart config: packet lengths sent to the gateway) and TCP 51387
// (firmware flashing), each on loopback addresses only.
package hosts;

import com.norvoro.util.KonkeEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import smartplug.JniC;

public class LanHost {
	public static final int UDP_PORT = 27431;
	public static final int CONFIG_PORT = 37092;
	public static final int FIRMWARE_PORT = 51387;
	public static final int SMART_CONFIG_PORT = 15000;

	private final List<Device> devices;
	/** The device in AP mode that a configuration on 37092, a smart config or a flash on 51387 reaches. */
	public Device apDevice;
	/** Device type numbers (DeviceStaticFactory) that a device in AP mode reports, by its type tag. */
	private static final Map<String, String> AP_TYPES = new HashMap<String, String>();
	static {
		String[] types = {"hv1", "18", "hv2", "4", "kbulb", "65", "klight_hv", "60", "kitpro", "19", "hub_rc", "13", "doorbell", "61", "zapper", "63"};
		for (int i = 0; i < types.length; i += 2) {
			AP_TYPES.put(types[i], types[i + 1]);
		}
	}
	/** Last configuration line read on 37092, or spelled by smart-config packets ("<bssid>%<password>%<time-zone index>"). */
	public volatile String lastConfig;
	/** Last image flashed on 51387: the bytes after its "phone%changefirm%<n>" head, when exactly n came (else null). */
	public volatile byte[] image;
	private final List<DatagramSocket> udp = new ArrayList<DatagramSocket>();
	private final List<ServerSocket> tcp = new ArrayList<ServerSocket>();
	/**
	 * Between two LanHosts each TCP port stays bound by a socket that does not listen (a connection to it is refused):
	 * the ports lie among the client ports the phone's own connections take, and one left open by a test held one.
	 */
	private static final Map<Integer, Socket> held = new java.util.concurrent.ConcurrentHashMap<Integer, Socket>();

	public LanHost(List<Device> devices) {
		this.devices = devices;
		this.apDevice = devices.isEmpty() ? null : devices.get(0);
	}

	/** Listens for UDP on each address (e.g. 127.0.0.1 and the Wi-Fi broadcast 127.0.0.255) and TCP on the first. */
	public void start(String... addresses) throws Exception {
		for (String a : addresses) {
			final DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(a), UDP_PORT));
			udp.add(s);
			Hosts.daemon(() -> serveUdp(s));
		}
		InetAddress first = InetAddress.getByName(addresses[0]);
		// each port is kept as soon as it listens, so that stop() frees the first when the second can't be had
		final ServerSocket config = listen(CONFIG_PORT, first);
		tcp.add(config);
		final ServerSocket firmware = listen(FIRMWARE_PORT, first);
		tcp.add(firmware);
		final DatagramSocket smart = new DatagramSocket(new InetSocketAddress(first, SMART_CONFIG_PORT));
		udp.add(smart);
		Hosts.daemon(() -> serveSmartConfig(smart));
		Hosts.daemon(() -> serveTcp(config, false));
		Hosts.daemon(() -> serveTcp(firmware, true));
	}

	public void stop() {
		for (DatagramSocket s : udp) {
			s.close();
		}
		for (ServerSocket s : tcp) {
			try {
				s.close();
				Socket hold = new Socket();
				hold.setReuseAddress(true);
				hold.bind(new InetSocketAddress(s.getInetAddress(), s.getLocalPort()));
				held.put(s.getLocalPort(), hold);
			} catch (Exception e) {
				// already closed, or taken
			}
		}
	}

	private static ServerSocket listen(int port, InetAddress address) throws Exception {
		Socket hold = held.remove(port);
		if (hold != null) {
			hold.close();
		}
		return new ServerSocket(port, 5, address);
	}

	private void serveUdp(DatagramSocket socket) {
		byte[] buf = new byte[1024];
		while (!socket.isClosed()) {
			try {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				socket.receive(in);
				String cmd = new String(KonkeEncrypt.decryptData("", "", "1000", buf, in.getLength()), "UTF-8");
				boolean heart = cmd.endsWith("%heart");
				for (Device d : devices) {
					if (!d.online || !(heart || d.isFor(cmd))) {
						continue;
					}
					String reply = heart ? d.heartbeat() : d.answer(cmd, true);
					if (reply != null) {
						byte[] out = KonkeEncrypt.encryptData("", "", "1000", reply, reply.length());
						// from the device's own address (the first), as a device answers a broadcast
						udp.get(0).send(new DatagramPacket(out, out.length, in.getSocketAddress()));
					}
				}
			} catch (Exception e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void serveTcp(ServerSocket server, boolean firmware) {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				s.setSoTimeout(5000);
				InputStream in = s.getInputStream();
				Device d = apDevice;
				String reply;
				if (firmware) {
					image = readFirmware(in);
					int size = image == null ? -1 : image.length;
					synchronized (d) {
						d.state.put("firmware", String.valueOf(size));
					}
					reply = "lan_device%" + d.mac + "%" + d.password + "%" + size + "%changefirmack";
					byte[] out = KonkeEncrypt.encryptData("", "", "1000", reply, reply.length());
					s.getOutputStream().write(out);
				} else {
					byte[] buf = new byte[512];
					int len = in.read(buf);
					JniC jni = new JniC();
					lastConfig = jni.AnalyzeRecvData(buf, len);
					// "phone%<ssid>%<pwd|none>%nopassword%name%GMT+hhmm"
					String[] f = lastConfig.split("%");
					synchronized (d) {
						d.state.put("ssid", f.length > 1 ? f[1] : "");
						d.state.put("tzone", f.length > 5 ? f[5] : d.state.get("tzone"));
						// it joins the Wi-Fi named
						d.online = true;
					}
					reply = "lan_device%" + d.mac + "%" + d.password + "%" + (f.length > 1 ? f[1] : "") + "%configack";
					if (f.length == 5) {
						// AP provisioning "phone%<ssid>%<key>%<productId>%<serverType>" (ApConfMannager): the device's JSON
						reply = "{\"mac\":\"" + d.mac + "\",\"devicePasswd\":\"" + d.password + "\",\"deviceType\":\"" + AP_TYPES.getOrDefault(d.typeTag, "-1")
								+ "\",\"deviceEncryptType\":\"1000\"}";
					}
					s.getOutputStream().write(jni.PackageSendData(reply, reply.length()));
				}
				s.getOutputStream().flush();
			} catch (Exception e) {
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Smart config: the packets' lengths spell the config line, 0x100 plus each byte, round after round.
	 * Once a whole round is heard the device in AP mode joins the Wi-Fi, answers the sender and listens no more.
	 */
	private void serveSmartConfig(DatagramSocket socket) {
		StringBuilder heard = new StringBuilder();
		Pattern round = Pattern.compile("(.+?)%(.*?)%(\\d+)\\1");
		byte[] buf = new byte[1024];
		while (!socket.isClosed()) {
			try {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				socket.receive(in);
				heard.append((char) (in.getLength() - 0x100));
				Matcher m = round.matcher(heard);
				if (!m.find()) {
					continue;
				}
				Device d = apDevice;
				lastConfig = m.group(1) + "%" + m.group(2) + "%" + m.group(3);
				d.online = true;
				String reply = "lan_device%" + d.mac + "%" + d.password + "%" + m.group(1) + "%configack";
				byte[] out = new JniC().PackageSendData(reply, reply.length());
				socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
				return;
			} catch (Exception e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Reads "phone%changefirm%<n>" (encrypted) and then n bytes of firmware; returns those bytes. */
	private static byte[] readFirmware(InputStream in) throws Exception {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			all.write(buf, 0, len);
			byte[] got = all.toByteArray();
			String head = new String(KonkeEncrypt.decryptData("", "", "1000", got, Math.min(got.length, 40)), "ISO-8859-1");
			String prefix = "phone%changefirm%";
			if (!head.startsWith(prefix)) {
				continue;
			}
			for (int k = 1; prefix.length() + k <= head.length() && Character.isDigit(head.charAt(prefix.length() + k - 1)); k++) {
				int n = Integer.parseInt(head.substring(prefix.length(), prefix.length() + k));
				// the image's own bytes may read as more digits of n: a length read off fewer digits is taken once no more comes
				if (got.length == prefix.length() + k + n && nothingMore(in)) {
					return java.util.Arrays.copyOfRange(got, got.length - n, got.length);
				}
			}
		}
		return null;
	}

	/** True when nothing more arrives within half a second. */
	private static boolean nothingMore(InputStream in) throws Exception {
		Thread.sleep(500);
		return in.available() == 0;
	}
}
