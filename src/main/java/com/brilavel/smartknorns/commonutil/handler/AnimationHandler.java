package com.brilavel.smartknorns.commonutil.handler;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Animation of the configure screen: the confirm button pulses while a device is configured.
 */
public class AnimationHandler {

	public static void showConfigureAnimation(Activity activity, View view) {
		AlphaAnimation pulse = new AlphaAnimation(1.0f, 0.3f);
		pulse.setDuration(800);
		pulse.setRepeatMode(Animation.REVERSE);
		pulse.setRepeatCount(Animation.INFINITE);
		view.startAnimation(pulse);
	}
}
