/*
 * Shows the detail screen for a device's delay settings: the enable switch, two rows with an
 * action, its status and a countdown, and the number of repeats left. init creates and registers
 * the presenter, which sends a DelayBean back through initViewData, and onDestroy unregisters it.
 * Switch toggles go back to the presenter through delayEnableSet, and clicks on the edit icon go
 * through skipDelaySetting. initViewData calls firstShowOpen or firstShowClose, so the action with
 * the shorter delay fills row 1. Both methods work out from the seconds since delayCreateTime
 * which action is running, how long is left and how many repeats remain. mDelayBean is shared
 * state: the switch handler changes it in place, and onStatusReset puts back the enable flag saved
 * before the last toggle.
 */
package com.brilavel.smartknorns.device.timer_delay.delay.delay_detail

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.eques.plug.R
import com.brilavel.smartknorns.component.SwitchButton
import com.brilavel.smartknorns.device.timer_delay.TimerAndDelayUtil
import com.brilavel.smartknorns.device.timer_delay.delay.DelayBean
import com.brilavel.smartknorns.util.TimeUtil
import com.brilavel.smartknorns.widget.base.BaseActivity
import com.brilavel.smartplugcronus.R as CronusR

/**
 * Acts as the presenter's view through IVDelayDetail, as the click target for the edit icon in the
 * title bar, and as the listener for the enable switch.
 */
class DelayDetailActivity : BaseActivity(), IDelayDetailPresenter.IVDelayDetail, View.OnClickListener,
        SwitchButton.OnChangedListener {
    /**
     * Assigned in init. Because it is lateinit, any use before init runs throws, and that includes
     * onActivityResult and onDestroy.
     */
    private lateinit var mPresenter: IDelayDetailPresenter
    /**
     * Set by initViewData and replaced in onClick. OnChanged, onStatusReset and onClick all read
     * it, so they need initViewData to have run first.
     */
    private lateinit var mDelayBean: DelayBean
    /**
     * Holds the enable flag from just before the last switch toggle, so that onStatusReset can
     * restore both the switch and mDelayBean.
     */
    private var lastDelayEnableStatus: Boolean = false

    init {
        // Assigned during construction, before any lifecycle callback runs.
        layoutId = R.layout.activity_delay_detail
    }

    /**
     * Sets up the bold title, the edit icon and the switch listener, then starts the presenter.
     * The registerEvent call here pairs with unregisterEvent in onDestroy.
     */
    override fun init() {
        (findViewById(CronusR.id.titleTV) as TextView).text = resources.getString(R.string.delay)
        (findViewById(CronusR.id.titleTV) as TextView).typeface = Typeface.DEFAULT_BOLD

        // The icon is built in code and never gets an id, so its id stays View.NO_ID (-1). That is
        // the value onClick matches on.
        val editView = ImageView(this)
        editView.setImageResource(R.drawable.selector_common_edit_black)
        editView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The activity itself handles the click, which sends it to onClick.
        editView.setOnClickListener(this)
        editView.background = getSystemRippleDrawable()
        addViewToRight(editView)

        (findViewById(CronusR.id.switchButton) as SwitchButton).setOnChangedListener(this)

        // The activity is passed twice, once for each constructor parameter of the presenter.
        mPresenter = IDelayDetailPresenter(this, this)
        mPresenter.registerEvent()
    }

    /**
     * Presenter callback with the current delay data. It stores the bean for later toggles and
     * edits and syncs the switch. It then either blanks every row or fills the repeat label and
     * passes the bean to one of the two row builders, chosen by which delay is shorter.
     */
    @SuppressLint("SetTextI18n")
    override fun initViewData(delayBean: DelayBean) {
        // The stored reference is the same object as delayBean, so the row builders can read
        // either one and get the same values.
        mDelayBean = delayBean
        (findViewById(CronusR.id.switchButton) as SwitchButton).setChecked(delayBean.delayEnable)

        // A disabled delay shows only placeholders, and neither row builder runs.
        if (!delayBean.delayEnable) {
            switchToClose()
        } else {
            (findViewById(CronusR.id.repeat) as TextView).text =
                    if (delayBean.delayRelay.toInt() == 0)
                        // A delayRelay of 0 shows the never-repeat string and 9999 shows the
                        // unlimited string. Any other value is printed as a number followed by the
                        // repeat-times text. The row builders may overwrite this label for counted
                        // repeats.
                        resources.getString(R.string.humidifier_never)
                    else if (delayBean.delayRelay.toInt() == 9999)
                        resources.getString(R.string.common_unlimited)
                    else delayBean.delayRelay.toInt().toString() + " " + resources.getString(R.string.add_delay_repeat_times)
            // The shorter delay goes in row 1. For example, open at 10 min and close at 30 min
            // goes to firstShowOpen, while open at 30 and close at 10 goes to firstShowClose.
            // Equal delays use the open-first layout.
            if (delayBean.delayOpenTime.toLong() <= delayBean.delayCloseTime.toLong())
                firstShowOpen(delayBean)
            else
                firstShowClose(delayBean)
        }
    }

    /**
     * Presenter callback that blanks the display. The switch and mDelayBean are left as they are.
     */
    override fun closeDelay() {
        switchToClose()
    }

    /**
     * Runs the default handling first, then forwards the result so the presenter can handle
     * results from screens it opened.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Saves the old flag before overwriting it, then sends the whole bean with the new flag to the
     * presenter.
     */
    override fun OnChanged(wiperSwitch: SwitchButton?, checkState: Boolean) {
        lastDelayEnableStatus = mDelayBean.delayEnable
        mDelayBean.delayEnable = checkState
        // The bean already carries the new state when the presenter receives it. If the presenter
        // rejects it, onStatusReset is the path that restores the old state.
        mPresenter.delayEnableSet(mDelayBean)
    }

    /**
     * Undoes the last toggle by putting the flag saved in OnChanged back on both the switch and
     * the bean. Only one previous value is kept, so after two quick toggles a reset returns to the
     * state between them, not the original one.
     */
    override fun onStatusReset() {
        super.onStatusReset()
        (findViewById(CronusR.id.switchButton) as SwitchButton).setChecked(lastDelayEnableStatus)
        mDelayBean.delayEnable = lastDelayEnableStatus
    }

    /**
     * A null view is ignored.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        // Only the id-less edit icon is handled, so any other view that sends clicks here does
        // nothing.
        when (v.id) {
            // the edit icon added to the title bar has no id
            -1 -> {
                // When the delay is off, the stored settings are dropped and replaced by a bean
                // built by TimerAndDelayUtil.delayDataToDelayBean from an empty string. mDelayBean
                // then refers to that new bean for later toggles.
                if (!mDelayBean.delayEnable)
                    mDelayBean = TimerAndDelayUtil.delayDataToDelayBean("")
                // The presenter receives whichever bean was chosen above and handles opening the
                // settings editor.
                mPresenter.skipDelaySetting(mDelayBean)
            }
        }
    }

    /**
     * Runs the base back handling, then closes this screen.
     */
    override fun onBackClick() {
        super.onBackClick()
        finish()
    }

    /**
     * Fills the rows when open fires no later than close. Row 1 is the open action and row 2 the
     * close action. Delays are stored in minutes and compared in seconds against the time elapsed
     * since delayCreateTime. Each enabled combination ends in its own return. If neither action is
     * enabled, everything is blanked.
     */
    @SuppressLint("SetTextI18n")
    private fun firstShowOpen(delayBean: DelayBean) {
        // Whole seconds since the delay was created, using the creation timestamp parsed with the
        // yyyy-MM-dd-HH:mm:ss pattern. Every branch below measures against this value. For
        // example, a delay created 12 min 5 s ago gives 725.
        val now_minus_solve = (System.currentTimeMillis() - TimeUtil.string2Long(delayBean.delayCreateTime, "yyyy-MM-dd-HH:mm:ss")) / 1000
        // Read from mDelayBean, which initViewData has just set to this same bean.
        val repeat = mDelayBean.delayRelay.toInt()
        (findViewById(CronusR.id.executeActionTips1) as TextView).text = resources.getString(R.string.open_later_740)
        (findViewById(CronusR.id.executeActionTips2) as TextView).text = resources.getString(R.string.close_later_742)
        (findViewById(CronusR.id.switchButton) as SwitchButton).setChecked(delayBean.delayEnable)
        // Both actions enabled. A cycle runs from creation to the close time, and the open point
        // falls inside it.
        if (mDelayBean.delayOpenEnable) {
            if (mDelayBean.delayCloseEnable) {
                // Minutes are converted to seconds so they match now_minus_solve. For example, 10
                // min becomes 600.
                val open_time = mDelayBean.delayOpenTime.toLong() * 60
                val close_time = mDelayBean.delayCloseTime.toLong() * 60
                // A single run has three phases: before the open point, between open and close,
                // and after close, when both rows show success.
                if (repeat == 0) {
                    // Before the open point, row 1 counts down to it and row 2 shows the
                    // open-to-close gap as its wait. With open at 600 s, close at 1800 s and 200 s
                    // elapsed, row 1 has 400 s left and row 2 waits 1200 s. At 700 s elapsed the
                    // next branch applies: row 1 shows success and row 2 has 1100 s left.
                    if (now_minus_solve in 0..open_time) {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, open_time - now_minus_solve)
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.waiting_for_execution_1196)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, (delayBean.delayCloseTime.toLong() - delayBean.delayOpenTime.toLong()) * 60)
                    } else if (now_minus_solve > open_time && now_minus_solve <= close_time) {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.exec_success_1028)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, close_time - now_minus_solve)
                    } else {
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.exec_success_1028)
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.exec_success_1028)
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                    }
                } else if (repeat == 9999) {
                    // Endless repeat uses close_time as the cycle length. multiple is the 1-based
                    // index of the current cycle, so hasWaited1 is the second at which that cycle
                    // ends.
                    val multiple = now_minus_solve / close_time + 1
                    val hasWaited1 = multiple * close_time
                    // hasWaited1 + open_time - close_time is the open point of the current cycle,
                    // that is, the cycle start plus open_time. With open at 600, close at 1800 and
                    // 2000 s elapsed: multiple is 2, the cycle ends at 3600 and the open point is
                    // 2400, so row 1 has 400 s left. At 3000 s elapsed, row 2 instead counts the
                    // 600 s left to 3600, and row 1 waits the full open delay.
                    if (now_minus_solve in 0..(hasWaited1 + open_time - close_time)) {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited1 + open_time - close_time - now_minus_solve)
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.waiting_for_execution_1196)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, (delayBean.delayCloseTime.toLong() - delayBean.delayOpenTime.toLong()) * 60)
                    } else {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.waiting_for_execution_1196)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, delayBean.delayOpenTime.toLong() * 60)
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited1 - now_minus_solve)
                    }
                } else {
                    // Counted repeats use the same close_time cycles. hasWaited1 is the 1-based
                    // current cycle and hasWaited2 the number of cycles already finished.
                    val hasWaited1 = now_minus_solve / close_time + 1
                    val hasWaited2 = hasWaited1 - 1
                    // Once the finished cycles reach the repeat count, both rows and the repeat
                    // label become placeholders. With repeat 3 and close at 1800, an elapsed time
                    // of 5400 means 3 finished cycles, so the code stops here. At 5399 only 2
                    // cycles have finished.
                    if (hasWaited2 >= repeat) {//已经结束
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = "--"
                        (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = "--"
                        (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                        (findViewById(CronusR.id.repeat) as TextView).text = "--"
                        // Returning here skips the label update and the row logic below.
                        return
                    }
                    // Cycles left, counting the current one. With repeat 3, cycle 2 leaves 2 and
                    // cycle 3 leaves 1. This replaces the label set in initViewData, and the last
                    // cycle shows the never-repeat string instead of 1.
                    val hasRepeat = repeat - hasWaited1 + 1
                    (findViewById(CronusR.id.repeat) as TextView).text = if (hasRepeat != 1L)
                        hasRepeat.toString() + " " + resources.getString(R.string.add_delay_repeat_times)
                    else resources.getString(R.string.humidifier_never)
                    // The end of the current cycle in seconds. The open point is this value minus
                    // close_time plus open_time, the same as in the endless branch.
                    val hasWaited11 = hasWaited1 * close_time
                    // With repeat 3, open at 600, close at 1800 and 4000 s elapsed: this is cycle
                    // 3, the cycle end is 5400 and the open point is 4200, so row 1 has 200 s
                    // left.
                    if (now_minus_solve in 0..(hasWaited11 + open_time - close_time)) {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited11 + open_time - close_time - now_minus_solve)
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.waiting_for_execution_1196)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, (delayBean.delayCloseTime.toLong() - delayBean.delayOpenTime.toLong()) * 60)
                    } else {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        // In the last cycle, an open action that has passed shows success. In
                        // earlier cycles it shows as waiting for the next cycle.
                        if (hasRepeat == 1L)
                            (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.exec_success_1028)
                        else
                            (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.waiting_for_execution_1196)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, delayBean.delayOpenTime.toLong() * 60)
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited11 - now_minus_solve)
                    }
                }
                // Skips the single-action checks below.
                return
            }
        }
        // Only open is enabled. Row 2 is blanked and row 1 alone is updated, with open_time as the
        // period.
        if (mDelayBean.delayOpenEnable) {
            if (!mDelayBean.delayCloseEnable) {
                (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                (findViewById(CronusR.id.executeStatus2) as TextView).text = "--"
                (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                val open_time = mDelayBean.delayOpenTime.toLong() * 60
                // A single run counts down to the open point, then shows success from then on.
                if (repeat == 0) {
                    if (now_minus_solve in 0..open_time) {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, open_time - now_minus_solve)
                    } else {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.exec_success_1028)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                    }
                } else if (repeat == 9999) {
                    // multiple is the 1-based index of the period, and hasWaited1 is where that
                    // period ends.
                    val multiple = now_minus_solve / open_time + 1
                    val hasWaited1 = multiple * open_time
                    // Integer division keeps any elapsed value of zero or more between
                    // (multiple-1)*open_time and multiple*open_time. So row 1 counts down to the
                    // end of the current period. With open at 600 and 1500 s elapsed, multiple is
                    // 3 and 300 s are left.
                    if (now_minus_solve >= (multiple - 1) * open_time && now_minus_solve <= hasWaited1) {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited1 - now_minus_solve)
                    } else {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.exec_success_1028)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                    }
                } else {
                    // Counted repeats with open_time as the period. hasWaited1 is the current
                    // period (1-based) and hasWaited2 the number of periods finished.
                    val hasWaited1 = now_minus_solve / open_time + 1
                    val hasWaited2 = hasWaited1 - 1
                    // With repeat 2, open at 600 and 1200 s elapsed, 2 periods have finished, so
                    // everything is blanked and the method returns.
                    if (hasWaited2 >= repeat) {//已经结束
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = "--"
                        (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = "--"
                        (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                        (findViewById(CronusR.id.repeat) as TextView).text = "--"
                        return
                    } else {
                        // Periods left, counting the current one. With repeat 2 and 700 s elapsed,
                        // this is period 2 with 1 left, which is shown as the never-repeat string.
                        val hasRepeat = repeat - hasWaited1 + 1
                        (findViewById(CronusR.id.repeat) as TextView).text = if (hasRepeat != 1L)
                            hasRepeat.toString() + " " + resources.getString(R.string.add_delay_repeat_times)
                        else resources.getString(R.string.humidifier_never)
                    }
                    // The window is the current period, so row 1 counts down to its end. With open
                    // at 600 and 700 s elapsed, 1200 - 700 = 500 s are left.
                    if (now_minus_solve >= hasWaited2 * open_time && now_minus_solve <= hasWaited1 * open_time) {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited1 * open_time - now_minus_solve)
                    } else {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.exec_success_1028)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                    }
                }
                // Skips the close-only check and the final blanking.
                return
            }
        }
        // Only close is enabled. Row 1 is blanked and row 2 alone is updated. The row-2 tip still
        // reads close later, as set at the top of the method.
        if (!mDelayBean.delayOpenEnable && mDelayBean.delayCloseEnable) {
            (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
            (findViewById(CronusR.id.executeStatus1) as TextView).text = "--"
            (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
            // Close delay in seconds. It is also the period for both repeating modes below.
            val close_time = mDelayBean.delayCloseTime.toLong() * 60
            if (repeat == 0) {
                // A single run counts down to the close time, then shows success. With close at
                // 1800 and 600 s elapsed, 1200 s are left.
                if (now_minus_solve in 0..close_time) {
                    (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                    (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.executing_1195)
                    (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, close_time - now_minus_solve)
                } else {
                    (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                    (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.exec_success_1028)
                    (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                }
            } else if (repeat == 9999) {
                // The same period arithmetic as in the open-only case, with close_time as the
                // length.
                val multiple = now_minus_solve / close_time + 1
                val hasWaited1 = multiple * close_time
                // Any elapsed value of zero or more falls in the current period, so row 2 counts
                // down to its end. With close at 900 and 2000 s elapsed, multiple is 3 and 700 s
                // are left.
                if (now_minus_solve >= (multiple - 1) * close_time && now_minus_solve <= hasWaited1) {
                    (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                    (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.executing_1195)
                    (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited1 - now_minus_solve)
                } else {
                    (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                    (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.exec_success_1028)
                    (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                }
            } else {
                // Counted repeats over close_time periods. hasWaited1 is the current period
                // (1-based) and hasWaited2 the number of periods finished.
                val hasWaited1 = now_minus_solve / close_time + 1
                val hasWaited2 = hasWaited1 - 1
                // Once enough periods have finished, both rows and the repeat label are blanked
                // and the method returns.
                if (hasWaited2 >= repeat) {//已经结束
                    (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                    (findViewById(CronusR.id.executeStatus1) as TextView).text = "--"
                    (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                    (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                    (findViewById(CronusR.id.executeStatus2) as TextView).text = "--"
                    (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                    (findViewById(CronusR.id.repeat) as TextView).text = "--"
                    return
                } else {
                    // Periods left, counting the current one. When only the last period remains,
                    // the never-repeat string is shown instead of 1.
                    val hasRepeat = repeat - hasWaited1 + 1
                    (findViewById(CronusR.id.repeat) as TextView).text = if (hasRepeat != 1L)
                        hasRepeat.toString() + " " + resources.getString(R.string.add_delay_repeat_times)
                    else resources.getString(R.string.humidifier_never)
                }
                // Row 2 counts down to the end of the current period, hasWaited1 * close_time.
                if (now_minus_solve >= hasWaited2 * close_time && now_minus_solve <= hasWaited1 * close_time) {
                    (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                    (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.executing_1195)
                    (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited1 * close_time - now_minus_solve)
                } else {
                    (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                    (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.exec_success_1028)
                    (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                }
            }
            // Skips the final blanking.
            return
        }
        // This is reached only when the delay is on but neither the open nor the close action is
        // enabled.
        switchToClose()
    }

    /**
     * Mirror of firstShowOpen for a close delay shorter than the open delay. Row 1 becomes the
     * close action and row 2 the open action, with the tip texts swapped to match. When both
     * actions are enabled, the cycle length becomes open_time, the later of the two. The
     * single-action cases keep their own delay as the period and only change rows.
     */
    @SuppressLint("SetTextI18n")
    private fun firstShowClose(delayBean: DelayBean) {
        // The same elapsed-seconds value as in firstShowOpen, measured from the parsed creation
        // timestamp.
        val now_minus_solve = (System.currentTimeMillis() - TimeUtil.string2Long(delayBean.delayCreateTime, "yyyy-MM-dd-HH:mm:ss")) / 1000
        // mDelayBean is this same bean when called from initViewData.
        val repeat = mDelayBean.delayRelay.toInt()
        (findViewById(CronusR.id.executeActionTips2) as TextView).text = resources.getString(R.string.open_later_740)
        (findViewById(CronusR.id.executeActionTips1) as TextView).text = resources.getString(R.string.close_later_742)
        (findViewById(CronusR.id.switchButton) as SwitchButton).setChecked(delayBean.delayEnable)
        // Both actions enabled, with close coming first inside each cycle.
        if (mDelayBean.delayOpenEnable) {
            if (mDelayBean.delayCloseEnable) {
                val open_time = mDelayBean.delayOpenTime.toLong() * 60
                val close_time = mDelayBean.delayCloseTime.toLong() * 60
                // A single run has three phases: counting down to close, counting down to open,
                // then both rows showing success.
                if (repeat == 0) {
                    // With close at 600, open at 1800 and 900 s elapsed, the close point has
                    // passed. The next branch applies: row 1 shows success and row 2 has 900 s
                    // left.
                    if (now_minus_solve in 0..close_time) {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, close_time - now_minus_solve)
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.waiting_for_execution_1196)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, (delayBean.delayOpenTime.toLong() - delayBean.delayCloseTime.toLong()) * 60)
                    } else if (now_minus_solve > close_time && now_minus_solve <= open_time) {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.exec_success_1028)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, open_time - now_minus_solve)
                    } else {
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.exec_success_1028)
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.exec_success_1028)
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                    }
                } else if (repeat == 9999) {
                    // Endless repeat. The cycle length here is open_time, and hasWaited1 is the
                    // end of the current cycle.
                    val multiple = now_minus_solve / open_time + 1
                    val hasWaited1 = multiple * open_time
                    // The close point of the current cycle is the cycle end plus close_time minus
                    // open_time. With close at 300, open at 1200 and 1500 s elapsed: multiple is
                    // 2, the cycle ends at 2400 and the close point is 1500. Because the range is
                    // inclusive, row 1 is still shown as executing with 0 s left.
                    if (now_minus_solve in 0..(hasWaited1 + close_time - open_time)) {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited1 + close_time - open_time - now_minus_solve)
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.waiting_for_execution_1196)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, (delayBean.delayOpenTime.toLong() - delayBean.delayCloseTime.toLong()) * 60)
                    } else {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.waiting_for_execution_1196)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, delayBean.delayCloseTime.toLong() * 60)
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited1 - now_minus_solve)
                    }
                } else {
                    // Counted repeats over open_time cycles. hasWaited1 is the current cycle
                    // (1-based) and hasWaited2 the number of cycles finished.
                    val hasWaited1 = now_minus_solve / open_time + 1
                    val hasWaited2 = hasWaited1 - 1
                    // With repeat 2 and open at 1200, an elapsed time of 2400 means 2 finished
                    // cycles, so everything is blanked and the method returns.
                    if (hasWaited2 >= repeat) {//已经结束
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = "--"
                        (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = "--"
                        (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                        (findViewById(CronusR.id.repeat) as TextView).text = "--"
                        return
                    }
                    // Cycles left, counting the current one. When only the last cycle remains, the
                    // never-repeat string is shown instead of 1.
                    val hasRepeat = repeat - hasWaited1 + 1
                    (findViewById(CronusR.id.repeat) as TextView).text = if (hasRepeat != 1L)
                        hasRepeat.toString() + " " + resources.getString(R.string.add_delay_repeat_times)
                    else resources.getString(R.string.humidifier_never)
                    // The end of the current cycle. The close point is this value plus close_time
                    // minus open_time.
                    val hasWaited11 = hasWaited1 * open_time
                    if (now_minus_solve in 0..(hasWaited11 + close_time - open_time)) {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited11 + close_time - open_time - now_minus_solve)
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.waiting_for_execution_1196)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, (delayBean.delayOpenTime.toLong() - delayBean.delayCloseTime.toLong()) * 60)
                    } else {
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        // In the last cycle, a close action that has passed shows success. In
                        // earlier cycles it shows as waiting.
                        if (hasRepeat == 1L)
                            (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.exec_success_1028)
                        else
                            (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.waiting_for_execution_1196)
                        (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, delayBean.delayCloseTime.toLong() * 60)
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited11 - now_minus_solve)
                    }
                }
                // Skips the single-action checks below.
                return
            }
        }
        // Only open is enabled. Row 1 is blanked and the open action moves into row 2, with
        // open_time as the period.
        if (mDelayBean.delayOpenEnable) {
            if (!mDelayBean.delayCloseEnable) {
                (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                (findViewById(CronusR.id.executeStatus1) as TextView).text = "--"
                (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                val open_time = mDelayBean.delayOpenTime.toLong() * 60
                // A single run counts down to the open time, then shows success.
                if (repeat == 0) {
                    if (now_minus_solve in 0..open_time) {
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, open_time - now_minus_solve)
                    } else {
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.exec_success_1028)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                    }
                } else if (repeat == 9999) {
                    // Endless repeat over open_time periods, with hasWaited1 as the end of the
                    // current one.
                    val multiple = now_minus_solve / open_time + 1
                    val hasWaited1 = multiple * open_time
                    // Any elapsed value of zero or more lies in the current period, so row 2
                    // counts down to its end. With open at 600 and 1300 s elapsed, multiple is 3
                    // and 500 s are left.
                    if (now_minus_solve >= (multiple - 1) * open_time && now_minus_solve <= hasWaited1) {
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited1 - now_minus_solve)
                    } else {
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.exec_success_1028)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                    }
                } else {
                    // Counted repeats. hasWaited1 is the current period (1-based) and hasWaited2
                    // the number of periods finished.
                    val hasWaited1 = now_minus_solve / open_time + 1
                    val hasWaited2 = hasWaited1 - 1
                    // When finished periods reach the repeat count, both rows and the label are
                    // blanked and the method returns.
                    if (hasWaited2 >= repeat) {//已经结束
                        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus1) as TextView).text = "--"
                        (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = "--"
                        (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                        (findViewById(CronusR.id.repeat) as TextView).text = "--"
                        return
                    } else {
                        // Periods left, counting the current one. When only the last period
                        // remains, the never-repeat string is shown.
                        val hasRepeat = repeat - hasWaited1 + 1
                        (findViewById(CronusR.id.repeat) as TextView).text = if (hasRepeat != 1L)
                            hasRepeat.toString() + " " + resources.getString(R.string.add_delay_repeat_times)
                        else resources.getString(R.string.humidifier_never)
                    }
                    // Row 2 counts down to hasWaited1 * open_time, the end of the current period.
                    if (now_minus_solve >= hasWaited2 * open_time && now_minus_solve <= hasWaited1 * open_time) {
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.executing_1195)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited1 * open_time - now_minus_solve)
                    } else {
                        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                        (findViewById(CronusR.id.executeStatus2) as TextView).text = resources.getString(R.string.exec_success_1028)
                        (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                    }
                }
                // Skips the close-only check and the final blanking.
                return
            }
        }
        // Only close is enabled. Row 2 is blanked and row 1 carries the close action, which
        // matches the row-1 tip set above.
        if (!mDelayBean.delayOpenEnable && mDelayBean.delayCloseEnable) {
            (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
            (findViewById(CronusR.id.executeStatus2) as TextView).text = "--"
            (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
            // Close delay in seconds, used as the period for both repeating modes.
            val close_time = mDelayBean.delayCloseTime.toLong() * 60
            if (repeat == 0) {
                // A single run counts down to the close time, then shows success.
                if (now_minus_solve in 0..close_time) {
                    (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                    (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.executing_1195)
                    (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, close_time - now_minus_solve)
                } else {
                    (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                    (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.exec_success_1028)
                    (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                }
            } else if (repeat == 9999) {
                // Endless repeat over close_time periods, with hasWaited1 as the end of the
                // current one.
                val multiple = now_minus_solve / close_time + 1
                val hasWaited1 = multiple * close_time
                // Any elapsed value of zero or more falls in the current period, so row 1 counts
                // down to its end. With close at 600 and 1000 s elapsed, 200 s are left.
                if (now_minus_solve >= (multiple - 1) * close_time && now_minus_solve <= hasWaited1) {
                    (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                    (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.executing_1195)
                    (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited1 - now_minus_solve)
                } else {
                    (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                    (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.exec_success_1028)
                    (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                }
            } else {
                // Counted repeats. hasWaited1 is the current period (1-based) and hasWaited2 the
                // number of periods finished.
                val hasWaited1 = now_minus_solve / close_time + 1
                val hasWaited2 = hasWaited1 - 1
                // When finished periods reach the repeat count, both rows and the label are
                // blanked and the method returns.
                if (hasWaited2 >= repeat) {//已经结束
                    (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                    (findViewById(CronusR.id.executeStatus1) as TextView).text = "--"
                    (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                    (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
                    (findViewById(CronusR.id.executeStatus2) as TextView).text = "--"
                    (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
                    (findViewById(CronusR.id.repeat) as TextView).text = "--"
                    return
                } else {
                    // Periods left, counting the current one. The last period shows the
                    // never-repeat string.
                    val hasRepeat = repeat - hasWaited1 + 1
                    (findViewById(CronusR.id.repeat) as TextView).text = if (hasRepeat != 1L)
                        hasRepeat.toString() + " " + resources.getString(R.string.add_delay_repeat_times)
                    else resources.getString(R.string.humidifier_never)
                }
                // Row 1 counts down to the end of the current close_time period.
                if (now_minus_solve >= hasWaited2 * close_time && now_minus_solve <= hasWaited1 * close_time) {
                    (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#3FB9B7"))
                    (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.executing_1195)
                    (findViewById(CronusR.id.executeAction1) as TextView).text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, hasWaited1 * close_time - now_minus_solve)
                } else {
                    (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
                    (findViewById(CronusR.id.executeStatus1) as TextView).text = resources.getString(R.string.exec_success_1028)
                    (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
                }
            }
            // Skips the final blanking.
            return
        }
        // This is reached only when neither action is enabled.
        switchToClose()
    }

    /**
     * Sets every row, both tip labels and the repeat label to placeholders in the neutral text
     * color. It does not change the switch or mDelayBean, so callers that need those updated must
     * do it themselves.
     */
    private fun switchToClose() {
        (findViewById(CronusR.id.executeStatus1) as TextView).setTextColor(Color.parseColor("#383838"))
        (findViewById(CronusR.id.executeStatus1) as TextView).text = "--"
        (findViewById(CronusR.id.executeAction1) as TextView).text = "--:--"
        (findViewById(CronusR.id.executeStatus2) as TextView).setTextColor(Color.parseColor("#383838"))
        (findViewById(CronusR.id.executeStatus2) as TextView).text = "--"
        (findViewById(CronusR.id.executeAction2) as TextView).text = "--:--"
        (findViewById(CronusR.id.executeActionTips1) as TextView).text = "--"
        (findViewById(CronusR.id.executeActionTips2) as TextView).text = "--"
        (findViewById(CronusR.id.repeat) as TextView).text = "--"
    }

    /**
     * Runs the base teardown first, then unregisters the presenter events that init registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.unregisterEvent()
    }

    companion object {
        const val ACT_CODE = 202
    }
}
