// Stand-in for the camera SDK's CLXPlayerView: the view that shows a camera's stream. It holds the
// video view, the player controller and the camera's stream session.
package com.v2.clsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.clplayer.videoview.CommonVideoView;
import com.v2.clsdk.model.CameraInfo;
import com.v3.clsdk.protocol.CLStreamSession;

public class CLXPlayerView extends FrameLayout {
	private CLXPlayerController playerController;
	private CLStreamSession streamSession;
	private CLXPlayerViewCallback callback;

	public CLXPlayerView(Context context) {
		super(context);
	}

	public CLXPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(boolean fisheye, boolean hardware, CameraInfo cameraInfo, boolean gb) {
		removeAllViews();
		addView(new CommonVideoView(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		playerController = new CLXPlayerController();
		playerController.camera = cameraInfo;
		streamSession = new CLStreamSession(cameraInfo.getSrcId());
	}

	public void setPlayerViewCallback(CLXPlayerViewCallback callback) {
		this.callback = callback;
		if (playerController != null) {
			playerController.viewCallback = callback;
		}
	}

	public CLXPlayerController getPlayerController() {
		return playerController;
	}

	public CLStreamSession getStreamSession() {
		return streamSession;
	}
}
