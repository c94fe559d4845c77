package com.brilavel.smartknorns.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.brilavel.smartknorns.activity.scene.ui.activity.SceneScheduleActivity
import com.brilavel.smartknorns.activity.scene.ui.activity.SceneTriggerConditionSelectActivity
import java.io.Serializable

/**
 * Opens the scene editing screens. Each one gets the scene action or trigger under "object" and
 * the ConditionType under "type", and hands the edited object back under "object".
 */
object ActivitySkipUtil {

    const val REQUEST_CODE = 200

    enum class ConditionType {
        ACTION, TRIGGER
    }

    fun skipSceneTriggerConditionSelectActivity(activity: Activity, type: ConditionType, obj: Serializable) {
        skip(activity, SceneTriggerConditionSelectActivity::class.java, type, obj)
    }

    fun skipSceneScheduleActivity(activity: Activity, type: ConditionType, obj: Serializable) {
        skip(activity, SceneScheduleActivity::class.java, type, obj)
    }

    fun skipSceneRemoteControlRecordActivity(activity: Activity, cls: Class<*>, obj: Serializable) {
        skip(activity, cls, ConditionType.ACTION, obj)
    }

    /**
     * Opens the system settings page of this app, e.g. to grant a permission.
     */
    fun skipSystemSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun skip(activity: Activity, cls: Class<*>, type: ConditionType, obj: Serializable) {
        val intent = Intent(activity, cls)
        intent.putExtra("object", obj)
        intent.putExtra("type", type)
        activity.startActivityForResult(intent, REQUEST_CODE)
    }
}
