/*
 * Manual scene trigger that is not tied to any device, so the authorization and online checks
 * return true and the icon is fixed. It uses id 100 whatever the description is. Like the
 * single-condition sensors, it returns itself to the calling activity instead of opening a
 * condition screen.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.triggervo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.ui.activity.AddOrEditSceneActivity;

public class ManualTriggerVO extends SceneTriggerVO {

    @Override
    public String getConditionDescription(Context context) {
        return context.getResources().getString(R.string.scene_condition_complete_manual);
    }

    @Override
    public String[] getTriggerDetailNameList(Context context) {
        return new String[0];
    }

    /**
     * The list label and the condition description read the same string resource.
     */
    @Override
    public String getTriggerListDisplayName(Context context) {
        return context.getResources().getString(R.string.scene_condition_complete_manual);
    }

    @Override
    public void setTriggerIdByDescription(Context context, String description) {
        triggerId = 100;
    }

    @Override
    public String getConditionDetail(Context context) {
        return getConditionDescription(context);
    }

    @Override
    public void selectSceneTrigger(Activity activity) {
        // In AddOrEditSceneActivity the call does nothing. Elsewhere triggerId is set to 100
        // first, then the activity finishes with RESULT_OK and this object in the "object" extra.
        if(activity instanceof AddOrEditSceneActivity){
            return;
        }
        setTriggerId(100);
        Intent intent = new Intent();
        intent.putExtra("object", this);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public String getDefaultSceneNameTriggerPart(Context context) {
        // Scene names use a different resource from the condition text.
        return context.getResources().getString(R.string.scene_condition_manual);
    }

    @Override
    public int getImageRes(Context context) {
        return R.drawable.scene_ic_trigger_manual;
    }

    @Override
    public boolean hasAuth(Context context) {
        return true;
    }

    @Override
    public boolean isOnline(Context context) {
        return true;
    }
}
