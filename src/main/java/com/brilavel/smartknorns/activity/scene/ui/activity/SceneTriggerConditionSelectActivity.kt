/*
 * Lets the user pick a scene trigger condition or action from a list, optionally with a delay and
 * wheel dialogs for a value. defaultInit creates the adapter and the presenter. The presenter then
 * calls back setDefaultData, initData and listDataLayoutShow, and each posts its work to the UI
 * thread. initData fills the default and current fields and builds all four wheel dialogs, so the
 * delay row and any item that opens a dialog depend on it having run. Item clicks and dialog
 * callbacks update mSelect, mValue and mPercent; save compares them with the defaults and either
 * passes the result to the presenter's onClickBack or just finishes.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.eques.plug.R
import com.jaeger.library.StatusBarUtil
import com.brilavel.smartknorns.activity.scene.interfaces.IVSceneTriggerConditionSelect
import com.brilavel.smartknorns.activity.scene.presenter.PSceneTriggerConditionSelect
import com.brilavel.smartknorns.activity.scene.ui.adapter.SceneTriggerConditionSelectAdapter
import com.brilavel.smartknorns.util.TimeUtil
import com.brilavel.smartknorns.widget.WheelDialog
import kotlinx.android.synthetic.main.activity_scene_trigger_condition_select.*

import java.util.ArrayList

/**
 * Description：触发条件设置页面
 */
@SuppressLint("NewApi")
class SceneTriggerConditionSelectActivity : AppCompatActivity(), View.OnClickListener,
        IVSceneTriggerConditionSelect, SceneTriggerConditionSelectAdapter.ItemClickListener,
        WheelDialog.DelaySelectListener, WheelDialog.TemperatureSelectListener,
        WheelDialog.HumiditySelectListener, WheelDialog.PercentSelectListener {

    private lateinit var mListAdapter: SceneTriggerConditionSelectAdapter
    private lateinit var mDelayDialog: WheelDialog
    private lateinit var mPSceneTriggerConditionSelect: PSceneTriggerConditionSelect
    private lateinit var mTemperatureDialog: WheelDialog
    private lateinit var mHumidityDialog: WheelDialog
    /**
     * True in trigger-condition mode, where save and delay are shown; false in action mode, where
     * a selection is sent back at once.
     */
    private var mIsShowSaveAndDelayLayout = false
    /**
     * The default fields hold what initData received; the matching current fields are changed by
     * user input, and checkIsEdited compares each pair.
     */
    private var mDefaultSelect = ""
    private var mSelect = ""
    private var mDefaultValue = ""
    private var mValue = ""
    /**
     * When true, save sends the percent joined to the value; it is set by initData.
     */
    private var isShowClickDialog = false
    private var mIsEdited = false
    private lateinit var mPercentDialog: WheelDialog
    /**
     * Percent values are stored without the "%" sign, which is added only for display in the list.
     */
    private var mDefaultPercent = ""
    private var mPercent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scene_trigger_condition_select)
        // On API 23 and above, the layout extends under the status bar and the bar uses dark
        // icons; below 23, a library sets a white status bar colour.
        if (Build.VERSION.SDK_INT >= 23) {
            //api 23及以上：布局延伸到状态栏，状态栏使用深色图标
            val window = this.window
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
        } else {
            //api 23以下用第三方库设置状态栏颜色
            StatusBarUtil.setColor(this, this.resources.getColor(R.color.white))
        }
        defaultInit()
    }

    /**
     * Title：defaultInit<br></br>
     * Description：初始化点击事件、列表与presenter<br></br>
     */
    private fun defaultInit() {
        backIV.setOnClickListener(this)
        delayViewRL.setOnClickListener(this)
        saveTV.setOnClickListener(this)
        //list
        selectListRV.layoutManager = LinearLayoutManager(this)
        // The activity serves as both the context and the item click listener.
        mListAdapter = SceneTriggerConditionSelectAdapter(this, this)
        selectListRV.adapter = mListAdapter
        // The presenter receives this activity as its view interface.
        mPSceneTriggerConditionSelect = PSceneTriggerConditionSelect(this, this)
    }

    /**
     * Title：checkIsEdited<br></br>
     * Description：检查是否修改过<br></br>
     *
     * @return 是否修改过
     */
    private fun checkIsEdited(): Boolean {
        // An empty selection never counts as an edit, so save simply finishes.
        if (mSelect == "") {
            return false
        }
        // Any differing pair marks an edit. For example, default delay "0" changed to "90" makes
        // this true even if the selection is unchanged.
        mIsEdited = !((mDefaultSelect == mSelect) && (mDefaultValue == mValue)&&(mDefaultPercent == mPercent))
        return mIsEdited
    }

    /**
     * Title：setSaveTVColor<br></br>
     * Description：保存按钮可见时刷新修改状态<br></br>
     */
    private fun setSaveTVColor() {
        // The result only refreshes mIsEdited; the return value is dropped here.
        if (saveTV.visibility == View.VISIBLE) {
            checkIsEdited()
        }
    }

    override fun onClick(v: View?) {
        // A null view ends the handler with no action.
        when (v?.id ?: return) {
            R.id.backIV -> {
                actionFinish()
            }
            R.id.saveTV -> {//保存，触发条件的延迟
                if (checkIsEdited()) {
                    if (isShowClickDialog) {
                        // The value and percent are joined with "#". For example, value "0" with
                        // percent "50" is sent as "0#50".
                        mPSceneTriggerConditionSelect.onClickBack(
                                mSelect, mValue + "#" + mPercent)
                    } else {
                        mPSceneTriggerConditionSelect.onClickBack(
                                mSelect, mValue)
                    }
                } else {
                    // With no change, the screen closes without calling the presenter.
                    finish()
                }
            }
            R.id.delayViewRL -> {//延迟
                // This needs initData to have created the dialog first.
                mDelayDialog.show()
            }
        }
    }

    //INFO:接口回调******************************************************************************************************************START_LINE
    // 接口回调：列表内的item被点击调用此方法
    override fun onItemClick(selected: String) {
        // The selection is stored before branching, so the temperature and humidity callbacks
        // report this item.
        mSelect = selected
        if (!mIsShowSaveAndDelayLayout) {//动作，没有保存和延迟，直接跳页面
            when {
                mPSceneTriggerConditionSelect.isTemperature(selected) -> //温度
                    mTemperatureDialog.show()
                mPSceneTriggerConditionSelect.isHumidity(selected) -> {//湿度
                    mHumidityDialog.show()
                }
                else -> {
                    // Other actions are sent back at once with an empty value.
                    mPSceneTriggerConditionSelect.onClickBack(
                            selected, "")
                }
            }
        } else {//触发条件，显示保存和延迟
            //选择值类型，判断显示
            if (mPSceneTriggerConditionSelect.isShowDialogSelectorValue(selected)) {
                // The adapter's current value is used as the dialog's starting value with "%"
                // removed, so "50%" becomes "50".
                mPercent = mListAdapter.getValue().replace("%","")
                mPercentDialog.showAsPercent(mPercent)
            }
            setSaveTVColor()
            // mSelect was just set to the clicked item, so save turns green unless that item is an
            // empty string.
            if (saveTV.visibility == View.VISIBLE) {
                if (mSelect != "") {
                    saveTV.setTextColor(this.resources.getColor(R.color.bamboo_green))
                    saveTV.isEnabled = true
                } else {
                    saveTV.setTextColor(this.resources.getColor(R.color.gray_b2b2b2))
                    saveTV.isEnabled = false
                }
            }
        }
    }


    /**
     * Title：actionFinish<br></br>
     * Description：动作结束<br></br>
     */
    private fun actionFinish() {
        if (!mIsShowSaveAndDelayLayout) {//动作，没有保存和延迟，直接跳页面
            finish()
        } else {//触发条件，显示保存和延迟
            finish()
        }
    }
    //INFO:接口回调******************************************************************************************************************START_LINE
    // 接口：初始化与设置显示信息
    override fun setDefaultData(title: String) {
        // Finishing screens are skipped. runOnUiThread lets the presenter call this from any
        // thread.
        if (!this.isFinishing) {
            this.runOnUiThread {
                titleTV.text = title
            }
        }
    }

    // 接口：初始化与设置显示信息
    override fun initData(listData: ArrayList<String>, defaultSelect: String,
                          defaultValue: String, isShowSaveAndDelayLayout: Boolean, isShowClickDialog: Boolean, any: Any?) {
        if (!this.isFinishing) {
            this.runOnUiThread {
                mIsShowSaveAndDelayLayout = isShowSaveAndDelayLayout
                mDefaultSelect = defaultSelect
                mSelect = mDefaultSelect
                mDefaultValue = defaultValue
                mValue = mDefaultValue
                // Action mode hides the save button, the delay row and the actions label.
                if (!mIsShowSaveAndDelayLayout) {
                    saveTV.visibility = View.INVISIBLE
                    delayLayoutLL.visibility = View.GONE
                    actionsTV.visibility = View.GONE
                } else {
                    saveTV.visibility = View.VISIBLE
                    delayLayoutLL.visibility = View.VISIBLE
                    actionsTV.visibility = View.VISIBLE
                    // An empty delay becomes "0" so that toInt succeeds. The value is in seconds,
                    // for example "90" is formatted by TimeUtil.
                    mDefaultValue = if (mDefaultValue == "") {
                        "0"
                    } else {
                        mDefaultValue
                    }
                    mValue = mDefaultValue
                    delayTV.text = TimeUtil.intToMinuteAndSecond(this, mValue.toInt())
                }
                // All four dialogs are rebuilt on each call and are seeded with mDefaultValue.
                mDelayDialog = WheelDialog(this)
                mDelayDialog.initAsDelay(getString(R.string.scene_trigger_condition_select_delay_time), mDefaultValue, this)
                mTemperatureDialog = WheelDialog(this)
                mTemperatureDialog.initAsTemperature(getString(R.string.scene_trigger_condition_select_temperature_setting), mDefaultValue, this)
                mHumidityDialog = WheelDialog(this)
                mHumidityDialog.initAsHumidity(getString(R.string.scene_trigger_condition_select_humidity_setting), mDefaultValue, this)
                mPercentDialog = WheelDialog(this)
                mPercentDialog.initAsPercent(getString(R.string.scene_action_curtain_open_progress), mDefaultValue, this)
                // The default selection is set before the list data, presumably so the adapter can
                // mark it while binding.
                mListAdapter.defaultSelect = mDefaultSelect
                mListAdapter.setListData(listData, isShowSaveAndDelayLayout)

                //refresh Percent
                //刷新自定义的 进度的值
                this.isShowClickDialog = isShowClickDialog
                if (isShowClickDialog) {
                    // `any` supplies the percent only when the default selection contains the
                    // custom curtain-progress string. In that case it must be non-null, or `!!`
                    // throws.
                    mDefaultPercent = if (mDefaultSelect.contains(resources.getString(R.string.scene_action_curtain_open_custom))) {
                        any!!.toString()
                    } else {
                        ""
                    }
                    mPercent = mDefaultPercent
                    if (mDefaultPercent == "") {
                        // The list item at position 1 shows the percent with a "%" suffix, or an
                        // empty value when there is none.
                        mListAdapter.setItemTypeOrValue(1, mDefaultPercent)
                    } else {
                        mListAdapter.setItemTypeOrValue(1, mDefaultPercent + "%")
                    }
                }

                //change SaveTV color
                if (saveTV.visibility == View.VISIBLE) {
                    // This gives the same save-button state as onItemClick, based on the restored
                    // default selection.
                    if (mSelect != "") {
                        saveTV.setTextColor(this.resources.getColor(R.color.bamboo_green))
                        saveTV.isEnabled = true
                    } else {
                        saveTV.setTextColor(this.resources.getColor(R.color.gray_b2b2b2))
                        saveTV.isEnabled = false
                    }
                }
            }
        }
    }

    // 接口：设置列表信息可见
    override fun listDataLayoutShow() {
        if (!this.isFinishing) {
            this.runOnUiThread {
                // The list and the title spacer stay hidden until the presenter calls this method.
                selectListRV.visibility = View.VISIBLE
                titleSpaceV.visibility = View.VISIBLE
            }
        }
    }

    // 接口：延迟时间选择
    @SuppressLint("SetTextI18n")
    override fun onDelaySelectChanged(minute: Int, second: Int) {
        // The delay is stored as total seconds, so 2 minutes and 5 seconds becomes "125".
        mValue = (minute * 60 + second).toString()
        delayTV.text = TimeUtil.intToMinuteAndSecond(this, mValue.toInt())
        // This refreshes the edited flag so the new delay counts on save.
        setSaveTVColor()
    }

    // 接口：触发条件设置，湿度为目标值
    override fun onHumiditySelectChanged(value: Int) {
        // A humidity choice is sent straight to the presenter with no save step.
        mPSceneTriggerConditionSelect.onClickBack(mSelect, value.toString())
    }

    // 接口：触发条件设置，温度为目标值
    override fun onTemperatureSelectChanged(value: Int) {
        mPSceneTriggerConditionSelect.onClickBack(mSelect, value.toString())
    }

    // 接口：自定义的进度 选择值
    override fun onPercentSelect(value: String) {
        // The percent is stored without the sign but shown with it. The edit check happens when
        // save is pressed.
        mPercent = value
        mListAdapter.setItemTypeOrValue(1, value+"%")
    }
    //INFO:接口回调******************************************************************************************************************END_LINE

    override fun onBackPressed() {
        // The system back key behaves like the back arrow.
        actionFinish()
    }
}
