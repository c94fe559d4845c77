// Stand-in for the camera player's CommonVideoView: the surface a stream is drawn on (nothing is drawn here).
package com.clplayer.videoview;

import android.content.Context;
import android.view.View;

public class CommonVideoView extends View {
	private boolean touchEnabled = true;

	public CommonVideoView(Context context) {
		super(context);
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}
}
