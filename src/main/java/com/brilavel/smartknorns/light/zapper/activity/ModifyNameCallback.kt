/*
 * Runs the rename dialog for ZapperControlActivity. onSave shows a loading dialog and stores it on
 * the activity, closes the input dialog, then asks the activity's shortcut to rename the device.
 * The save callback always closes that stored loading dialog first. It then either writes the new
 * name into the title view or shows an error toast.
 */
package com.brilavel.smartknorns.light.zapper.activity

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.brilavel.smartknorns.commonutil.CommonMap
import com.brilavel.smartknorns.commonutil.ShowDialogUtil
import com.brilavel.smartknorns.commonutil.ToastUtils
import com.brilavel.smartknorns.component.dialog.DialogUtils
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO
import com.brilavel.smartplugcronus.R

class ModifyNameCallback(val activity: ZapperControlActivity) : DialogUtils.EditTextDialogCallback {

    override fun onInput(
        input: String, textView: TextView, btn_save: TextView
    ) {

        // An empty input clears the given text view, and any other input leaves it unchanged.
        if (0 == input.length) {
            textView.text = ""
        }
    }

    override fun onSave(
        dialog: Dialog, input: String
    ) {

        // The loading dialog is stored on the activity so the asynchronous callbacks below close
        // that same instance.
        activity.superProgressDialog = ShowDialogUtil.showLoadingDialog(
            activity, CommonMap.TIMEOUT_COMMON
        )
        dialog.dismiss()
        // mShortcutVO must be set before saving, because the !! throws if it is null.
        activity.mShortcutVO!!.modifyDeviceName(activity, input, object : DeviceShortCutVO.SaveDeviceCallback {

            override fun onSaved(name: String) {
                ShowDialogUtil.closeSuperProgressDialog(activity.superProgressDialog)
                val titleTV = activity.findViewById<View>(R.id.titleTV) as TextView
                // The title shows the typed input, not the name passed back to onSaved.
                titleTV.text = input
            }

            override fun onSaveFailed(msg: String) {
                ShowDialogUtil.closeSuperProgressDialog(activity.superProgressDialog)
                // "400035" is reported when the timestamps do not match
                if (msg == "400035") {
                    ToastUtils.showToast(
                        activity,
                        activity.resources.getString(com.eques.plug.R.string.error_timestamp_not_same)
                    )
                } else {
                    // Any failure code other than 400035 is reported with the common timeout
                    // message.
                    ToastUtils.showToast(
                        activity,
                        activity.resources.getString(com.eques.plug.R.string.common_timeout)
                    )
                }
            }
        })
    }

    override fun onCancel(dialog: Dialog) {
        dialog.dismiss()
    }

}
