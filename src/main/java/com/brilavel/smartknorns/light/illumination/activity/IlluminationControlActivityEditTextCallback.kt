/*
 * Handles the rename dialog for the illumination screen. Saving shows a loading dialog, closes the
 * input dialog and asks the shortcut object to rename the device. The rename callback then closes
 * the loading dialog and either updates the title or shows an error toast.
 */
package com.brilavel.smartknorns.light.illumination.activity

import android.app.Dialog
import android.widget.TextView
import com.brilavel.smartknorns.commonutil.CommonMap
import com.brilavel.smartknorns.commonutil.ShowDialogUtil
import com.brilavel.smartknorns.commonutil.ToastUtils
import com.brilavel.smartknorns.component.dialog.DialogUtils
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO
import com.brilavel.smartplugcronus.R

class IlluminationControlActivityEditTextCallback(activity: IlluminationControlActivity) :
    DialogUtils.EditTextDialogCallback {
    private val activity: IlluminationControlActivity = activity
    override fun onInput(input: String, textView: TextView, btn_save: TextView) {
        // Only empty input clears the given view; non-empty input and the save button are left
        // untouched.
        if (input.isEmpty()) {
            textView.text = ""
        }
    }

    override fun onSave(dialog: Dialog, input: String) {
        // The loading dialog is stored on the activity so both save callbacks below can close it.
        // It is shown before the input dialog is dismissed.
        activity.superProgressDialog = ShowDialogUtil.showLoadingDialog(activity, CommonMap.TIMEOUT_COMMON)
        dialog.dismiss()
        activity.mShortcutVO.modifyDeviceName(
            activity,
            input,
            object : DeviceShortCutVO.SaveDeviceCallback {
                override fun onSaved(name: String) {
                    ShowDialogUtil.closeSuperProgressDialog(activity.superProgressDialog)
                    // The title takes the text the user typed, not the name argument passed back.
                    activity.findViewById<TextView>(R.id.titleTV).setText(input)
                }

                override fun onSaveFailed(msg: String) {
                    ShowDialogUtil.closeSuperProgressDialog(activity.superProgressDialog)
                    // Only this exact failure code selects the timestamp message; any other
                    // message falls back to the timeout text.
                    if ("400035" == msg) {
                        ToastUtils.showToast(
                            activity,
                            activity.getResources().getString(com.eques.plug.R.string.error_timestamp_not_same)
                        )
                    } else {
                        ToastUtils.showToast(
                            activity,
                            activity.getResources().getString(com.eques.plug.R.string.common_timeout)
                        )
                    }
                }
            })
    }

    override fun onCancel(dialog: Dialog) {
        dialog.dismiss()
    }
}
