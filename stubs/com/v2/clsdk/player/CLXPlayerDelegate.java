// Stand-in for the camera SDK's CLXPlayerDelegate: what the player reports to the screen.
// States: 2 stopped, 6 audio ready, 7 buffering, 8 buffered, 9 rendering.
package com.v2.clsdk.player;

import com.pelderex.MediaPlayer.CMMFMediaPlayer;

public interface CLXPlayerDelegate {
	void onPlayStateChanged(int state, int extra);

	void onPlayMessage(int message, int extra);

	void onPlayerDataCollection(CMMFMediaPlayer player, String tag, String data);

	void onPlayerVideoSize(CLXPlayerInterface player, int width, int height);
}
