/*
 * Handles the confirm tap on IlluminationControlActivity's firmware update prompt. For a device
 * model of version 500 it closes the prompt and opens KCameraDeviceInfoActivity with the device
 * address and auto start set. For any other version it swaps the prompt's views to the updating
 * state and marks the activity as updating. It then starts the update through DeviceVersionInfo,
 * passing a listener that gets this object and a new Handler.
 */
package com.brilavel.smartknorns.light.illumination.activity

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.brilavel.smartknorns.activity.kcloselicamera.KCameraDeviceInfoActivity
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo

class UpdateFirmwareClickListener(
        val activity: IlluminationControlActivity,
        val buttonLayout: LinearLayout,
        val content: TextView,
        val line: View,
        val contentUpdating: TextView,
        val contentUpdatingProgress: TextView,
        val phoneMac: String,
        val updateProgress: ProgressBar
) : View.OnClickListener {
    override fun onClick(v: View) {


        // mDeviceModel must already be set when the prompt is tapped, or the non-null assertion
        // throws.
        if (activity.mDeviceModel!!.version == 500) {
            if (activity.mUpdateFirmwareAlertPop != null) {
                activity.mUpdateFirmwareAlertPop?.dismiss();
            }
            val intent = Intent(activity, KCameraDeviceInfoActivity::class.java);
            intent.putExtra("CameraInfo", activity.mDeviceMac)
            intent.putExtra("isAutoStart", true);
            val tempIntent = Intent(intent);
            activity.startActivity(tempIntent);
            return;
        }

        // Hides the buttons, text and divider, and shows the updating text and progress text in
        // their place.
        buttonLayout.visibility = View.GONE
        content.visibility = View.GONE
        line.visibility = View.GONE
        contentUpdating.visibility = View.VISIBLE
        contentUpdatingProgress.visibility = View.VISIBLE
        val handler = Handler()
        // The activity holds the same Handler instance that is handed to the update listener.
        activity.mFirmwareUpdateHandler = handler
        activity.mIsUpdatingFirmware = true
        val deviceVersionInfo = DeviceVersionInfo.getInstance()
        deviceVersionInfo.updateFirmware(activity, activity.mDeviceModel, phoneMac, IlluminationControlActivityFirmwareUpdateListener(this, handler))
    }
}
