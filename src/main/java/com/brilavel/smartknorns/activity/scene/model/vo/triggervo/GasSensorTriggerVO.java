/*
 * Gas detector trigger with a single fixed condition, id 16. It offers no detail list and ignores
 * the description passed to setTriggerIdByDescription. Selecting it skips the condition screen.
 * Outside AddOrEditSceneActivity it sets id 16, returns itself under the "object" extra with
 * RESULT_OK, and finishes the activity.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.triggervo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.ui.activity.AddOrEditSceneActivity;

public class GasSensorTriggerVO extends ZigBeeDeviceTriggerVO{

    @Override
    protected String getDefaultZigBeeDeviceName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_gas_detector);
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.kit_pro_simple_name);
    }

    @Override
    public int getImageRes(Context context) {
        if (hasAuth(context) && isOnline(context)) {
            return R.drawable.scene_ic_item_gas_alarm;
        } else {
            return R.drawable.scene_ic_item_gas_alarm_offline;
        }
    }

    @Override
    public String getConditionDescription(Context context) {
        return context.getResources().getString(R.string.zigbee_gassensor_leak);
    }

    @Override
    public String[] getTriggerDetailNameList(Context context) {
        return new String[0];
    }

    @Override
    public void setTriggerIdByDescription(Context context, String description) {
        triggerId = 16;
    }

    @Override
    public void selectSceneTrigger(Activity activity) {
        // Inside AddOrEditSceneActivity selection does nothing, so neither the id nor any result
        // is set there.
        if(activity instanceof AddOrEditSceneActivity){
            return;
        }
        setTriggerId(16);
        Intent intent = new Intent();
        intent.putExtra("object", this);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public String getDefaultSceneNameTriggerPart(Context context) {
        // toLowerCase() without a Locale argument lowers the text using the default locale.
        return getConditionDescription(context).toLowerCase();
    }

    @Override
    public String getConditionDetail(Context context) {
        // There is no detail text; callers receive null rather than an empty string.
        return null;
    }
}
