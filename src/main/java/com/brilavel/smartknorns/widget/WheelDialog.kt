/*
 * Shows a bottom-anchored, full-width wheel-picker dialog in one of six modes: a 12-hour AM/PM
 * time, a minute/second delay, an hour/minute delay, a temperature, a humidity and a percent
 * value. The caller first picks the mode with an initAs method, which stores the mode, title,
 * preset string and listener. On the first show, onCreate builds the wheel data lists, hides the
 * unused wheels and places the preset from that state. The showAs methods replace the preset and
 * move wheels that are already present before showing. Confirm turns the selected positions back
 * into values for that mode's listener and dismisses, while cancel only dismisses.
 */
package com.brilavel.smartknorns.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.eques.plug.R
import com.brilavel.smartknorns.base.BaseApplication
import com.brilavel.smartknorns.commonutil.LocalInfoUtil
import com.brilavel.smartknorns.util.CommonUtil
import kotlinx.android.synthetic.main.dialog_wheel.*

class WheelDialog(context: Context) : Dialog(context, R.style.TranslucentDialog), View.OnClickListener {

    // Index 0 is AM and 1 is PM. Timer presets map to these positions, and the hidden wheels of
    // other modes also get this list.
    private val mListAMOrPM = arrayListOf("AM", "PM")
    // Holds hours 01 to 12, so a timer hour h sits at position h - 1. In MODE_DELAY_HM this list
    // is cleared and refilled with 00 to 23.
    private val mListHour = arrayListOf("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12")
    // Stays empty until wheelDefaultSelectConfig fills it with 00 to 59. Each entry's number
    // equals its index, so a position of 7 reads back as 7.
    private val mListMinute = ArrayList<String>()
    // Filled from one side of each BaseApplication.mTemperatureArray entry, chosen by the stored
    // temperature standard.
    private val mListTemperature = ArrayList<String>()
    // Holds 0 to 100 and is shared by the humidity and percent modes, so a position equals the
    // value it shows.
    private val mListHumidity = ArrayList<String>()

    // These three positions are written only while a timer preset is parsed.
    private var mDefaultDayNamePosition: Int = 0
    private var mDefaultHourPosition: Int = 0
    private var mDefaultMinutePosition: Int = 0
    // An empty string means no preset. The showAs methods and wheelDefaultSelectConfig skip
    // positioning in that case.
    private var mDefaultSelect = ""

    // onCreate reads this only once, so it must be set by an initAs method before the dialog is
    // first shown.
    private var mMode = MODE_TIMER
    private var mTitle = ""
    private var mTimerSelectListener: TimerSelectListener? = null
    private var mDelaySelectListener: DelaySelectListener? = null
    private var mTemperatureSelectListener: TemperatureSelectListener? = null
    private var mHumiditySelectListener : HumiditySelectListener? = null
    private var mPercentSelectListener : PercentSelectListener? = null

    // Dialog calls this once, on the first show. The lists built here are therefore not appended
    // again when the same dialog is shown later.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_wheel)

        // The dialog sits at the bottom of the screen and spans its full width.
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT

        defaultInit()
    }

    private fun defaultInit() {
        // An empty title hides the title view instead of showing a blank line.
        if (mTitle == "") {
            titleTV.visibility = View.GONE
        } else {
            titleTV.visibility = View.VISIBLE
            titleTV.text = mTitle
        }
        confirmBT.setOnClickListener(this)
        cancelBT.setOnClickListener(this)
        // This must run after setContentView, because it reaches the wheels and labels of
        // dialog_wheel directly.
        wheelDefaultSelectConfig()
    }

    // Sets MODE_DELAY, where the two wheels show minutes and seconds. The preset is a total number
    // of seconds, such as "125" for 2 minutes 5 seconds.
    fun initAsDelay(
        title: String,
        defaultSelect: String,
        delaySelectListener: DelaySelectListener
    ) {
        mMode = MODE_DELAY
        mTitle = title
        mDefaultSelect = defaultSelect
        mDelaySelectListener = delaySelectListener
    }

    // Sets MODE_DELAY_HM, where the two wheels show hours and minutes. The preset is a total
    // number of minutes.
    fun initAsDelayHM(
        title: String,
        defaultSelect: String,
        delaySelectListener: DelaySelectListener
    ) {
        mMode = MODE_DELAY_HM
        mTitle = title
        mDefaultSelect = defaultSelect
        mDelaySelectListener = delaySelectListener
    }

    // The preset is parsed as an Int and offset into the temperature list in
    // wheelDefaultSelectConfig.
    fun initAsTemperature(
        title: String,
        defaultSelect: String,
        temperatureSelectListener: TemperatureSelectListener
    ) {
        mMode = MODE_TEMPERATURE
        mTitle = title
        mDefaultSelect = defaultSelect
        mTemperatureSelectListener = temperatureSelectListener
    }

    fun initAsHumidity(
        title: String,
        defaultSelect: String,
        humiditySelectListener: HumiditySelectListener
    ) {
        mMode = MODE_HUMIDITY
        mTitle = title
        mDefaultSelect = defaultSelect
        mHumiditySelectListener = humiditySelectListener
    }

    // The preset is expected in the form "hh:mm AM" or "hh:mm PM".
    fun initAsTimer(
        title: String,
        defaultSelect: String,
        timerSelectListener: TimerSelectListener
    ) {
        mMode = MODE_TIMER
        mTitle = title
        mDefaultSelect = defaultSelect
        mTimerSelectListener = timerSelectListener
    }

    // The preset is a number from 0 to 100, used directly as the wheel position.
    fun initAsPercent(
        title: String,
        defaultSelect: String,
        percentSelectListener: PercentSelectListener
    ) {
        mMode = MODE_PERCENT
        mTitle = title
        mDefaultSelect = defaultSelect
        mPercentSelectListener = percentSelectListener
    }

    // Parses the preset the same way wheelDefaultSelectConfig does. For example, "07:30 PM" gives
    // day position 1, hour position 6 and minute position 30. The safe calls leave the wheels
    // alone when they are not yet present. In that case onCreate, running inside show(), parses
    // mDefaultSelect again. A non-empty string without a space or colon makes the split indexing
    // throw, and non-numeric parts make toInt throw.
    fun showAsTimer(defaultSelect: String) {
        mDefaultSelect = defaultSelect
        if (mDefaultSelect != "") {
            val temp1 = mDefaultSelect.split(" ")
            val temp2 = temp1[0].split(":")
            val dayNameText = temp1[1]
            val hourText = temp2[0]
            val minuteText = temp2[1]
            // Any text other than exactly "AM" selects PM.
            mDefaultDayNamePosition = if (dayNameText == "AM") {
                0
            } else {
                1
            }
            // Subtracts one because the hour list starts at 01.
            mDefaultHourPosition = hourText.toInt() - 1
            mDefaultMinutePosition = minuteText.toInt()

            timerAMOrPMWP?.currentPosition = mDefaultDayNamePosition
            timerHourWP?.currentPosition = mDefaultHourPosition
            timerMinuteWP?.currentPosition = mDefaultMinutePosition
        }
        show()
    }

    fun showAsPercent(defaultSelect: String){
        mDefaultSelect = defaultSelect
        if (mDefaultSelect != "") {
            // The value is the position itself. For example, "40" lands on the entry "40" of the 0
            // to 100 list.
            timerHourWP?.currentPosition = mDefaultSelect.toInt()
        }
        show()
    }

    fun showAsDelayHM(defaultSelect: String) {
        mDefaultSelect = defaultSelect
        if (mDefaultSelect != "") {
            // Splits total minutes into wheel positions. For example, 125 gives hour 2 and minute
            // 5.
            val delay = mDefaultSelect.toInt()
            val hour = delay / 60
            val minute = delay % 60
            timerHourWP?.currentPosition = hour
            timerMinuteWP?.currentPosition = minute
        }
        show()
    }


    // Cancel closes the dialog without calling any listener. Confirm reports the selection for the
    // current mode, then always dismisses, even when no listener is set.
    override fun onClick(v: View?) {
        if (v == null) return

        when (v.id) {

            R.id.cancelBT -> {
                dismiss()
            }

            R.id.confirmBT -> {
                when (mMode) {

                    MODE_TIMER -> {
                        // Reads the labels at each wheel position. For example, positions 1, 6 and
                        // 30 report "PM", 7 and 30.
                        mTimerSelectListener?.onTimerSelectChanged(
                            mListAMOrPM[timerAMOrPMWP!!.currentPosition],
                            mListHour[timerHourWP!!.currentPosition].toInt(),
                            mListMinute[timerMinuteWP!!.currentPosition].toInt()
                        )
                    }

                    MODE_DELAY -> {
                        // Both wheels index mListMinute, so the reported minute and second are the
                        // wheel positions themselves.
                        mDelaySelectListener?.onDelaySelectChanged(
                            mListMinute[timerHourWP!!.currentPosition].toInt(),
                            mListMinute[timerMinuteWP!!.currentPosition].toInt()
                        )
                    }

                    MODE_TEMPERATURE -> {
                        var temperatureStandard =
                            mListTemperature[timerHourWP!!.currentPosition].toInt()
                        // When the list's last entry is not "55", the picked number goes through
                        // CommonUtil.f2C and is truncated with toInt before it is reported. When
                        // the last entry is "55", the number is reported as listed.
                        if (mListTemperature[mListTemperature.size - 1] != "55") {
                            temperatureStandard = CommonUtil.f2C(temperatureStandard).toInt()
                        }
                        mTemperatureSelectListener?.onTemperatureSelectChanged(
                            temperatureStandard
                        )
                    }
                    MODE_HUMIDITY -> {
                        mHumiditySelectListener?.onHumiditySelectChanged(
                            mListHumidity[timerHourWP!!.currentPosition].toInt()
                        )
                    }
                    MODE_DELAY_HM -> {
                        // The hour wheel holds 00 to 23 here but is read through mListMinute.
                        // Because both lists store each index as its own number, the reported hour
                        // still matches the entry shown.
                        mDelaySelectListener?.onDelaySelectChanged(
                            mListMinute[timerHourWP!!.currentPosition].toInt(),
                            mListMinute[timerMinuteWP!!.currentPosition].toInt()
                        )
                    }
                    MODE_PERCENT -> {
                        // Reports the entry as a String, unlike the humidity mode, which converts
                        // it to an Int.
                        mPercentSelectListener?.onPercentSelect(
                            mListHumidity[timerHourWP!!.currentPosition]
                        )
                    }
                }
                dismiss()
            }
        }
    }

    // Builds the data lists for mMode, hides what the mode does not use, relabels the wheels and
    // applies mDefaultSelect. Each branch appends to the lists, so it relies on running only once
    // per dialog.
    private fun wheelDefaultSelectConfig() {
        when (mMode) {

            MODE_TIMER -> {
                (0..59).forEach {
                    if (it < 10) {
                        mListMinute.add("0$it")
                    } else {
                        mListMinute.add(it.toString())
                    }
                }
                timerAMOrPMWP.setDataList(mListAMOrPM)
                timerHourWP.setDataList(mListHour)
                timerMinuteWP.setDataList(mListMinute)

                if (mDefaultSelect != "") {
                    val temp1 = mDefaultSelect.split(" ")
                    val temp2 = temp1[0].split(":")
                    val dayNameText = temp1[1]
                    val hourText = temp2[0]
                    val minuteText = temp2[1]
                    mDefaultDayNamePosition = if (dayNameText == "AM") {
                        0
                    } else {
                        1
                    }
                    mDefaultHourPosition = hourText.toInt() - 1
                    mDefaultMinutePosition = minuteText.toInt()

                    timerAMOrPMWP.currentPosition = mDefaultDayNamePosition
                    timerHourWP.currentPosition = mDefaultHourPosition
                    timerMinuteWP.currentPosition = mDefaultMinutePosition
                }
            }

            MODE_DELAY -> {
                (0..59).forEach {
                    if (it < 10) {
                        mListMinute.add("0$it")
                    } else {
                        mListMinute.add(it.toString())
                    }
                }
                timerAMOrPMWP.setDataList(mListAMOrPM)
                timerHourWP.setDataList(mListMinute)
                timerMinuteWP.setDataList(mListMinute)

                // Only two wheels stay visible in this mode, relabeled from hour/minute to
                // minute/second.
                timerAMOrPMWP.visibility = View.GONE
                spaceAfterHourIV.visibility = View.GONE
                wheelPickerTwoTV.text = context.getString(R.string.dialog_wheel_minute)
                wheelPickerThreeTV.text = context.getString(R.string.dialog_wheel_second)

                if (mDefaultSelect != "") {
                    // Splits total seconds into the two wheels. For example, 125 gives minute
                    // wheel 2 and second wheel 5.
                    val delay = mDefaultSelect.toInt()
                    timerHourWP.currentPosition = delay / 60
                    timerMinuteWP.currentPosition = delay % 60
                }
            }

            MODE_DELAY_HM -> {
                // The 01 to 12 list is cleared before it is refilled with 00 to 23. Without the
                // clear, the new entries would follow the old ones.
                mListHour.clear()
                (0..23).forEach {
                    if (it < 10) {
                        mListHour.add("0$it")
                    } else {
                        mListHour.add(it.toString())
                    }
                }
                (0..59).forEach {
                    if (it < 10) {
                        mListMinute.add("0$it")
                    } else {
                        mListMinute.add(it.toString())
                    }
                }
                timerAMOrPMWP.setDataList(mListAMOrPM)
                timerHourWP.setDataList(mListHour)
                timerMinuteWP.setDataList(mListMinute)

                timerAMOrPMWP.visibility = View.GONE
                spaceAfterHourIV.visibility = View.GONE
                wheelPickerTwoTV.text = context.getString(R.string.dialog_wheel_hour)
                wheelPickerThreeTV.text = context.getString(R.string.dialog_wheel_minute)

                if (mDefaultSelect != "") {
                    // Splits total minutes into the two wheels. For example, 90 gives hour 1 and
                    // minute 30.
                    val delay = mDefaultSelect.toInt()
                    val hour = delay / 60
                    val minute = delay % 60
                    timerHourWP.currentPosition = hour
                    timerMinuteWP.currentPosition = minute
                }
            }

            MODE_TEMPERATURE -> {
                // Reads the stored temperature standard from the "kit_nodes" entry
                // "temperature_standard".
                val temperatureStandard: String? =
                    LocalInfoUtil.getValueFromSP(
                        context,
                        "kit_nodes",
                        "temperature_standard"
                    )
                // A missing or empty standard falls back to the first "_" part and the ℃ symbol,
                // the same as "c". Any other stored value leaves the list empty and the unit text
                // unchanged.
                if (temperatureStandard == null || "" == temperatureStandard) {
                    for (temp in BaseApplication.mTemperatureArray) {
                        mListTemperature.add(temp.split("_")[0])
                    }
                    unitTV.text = "\u2103"
                } else {
                    if ("f" == temperatureStandard) {
                        for (temp in BaseApplication.mTemperatureArray) {
                            mListTemperature.add(temp.split("_")[1])
                        }
                        unitTV.text = "\u2109"
                    } else if ("c" == temperatureStandard) {
                        for (temp in BaseApplication.mTemperatureArray) {
                            mListTemperature.add(temp.split("_")[0])
                        }
                        unitTV.text = "\u2103"
                    }
                }

                // The preset is shifted by 10 and capped at 65 to give a position. For example,
                // "20" gives position 30, and "60" gives 65. Without a preset the position is 36.
                val defaultTemp = if (mDefaultSelect != "") {
                    (mDefaultSelect.toInt() + 10).let {
                        if (it > 65) {
                            65
                        } else
                            it
                    }
                } else {
                    36
                }

                // The wheels that are hidden below still receive the two-entry AM/PM list.
                timerAMOrPMWP!!.setDataList(mListAMOrPM)
                timerHourWP!!.setDataList(mListTemperature)
                timerMinuteWP!!.setDataList(mListAMOrPM)
                // Turns off wrapping, so the wheel stops at the first and last entries.
                timerHourWP!!.setCyclic(false)

                timerAMOrPMWP!!.visibility = View.GONE
                timerMinuteWP!!.visibility = View.GONE
                spaceAfterHourIV!!.visibility = View.GONE
                wheelPickerTwoTV!!.visibility = View.GONE
                spaceWheelTop!!.visibility = View.GONE
                spaceWheelBottom!!.visibility = View.GONE
                spaceBetweenHourAndMinuteIV!!.visibility = View.GONE
                wheelPickerThreeTV!!.visibility = View.GONE

                timerHourWP!!.currentPosition = defaultTemp
            }

            MODE_HUMIDITY -> {
                // Falls back to 50 when there is no preset. Because the list holds 0 to 100, the
                // value is also the position, so "75" selects "75".
                var defaultHumidity = 50
                if (mDefaultSelect != "") {
                    defaultHumidity = mDefaultSelect.toInt()
                }
                for (i in 0..100) {
                    mListHumidity.add(i.toString())
                }
                timerAMOrPMWP!!.setDataList(mListAMOrPM)
                timerHourWP!!.setDataList(mListHumidity)
                timerMinuteWP!!.setDataList(mListAMOrPM)
                timerHourWP!!.setCyclic(false)

                unitTV!!.text = "%"
                timerAMOrPMWP!!.visibility = View.GONE
                timerMinuteWP!!.visibility = View.GONE
                spaceAfterHourIV!!.visibility = View.GONE
                wheelPickerTwoTV!!.visibility = View.GONE
                spaceWheelTop!!.visibility = View.GONE
                spaceWheelBottom!!.visibility = View.GONE
                spaceBetweenHourAndMinuteIV!!.visibility = View.GONE
                wheelPickerThreeTV!!.visibility = View.GONE

                timerHourWP!!.currentPosition = defaultHumidity
            }
            MODE_PERCENT -> {
                // Matches the humidity branch, with its default of 50 and its 0 to 100 list. Only
                // the listener differs, and it receives the String entry.
                var defaultHumidity = 50
                if (mDefaultSelect != "") {
                    defaultHumidity = mDefaultSelect.toInt()
                }
                for (i in 0..100) {
                    mListHumidity.add(i.toString())
                }
                timerAMOrPMWP!!.setDataList(mListAMOrPM)
                timerHourWP!!.setDataList(mListHumidity)
                timerMinuteWP!!.setDataList(mListAMOrPM)
                timerHourWP!!.setCyclic(false)

                unitTV!!.text = "%"
                timerAMOrPMWP!!.visibility = View.GONE
                timerMinuteWP!!.visibility = View.GONE
                spaceAfterHourIV!!.visibility = View.GONE
                wheelPickerTwoTV!!.visibility = View.GONE
                spaceWheelTop!!.visibility = View.GONE
                spaceWheelBottom!!.visibility = View.GONE
                spaceBetweenHourAndMinuteIV!!.visibility = View.GONE
                wheelPickerThreeTV!!.visibility = View.GONE

                timerHourWP!!.currentPosition = defaultHumidity
            }
        }
    }

    // Receives "AM" or "PM", the hour 1 to 12 and the minute 0 to 59.
    interface TimerSelectListener {
        fun onTimerSelectChanged(dayName: String, hour: Int, minute: Int)
    }

    // Both MODE_DELAY and MODE_DELAY_HM report through this interface. In MODE_DELAY_HM the first
    // argument is hours and the second is minutes, despite the parameter names.
    interface DelaySelectListener {
        fun onDelaySelectChanged(minute: Int, second: Int)
    }

    interface TemperatureSelectListener {
        fun onTemperatureSelectChanged(value: Int)
    }

    interface HumiditySelectListener{
        fun onHumiditySelectChanged(value: Int)
    }

    interface PercentSelectListener{
        fun onPercentSelect(value: String)
    }

    // Mode codes stored in mMode. They select both the wheel setup in wheelDefaultSelectConfig and
    // the listener called on confirm.
    companion object {
        const val MODE_TIMER = 0
        const val MODE_DELAY = 1
        const val MODE_TEMPERATURE = 2
        const val MODE_HUMIDITY = 3
        const val MODE_DELAY_HM = 4
        const val MODE_PERCENT = 5

    }
}
