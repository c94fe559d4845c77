/*
 * Door sensor trigger with two states, triggerId 1 and 0, each tied to one string resource.
 * setTriggerIdByDescription maps the chosen string back to its id, and getConditionDescription
 * maps the id forward to the same string, so the pair round-trips. The detail and the scene-name
 * part reuse that description. Choosing the trigger opens the condition selection screen with this
 * object. The icon switches to an offline variant unless the device is both authorized and online.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.triggervo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

public class DoorSensorTriggerVO extends ZigBeeDeviceTriggerVO {


    @Override
    protected String getDefaultZigBeeDeviceName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_door_sensor);
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.kit_pro_simple_name);
    }

    @Override
    public int getImageRes(Context context) {
        // hasAuth is checked first; when it is false, isOnline is not called.
        if (hasAuth(context) && isOnline(context)) {
            return R.drawable.scene_ic_item_mc;
        } else {
            return R.drawable.scene_ic_item_mc_offline;
        }
    }

    @Override
    public String getConditionDescription(Context context) {
        // Any triggerId other than 1 or 0 yields an empty string, which then also becomes the
        // detail and the scene-name part.
        String description = "";
        if(triggerId == 1){
            description = context.getResources().getString(R.string.kit_pro_trigger_1);
        } else if(triggerId == 0){
            description = context.getResources().getString(R.string.kit_pro_trigger_0);
        }
        return description;
    }

    @Override
    public String[] getTriggerDetailNameList(Context context) {
        return context.getResources().getStringArray(R.array.scene_trigger_door_sensor);
    }

    @Override
    public void setTriggerIdByDescription(Context context, String description) {
        // Comparison is against the resource text. A description matching neither string,
        // including null, leaves triggerId unchanged.
        if(context.getResources().getString(R.string.kit_pro_trigger_1).equals(description)){
            triggerId = 1;
        } else if(context.getResources().getString(R.string.kit_pro_trigger_0).equals(description)){
            triggerId = 0;
        }
    }

    @Override
    public void selectSceneTrigger(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.TRIGGER, DoorSensorTriggerVO.this);
    }

    @Override
    public String getConditionDetail(Context context) {
        return getConditionDescription(context);
    }

    @Override
    public String getDefaultSceneNameTriggerPart(Context context) {
        return getConditionDescription(context);
    }
}
