// Stand-in for the camera SDK's AudioTalker: talking to the camera. No audio goes anywhere here;
// it keeps whether it talks.
package com.v2.clsdk.fullrelay;

public class AudioTalker {
	private long handle;
	private long output;

	public int init(int audioFormat, int flag) {
		handle = System.nanoTime() | 1;
		return 0;
	}

	/** Starts talking into the given audio output of the player. */
	public int start(long audioOutput) {
		this.output = audioOutput;
		return 0;
	}

	public void stop() {
		output = 0;
	}

	public long getAudioTalkerHandle() {
		return handle;
	}
}
