package com.brilavel.smartknorns.light.illumination.activity

import com.brilavel.smartknorns.biz.model.DeviceVersionInfo
import com.brilavel.smartknorns.database.model.DeviceModel

/**
 * Runs once the new firmware has had time to install: the device's version info then counts the
 * new version as the current one, with nothing left to update.
 */
class InstallDelayRunnable(private val deviceModel: DeviceModel?) : Runnable {
    override fun run() {
        val info = DeviceVersionInfo.getInstance()
        if (deviceModel == null || deviceModel.mac != info.mac) return
        info.setSoftVersion(info.getSoftVersionNew())
        info.setAlertUpdateFlag(false)
        info.setHasNewWifiVersion(false)
        info.setHasNewZigBeeVersion(false)
    }
}
