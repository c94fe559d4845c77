// Stand-in for the camera SDK's CLXPlayerController. There is no camera stream here: the player
// keeps its source and position and reports the states of a stream that buffers and renders at
// once; the clock runs from the asked time (live: now). Frames are blank. The sound starts at full
// volume (state 6) until the volume is set. The live stream of a sleeping camera renders nothing
// until the camera wakes (its 1816 message), and then starts as on a camera that is on.
package com.v2.clsdk.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.v2.clsdk.model.CameraInfo;
import com.v3.clsdk.CLMessageManager;
import com.v3.clsdk.protocol.OnCameraMessageListener;

import java.util.Map;

public class CLXPlayerController {
	/** Play status: 0 idle, 1 prepared, 3 playing. */
	private int playStatus;
	private CLXPlayerDelegate delegate;
	private String server;
	private CLXPlayerControllerInterface.PLAYBACK_TYPE playbackType;
	private long positionTime;
	private long startedAt;
	private float volume = 1f;
	private long mp4MuxHandle;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The view showing this player: it asks its screen for the recording handle when the stream starts. */
	CLXPlayerViewCallback viewCallback;
	/** The camera whose stream this player shows (CLXPlayerView.init). */
	CameraInfo camera;
	/** Its camera slept while it played: nothing rendered since. */
	private boolean dark;
	private final OnCameraMessageListener wake = new OnCameraMessageListener() {
		@Override
		public void onCameraOnline(String srcId, String fullId, Object params) {
		}

		@Override
		public void onCameraOffline(String srcId, String fullId, Object params) {
		}

		@Override
		public void onCameraMessage(MessageType type, Object params, Map<String, String> customParams) {
			if (type != MessageType.CameraMessage) {
				return;
			}
			if (asleep()) {
				dark = true;
			} else if (dark && playStatus == 3) {
				dark = false;
				reportStream();
			}
		}
	};

	public void setPlayerStateDelegate(CLXPlayerDelegate delegate) {
		this.delegate = delegate;
	}

	/** Prepares the live stream. */
	public void preparePlayer() {
		server = null;
		positionTime = 0;
		playStatus = 1;
	}

	/** Prepares a recording: time = {type, start, seek} (ms) from the server. */
	public void preparePlayer(String server, long[] time, CLXPlayerControllerInterface.PLAYBACK_TYPE type, String beginTime) {
		this.server = server;
		this.playbackType = type;
		positionTime = time != null && time.length > 1 ? time[time.length > 2 ? 2 : 1] : 0;
		playStatus = 1;
	}

	public void start() {
		playStatus = 3;
		startedAt = SystemClock.elapsedRealtime();
		if (viewCallback != null) {
			setMP4MuxHandle(viewCallback.getRecordingHandler());
		}
		CLMessageManager.getInstance().addMessageListener(wake);
		dark = asleep();
		if (!dark) {
			reportStream();
		}
	}

	private void reportStream() {
		report(6);
		report(7);
		report(8);
		report(9);
	}

	/** The live stream of a sleeping camera ("OffByManual"). */
	private boolean asleep() {
		return camera != null && "OffByManual".equals(camera.getDeviceStatus())
				&& getPlayTypeForCamera() == CLXPlayerControllerInterface.PLAY_TYPE_LIVE;
	}

	/** Seek: data = {type, start, seek}; type 1 with time 0 goes back to live. */
	public void seek(int time, long[] data) {
		positionTime = data != null && data.length > 2 ? data[2] : 0;
		startedAt = SystemClock.elapsedRealtime();
		dark = asleep();
		if (!dark) {
			report(9);
		}
	}

	public void releasePlayer() {
		playStatus = 0;
		server = null;
		CLMessageManager.getInstance().removeMessageListener(wake);
	}

	public void switchVCODEC() {
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	/** 0 = muted. */
	public float getVolume() {
		return volume;
	}

	public void setMP4MuxHandle(long handle) {
		this.mp4MuxHandle = handle;
	}

	/** Handle of the audio output, for the talker. */
	public long getAudioOutputPointer() {
		return playStatus == 3 ? 1 : 0;
	}

	/** Time of the frame on screen (ms). */
	public long getCurrentTime() {
		if (positionTime <= 0) {
			return System.currentTimeMillis();
		}
		return positionTime + (playStatus == 3 ? SystemClock.elapsedRealtime() - startedAt : 0);
	}

	public int getPlayStatus() {
		return playStatus;
	}

	/** CLXPlayerControllerInterface.PLAY_TYPE_LIVE, or 1 for a recording. */
	public int getPlayTypeForCamera() {
		return positionTime <= 0 ? CLXPlayerControllerInterface.PLAY_TYPE_LIVE : 1;
	}

	/** The frame on screen, or null when nothing plays. */
	public Bitmap captureFrame() {
		return playStatus == 3 && !asleep() ? Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888) : null;
	}

	private void report(final int state) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null && playStatus == 3) {
					delegate.onPlayStateChanged(state, 0);
				}
			}
		});
	}
}
