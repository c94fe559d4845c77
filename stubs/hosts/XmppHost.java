// Stand-in for the cloud's XMPP server (Apache Vysper, on a loopback address only) and for the
// devices' side of it: each stand-in device logs in as <mac>@<domain> and answers every chat
// (Base64 of "wan_phone%<phone>%<pwd>%<body>%<tag>", as commonutil.Smart2Thread sends it) with the
// Base64 of its reply, back to the sender.
package hosts;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.SimpleUserAuthorization;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationModule;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PrivacyListManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class XmppHost {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final List<Device> devices;
	private final List<XMPPConnection> bots = new ArrayList<XMPPConnection>();
	private XMPPServer server;

	public XmppHost(List<Device> devices) {
		this.devices = devices;
	}

	/** Vysper's TCPEndpoint binds every address; this one binds host only. */
	private static class LoopbackEndpoint implements Endpoint {
		private final String host;
		private final int port;
		private ServerRuntimeContext context;
		private NioSocketAcceptor acceptor;

		LoopbackEndpoint(String host, int port) {
			this.host = host;
			this.port = port;
		}

		public void setServerRuntimeContext(ServerRuntimeContext context) {
			this.context = context;
		}

		public void start() throws IOException {
			acceptor = new NioSocketAcceptor();
			DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
			chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
			// Each new stream (login restarts it) began with an XML declaration; Smack reads one document
			// and, when its parser reset after the restart came late, broke on it: new streams go without
			chain.addFirst("noDeclaration", new IoFilterAdapter() {
				@Override
				public void filterWrite(NextFilter next, IoSession session, WriteRequest request) throws Exception {
					if (request.getMessage() instanceof IoBuffer) {
						IoBuffer out = (IoBuffer) request.getMessage();
						int from = out.position();
						boolean declaration = out.remaining() > 2 && out.get(from) == '<' && out.get(from + 1) == '?';
						for (int i = from + 2; declaration && i + 1 < out.limit(); i++) {
							if (out.get(i) == '?' && out.get(i + 1) == '>') {
								out.position(i + 2);
								break;
							}
						}
					}
					next.filterWrite(session, request);
				}
			});
			acceptor.setFilterChainBuilder(chain);
			// Vysper offers login (SASL) only on an encrypted stream; on this loopback-only link a
			// new session starts as if TLS were done.
			XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
				@Override
				public void sessionCreated(IoSession session) throws Exception {
					super.sessionCreated(session);
					((SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER)).setState(SessionState.ENCRYPTED);
				}
			};
			handler.setServerRuntimeContext(context);
			acceptor.setHandler(handler);
			acceptor.setReuseAddress(true);
			acceptor.bind(new InetSocketAddress(host, port));
		}

		public void stop() {
			if (acceptor != null) {
				Hosts.stop(acceptor);
			}
		}
	}

	/** Starts the server for domain on host:port, then logs every device in. */
	public void start(String domain, String host, int port) throws Exception {
		// The phone's account is made on its first login (XMPPUtil logs in with its phone id).
		SimpleUserAuthorization accounts = new SimpleUserAuthorization() {
			@Override
			public boolean verifyCredentials(String jid, String password, Object credentials) {
				Entity user = EntityImpl.parseUnchecked(jid).getBareJID();
				if (!verifyAccountExists(user)) {
					addUser(user, password);
				}
				return super.verifyCredentials(jid, password, credentials);
			}
		};
		OpenStorageProviderRegistry registry = new MemoryStorageProviderRegistry() {
			{
				storageServices.put(UserAuthorization.class, accounts);
				storageServices.put(AccountManagement.class, accounts);
			}
		};
		for (Device d : devices) {
			accounts.addUser(EntityImpl.parse(d.mac + "@" + domain), d.password);
		}
		server = new XMPPServer(domain);
		server.setStorageProviderRegistry(registry);
		// Vysper wants a key store even when no client asks for TLS: an empty one
		KeyStore keys = KeyStore.getInstance("JKS");
		keys.load(null, null);
		ByteArrayOutputStream store = new ByteArrayOutputStream();
		keys.store(store, "hosts".toCharArray());
		server.setTLSCertificateInfo(new ByteArrayInputStream(store.toByteArray()), "hosts");
		server.addEndpoint(new LoopbackEndpoint(host, port));
		server.start();
		server.getServerRuntimeContext().getServerFeatures().setStartTLSRequired(false);
		server.addModule(new InBandRegistrationModule());
		for (final Device d : devices) {
			ConnectionConfiguration config = new ConnectionConfiguration(host, port, domain);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			// a device that lost this server must not log in to the next test's one
			config.setReconnectionAllowed(false);
			XMPPConnection login = null;
			// a loaded machine can miss the 5 s reply time or the stream restart: more tries on fresh connections
			for (int tries = 3; login == null; tries--) {
				XMPPConnection attempt = new XMPPConnection(config);
				try {
					attempt.connect();
					attempt.login(d.mac, d.password, "device");
					login = attempt;
				} catch (XMPPException | IllegalStateException slow) {
					// its reader holds the socket, which this server keeps open: the next try does not wait for it
					disconnect(Collections.singletonList(attempt));
					if (tries == 1) {
						throw slow;
					}
				}
			}
			final XMPPConnection c = login;
			c.addPacketListener(packet -> answer(c, d, (Message) packet), new PacketTypeFilter(Message.class));
			bots.add(c);
		}
	}

	private static void answer(XMPPConnection c, Device d, Message in) {
		if (in.getBody() == null || !d.online) {
			return;
		}
		String reply = d.answer(new String(Base64.getDecoder().decode(in.getBody().trim()), UTF8), false);
		if (reply != null) {
			Message out = new Message(in.getFrom(), Message.Type.chat);
			out.setThread(in.getThread());
			out.setBody(Base64.getEncoder().encodeToString(reply.getBytes(UTF8)));
			c.sendPacket(out);
		}
	}

	public void stop() {
		// the server first: a device's disconnect waits for its reader, which waits for the server's close
		if (server != null) {
			server.stop();
			release(server.getServerRuntimeContext());
		}
		// a disconnect that still hangs must not hold up the next test: at most 5 s
		Thread disconnect = disconnect(bots);
		try {
			disconnect.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * What Vysper's and Smack's own stop leave behind, which piled up over a whole test run: the thread pools of the
	 * server's stanza processor and relays, and Smack's table of every connection (PrivacyListManager's, emptied only
	 * on a clean close, not when a server closes the connection, as this one's stop does).
	 */
	private static void release(ServerRuntimeContext context) {
		try {
			Object broker = context.getStanzaRelay();
			for (Object owner : new Object[] {context.getStanzaProcessor(), field(broker, StanzaRelayBroker.class, "internalRelay"),
					field(broker, StanzaRelayBroker.class, "externalRelay")}) {
				((ExecutorService) field(owner, owner.getClass(), "executor")).shutdownNow();
			}
			((Map<?, ?>) field(null, PrivacyListManager.class, "instances")).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Disconnects on a daemon thread: Smack's disconnect waits for each connection's reader to let go. */
	private static Thread disconnect(List<XMPPConnection> connections) {
		Thread disconnect = new Thread(() -> connections.forEach(XMPPConnection::disconnect));
		disconnect.setDaemon(true);
		disconnect.start();
		return disconnect;
	}
}
