// Stand-in for the camera SDK's CLStreamSession: the stream of one camera, into which the talker's
// audio is fed.
package com.v3.clsdk.protocol;

public class CLStreamSession {
	private final String srcId;
	private long audioBuf;

	public CLStreamSession(String srcId) {
		this.srcId = srcId;
	}

	public void addAudioBuf(long talkerHandle) {
		this.audioBuf = talkerHandle;
	}

	/** Whether a talker's audio goes to the camera. */
	public boolean isTalking() {
		return audioBuf != 0;
	}

	public void removeAudioBuf() {
		audioBuf = 0;
	}
}
