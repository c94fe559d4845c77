/*
 * sendMsg retries up to times attempts. Each attempt opens a new connection through send, writes
 * the line, and waits up to timeOut ms for the session to close. The handler closes the session
 * when a reply comes in. After the last unanswered attempt, handler.timeOut gets that attempt's
 * session.
 */
package com.brilavel.smartknorns.commonutil.mina;

import com.brilavel.smartknorns.commonutil.CommonMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

/**
 * Sends one text line ("<command>:<payload>") to the cloud server CommonMap.MINAHOST on its own
 * thread; the reply line goes to the MinaHandler.
 */
public class MinaUtil {
	private static final long DEFAULT_TIMEOUT = 10000;

	public static void sendMsg(MinaHandler handler, String msg) throws Exception {
		// One attempt with a 10 s wait.
		sendMsg(handler, msg, 1, DEFAULT_TIMEOUT);
	}

	/** Tries up to times times, each waiting timeOut ms for the reply; then tells the time-out. */
	public static void sendMsg(final MinaHandler handler, final String msg, final long times, final long timeOut)
			throws Exception {
		new Thread(() -> {
			IoSession session = null;
			// With times 3 and timeOut 5000, each attempt can take up to 5 s to connect plus 5 s
			// for the reply. If times is 0, timeOut(null) is called at once.
			for (int i = 0; i < times; i++) {
				// Clears the flag from the previous attempt, so a late reply from that attempt is
				// not counted as this attempt's answer.
				handler.reset();
				session = send(handler, msg, timeOut);
				if (session != null) {
					session.getCloseFuture().awaitUninterruptibly(timeOut);
				}
				if (handler.isAnswered()) {
					return;
				}
				if (session != null) {
					session.closeNow();
				}
			}
			handler.timeOut(session);
		}).start();
	}

	/** Sends the line and closes the connection without waiting for a reply. */
	public static void sendMsgWithNoResponse(final MinaHandler handler, final String msg) throws Exception {
		new Thread(() -> {
			// A null handler is replaced by a plain adapter that ignores any reply.
			IoSession session = send(handler != null ? handler : new IoHandlerAdapter(), msg, DEFAULT_TIMEOUT);
			if (session != null) {
				// Closes only after the line is written; the close listener set up in send then
				// disposes the connector.
				session.closeOnFlush();
			}
		}).start();
	}

	private static IoSession send(IoHandlerAdapter handler, String msg, long timeOut) {
		NioSocketConnector connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(timeOut);
		TextLineCodecFactory codec = new TextLineCodecFactory(Charset.forName("UTF-8"),
				LineDelimiter.UNIX, LineDelimiter.AUTO);
		// Lines up to 1 MiB in both directions; the codec's default limit is smaller.
		codec.setDecoderMaxLineLength(1024 * 1024);
		codec.setEncoderMaxLineLength(1024 * 1024);
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		connector.setHandler(handler);
		try {
			ConnectFuture future = connector.connect(new InetSocketAddress(CommonMap.MINAHOST, CommonMap.MINAPORT));
			future.awaitUninterruptibly(timeOut);
			IoSession session = future.getSession();
			// Ties the connector's lifetime to the session, so each request's threads end when its
			// session closes.
			session.getCloseFuture().addListener(f -> connector.dispose(false));
			session.write(msg);
			return session;
		} catch (RuntimeException e) {
			e.printStackTrace();
			connector.dispose(false);
			return null;
		}
	}
}
