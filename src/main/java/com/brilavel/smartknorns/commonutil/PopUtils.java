/*
 * Builds and shows a bottom-anchored popup with hour and minute NumberPickers. initTimePickerPop
 * inflates the layout and presets the pickers. showTimePickerPop gives it a color background and
 * an animation and shows it at the bottom of the Activity's decor view.
 */
package com.brilavel.smartknorns.commonutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eques.plug.R;

public class PopUtils {

	private static PopupWindow initTimePickerPop(Context context, int hour, int minutes) {

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.doorbell_timepicker_pop, null);
		PopupWindow mPopWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is focusable and dismisses on outside touches. Android needs a non-null
		// background for outside touches to close a PopupWindow.
		mPopWindow.setContentView(contentView);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setFocusable(true);

		NumberPicker hour_picker = (NumberPicker) contentView
				.findViewById(R.id.hourpicker);
		NumberPicker minute_picker = (NumberPicker) contentView
				.findViewById(R.id.minuteicker);

		TextView center_tv = (TextView) contentView
				.findViewById(R.id.doorbell_time_center_tv);
		TextView hour_tv = (TextView) contentView
				.findViewById(R.id.hour_picker_text);
		TextView doorbell_time_cancel_tv = (TextView) contentView
				.findViewById(R.id.doorbell_time_cancel_tv);
		TextView doorbell_time_ok_tv = (TextView) contentView
				.findViewById(R.id.doorbell_time_ok_tv);

		// NumberPicker clamps setValue to its range, and the default maximum is 0. The maxima must
		// therefore be set before the values: hours 0–23, minutes 0–59.
		hour_picker.setMaxValue(23);
		minute_picker.setMaxValue(59);
		
		hour_picker.setValue(hour);
		minute_picker.setValue(minutes);

		return mPopWindow;
	}

	public static void showTimePickerPop(Context context, int hour, int minutes) {

		PopupWindow mPopWindow = initTimePickerPop(context, hour, minutes);
		ColorDrawable dw = new ColorDrawable(0xB3B3B3);
		mPopWindow.setBackgroundDrawable(dw);
		// The context must be an Activity, because it is cast to get the window's decor view as
		// the anchor.
		View root = ((Activity) context).getWindow().getDecorView();
		mPopWindow.setAnimationStyle(R.style.timePickerAnim);
		mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

	}

}
