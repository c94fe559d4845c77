/*
 * MinaUtil drives one handler per request. It calls reset before each try, then checks isAnswered
 * once the session closes, and calls timeOut after the last failed try. messageReceived, which
 * runs on a MINA I/O thread, sets the flag, closes the session to wake that waiting thread, and
 * posts the reply to the main thread.
 */
package com.brilavel.smartknorns.commonutil.mina;

import android.os.Handler;
import android.os.Looper;

import com.brilavel.smartknorns.commonutil.EncryptUtil;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Session handler of one MinaUtil request. The reply (decoded by EncryptUtil unless isDecode is
 * false) and the time-out are handed to the listeners on the main thread.
 */
public class MinaHandler extends IoHandlerAdapter {

	/** Listener form used with setMinaListener. */
	public interface MinaListener {
		void onReceive(Object attachment);
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private com.brilavel.smartknorns.commonutil.mina.MinaListener listener;
	private MinaResponseTimeOutListener timeOutListener;
	private MinaListener minaListener;
	private boolean isDecode = true;
	/**
	 * volatile because it is written on the MINA I/O thread and read on MinaUtil's sending thread.
	 */
	private volatile boolean answered;

	public MinaHandler() {
	}

	public MinaHandler(com.brilavel.smartknorns.commonutil.mina.MinaListener listener,
			MinaResponseTimeOutListener timeOutListener) {
		this.listener = listener;
		this.timeOutListener = timeOutListener;
	}

	public MinaHandler(com.brilavel.smartknorns.commonutil.mina.MinaListener listener,
			MinaResponseTimeOutListener timeOutListener, boolean isDecode) {
		this(listener, timeOutListener);
		this.isDecode = isDecode;
	}

	public void setMinaListener(MinaListener minaListener) {
		this.minaListener = minaListener;
	}

	boolean isAnswered() {
		return answered;
	}

	void reset() {
		answered = false;
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// Set before closeNow, so MinaUtil already sees true when the close wakes it.
		answered = true;
		final Object reply = isDecode ? EncryptUtil.decode(message.toString()) : message.toString();
		session.closeNow();
		// Both listener kinds get the same reply object; either may be null.
		mainHandler.post(() -> {
			if (listener != null) {
				listener.receiveMsg(reply);
			}
			if (minaListener != null) {
				minaListener.onReceive(reply);
			}
		});
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		cause.printStackTrace();
		// Closing here releases MinaUtil's wait with answered still false, which counts as an
		// unanswered try.
		session.closeNow();
	}

	void timeOut(final IoSession session) {
		if (timeOutListener != null) {
			// session may be null when the last try could not connect.
			mainHandler.post(() -> timeOutListener.doWhenTimeOut(session));
		}
	}
}
