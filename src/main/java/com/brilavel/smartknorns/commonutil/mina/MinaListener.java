package com.brilavel.smartknorns.commonutil.mina;

/**
 * Receives the reply to a line sent by MinaUtil.
 */
public interface MinaListener {
	void receiveMsg(Object message);
}
