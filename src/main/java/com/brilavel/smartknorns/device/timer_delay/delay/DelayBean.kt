/*
 * Holds one delay timer's settings and turns them into a '#'-separated command string. For ZigBee
 * devices the command gets a ZigBee address prefix, and its suffix is chosen by the type argument.
 */
package com.brilavel.smartknorns.device.timer_delay.delay

import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO
import com.brilavel.smartknorns.home.model.vo.shortcut.ZigBeeDeviceShortCutVO

data class DelayBean(
    var delayId: String,
    var delayEnable: Boolean,
    var delayOpenTime: String,
    var delayOpenEnable: Boolean,
    var delayCloseTime: String,
    var delayCloseEnable: Boolean,
    var delayRelay: String,
    var delayCreateTime: String
) {

    /**
     * Fields are appended in fixed order. For example, a non-ZigBee device with type 0 yields
     * alarm#1#y#08:00#n#09:00#y#r,c#set#relay%timer.
     */
    fun toCMD(deviceInfo: DeviceShortCutVO, type: Int): String {
        val cmdBf = StringBuffer()

        /** 普通设备直接使用,ZigBee设备需要增加前缀 */
        if (deviceInfo is ZigBeeDeviceShortCutVO) {
            cmdBf.append("operate#minik_zigbee#")
            cmdBf.append("${deviceInfo.getLongAddress()}").append("#")
        }
        cmdBf.append("alarm#")
        cmdBf.append("$delayId#")
        cmdBf.append("${if (delayEnable) 'y' else 'n'}#")
        cmdBf.append("$delayOpenTime#")
        cmdBf.append("${if (delayOpenEnable) 'y' else 'n'}#")
        cmdBf.append("$delayCloseTime#")
        cmdBf.append("${if (delayCloseEnable) 'y' else 'n'}#")
        // Relay and creation time are joined by a comma, not '#', so they form one field.
        cmdBf.append("$delayRelay,")
        cmdBf.append("$delayCreateTime#")
        cmdBf.append("set")

        /**
         * 对于非Zigbee类型增加 %timer
         */
        when (type) {
            // Type 19 appends %zigbee straight after set, with no '#'.
            19 -> {
                cmdBf.append("%zigbee")
            }
            else -> {
                cmdBf.append("#relay%timer")
            }
        }

        return cmdBf.toString()

    }


    override fun toString(): String {
        // Same field layout as toCMD, without the prefix, set or type suffix, and ending in
        // #relay.
        return "$delayId#${if (delayEnable) 'y' else 'n'}#$delayOpenTime#${if (delayOpenEnable) 'y' else 'n'}#$delayCloseTime#${if (delayCloseEnable) 'y' else 'n'}#$delayRelay,$delayCreateTime#relay"
            .toString()
    }

}
