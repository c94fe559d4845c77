package com.brilavel.smartknorns.device.light.group

/**
 * Bulbs already in the group come first; within each part the bulbs are ordered by name.
 */
class GroupDeviceComparator : Comparator<GroupDeviceBean> {
    override fun compare(o1: GroupDeviceBean, o2: GroupDeviceBean): Int {
        if (o1.isSelector != o2.isSelector) {
            return if (o1.isSelector) -1 else 1
        }
        return (o1.deviceModel.name ?: "").compareTo(o2.deviceModel.name ?: "")
    }
}
