/*
 * Trigger for a device that, unlike the ZigBee sensor triggers, resolves authorization, online
 * state and name through CommonDeviceTriggerVO. It has two conditions, ids 13 and 14.
 * getConditionDescription and getConditionDetail read different string resources for the same id.
 * setTriggerIdByDescription matches the detail strings, so the detail, not the description,
 * round-trips back to the id.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.triggervo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

public class KitProTriggerVO extends CommonDeviceTriggerVO {

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.kit_pro_simple_name);
    }

    @Override
    public int getImageRes(Context context) {
        if (hasAuth(context) && isOnline(context)) {
            return R.drawable.scene_ic_item_kitpro;
        } else {
            return R.drawable.scene_ic_item_kitpro_offline;
        }
    }

    @Override
    public String getConditionDescription(Context context) {
        String description = "";
        // Ids other than 13 and 14 give an empty string, and the lower-cased scene-name part is
        // then empty too.
        if(triggerId == 13){
            description = context.getResources().getString(R.string.scene_trigger_gateway_alarm);
        } else if(triggerId == 14) {
            description = context.getResources().getString(R.string.scene_trigger_gateway_doorbell);
        }
        return description;
    }

    @Override
    public String[] getTriggerDetailNameList(Context context) {
        return context.getResources().getStringArray(R.array.scene_trigger_kit_pro);
    }

    @Override
    public void setTriggerIdByDescription(Context context, String description) {
        // An unmatched or null description leaves triggerId unchanged.
        if(context.getResources().getString(R.string.scene_trigger_when_gateway_alarm).equals(description)){
            triggerId = 13;
        } else if(context.getResources().getString(R.string.scene_trigger_when_gateway_doorbell).equals(description)){
            triggerId = 14;
        }
    }

    @Override
    public String getConditionDetail(Context context) {
        String conditionDetail = "";
        // These are the same resources that setTriggerIdByDescription compares against; changing
        // one side alone breaks the mapping.
        if(triggerId == 13){
            conditionDetail = context.getResources().getString(R.string.scene_trigger_when_gateway_alarm);
        } else if(triggerId == 14) {
            conditionDetail = context.getResources().getString(R.string.scene_trigger_when_gateway_doorbell);
        }
        return conditionDetail;
    }

    @Override
    public void selectSceneTrigger(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.TRIGGER, KitProTriggerVO.this);
    }

    @Override
    public String getDefaultSceneNameTriggerPart(Context context) {
        // Lower-cased with the default locale before being used in a generated scene name.
        return getConditionDescription(context).toLowerCase();
    }

}
