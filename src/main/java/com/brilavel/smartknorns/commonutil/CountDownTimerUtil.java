package com.brilavel.smartknorns.commonutil;

import android.os.CountDownTimer;

/**
 * Countdown base of the delay screens (onTick / onFinish of android.os.CountDownTimer).
 */
public abstract class CountDownTimerUtil extends CountDownTimer {

	public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
