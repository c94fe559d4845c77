/*
 * Represents a plug as a scene action with three ids: 1 off, 2 on and 14 on/off. The same ids and
 * the same detail array are used by the other plug classes here. getActionDescription and
 * setActionIdByDescription convert between ids and localized strings, and the icon follows the
 * authorization and online checks from DeviceActionVO. The class differs from MiniEuActionVO only
 * in its icons and its device type.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class MiniBrActionVO extends DeviceActionVO {
    @Override
    public List<ActionItem> getActionItemList() {
        // No item list is built for this plug; callers receive null.
        return null;
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.device_name_plug);
    }

    @Override
    public int getImageRes(Context context) {
        // Shows the offline icon unless the plug is both authorized and online; a suggestion
        // passes both.
        return (hasAuth(context) && isOnline(context)) ? R.drawable.scene_ic_item_mini_br : R.drawable.scene_ic_item_mini_br_offline;
    }

    @Override
    public String getActionDescription(Context context) {
        // Any id other than 1, 2 or 14 gives "".
        return actionId == 1 ? context.getResources().getString(R.string.scene_action_turn_off)
                : (actionId == 2 ? context.getResources().getString(R.string.scene_action_turn_on)
                : (actionId == 14 ? context.getResources().getString(R.string.scene_action_turn_on_off)
                : ""));
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        return context.getResources().getStringArray(R.array.scene_action_mini);
    }

    @Override
    public void selectSceneAction(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.ACTION, this);
    }

    @Override
    public void setActionIdByDescription(Context context, String actionDescription) {
        if (context.getResources().getString(R.string.scene_action_turn_off).equals(actionDescription)) {
            actionId = 1;
        }
        else if (context.getResources().getString(R.string.scene_action_turn_on).equals(actionDescription)) {
            actionId = 2;
        }
        else if (context.getResources().getString(R.string.scene_action_turn_on_off).equals(actionDescription)) {
            actionId = 14;
        }
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        // The scene name part is the description, which is empty for an unmapped id.
        return getActionDescription(context);
    }

    @Override
    public boolean hasDelay() {
        return true;
    }

    @Override
    public int getDeviceType() {
        // This value is one of the few constants that separate this class from MiniEuActionVO,
        // which returns 12.
        return 14;
    }

    @Override
    public String getEncryptType() {
        return "1001";
    }
}
