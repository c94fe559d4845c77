package com.brilavel.smartknorns.commonutil.soundkit;

/**
 * Microphone level monitor contract: listeners get each block of samples read.
 */
public class AudioMonitor {

	public interface OnUpdateListener {
		/** data holds dataread samples; frequency is the detected pitch in Hz. */
		void update(short[] data, int dataread, float frequency);
	}
}
