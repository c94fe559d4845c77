/*
 * Lets the user edit a DelayBean's open and close delays and its repeat count, then hands the bean
 * to the presenter for saving. The presenter is created in init and registers for events, and it
 * delivers the bean through initViewData, which turns the stored delays into the relative values
 * startTime and endTime. The row dialogs change those two values, and the switches write the
 * bean's enable flags directly. The save button turns the values back into stored delays before
 * calling saveOrUpdateDelay. isCloseToOpen decides which action comes first, and so which row
 * edits which value. Events are unregistered in onDestroy.
 */
package com.brilavel.smartknorns.device.timer_delay.delay.delay_setting

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Typeface
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView

import com.eques.plug.R
import com.brilavel.smartknorns.device.timer_delay.delay.DelayBean
import com.brilavel.smartknorns.util.TimeUtil
import com.brilavel.smartknorns.widget.SwitchButton
import com.brilavel.smartknorns.widget.WheelDialog
import com.brilavel.smartknorns.widget.base.BaseActivity
import kotlinx.android.synthetic.main.activity_delay_setting.*

class DelaySettingActivity : BaseActivity(), View.OnClickListener,
    IDelaySettingPresenter.IVDelaySetting, SwitchButton.OnCheckedChangeListener {
    companion object {
        const val ACT_CODE = 203
    }

    private lateinit var mPresenter: IDelaySettingPresenter

    private lateinit var mDelayBean: DelayBean
    private lateinit var mDelayDialog: WheelDialog
    private var isCloseToOpen = true // 默认先关后开
    // Open delay in minutes. When both actions are enabled and closing comes first, it is the gap
    // after the close rather than the offset from the start.
    private var startTime: Long = 0
    // Close delay in minutes. When both actions are enabled and opening comes first, it is the gap
    // after the open.
    private var endTime: Long = 0

    init {
        // Assigned in the initializer, so layoutId is set as soon as the activity is constructed.
        layoutId = R.layout.activity_delay_setting

        isCloseToOpen = true //默认先关后开
    }

    override fun init() {

        titleTV.text = resources.getString(R.string.delay)
        titleTV.typeface = Typeface.DEFAULT_BOLD

        val view = ImageView(this)
        view.setImageResource(R.drawable.selector_common_save)
        view.scaleType = ImageView.ScaleType.CENTER_CROP

        view.isSelected = true

        view.background = getSystemRippleDrawable()
        view.setOnClickListener(this)

        addViewToRight(view)

        switchOpenOrClose.setOnClickListener(this)
        delay1.setOnClickListener(this)
        delay2.setOnClickListener(this)
        repeatView.setOnClickListener(this)

        switchButton1.setOnCheckedChangeListener(this)
        switchButton2.setOnCheckedChangeListener(this)

        mDelayDialog = WheelDialog(this)
        // The activity passes itself twice, once for each constructor parameter, and registerEvent
        // must run before any presenter traffic; onDestroy undoes it.
        mPresenter = IDelaySettingPresenter(
            this,
            this
        )
        mPresenter.registerEvent()

    }

    override fun initViewData(delayBean: DelayBean) {
        this.mDelayBean = delayBean

        // The order is inferred from the stored values, and equal values count as close-first.
        isCloseToOpen = mDelayBean.delayCloseTime.toLong() <= mDelayBean.delayOpenTime.toLong()
        if (mDelayBean.delayOpenEnable && mDelayBean.delayCloseEnable) {
            if (isCloseToOpen) {
                // When both actions run, stored delays are cumulative: close=10 and open=15 give
                // endTime=10 and startTime=5, so the rows show close after 10 min and open 5 min
                // after that.
                startTime = mDelayBean.delayOpenTime.toLong() - mDelayBean.delayCloseTime.toLong()
                endTime = mDelayBean.delayCloseTime.toLong()
            } else {
                startTime = mDelayBean.delayOpenTime.toLong()
                endTime = mDelayBean.delayCloseTime.toLong() - mDelayBean.delayOpenTime.toLong()
            }
        } else {
            // With only one action enabled, the stored values are used as they are.
            startTime = mDelayBean.delayOpenTime.toLong()
            endTime = mDelayBean.delayCloseTime.toLong()
        }
        switchOnOrOffShow(isCloseToOpen)
        // delayRelay is parsed with toInt; showRepeat gives 0 and 9999 special labels.
        showRepeat(mDelayBean.delayRelay.toInt())
    }

    // Switch 1 always belongs to the first action and switch 2 to the second, so which enable flag
    // each writes depends on the current order. The flag goes into the bean at once, not at save
    // time.
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {

        if (view == null) return
        if (view.id == R.id.switchButton1) {
            if (isCloseToOpen) {
                mDelayBean.delayCloseEnable = isChecked
            } else {
                mDelayBean.delayOpenEnable = isChecked
            }
        } else {
            if (isCloseToOpen) {
                mDelayBean.delayOpenEnable = isChecked
            } else {
                mDelayBean.delayCloseEnable = isChecked
            }
        }
    }

    override fun onClick(v: View?) {

        if (v == null) return
        // the save button added to the title bar has no id
        if (v.id == -1) {
            // This reverses initViewData: the second action's delay is added to the first, so the
            // bean holds offsets from the start. For example, close-first with endTime=10 and
            // startTime=5 saves close=10 and open=15. If either action is disabled, both values
            // are stored as entered.
            if (isCloseToOpen) {
                if (mDelayBean.delayOpenEnable
                    && mDelayBean.delayCloseEnable
                ) {
                    mDelayBean.delayOpenTime = (startTime + endTime).toString()
                    mDelayBean.delayCloseTime = endTime.toString()
                } else {
                    mDelayBean.delayOpenTime = startTime.toString()
                    mDelayBean.delayCloseTime = endTime.toString()
                }
            } else {
                if (mDelayBean.delayOpenEnable
                    && mDelayBean.delayCloseEnable
                ) {
                    mDelayBean.delayOpenTime = startTime.toString()
                    mDelayBean.delayCloseTime = (startTime + endTime).toString()
                } else {
                    mDelayBean.delayOpenTime = startTime.toString()
                    mDelayBean.delayCloseTime = endTime.toString()
                }
            }

            // Saving always turns the delay on and stamps the creation time before the presenter
            // call.
            mDelayBean.delayEnable = true
            mDelayBean.delayCreateTime = TimeUtil.long2String(
                System.currentTimeMillis(),
                "yyyy-MM-dd-HH:mm:ss"
            )
            mPresenter.saveOrUpdateDelay(mDelayBean)
            return
        }


        when (v.id) {
            R.id.switchOpenOrClose -> {
                // Only the order flips. startTime and endTime keep their open and close meaning,
                // so switchOnOrOffShow swaps which row displays each of them.
                isCloseToOpen = !isCloseToOpen
                switchOnOrOffShow(isCloseToOpen)
            }
            R.id.delay1 -> {
                // Row 1 edits the first action's delay: the close delay (endTime) in close-first
                // order, otherwise the open delay (startTime). The current value is passed to the
                // wheel as a string of minutes.
                mDelayDialog.initAsDelayHM(resources.getString(R.string.delay), if (isCloseToOpen) endTime.toString() else startTime.toString(), object : WheelDialog.DelaySelectListener {
                    override fun onDelaySelectChanged(
                        hour: Int,
                        minute: Int
                    ) {
                        // A 0h 0m selection is ignored and the previous value stays.
                        if (hour == 0 && minute == 0) return

                        // Hours and minutes become minutes, so 1h 30m gives 90; the label helper
                        // is then given 90 * 60 = 5400.
                        val num1 = (hour * 60) + minute.toLong()
                        delay1.text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this@DelaySettingActivity, num1 * 60)
                        if (isCloseToOpen) {
                            endTime = num1
                        } else {
                            startTime = num1
                        }

                    }

                })

                mDelayDialog.showAsDelayHM(if (isCloseToOpen) endTime.toString() else startTime.toString())
            }
            R.id.delay2 -> {
                // Row 2 mirrors row 1 for the second action: the open delay in close-first order,
                // otherwise the close delay.
                mDelayDialog.initAsDelayHM(resources.getString(R.string.delay), if (isCloseToOpen) startTime.toString() else endTime.toString(), object : WheelDialog.DelaySelectListener {
                    override fun onDelaySelectChanged(
                        hour: Int,
                        minute: Int
                    ) {
                        if (hour == 0 && minute == 0) return

                        val num2 = (hour * 60) + minute.toLong()
                        delay2.text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this@DelaySettingActivity, num2 * 60)
                        if (isCloseToOpen) {
                            startTime = num2
                        } else {
                            endTime = num2
                        }

                    }

                })

                mDelayDialog.showAsDelayHM(if (isCloseToOpen) startTime.toString() else endTime.toString())
            }
            R.id.repeatView -> {
                showRepeatDialogList()
            }
            else -> {
            }
        }
    }

    // Relabels both rows for the given order and loads the switches from the bean's enable flags.
    // It therefore needs mDelayBean, which initViewData sets.
    private fun switchOnOrOffShow(isCloseToOpen: Boolean) {
        if (isCloseToOpen) {
            switch1.text = resources.getString(R.string.common_off)
            switch2.text = resources.getString(R.string.common_on)

            delayTips1.text = resources.getString(R.string.close_later_742)
            delayTips2.text = resources.getString(R.string.open_later_740)

            delay1.text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, endTime * 60)
            delay2.text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, startTime * 60)

            switchButton1.isChecked = mDelayBean.delayCloseEnable
            switchButton2.isChecked = mDelayBean.delayOpenEnable
        } else {
            switch1.text = resources.getString(R.string.common_on)
            switch2.text = resources.getString(R.string.common_off)

            delayTips2.text = resources.getString(R.string.close_later_742)
            delayTips1.text = resources.getString(R.string.open_later_740)

            delay1.text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, startTime * 60)
            delay2.text = TimeUtil.getHourOrMinuteOrSecondByTimeLong(this, endTime * 60)

            switchButton1.isChecked = mDelayBean.delayOpenEnable
            switchButton2.isChecked = mDelayBean.delayCloseEnable
        }

    }

    private fun showRepeatDialogList() {
        // The list has 25 entries: never, unlimited, then counts 2 to 24. Each item's index equals
        // its repeat count, except item 1.
        val temp = arrayOfNulls<String>(25)
        temp[0] = resources.getString(R.string.cycle_never_1148)
        temp[1] = resources.getString(R.string.cycle_unlimited_1149)
        for (i in 2..24) {
            temp[i] = resources.getString(R.string.cycle_1150) + i + " " + resources.getString(R.string.add_delay_repeat_times)
        }
        val dialog = AlertDialog.Builder(ContextThemeWrapper(this, R.style.MaterialDesign))
        dialog.setTitle(getString(R.string.select_cycle_count))
        dialog.setItems(temp) { dialogInterface, which ->
            dialogInterface.dismiss()
            // item 1 means unlimited repeats
            val index = if (which == 1) 9999 else which

            // The chosen value is shown and written to the bean right away; the positive button
            // only dismisses the dialog.
            showRepeat(index)
            mDelayBean.delayRelay = index.toString()

        }
        dialog.setPositiveButton(getString(R.string.common_sure)) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        val ad = dialog.create()
        ad.show()
    }

    // Maps a repeat count to its label: 0 is never, 9999 is unlimited, and any other number is
    // shown with the times suffix.
    @SuppressLint("SetTextI18n")
    private fun showRepeat(relay: Int) {

        when (relay) {
            0 -> {
                delayRepeat.text = resources.getString(R.string.humidifier_never)
            }
            9999 -> {
                delayRepeat.text = resources.getString(R.string.common_unlimited)
            }
            else -> delayRepeat.text = relay.toString() + " " + resources.getString(R.string.add_delay_repeat_times)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerEvent call in init.
        mPresenter.unregisterEvent()
    }

    override fun onBackClick() {
        super.onBackClick()
        finish()
    }


}
