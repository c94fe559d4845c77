/*
 * Builds and shows AlertDialogs for confirmations, plain notices, exit prompts, custom views, and
 * device, room and firmware prompts. Most confirmation helpers funnel into the seven-argument
 * showDialog, which drops an empty title and leaves out the negative button when its text is null;
 * the rest call AlertDialog.Builder directly. Since each helper calls show(), the context must be
 * one that can host a dialog, such as an Activity.
 */
package com.brilavel.smartknorns.commonutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.eques.plug.R;

/**
 * AlertDialog builders. Each shows its dialog and returns it; a null listener only closes it.
 */
public class AlertUtil {

	/** OK listener; it is an OnClickListener that calls OnOK. */
	public interface AlertDialogOKListener extends DialogInterface.OnClickListener {
		/**
		 * Implementations supply OnOK. The default onClick forwards the dialog and button index to
		 * it, so the listener can be passed wherever an OnClickListener is expected.
		 */
		void OnOK(DialogInterface dialog, int which);

		@Override
		default void onClick(DialogInterface dialog, int which) {
			OnOK(dialog, which);
		}
	}

	/** title/message with an OK button (R.string.confirm). */
	public static AlertDialog showDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		// Passes a cancel label, so a cancel button appears; its null listener means tapping it
		// just dismisses the dialog.
		return showDialog(context, title, message, context.getString(R.string.confirm),
				context.getString(R.string.cancel), okListener, null);
	}

	/** Its one listener is the second button's (the dialog's action); the first button only closes it. */
	public static AlertDialog showDialog(Context context, String title, String message, String okText,
			String cancelText, DialogInterface.OnClickListener cancelListener) {
		return showDialog(context, title, message, okText, cancelText, null, cancelListener);
	}

	/** A null cancelText leaves out the cancel button. */
	public static AlertDialog showDialog(Context context, String title, String message, String okText,
			String cancelText, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(okText, okListener);
		// An empty or null title is skipped, so callers can pass "" to get a message-only dialog.
		if (title != null && !title.isEmpty()) {
			builder.setTitle(title);
		}
		// Example: showFirmwareUpdateDialog passes both labels, so both buttons appear; passing
		// null here gives a dialog with a single button.
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, cancelListener);
		}
		return builder.show();
	}

	/** Leave-without-saving dialog: exitText runs exitListener, saveText runs saveListener. */
	public static AlertDialog showExitDialog(Context context, String message, String exitText, String saveText,
			DialogInterface.OnClickListener exitListener, DialogInterface.OnClickListener saveListener) {
		return new AlertDialog.Builder(context).setMessage(message).setNegativeButton(exitText, exitListener)
				.setPositiveButton(saveText, saveListener).show();
	}

	/**
	 * The parameter order differs from showDialog: cancel text and listener come before the OK
	 * ones. The negative button carries cancelText.
	 */
	public static AlertDialog showNoTitleDialog(Context context, String message, String cancelText, String okText,
			DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setMessage(message).setNegativeButton(cancelText, cancelListener)
				.setPositiveButton(okText, okListener).show();
	}

	/** Message with a single OK button. */
	public static AlertDialog nomalAlert(String title, String message, Context context) {
		// The title is set without the empty check that showDialog makes, and the OK button has no
		// listener, so it only dismisses the dialog.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(context.getString(R.string.confirm), null).show();
	}

	/** "Got it" message without title. */
	public static AlertDialog getItAlert(Context context, String message) {
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(context.getString(R.string.common_ok), null).show();
	}

	public static AlertDialog showSignButtonDialog(Context context, String title, String message, String buttonText,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, listener).show();
	}

	/**
	 * No buttons are added; the caller closes the dialog through the returned object, or the user
	 * cancels it.
	 */
	public static AlertDialog showCustomDialog(Context context, View view) {
		return new AlertDialog.Builder(context).setView(view).show();
	}

	public static AlertDialog showCustomDialog(Context context, String title, View view) {
		return new AlertDialog.Builder(context).setTitle(title).setView(view).show();
	}

	public static AlertDialog showFirmwareUpdateDialog(Context context, DialogInterface.OnClickListener okListener) {
		return showDialog(context, context.getString(R.string.title_alert),
				context.getString(R.string.confirm_to_upgrade_1213), context.getString(R.string.confirm),
				context.getString(R.string.cancel), okListener, null);
	}

	/**
	 * Same text and buttons as showFirmwareUpdateDialog, but the cancel button also reports to
	 * cancelListener.
	 */
	public static AlertDialog showCamerawareUpdateDialog(Context context, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		return showDialog(context, context.getString(R.string.title_alert),
				context.getString(R.string.confirm_to_upgrade_1213), context.getString(R.string.confirm),
				context.getString(R.string.cancel), okListener, cancelListener);
	}

	/** "<device> is offline" with the device MAC. */
	public static AlertDialog showOffLineDialog(Context context, String mac, String deviceTypeName) {
		return new AlertDialog.Builder(context).setTitle(deviceTypeName)
				.setMessage(context.getString(R.string.device_offline_1502) + "\n" + mac)
				.setPositiveButton(context.getString(R.string.common_ok), null).show();
	}

	public static AlertDialog showDeleteDeviceDialog(Context context, String deviceName, String message,
			DialogInterface.OnClickListener okListener) {
		// The device name becomes the title, so an empty name leaves none. The positive button is
		// labelled delete and runs okListener; the cancel button only dismisses.
		return showDialog(context, deviceName, message, context.getString(R.string.common_delete),
				context.getString(R.string.common_cancel), okListener, null);
	}

	public static AlertDialog showDeleteRoomDialog(Context context, String roomName, String message,
			DialogInterface.OnClickListener okListener) {
		return showDialog(context, roomName, message, context.getString(R.string.common_delete),
				context.getString(R.string.common_cancel), okListener, null);
	}
}
