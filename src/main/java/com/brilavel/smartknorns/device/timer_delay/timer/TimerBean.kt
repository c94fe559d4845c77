/*
 * Holds one timer entry of a device (id, enable flags, open and close times, week string), which
 * can pass between screens as a Parcelable and be turned into command strings. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR uses
 * that constructor. toCMD builds the '#'-separated command sent to the device, while toString
 * builds the shorter form that the timer list keeps and edits.
 */
package com.brilavel.smartknorns.device.timer_delay.timer

import android.os.Parcel
import android.os.Parcelable

import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO
import com.brilavel.smartknorns.home.model.vo.shortcut.ZigBeeDeviceShortCutVO

data class TimerBean(var timerId:String,var timerEnable: Boolean,var openTime: String,var openEnable: Boolean,var closeTime: String,var closeEnable:Boolean,var relayWeek:String):Parcelable{
    /**
     * Reads must match writeToParcel field for field and in the same order; a null string in the
     * parcel makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readByte() != 0.toByte(),
            parcel.readString()!!,
            parcel.readByte() != 0.toByte(),
            parcel.readString()!!,
            parcel.readByte() != 0.toByte(),
            parcel.readString()!!) {
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(timerId)
        dest?.writeByte(if (timerEnable) 1 else 0)
        dest?.writeString(openTime)
        dest?.writeByte(if (openEnable) 1 else 0)
        dest?.writeString(closeTime)
        dest?.writeByte(if (closeEnable) 1 else 0)
        dest?.writeString(relayWeek)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TimerBean> {
        override fun createFromParcel(parcel: Parcel): TimerBean {
            return TimerBean(parcel)
        }

        override fun newArray(size: Int): Array<TimerBean?> {
            return arrayOfNulls(size)
        }
    }

    fun toCMD(deviceInfo: DeviceShortCutVO, deviceType: Int):String{
        val sb = StringBuffer()
        // Each time must contain at least one ':', or the [1] index throws; only hour and minute
        // are kept and seconds are forced to 00, so "08:30" and "08:30:15" both become "08:30:00".
        val openTimeArray = openTime.split(":")
        val closeTimeArray = closeTime.split(":")
        val openTime1 = "${openTimeArray[0]}:${openTimeArray[1]}:00"
        val closeTime1 = "${closeTimeArray[0]}:${closeTimeArray[1]}:00"
        if (deviceInfo is ZigBeeDeviceShortCutVO){
            sb.append("operate#minik_zigbee#")
            sb.append(deviceInfo.longAddress)
            sb.append("#")
        }
        sb.append("alarm#")
        sb.append("$timerId#")
        sb.append("${if (timerEnable) 'y' else 'n'}#")
        sb.append("$openTime1#")
        sb.append("${if (openEnable) 'y' else 'n'}#")
        sb.append("$closeTime1#")
        sb.append("${if (closeEnable) 'y' else 'n'}#")
        sb.append("$relayWeek#")
        sb.append("set")
        // deviceType 19 ends the command with "%zigbee" and any other value with "#relay%timer";
        // e.g. id 1, all flags on, 08:30 to 18:00, week 1111100 gives
        // "alarm#1#y#08:30:00#y#18:00:00#y#1111100#set#relay%timer".
        if (deviceType == 19){
            sb.append("%zigbee")
        }else{
            sb.append("#relay%timer")
        }
        return sb.toString()
    }

    /**
     * Keeps the times as entered and ends with "#relay"; the list presenter stores this form and
     * applies it to the device's timer string once the device confirms.
     */
    override fun toString(): String {
        return "$timerId#${if (timerEnable) 'y' else 'n'}#$openTime#${if (openEnable) 'y' else 'n'}#$closeTime#${if (closeEnable) 'y' else 'n'}#$relayWeek#relay"
    }


}
