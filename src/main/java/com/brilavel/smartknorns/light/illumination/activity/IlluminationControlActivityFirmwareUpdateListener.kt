/*
 * Reacts to firmware update events for the illumination device and drives the update popup held by
 * the activity behind parent. Start begins progress polling on the shared handler. Finish and
 * ZigBee-finish both stop that polling first, and the latter then starts the firmware update
 * itself. The same handler later carries the delayed install and success steps, and every view
 * change goes through runOnUiThread.
 */
package com.brilavel.smartknorns.light.illumination.activity

import android.os.Handler
import android.view.View
import com.eques.plug.R
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo
import com.brilavel.smartknorns.commonutil.ToastUtils

class IlluminationControlActivityFirmwareUpdateListener(
    private val parent: UpdateFirmwareClickListener,
    private val handler: Handler
) : DeviceVersionInfo.FirmwareUpdateListener {
    override fun onUpdateStart() {
        DeviceVersionInfo.getInstance().startCheckUpdateProgress(
            parent.activity,
            parent.activity.mDeviceModel,
            parent.phoneMac,
            handler
        )
    }

    override fun onUpdateFinish(isSuccess: Boolean) {
        DeviceVersionInfo.getInstance().stopCheckUpdateProgress(handler)
        parent.activity.runOnUiThread {
            if (isSuccess) {
                parent.contentUpdating.setText(R.string.firmware_update_dialog_installing)
                // The progress text view is hidden while the separate progress view is shown for
                // the installing phase.
                parent.contentUpdatingProgress.setVisibility(View.INVISIBLE)

                parent.updateProgress.setVisibility(View.VISIBLE)
                // On success the timeline counts from here: the install runnable runs after 50 s,
                // and the popup closes with a success toast after 60 s. The toast therefore
                // follows the install step by 10 s.
                handler.postDelayed(
                    InstallDelayRunnable(parent.activity.mDeviceModel), 50000L
                )
                handler.postDelayed(Runnable {
                    // 关闭弹窗
                    if (parent.activity.mUpdateFirmwareAlertPop != null) {
                        parent.activity.mUpdateFirmwareAlertPop?.dismiss()
                    }
                    // 弹出提示:固件更新成功
                    ToastUtils.showToast(
                        parent.activity,
                        parent.activity.getResources().getString(R.string.firmware_update_success)
                    )
                }, 60000L)
            } else {
                // 关闭弹窗
                if (parent.activity.mUpdateFirmwareAlertPop != null) {
                    parent.activity.mUpdateFirmwareAlertPop?.dismiss()
                }
                // 弹出提示:固件更新失败
                ToastUtils.showToast(
                    parent.activity,
                    parent.activity.getResources().getString(R.string.firmware_update_failed)
                )
            }
        }
    }

    override fun onUpdateProcess(progress: String) {
        // The progress string is shown exactly as received.
        parent.activity.runOnUiThread(Runnable { parent.contentUpdatingProgress.setText(progress) })
    }

    override fun onUpdateZigBeeFinish() {
        DeviceVersionInfo.getInstance().stopCheckUpdateProgress(handler)
        parent.activity.runOnUiThread {
            // This uses the same device model and phoneMac that were passed when polling started.
            DeviceVersionInfo.getInstance().updateFirmware(
                parent.activity,
                parent.activity.mDeviceModel, parent
                    .phoneMac
            )
        }
    }

    override fun onUpdateTimeout() {
        parent.activity.runOnUiThread {
            // 关闭弹窗
            if (parent.activity.mUpdateFirmwareAlertPop != null && parent.activity.mUpdateFirmwareAlertPop!!.isShowing()) {
                parent.activity.mUpdateFirmwareAlertPop!!.dismiss()
                // 弹出提示:超时
                ToastUtils.showToast(
                    parent.activity,
                    parent.activity.getResources().getString(R.string.common_timeout)
                )
            }
        }
    }
}
