/*
 * Shows and dismisses progress and alert dialogs. showDialog reuses or creates a ProgressDialog
 * set up as a spinner that the back key cannot cancel. showSuperProgressDiaglog shows a themed
 * SuperProgressDialog with a caller-given timeout listener, and showLoadingDialog supplies one
 * that dismisses the dialog and shows a timeout toast. closeSuperProgressDialog skips dismissal
 * while the owning Activity is finishing.
 */
package com.brilavel.smartknorns.commonutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.SuperProgressDialog;

public class ShowDialogUtil {

	/**
	 * Pass null to get a new dialog; a passed dialog is reconfigured and shown again, so callers
	 * can keep the returned one for reuse.
	 */
	public static ProgressDialog showDialog(ProgressDialog dialog,final Context context,String confirm,String content){
		if (dialog == null) {
			dialog = new ProgressDialog(context);
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 点击返回键后进行的操作
			}

		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(confirm);
		dialog.setMessage(content);
		dialog.setMax(100);
		dialog.setIndeterminate(true);// 设置ProgressDialog 的进度条是否不明确。
		dialog.setCancelable(false);// 设置ProgressDialog 是否可以按退回按键取消
		dialog.show();
		return dialog;

	}

	public static SuperProgressDialog showSuperProgressDiaglog(Context context, String confirm, String content, int time, SuperProgressDialog.OnTimeOutListener mOnTimeOutListener){

		SuperProgressDialog superProgressDialog = SuperProgressDialog.createProgressDialog(
				new ContextThemeWrapper(context, R.style.MaterialDesign), time,mOnTimeOutListener);

		superProgressDialog.setMessage(content);
		// The owner is recorded only for an Activity context, and closeSuperProgressDialog checks
		// it before dismissing.
		if(context instanceof Activity){
			superProgressDialog.setOwnerActivity((Activity)context);
		}
		superProgressDialog.setCancelable(false);
		superProgressDialog.show();
		return superProgressDialog;
	}

	public static void closeSuperProgressDialog(SuperProgressDialog superProgressDialog){
		if (superProgressDialog != null && superProgressDialog.isShowing()) {
			Activity ownerActivity = superProgressDialog.getOwnerActivity();
			// Dismissal is skipped while the owner is finishing; a dialog with no owner is
			// dismissed normally.
			if(ownerActivity != null && ownerActivity.isFinishing()){
				return;
			}
			superProgressDialog.dismiss();
		}
	}

	public static SuperProgressDialog showLoadingDialog(final Context context, int time){
		// time is handed to the dialog as its timeout; when it fires, the dialog is dismissed and
		// a toast shown unless the Activity context is finishing.
		return showSuperProgressDiaglog(context, context.getResources().getString(R.string.common_waiting), context.getResources().getString(R.string.common_loading), time, (superProgressDialog) -> {
			Activity activity = null;
			if(context instanceof  Activity){
				activity = (Activity) context;
				if(activity.isFinishing()){
					return;
				}
			}
			superProgressDialog.dismiss();
			ToastUtils.showShort(context, context.getResources().getString(R.string.common_timeout));
		});

	}


	public static AlertDialog showNoServiceDialog(Context context, String confirm, String content,
												  DialogInterface.OnClickListener okClick){
		// The cancel button's listener is empty, so it only closes the dialog; okClick handles the
		// positive button.
		AlertDialog myDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(context, R.style.MaterialDesign))
				.setTitle(confirm).setMessage(content)
				.setNegativeButton(context.getResources().getString(R.string.common_cancel),
						(dialog, which) -> {
						})
				.setPositiveButton(context.getResources().getString(R.string.buy_it_now_785), okClick).create();

		myDialog.show();
		return myDialog;
	}

}
