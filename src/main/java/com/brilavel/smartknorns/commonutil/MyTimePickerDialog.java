/*
 * Shows a three-wheel TimePicker inside an AlertDialog, preset to the given time; the confirm
 * button reads the wheels at click time and passes the values on.
 */
package com.brilavel.smartknorns.commonutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.eques.plug.R;

/**
 * Dialog with a TimePicker of hours, minutes and seconds; OK hands the values to the listener.
 */
public class MyTimePickerDialog extends AlertDialog {

	public interface OnTimeSetListener {
		void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
	}

	public MyTimePickerDialog(Context context, final OnTimeSetListener listener, int hour, int minute, int second,
			boolean is24HourView) {
		super(context);
		final TimePicker picker = new TimePicker(context);
		picker.setTime(hour, minute, second);
		setView(picker);
		// A null listener is allowed; confirming then only closes the dialog.
		setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), (DialogInterface dialog, int which) -> {
			if (listener != null) {
				listener.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute(), picker.getCurrentSecond());
			}
		});
		// The cast picks the OnClickListener overload, since a bare null would match
		// setButton(int, CharSequence, Message) as well; the button closes the dialog without a
		// callback.
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
	}
}
