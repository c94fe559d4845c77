/*
 * An editing screen for one timer's switch-on time, switch-off time, enable switches and weekday
 * repeat pattern. The presenter is created at the end of init and hands the bean back through
 * initViewData, which fills the labels, switches and weekday row. After that, time pickers and
 * switch changes write straight into that same bean. The save button encodes the weekday row into
 * relayWeek and passes the bean to mPresenter.saveTimer. Event registration made in init is undone
 * in onDestroy.
 */
package com.brilavel.smartknorns.device.timer_delay.timer.timer_setting

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.eques.plug.R
import com.brilavel.smartknorns.device.timer_delay.TimerAndDelayUtil
import com.brilavel.smartknorns.device.timer_delay.timer.TimerBean
import com.brilavel.smartknorns.util.TimeUtil
import com.brilavel.smartknorns.widget.SwitchButton
import com.brilavel.smartknorns.widget.WheelDialog
import com.brilavel.smartknorns.widget.base.BaseActivity
import kotlinx.android.synthetic.main.activity_timer_setting.*

class TimerSettingActivity : BaseActivity(), ITimerSettingPresenter.IVTimerSetting, View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    private lateinit var mPresenter: ITimerSettingPresenter
    private lateinit var mTimerDialog: WheelDialog
    // Assigned only in initViewData, so saving, picking a time or flipping a switch before it runs
    // would throw UninitializedPropertyAccessException.
    private lateinit var mTimerBean: TimerBean
    // Built in code and placed with addViewToRight, so its clicks arrive in onClick like the
    // layout views.
    private lateinit var mSaveView: ImageView

    init {
        // Runs during construction, so layoutId is set before any lifecycle callback of the
        // activity.
        layoutId = R.layout.activity_timer_setting
    }

    override fun init() {
        mSaveView = ImageView(this)
        mSaveView.setImageResource(R.drawable.selector_common_save)
        mSaveView.isSelected = true
        mSaveView.scaleType = ImageView.ScaleType.CENTER_CROP
        mSaveView.tag = "save"
        mSaveView.background = getSystemRippleDrawable()
        mSaveView.setOnClickListener(this)
        sunTV.setOnClickListener(this)
        monTV.setOnClickListener(this)
        tueTV.setOnClickListener(this)
        thuTV.setOnClickListener(this)
        friTV.setOnClickListener(this)
        wedTV.setOnClickListener(this)
        satTV.setOnClickListener(this)
        openView.setOnClickListener(this)
        closeView.setOnClickListener(this)
        openSwitchButton.setOnCheckedChangeListener(this)
        closeSwitchButton.setOnCheckedChangeListener(this)
        addViewToRight(mSaveView)
        mTimerDialog = WheelDialog(this)
        // The presenter is created only after every listener is attached, and registerEvent here
        // pairs with unregisterEvent in onDestroy.
        mPresenter = ITimerSettingPresenter(this, this)
        mPresenter.registerEvent()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        // The save view has no id and is recognised by its tag
        if (v.id == -1) {
            val tag = v.tag as String
            when (tag) {
                "save" -> {
                    // checkWeekSelected gives one '0' or '1' per weekday child, and
                    // showWeekToMinaWeek converts it to the stored relayWeek form before the bean
                    // is sent.
                    mTimerBean.relayWeek = TimerAndDelayUtil.showWeekToMinaWeek(checkWeekSelected())
                    mPresenter.saveTimer(mTimerBean)
                }
            }
            return
        }
        when (v.id) {
            R.id.openView -> {
                // The one WheelDialog is reinitialised on every click with the current label text
                // and a fresh listener, so the same dialog serves both the on and off pickers.
                mTimerDialog.initAsTimer(resources.getString(R.string.timer_name_title), openTV.text.toString(),
                        object : WheelDialog.TimerSelectListener {
                            @SuppressLint("SetTextI18n")
                            override fun onTimerSelectChanged(dayName: String, hour: Int, minute: Int) {
                                // Zero-pads both parts: hour 7 and minute 5 give "07:05", followed
                                // by a space and dayName.
                                val hourStr = if (hour >= 10) hour.toString() + "" else "0$hour"
                                val minuteStr = if (minute >= 10) minute.toString() + "" else "0$minute"
                                openTV.text = "$hourStr:$minuteStr $dayName"
                                // The label just written is turned back into a timestamp and
                                // formatted with the same pattern initViewData parses, so openTime
                                // always follows what is shown.
                                val openCronusTimerTimestamp = TimeUtil.timerToCurrentDayLong(openTV.text.toString())
                                mTimerBean.openTime = TimeUtil.long2String(openCronusTimerTimestamp, "yyyy-MM-dd-HH:mm:ss")
                            }
                        })
                mTimerDialog.showAsTimer(openTV.text.toString())
            }
            R.id.closeView -> {
                mTimerDialog.initAsTimer(resources.getString(R.string.timer_name_title), closeTV.text.toString(),
                        object : WheelDialog.TimerSelectListener {
                            @SuppressLint("SetTextI18n")
                            override fun onTimerSelectChanged(dayName: String, hour: Int, minute: Int) {
                                // Same padding as the on picker, for example hour 18 and minute 30
                                // give "18:30".
                                val hourStr = if (hour >= 10) hour.toString() + "" else "0$hour"
                                val minuteStr = if (minute >= 10) minute.toString() + "" else "0$minute"
                                closeTV.text = "$hourStr:$minuteStr $dayName"
                                // closeTime is derived from the label text in the same way as
                                // openTime.
                                val closeCronusTimerTimestamp = TimeUtil.timerToCurrentDayLong(closeTV.text.toString())
                                mTimerBean.closeTime = TimeUtil.long2String(closeCronusTimerTimestamp, "yyyy-MM-dd-HH:mm:ss")
                            }
                        })
                mTimerDialog.showAsTimer(closeTV.text.toString())
            }
            R.id.sunTV -> {
                // Selection and bold are toggled together, the same pair setWeekdaySelectOrBold
                // sets, so checkWeekSelected can read isSelected alone.
                sunTV.isSelected = !sunTV.isSelected
                sunTV.paint.isFakeBoldText = sunTV.isSelected
            }
            R.id.monTV -> {
                monTV.isSelected = !monTV.isSelected
                monTV.paint.isFakeBoldText = monTV.isSelected
            }
            R.id.tueTV -> {
                tueTV.isSelected = !tueTV.isSelected
                tueTV.paint.isFakeBoldText = tueTV.isSelected
            }
            R.id.wedTV -> {
                wedTV.isSelected = !wedTV.isSelected
                wedTV.paint.isFakeBoldText = wedTV.isSelected
            }
            R.id.thuTV -> {
                thuTV.isSelected = !thuTV.isSelected
                thuTV.paint.isFakeBoldText = thuTV.isSelected
            }
            R.id.friTV -> {
                friTV.isSelected = !friTV.isSelected
                friTV.paint.isFakeBoldText = friTV.isSelected
            }
            R.id.satTV -> {
                satTV.isSelected = !satTV.isSelected
                satTV.paint.isFakeBoldText = satTV.isSelected
            }
        }
    }

    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        view ?: return
        when (view.id) {
            // The switches only change the bean; nothing reaches the presenter until save is
            // pressed.
            R.id.openSwitchButton -> mTimerBean.openEnable = isChecked
            R.id.closeSwitchButton -> mTimerBean.closeEnable = isChecked
        }
    }

    override fun initViewData(bean: TimerBean, isNew: Boolean) {
        mTimerBean = bean
        if (isNew) titleTV.text = resources.getString(R.string.timer_name_title)
        else titleTV.text = resources.getString(R.string.timer_name_title)
        titleTV.typeface = Typeface.DEFAULT_BOLD

        // Parsed with the same yyyy-MM-dd-HH:mm:ss pattern that the pickers write back.
        val openCronusTimerTimestamp = TimeUtil.string2Long(bean.openTime, "yyyy-MM-dd-HH:mm:ss")
        openTV.text = TimeUtil.longTo12Hour(openCronusTimerTimestamp)
        val openDayStr = TimeUtil.long2String(openCronusTimerTimestamp, "yyyy-MM-dd")
        val openSameDay = openDayStr == TimeUtil.long2String(System.currentTimeMillis(), "yyyy-MM-dd")

        val closeCronusTimerTimestamp = TimeUtil.string2Long(bean.closeTime, "yyyy-MM-dd-HH:mm:ss")
        closeTV.text = TimeUtil.longTo12Hour(closeCronusTimerTimestamp)


        openSwitchButton.setChecked(bean.openEnable)
        closeSwitchButton.setChecked(bean.closeEnable)

        // relayWeek is converted into a display string with one '0' or '1' per weekday child.
        setWeekdaySelectOrBold(TimerAndDelayUtil.minaWeekToShowWeek(bean.relayWeek))
    }

    override fun showWaiting(timeout: Int) {
        showWaitingDialog(timeout)
    }

    override fun hideWaiting() {
        // Marshals to the UI thread so this can be called from any thread.
        runOnUiThread {
            hideWaitingDialog()
        }
    }

    private fun setWeekdaySelectOrBold(weekday: String) {
        val weekLineCount = weekLL.childCount
        // An empty or too-short string leaves every day unchanged, and characters beyond the child
        // count are ignored. With seven children, "1000001" selects only the first and last.
        if (weekday == "" || weekday.length < weekLineCount) return
        for (i in 0 until weekLineCount) {
            val view = weekLL.getChildAt(i) as TextView
            val selected = "1" == weekday[i].toString()
            view.isSelected = selected
            view.paint.isFakeBoldText = selected
        }
    }

    private fun checkWeekSelected(): String {
        // Characters follow child order in weekLL. With seven children where only the second and
        // third are selected, the result is "0110000".
        val buffer = StringBuffer()
        val weekLineCount = weekLL.childCount
        for (i in 0 until weekLineCount) {
            val view = weekLL.getChildAt(i) as TextView
            buffer.append(if (view.isSelected) "1" else "0")
        }
        return buffer.toString()
    }

    companion object {
        const val ACT_CODE = 200
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after the base teardown, balancing the registerEvent call in init.
        mPresenter.unregisterEvent()
    }

    override fun onBackClick() {
        super.onBackClick()
        // Closes the screen without calling saveTimer, so no edit is sent to the presenter.
        finish()
    }

}
