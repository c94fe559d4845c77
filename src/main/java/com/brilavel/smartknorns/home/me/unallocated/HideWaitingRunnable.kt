package com.brilavel.smartknorns.home.me.unallocated

class HideWaitingRunnable(private val fragment: ShareDeviceFragment): Runnable{
    override fun run() {
        // Only acts while the fragment is attached to an UnallocatedDeviceListActivity.
        val activity = fragment.activity as? UnallocatedDeviceListActivity ?: return
        activity.hideWaitingDialog()
    }
}
