/*
 * Lays out three NumberPicker wheels side by side in hour, minute and second order. setTime and
 * the three getters read and write those wheels directly.
 */
package com.brilavel.smartknorns.commonutil;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Hours, minutes and seconds wheels (a duration picker).
 */
public class TimePicker extends LinearLayout {
	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;
	private final NumberPicker secondPicker;

	public TimePicker(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		// Hours run from 0 to 23, minutes and seconds from 0 to 59, and every wheel starts at 0.
		hourPicker = wheel(context, 23);
		minutePicker = wheel(context, 59);
		secondPicker = wheel(context, 59);
	}

	private NumberPicker wheel(Context context, int max) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		// A width of 0 with weight 1 splits the row equally among the three wheels.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/**
	 * Only sets the shown values; no callback runs until the caller reads the getters.
	 */
	public void setTime(int hour, int minute, int second) {
		hourPicker.setValue(hour);
		minutePicker.setValue(minute);
		secondPicker.setValue(second);
	}

	public int getCurrentHour() {
		return hourPicker.getValue();
	}

	public int getCurrentMinute() {
		return minutePicker.getValue();
	}

	public int getCurrentSecond() {
		return secondPicker.getValue();
	}
}
