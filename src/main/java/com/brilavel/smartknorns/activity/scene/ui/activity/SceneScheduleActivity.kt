/*
 * Lets the user edit a scheduled scene trigger made of a time of day and a string of weekday
 * flags. defaultInit reads the trigger and condition type from the launching intent. It splits the
 * stored value into a 12-hour display time and day flags, and falls back to ten minutes from now
 * and all seven days when the value is empty. The flags are pushed onto the weekLL children. Day
 * clicks toggle those views and the WheelDialog callback rewrites mTimer. On save, checkIsEdited
 * rebuilds the flags from the views and compares both parts with the loaded defaults; only a
 * changed trigger is written back and returned, and the screen closes either way.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

import com.eques.plug.R
import com.jaeger.library.StatusBarUtil
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO
import com.brilavel.smartknorns.util.ActivitySkipUtil
import com.brilavel.smartknorns.util.TimeUtil
import com.brilavel.smartknorns.widget.WheelDialog

import kotlinx.android.synthetic.main.activity_scene_schedule.*

@SuppressLint("NewApi", "SetTextI18n")
class SceneScheduleActivity : AppCompatActivity(), View.OnClickListener,
        WheelDialog.TimerSelectListener {

    // Trigger taken from the intent; saving mutates it in place and returns the same object.
    private var mSceneTriggerVO: SceneTriggerVO? = null
    // Snapshots of the loaded time and flags that checkIsEdited compares against; both are empty
    // when the trigger had no value.
    private var mDefaultTimer = ""
    private var mDefaultWeekday = ""
    private lateinit var mTimerDialog: WheelDialog
    // Current display time, either from TimeUtil.longTo12Hour or built in onTimerSelectChanged.
    private var mTimer = ""
    // One character per weekLL child, '1' meaning selected, in the children's layout order.
    private var mWeekday = ""
    private var mIsEdited = false
    private lateinit var mType: ActivitySkipUtil.ConditionType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scene_schedule)
        // On API 23 and later the layout draws under the status bar with dark icons; older
        // versions get a white status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        }
        defaultInit()
    }

    private fun defaultInit() {
        mSceneTriggerVO = intent.getSerializableExtra("object") as SceneTriggerVO
        // Both extras are expected; "type" is sent back unchanged in the result.
        mType = intent.getSerializableExtra("type") as ActivitySkipUtil.ConditionType
        if (mSceneTriggerVO == null) {
            finish()
            return
        }

        // Trigger value format: "<time millis>#<weekday flags>"
        var timer: Long = -1
        val triggerValue = mSceneTriggerVO!!.triggerValue
        if (triggerValue != null && triggerValue.isNotEmpty()) {
            // A non-empty value must contain "#" because the second part is read by index. For
            // example, "1700000000000#0111110" gives those millis and the flags "0111110", and an
            // empty time part falls back to the current time.
            var value = triggerValue.split("#")[0]
            val gcNow = System.currentTimeMillis().toString()
            if (value == "") {
                value = gcNow
            }
            timer = java.lang.Long.parseLong(value)
            mDefaultTimer = TimeUtil.longTo12Hour(timer)
            mDefaultWeekday = triggerValue.split("#")[1]
        } else {
            mDefaultTimer = ""
            mDefaultWeekday = ""
        }

        sunTV.setOnClickListener(this)
        monTV.setOnClickListener(this)
        tueTV.setOnClickListener(this)
        thuTV.setOnClickListener(this)
        friTV.setOnClickListener(this)
        wedTV.setOnClickListener(this)
        satTV.setOnClickListener(this)
        timerRL.setOnClickListener(this)
        backIV.setOnClickListener(this)
        saveTV.setOnClickListener(this)
        titleTV.text = getString(R.string.scene_schedule_title)
        mTimer = if (mDefaultTimer == "") {
            // 600000 ms is ten minutes ahead.
            val millis = System.currentTimeMillis() + 600000
            TimeUtil.longTo12Hour(millis)
        } else {
            mDefaultTimer
        }
        timerTV.text = mTimer

        mWeekday = if ("" == mDefaultWeekday) {
            "1111111"
        } else {
            mDefaultWeekday
        }
        // The views must hold the flags before checkIsEdited reads them back.
        setWeekdaySelectOrBold(mWeekday)
        setSaveTVColor()
        mTimerDialog = WheelDialog(this)
        // The dialog starts at mTimer and reports picks through onTimerSelectChanged.
        mTimerDialog.initAsTimer(getString(R.string.scene_condition_time_setting), mTimer, this)
    }

    override fun onBackPressed() {
        closeActivity()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.backIV -> {
                closeActivity()
            }
            R.id.sunTV -> {
                // Day toggles change only view state; mWeekday is rebuilt from the views when
                // setSaveTVColor runs at the end of onClick.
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
                setSaveTVColor()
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
            R.id.timerRL -> {
                if (!mTimerDialog.isShowing) {
                    mTimerDialog.show()
                }
            }
            R.id.saveTV -> {
                // The result holds today's millis for mTimer, then "#", then the flags. When
                // nothing changed, no result is set, so the caller receives the default
                // RESULT_CANCELED.
                if (checkIsEdited()) {
                    mSceneTriggerVO!!.triggerValue = (TimeUtil.timerToCurrentDayLong(mTimer).toString()
                            + "#" + mWeekday)
                    val intent = Intent()
                    intent.putExtra("object", mSceneTriggerVO)
                    intent.putExtra("type",mType)
                    setResult(AppCompatActivity.RESULT_OK, intent)
                }
                finish()
            }
        }
        // Runs after every click, refreshing mWeekday and mIsEdited.
        setSaveTVColor()
    }

    override fun onTimerSelectChanged(dayName: String, hour: Int, minute: Int) {
        // Hour 9, minute 5 and dayName "AM" give "09:05 AM"; dayName is appended as given.
        mTimer = (if (hour < 10) "0$hour" else "" + hour) + ":" + (if (minute < 10) "0$minute" else "" + minute) + " " + dayName
        timerTV.text = mTimer
        TimeUtil.timerToCurrentDayLong(mTimer)
        setSaveTVColor()
    }

    private fun setWeekdaySelectOrBold(weekday: String) {
        val count = weekLL.childCount
        // A string shorter than the child count leaves the views untouched, and extra characters
        // are ignored.
        if ("" != weekday && weekday.length >= count) {
            for (i in 0 until count) {
                val child = weekLL.getChildAt(i) as TextView
                val select = "1" == weekday[i].toString()
                child.isSelected = select
                val paint = child.paint
                paint.isFakeBoldText = select
            }
        }
    }

    private fun checkWeekSelected(): String {
        // Writes mWeekday as a side effect, so callers of checkIsEdited also refresh it.
        val sb = StringBuffer()
        val count = weekLL.childCount
        for (i in 0 until count) {
            val child = weekLL.getChildAt(i)
            val select = (child as TextView).isSelected
            sb.append(if (select) "1" else "0")
        }
        mWeekday = sb.toString()
        return mWeekday
    }

    private fun checkIsEdited(): Boolean {
        // Empty only before defaultInit has set the flags.
        if (mWeekday == "") {
            return false
        }
        val chDW = checkWeekSelected() != mDefaultWeekday
        val chDT = mDefaultTimer != mTimer
        mIsEdited = chDW || chDT
        return mIsEdited
    }

    private fun setSaveTVColor() {
        // The edit check runs only while saveTV is visible.
        if (saveTV.visibility == View.VISIBLE) {
            checkIsEdited()
        }
    }

    private fun closeActivity() {
        // Closes without setting a result, so changes not saved through saveTV are dropped.
        if (mIsEdited) {
            finish()
        } else {
            finish()
        }
    }
}
