/*
 * Environment sensor trigger with four conditions: ids 9 and 10 compare temperature below or above
 * triggerValue, and ids 11 and 12 compare humidity below or above it. Descriptions append the
 * value, converted by CommonUtil.temperatureConvert for temperature or followed by a percent sign
 * for humidity. getConditionDetail returns only the fixed label, without the value.
 * setTriggerIdByDescription matches those fixed labels, so it is the inverse of
 * getConditionDetail, not of getConditionDescription.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.triggervo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.util.ActivitySkipUtil;
import com.brilavel.smartknorns.util.CommonUtil;

public class EnviSensorTriggerVO extends ZigBeeDeviceTriggerVO {

    @Override
    protected String getDefaultZigBeeDeviceName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_env_sensor);
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.kit_pro_simple_name);
    }

    @Override
    public int getImageRes(Context context) {
        if (hasAuth(context) && isOnline(context)) {
            return R.drawable.scene_ic_item_env;
        } else {
            return R.drawable.scene_ic_item_env_offline;
        }
    }

    @Override
    public String getConditionDescription(Context context) {
        String description = "";
        // Example: triggerId 12 with triggerValue 60 gives the above string, a space and "60%".
        // Ids outside 9 to 12 give an empty string.
        switch (triggerId) {
            case 9:
                description = context.getResources().getString(R.string.scene_trigger_below) + " " + CommonUtil.INSTANCE.temperatureConvert(context, triggerValue);
                break;
            case 10:
                description = context.getResources().getString(R.string.scene_trigger_above) + " " + CommonUtil.INSTANCE.temperatureConvert(context, triggerValue);
                break;
            case 11:
                // Humidity values are not converted, only suffixed with a percent sign.
                description = context.getResources().getString(R.string.scene_trigger_below) + " " + triggerValue + "%";
                break;
            case 12:
                description = context.getResources().getString(R.string.scene_trigger_above) + " " + triggerValue + "%";
                break;
        }
        return description;
    }

    @Override
    public String[] getTriggerDetailNameList(Context context) {
        return context.getResources().getStringArray(R.array.scene_trigger_envi_sensor);
    }

    @Override
    public void setTriggerIdByDescription(Context context, String description) {
        // Labels are tested in the order above-temp, below-temp, above-hum, below-hum. An
        // unmatched or null description leaves triggerId as it was.
        if (context.getResources().getString(R.string.scene_trigger_above_temp).equals(description)) {
            triggerId = 10;
        } else if (context.getResources().getString(R.string.scene_trigger_below_temp).equals(description)) {
            triggerId = 9;
        } else if (context.getResources().getString(R.string.scene_trigger_above_hum).equals(description)) {
            triggerId = 12;
        } else if (context.getResources().getString(R.string.scene_trigger_below_hum).equals(description)) {
            triggerId = 11;
        }
    }

    @Override
    public void selectSceneTrigger(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.TRIGGER, this);
    }

    @Override
    public String getConditionDetail(Context context) {
        String conditionDetail = "";
        // Uses the same id set as getConditionDescription but leaves out triggerValue. These are
        // the exact strings that setTriggerIdByDescription recognises.
        switch (triggerId) {
            case 9:
                conditionDetail = context.getResources().getString(R.string.scene_trigger_below_temp);
                break;
            case 10:
                conditionDetail = context.getResources().getString(R.string.scene_trigger_above_temp);
                break;
            case 11:
                conditionDetail = context.getResources().getString(R.string.scene_trigger_below_hum);
                break;
            case 12:
                conditionDetail = context.getResources().getString(R.string.scene_trigger_above_hum);
                break;
        }
        return conditionDetail;
    }


    @Override
    public String getDefaultSceneNameTriggerPart(Context context) {
        return getConditionDescription(context);
    }

}
