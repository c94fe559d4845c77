/*
 * Smoke detector trigger with a single condition, id 15, set no matter which description is
 * passed. It has no detail list and no detail text. When chosen outside AddOrEditSceneActivity, it
 * stores id 15 and returns itself to the caller in the "object" extra with RESULT_OK, then
 * finishes that activity.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.triggervo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.ui.activity.AddOrEditSceneActivity;

public class SmokeSensorTriggerVO extends ZigBeeDeviceTriggerVO {

    @Override
    protected String getDefaultZigBeeDeviceName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_smoke_detector);
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.kit_pro_simple_name);
    }

    @Override
    public int getImageRes(Context context) {
        if (hasAuth(context) && isOnline(context)) {
            return R.drawable.scene_ic_item_smoke_alarm;
        } else {
            return R.drawable.scene_ic_item_smoke_alarm_offline;
        }
    }

    @Override
    public String getConditionDescription(Context context) {
        return context.getResources().getString(R.string.zigbee_smokesensor_smoke);
    }

    @Override
    public String[] getTriggerDetailNameList(Context context) {
        return new String[0];
    }

    @Override
    public void setTriggerIdByDescription(Context context, String description) {
        triggerId = 15;
    }

    @Override
    public void selectSceneTrigger(Activity activity) {
        // From AddOrEditSceneActivity nothing is set and the activity stays open.
        if(activity instanceof AddOrEditSceneActivity){
            return;
        }
        setTriggerId(15);
        Intent intent = new Intent();
        intent.putExtra("object", this);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public String getDefaultSceneNameTriggerPart(Context context) {
        // The scene-name part is the condition text lower-cased with the default locale.
        return getConditionDescription(context).toLowerCase();
    }

    @Override
    public String getConditionDetail(Context context) {
        // Callers get null here, not an empty string.
        return null;
    }

}
