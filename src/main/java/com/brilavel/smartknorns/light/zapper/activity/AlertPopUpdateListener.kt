/*
 * Connects the firmware update flow reported by DeviceVersionInfo to the update popup held by the
 * activity behind pop. When the update starts, it begins progress polling on the given handler. A
 * ZigBee-stage finish stops that polling and starts the firmware update itself. The final finish
 * also stops polling, then either shows the installing state or dismisses the popup with a failure
 * toast. Every callback that touches views posts its work to the activity's UI thread. The same
 * handler drives both the polling and the delayed dismissals.
 */
package com.brilavel.smartknorns.light.zapper.activity

import android.os.Handler
import android.view.View
import com.eques.plug.R
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo
import com.brilavel.smartknorns.commonutil.ToastUtils

class AlertPopUpdateListener(val pop: FirmwareUpdateClickListener, val handler: Handler) : DeviceVersionInfo.FirmwareUpdateListener {

    override fun onUpdateStart() {
        // Polling uses the same handler that later receives the delayed dismiss tasks, so the
        // handler must outlive the whole update.
        DeviceVersionInfo.getInstance()
            .startCheckUpdateProgress(pop.activity, pop.activity.mDeviceModel, pop.phoneMac, handler)
    }

    override fun onUpdateFinish(isSuccess: Boolean) {
        // Polling is stopped before the UI changes, on success and on failure alike.
        DeviceVersionInfo.getInstance().stopCheckUpdateProgress(handler)

        pop.activity.runOnUiThread {
            if (isSuccess) {
                pop.contentUpdating.setText(R.string.firmware_update_dialog_installing)
                pop.contentUpdatingProgress.visibility = View.INVISIBLE
                pop.updateProgress.visibility = View.VISIBLE

                // The popup is dismissed after 50 seconds. The 60-second task runs regardless and
                // shows the success toast whether or not the popup is still open.
                handler.postDelayed(Runnable {
                    if (pop.activity.mUpdateFirmwareAlertPop != null) {
                        pop.activity.mUpdateFirmwareAlertPop?.dismiss()
                    }
                }, 50000L)
                handler.postDelayed(Runnable {
                    if (pop.activity.mUpdateFirmwareAlertPop != null) {
                        pop.activity.mUpdateFirmwareAlertPop?.dismiss()
                    }
                    ToastUtils.showToast(
                        pop.activity, pop.activity.resources.getString(R.string.firmware_update_success)
                    )
                }, 60000L)
            } else {
                // On failure the popup is dismissed at once, with no delay.
                if (pop.activity.mUpdateFirmwareAlertPop != null) {
                    pop.activity.mUpdateFirmwareAlertPop?.dismiss()
                }
                ToastUtils.showToast(
                    pop.activity, pop.activity.resources.getString(R.string.firmware_update_failed)
                )
            }
        }
    }

    override fun onUpdateProcess(progress: String) {
        pop.activity.runOnUiThread {
            // The progress string is shown exactly as received, with no formatting.
            pop.contentUpdatingProgress.text = progress
        }
    }

    override fun onUpdateZigBeeFinish() {
        // This stops polling for the ZigBee stage. Polling is not restarted here, and the next
        // stage begins with updateFirmware.
        DeviceVersionInfo.getInstance().stopCheckUpdateProgress(handler)
        pop.activity.runOnUiThread {
            DeviceVersionInfo.getInstance()
                .updateFirmware(pop.activity, pop.activity.mDeviceModel, pop.phoneMac)
        }
    }

    override fun onUpdateTimeout() {
        pop.activity.runOnUiThread {
            // The timeout toast appears only when the popup is still showing, so a timeout after
            // success or failure has already closed it stays silent.
            if (pop.activity.mUpdateFirmwareAlertPop != null && pop.activity.mUpdateFirmwareAlertPop!!.isShowing) {
                pop.activity.mUpdateFirmwareAlertPop?.dismiss()
                ToastUtils.showToast(
                    pop.activity,
                    pop.activity.resources.getString(R.string.common_timeout)
                )
            }
        }
    }
}
