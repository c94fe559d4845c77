// Stand-in for the camera SDK's CLXPlayerViewCallback: what the player view asks the screen.
package com.v2.clsdk.player;

public interface CLXPlayerViewCallback {
	long[] getNextTimeList();

	long getRecordingHandler();

	boolean isPlaySdCard();

	boolean enableRetry();
}
