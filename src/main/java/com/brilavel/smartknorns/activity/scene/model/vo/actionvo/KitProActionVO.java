/*
 * Represents a kit as a scene action with two ids, 12 for alarm and 13 for disarm.
 * getActionDescription and setActionIdByDescription convert between these ids and localized
 * strings, and the scene name part reuses the description. The icon depends on the authorization
 * and online checks from DeviceActionVO.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class KitProActionVO extends DeviceActionVO {
    @Override
    public List<ActionItem> getActionItemList() {
        // No item list is built for this device; callers receive null.
        return null;
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.kit_pro_simple_name);
    }

    @Override
    public int getImageRes(Context context) {
        // Shows the offline icon unless the device is both authorized and online; a suggestion
        // passes both.
        return (hasAuth(context) && isOnline(context)) ? R.drawable.scene_ic_item_kitpro : R.drawable.scene_ic_item_kitpro_offline;
    }

    @Override
    public String getActionDescription(Context context) {
        // Any id other than 12 or 13 gives an empty string.
        return actionId == 12 ? context.getResources().getString(R.string.scene_action_kit_pro_alarm)
                : (actionId == 13 ? context.getResources().getString(R.string.scene_action_kit_pro_disarm)
                : "");
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        return context.getResources().getStringArray(R.array.scene_action_kit_pro);
    }

    @Override
    public void selectSceneAction(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.ACTION, this);
    }

    @Override
    public void setActionIdByDescription(Context context, String actionDescription) {
        if (context.getResources().getString(R.string.scene_action_kit_pro_alarm).equals(actionDescription)) {
            actionId = 12;
        }
        else if (context.getResources().getString(R.string.scene_action_kit_pro_disarm).equals(actionDescription)) {
            actionId = 13;
        }
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        // This gives "" for an unmapped id, so that id adds nothing to the default scene name.
        return getActionDescription(context);
    }

    @Override
    public boolean hasDelay() {
        // A delay is allowed for this action.
        return true;
    }

    @Override
    public int getDeviceType() {
        return 19;
    }

    @Override
    public String getEncryptType() {
        return "1001";
    }
}
