package com.brilavel.smartknorns.commonutil.mina;

import org.apache.mina.core.session.IoSession;

/**
 * Told when no reply came to a line sent by MinaUtil (session is null when no connection was made).
 */
public interface MinaResponseTimeOutListener {
	void doWhenTimeOut(IoSession session);
}
