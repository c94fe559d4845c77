/*
 * Each sendSSLMsg call builds its own connector on a new thread. The connector has a client-mode
 * TLS filter and a UTF-8 line codec, and the call waits up to TIMEOUT ms to connect and up to
 * TIMEOUT ms more for the session to close. If no reply arrives within that time and nothing
 * throws, the listener is never called.
 */
package com.brilavel.smartknorns.commonutil.mina;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brilavel.smartknorns.commonutil.CommonMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import javax.net.ssl.SSLContext;

/**
 * Sends one JSON line over TLS to CommonMap.MINAHOST (port CommonMap.MINASSLPORT) and hands the
 * reply line to the listener on the main thread.
 */
public class MinaSSLUtil {
	private static final long TIMEOUT = 10000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * context is not used.
	 */
	public MinaSSLUtil(Context context) {
	}

	public void sendSSLMsg(final String msg, final MinaSSLReceiveListener listener) {
		new Thread(() -> {
			NioSocketConnector connector = new NioSocketConnector();
			connector.setConnectTimeoutMillis(TIMEOUT);
			try {
				SslFilter sslFilter = new SslFilter(SSLContext.getDefault());
				sslFilter.setUseClientMode(true);
				connector.getFilterChain().addLast("ssl", sslFilter);
				// Outgoing lines end with "\n"; incoming lines may end with "\n" or "\r\n".
				connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(
						new TextLineCodecFactory(Charset.forName("UTF-8"), LineDelimiter.UNIX, LineDelimiter.AUTO)));
				connector.setHandler(new IoHandlerAdapter() {
					@Override
					public void messageReceived(IoSession session, Object message) {
						final String reply = message.toString();
						// Closing here ends the close-future wait, so the thread finishes as soon
						// as the reply arrives.
						session.closeNow();
						if (listener != null) {
							mainHandler.post(() -> listener.doReceive(reply));
						}
					}
				});
				ConnectFuture future = connector.connect(new InetSocketAddress(CommonMap.MINAHOST, CommonMap.MINASSLPORT));
				future.awaitUninterruptibly(TIMEOUT);
				// A connect that fails or does not finish in time leaves no usable session; the
				// exception that follows is caught below and reported as "".
				IoSession session = future.getSession();
				session.write(msg);
				session.getCloseFuture().awaitUninterruptibly(TIMEOUT);
				session.closeNow();
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					// An empty string is how callers learn that the send failed.
					mainHandler.post(() -> listener.doReceive(""));
				}
			} finally {
				// Runs on every path, so the connector's threads end even after an error.
				connector.dispose(false);
			}
		}).start();
	}
}
