package com.brilavel.smartknorns.light.zapper.activity

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.brilavel.smartknorns.biz.model.DeviceVersionInfo

/**
 * "Update" button of the firmware popup: shows the progress views and starts the update. It also
 * holds the popup views that AlertPopUpdateListener updates.
 */
class FirmwareUpdateClickListener(
        val activity: ZapperControlActivity,
        val buttonLayout: LinearLayout,
        val content: TextView,
        val line: View,
        val contentUpdating: TextView,
        val contentUpdatingProgress: TextView,
        val phoneMac: String,
        val updateProgress: ProgressBar
) : View.OnClickListener {
    override fun onClick(v: View) {
        buttonLayout.visibility = View.GONE
        content.visibility = View.GONE
        line.visibility = View.GONE
        contentUpdating.visibility = View.VISIBLE
        contentUpdatingProgress.visibility = View.VISIBLE
        // Made on the UI thread, so progress is posted back to it.
        val handler = Handler()
        activity.mFirmwareUpdateHandler = handler
        activity.mIsUpdatingFirmware = true
        DeviceVersionInfo.getInstance().updateFirmware(activity, activity.mDeviceModel, phoneMac, AlertPopUpdateListener(this, handler))
    }
}
