// Stand-in for the native P2P video library (com.norvoro.util.P2PVideo): there is no P2P stack
// here, so a transport offers no candidates and connecting to a remote description fails.
package com.norvoro.util;

public class P2PVideo {
	public void init() {
	}

	/** The phone's session description; empty, as no candidate can be offered. */
	public String createTrans() {
		return "";
	}

	/** Without a P2P stack no connection is made. */
	public boolean connect(String remoteSdp) {
		return false;
	}

	/** Copies nothing into buf (no frame without a connection); returns the bytes copied. */
	public int getPicture(byte[] buf, int length) {
		return 0;
	}

	public void destroyTrans() {
	}
}
