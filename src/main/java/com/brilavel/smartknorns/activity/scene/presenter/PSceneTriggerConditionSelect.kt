/*
 * Drives a selection screen for one scene action or trigger, taken from the "type" and "object"
 * extras of the hosting activity's intent. Construction reads the object's option names, title and
 * current values and pushes them to the view. If the title or the list is empty, it shows a
 * failure toast and finishes instead. The view later calls the check methods and onClickBack.
 * onClickBack writes the chosen description and value back into the same object, returns it with
 * its type as RESULT_OK and finishes the activity.
 */
package com.brilavel.smartknorns.activity.scene.presenter

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import com.eques.plug.R
import com.brilavel.smartknorns.activity.scene.interfaces.IVSceneTriggerConditionSelect
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.CurtainZigBeeActionVO
import com.brilavel.smartknorns.util.ActivitySkipUtil

import java.io.Serializable
import java.util.ArrayList

class PSceneTriggerConditionSelect constructor(
    val activity: Activity,
    private val ivSceneTriggerConditionSelect: IVSceneTriggerConditionSelect
) {

    /**
     * This initializer runs before the init block, because initializers and init blocks execute in
     * declaration order. The activity must be started with a ConditionType under "type", since a
     * null fails this non-null cast.
     */
    private var mType = activity.intent.getSerializableExtra("type") as ActivitySkipUtil.ConditionType
    private val mObject: Serializable?

    init {
        // This same instance is edited by onClickBack and sent back as the result.
        mObject = activity.intent.getSerializableExtra("object")
        when (mType) {
            ActivitySkipUtil.ConditionType.ACTION -> {
                val  actionVO = mObject as SceneActionVO
                val array: Array<String>? = actionVO.getActionDetailNameList(activity)
                val title: String = actionVO.getActionListDisplayName(activity)
                val defaultValue: String = actionVO.getActionDescription(activity)
                // Only curtain actions open a value dialog, and their current actionValue becomes
                // the dialog's default.
                val isShowClickDialog = mObject is CurtainZigBeeActionVO
                var defaultDialogValue: String? = null
                if (isShowClickDialog) {
                    defaultDialogValue = (mObject as CurtainZigBeeActionVO).actionValue
                }
                // Non-positive delays show as "0": a delay of -1 gives "0", and a delay of 3 gives
                // "3".
                val defaultDelay: String = if (actionVO.delay <= 0) "0" else actionVO.delay.toString() + ""
                val isShowSaveDelay = actionVO.hasDelay()
                initConfig(array, title, defaultValue, defaultDelay, isShowSaveDelay, isShowClickDialog, defaultDialogValue)
            }
            ActivitySkipUtil.ConditionType.TRIGGER -> {
                val triggerVO = mObject as SceneTriggerVO
                val array: Array<String>? = triggerVO.getTriggerDetailNameList(activity)
                val title: String = triggerVO.getTriggerListDisplayName(activity)
                val defaultValue: String = triggerVO.getConditionDetail(activity)
                // The trigger's stored value is the default shown, with null becoming an empty
                // string. Triggers never show the save/delay layout or the dialog.
                var defaultTriggerValue: String? = triggerVO.triggerValue
                if (defaultTriggerValue == null) {
                    defaultTriggerValue = ""
                }
                initConfig(array, title, defaultValue, defaultTriggerValue, false, false, null)
            }
        }
    }

    fun onClickBack(select: String, withValue: String) {
        val intent = Intent()
        when (mType) {
            ActivitySkipUtil.ConditionType.ACTION -> {
                // Curtain actions are checked before the general SceneActionVO path. Other actions
                // take withValue as the delay alone, with an empty string meaning 0.
                if (mObject is CurtainZigBeeActionVO) {
                    // Curtain actions carry "delay#actionValue"
                    val actionValue : Int
                    val sb1 : String
                    val actionValueArr = withValue.split("#")
                    // For example, "5#30" gives delay 5 and actionValue "30", while "#30" gives
                    // delay 0 and "30".
                    val a= if(actionValueArr[0]=="") 0 else actionValueArr[0].toInt()
                    actionValue=a;
                    sb1=actionValueArr[1]
                    (mObject as CurtainZigBeeActionVO).setDelay(actionValue)
                    (mObject as CurtainZigBeeActionVO).setActionValue(sb1)
                    (mObject as CurtainZigBeeActionVO).setActionIdByDescription(activity, select)
                } else {
                    (mObject as SceneActionVO).setActionIdByDescription(activity, select)
                    (mObject as SceneActionVO).setDelay(if (withValue != "") withValue.toInt() else 0)
                }
                intent.putExtra("object", mObject)
            }
            ActivitySkipUtil.ConditionType.TRIGGER -> {
                (mObject as SceneTriggerVO).setTriggerIdByDescription(activity, select)
                (mObject as SceneTriggerVO).setTriggerValue(withValue)
                intent.putExtra("object", mObject)
            }
        }
        // The type is echoed back alongside the edited object in the result intent.
        intent.putExtra("type", mType)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * Resolves select into an id by calling setTriggerIdByDescription on the shared mObject, then
     * reports whether the id is 9 or 10. For actions it is always false.
     */
    fun isTemperature(select: String): Boolean {
        if (mType == ActivitySkipUtil.ConditionType.TRIGGER) {
            val triggerVO = mObject as SceneTriggerVO
            triggerVO.setTriggerIdByDescription(activity, select)
            return triggerVO.triggerId == 10 || triggerVO.triggerId == 9
        }
        return false
    }

    /**
     * Resolves select the same way as isTemperature but matches ids 11 or 12. It too updates the
     * trigger object that onClickBack later returns.
     */
    fun isHumidity(select: String): Boolean {
        if (mType == ActivitySkipUtil.ConditionType.TRIGGER) {
            val triggerVO = mObject as SceneTriggerVO
            triggerVO.setTriggerIdByDescription(activity, select)
            return triggerVO.triggerId == 12 || triggerVO.triggerId == 11
        }
        return false
    }

    /**
     * True only for a curtain action whose selected description equals the
     * scene_action_curtain_open_custom string.
     */
    fun isShowDialogSelectorValue(select: String): Boolean {
        if (mObject !is CurtainZigBeeActionVO) {
            return false
        }
        val openCustom = activity.resources.getString(R.string.scene_action_curtain_open_custom)
        return if (select != openCustom) {
            false
        } else true
    }

    private fun isAction(): Boolean {
        return mType == ActivitySkipUtil.ConditionType.ACTION
    }

    private fun initConfig(
        listData: Array<String>?,
        title: String,
        defaultSelect: String,
        defaultValue: String,
        hasDelay: Boolean,
        isShowClickDialog: Boolean,
        _object: Any?
    ) {
        // An empty title or a null or empty option list leads to a toast and finishing the
        // activity instead of building the view.
        if (title != "" && listData != null && listData.size > 0) {
            // Copies the array into an ArrayList, the type that the view's initData takes.
            val listDataL = ArrayList<String>()
            for (i in listData) {
                listDataL.add(i)
            }

            // The save-and-delay layout can appear only for actions, and then only when hasDelay
            // is true.
            val isShowSaveAndDelayLayout = if (isAction()) hasDelay else false
            // The view is called in this order: show the list layout, set the title, then fill in
            // the data and defaults.
            ivSceneTriggerConditionSelect.listDataLayoutShow()
            ivSceneTriggerConditionSelect.setDefaultData(title)
            ivSceneTriggerConditionSelect.initData(listDataL, defaultSelect, defaultValue, isShowSaveAndDelayLayout, isShowClickDialog, _object)
        } else {
            Toast.makeText(activity, activity.getString(R.string.scene_trigger_condition_select_config_fail), Toast.LENGTH_LONG).show()
            activity.finish()
        }
    }

}
