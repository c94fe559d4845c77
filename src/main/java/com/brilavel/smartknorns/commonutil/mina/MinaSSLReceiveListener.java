package com.brilavel.smartknorns.commonutil.mina;

/**
 * Receives the reply of MinaSSLUtil.sendSSLMsg.
 */
public interface MinaSSLReceiveListener {
	void doReceive(String msg);
}
