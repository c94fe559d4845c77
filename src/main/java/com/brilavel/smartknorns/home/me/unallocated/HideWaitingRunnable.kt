package com.brilavel.smartknorns.home.me.unallocated

class HideWaitingRunnable(private val fragment: ShareDeviceFragment): Runnable{
    override fun run() {
        // Assumes the fragment is still attached to an UnallocatedDeviceListActivity.
        val activity = fragment.activity as UnallocatedDeviceListActivity
        activity.hideWaitingDialog()
    }
}
