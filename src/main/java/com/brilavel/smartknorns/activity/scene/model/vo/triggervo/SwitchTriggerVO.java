/*
 * Switch trigger with three conditions, ids 3, 4 and 5, each mapped to one string resource. The
 * same strings serve as description, detail and scene-name part. The id-to-string mapping is not
 * in numeric order, so setTriggerIdByDescription mirrors it case by case. Selection opens the
 * condition screen with this object.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.triggervo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

public class SwitchTriggerVO extends ZigBeeDeviceTriggerVO {


    @Override
    protected String getDefaultZigBeeDeviceName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_switch);
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.kit_pro_simple_name);
    }

    @Override
    public int getImageRes(Context context) {
        if (hasAuth(context) && isOnline(context)) {
            return R.drawable.scene_ic_item_switch;
        } else {
            return R.drawable.scene_ic_item_switch_offline;
        }
    }

    @Override
    public String getConditionDescription(Context context) {
        String description = "";
        // Mapping: id 3 to kit_pro_trigger_5, id 4 to kit_pro_trigger_3, id 5 to
        // kit_pro_trigger_4. Any other id gives an empty string.
        switch (triggerId) {
            case 3:
                description = context.getResources().getString(R.string.kit_pro_trigger_5);
                break;
            case 4:
                description = context.getResources().getString(R.string.kit_pro_trigger_3);
                break;
            case 5:
                description = context.getResources().getString(R.string.kit_pro_trigger_4);
                break;
            default:
                break;
        }
        return description;
    }

    @Override
    public String[] getTriggerDetailNameList(Context context) {
        // setTriggerIdByDescription recognises only the three kit_pro_trigger strings; any other
        // entry leaves the id unchanged.
        return context.getResources().getStringArray(R.array.scene_trigger_switch_sensor);
    }

    @Override
    public void setTriggerIdByDescription(Context context, String description) {
        // This is the inverse of the switch in getConditionDescription, so changing either without
        // the other breaks the round trip between stored id and displayed text. A null or
        // unmatched description leaves triggerId unchanged.
        if (context.getResources().getString(R.string.kit_pro_trigger_3).equals(description)) {
            triggerId = 4;
        } else if (context.getResources().getString(R.string.kit_pro_trigger_4).equals(description)) {
            triggerId = 5;
        } else if (context.getResources().getString(R.string.kit_pro_trigger_5).equals(description)) {
            triggerId = 3;
        }
    }

    @Override
    public void selectSceneTrigger(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.TRIGGER, SwitchTriggerVO.this);
    }

    @Override
    public String getDefaultSceneNameTriggerPart(Context context) {
        return getConditionDescription(context);
    }

    @Override
    public String getConditionDetail(Context context) {
        return getConditionDescription(context);
    }

}
