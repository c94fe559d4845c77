package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.event.XmppReloginEvent;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

import de.greenrobot.event.EventBus;

/**
 * The phone's XMPP session on CommonMap.XMPPSERVERADDRESS. It logs in with the phone id (the
 * account is made on first use). Every chat body that comes in is decoded and posted as
 * XmppConnectionEvent on the main thread; XmppReloginEvent is posted there once logged in and when the
 * connection closes.
 */
public class XMPPUtil {
	public static XMPPConnection connection;
	private static XMPPUtil instance;
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean connecting;

	private XMPPUtil(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized XMPPUtil getInstance(Context context) {
		if (instance == null) {
			instance = new XMPPUtil(context);
		}
		return instance;
	}

	public static boolean isLogin() {
		XMPPConnection c = connection;
		return c != null && c.isConnected() && c.isAuthenticated();
	}

	/** Connects and logs in on a new thread, unless logged in or already connecting. */
	public void initXMPPConnect() {
		if (isLogin() || connecting) {
			return;
		}
		connecting = true;
		new Thread(() -> {
			XMPPConnection c = null;
			try {
				ConnectionConfiguration config = new ConnectionConfiguration(CommonMap.XMPPSERVERADDRESS, CommonMap.XMPPPORT);
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				// no reconnecting of its own: the callers reconnect through this method, and a dropped session
				// that came back by itself would stay logged in beside the new one
				config.setReconnectionAllowed(false);
				c = new XMPPConnection(config);
				c.connect();
				String user = BaseApplication.getInstance().getPhoneMac(context);
				try {
					c.login(user, user, "android");
				} catch (XMPPException e) {
					c.getAccountManager().createAccount(user, user);
					c.login(user, user, "android");
				}
				c.addPacketListener(packet -> {
					final String body = ((Message) packet).getBody();
					if (body != null) {
						mainHandler.post(() -> EventBus.getDefault().post(new XmppConnectionEvent(EncryptUtil.decode(body))));
					}
				}, new PacketTypeFilter(Message.class));
				c.addConnectionListener(new ConnectionListener() {
					@Override
					public void connectionClosed() {
						postRelogin();
					}

					@Override
					public void connectionClosedOnError(Exception e) {
						postRelogin();
					}

					@Override
					public void reconnectingIn(int seconds) {
					}

					@Override
					public void reconnectionSuccessful() {
					}

					@Override
					public void reconnectionFailed(Exception e) {
					}
				});
				connection = c;
				postRelogin();
			} catch (Exception e) {
				e.printStackTrace();
				if (c != null && c != connection) {
					c.disconnect();
				}
			} finally {
				connecting = false;
			}
		}).start();
	}

	private void postRelogin() {
		mainHandler.post(() -> EventBus.getDefault().post(new XmppReloginEvent()));
	}

	public void releaseConnection() {
		XMPPConnection c = connection;
		connection = null;
		if (c != null) {
			new Thread(c::disconnect).start();
		}
	}

	/** Sends body as it is to the JID to. */
	public boolean sendMessage(String to, String body) {
		XMPPConnection c = connection;
		if (c == null || !c.isConnected() || !c.isAuthenticated()) {
			initXMPPConnect();
			return false;
		}
		try {
			Chat chat = c.getChatManager().createChat(to, null);
			chat.sendMessage(body);
			return true;
		} catch (XMPPException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Sends msg through Smart2Thread (encoded, to the device at to). */
	public void sendEncodeMessage(String to, String msg, Context context, Handler handler, String phoneMac,
			DeviceModel deviceModel, String tofrom, MinaHandler minaHandler) {
		new Smart2Thread(msg, to, context, phoneMac, handler, deviceModel, tofrom, minaHandler).start();
	}
}
