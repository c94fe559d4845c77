/*
 * Represents a bulb as a scene action with nine ids: 3 off, 4 on, 15 on/off, 5 and 6 for
 * brightness up and down, and 7, 9, 8 and 10 for the bright, sleep, read and cozy modes.
 * getActionDescription and setActionIdByDescription map ids and localized strings in both
 * directions. The icon reflects the authorization and online checks inherited from DeviceActionVO,
 * and the scene name part reuses the description.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class KBulbActionVO extends DeviceActionVO {

    @Override
    public List<ActionItem> getActionItemList() {
        // No item list is built for this bulb; callers receive null.
        return null;
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.scene_bulb_name);
    }

    @Override
    public int getImageRes(Context context) {
        // Shows the offline icon unless the device is both authorized and online; a suggestion
        // passes both checks.
        return (hasAuth(context) && isOnline(context)) ? R.drawable.scene_ic_item_bulb : R.drawable.scene_ic_item_bulb_offline;
    }

    @Override
    public String getActionDescription(Context context) {
        // The ids are tested one at a time, and any other id gives "". Example: for actionId 9 the
        // first six tests fail and the sleep mode string is returned.
        return actionId == 3 ? context.getResources().getString(R.string.scene_action_turn_off)
                : (actionId == 4 ? context.getResources().getString(R.string.scene_action_turn_on)
                : (actionId == 15 ? context.getResources().getString(R.string.scene_action_turn_on_off)
                : (actionId == 5 ? context.getResources().getString(R.string.scene_action_kbulb_bright_up)
                : (actionId == 6 ? context.getResources().getString(R.string.scene_action_kbulb_bright_down)
                : (actionId == 7 ? context.getResources().getString(R.string.scene_action_kbulb_bright_mode)
                : (actionId == 9 ? context.getResources().getString(R.string.scene_action_kbulb_sleep_mode)
                : (actionId == 8 ? context.getResources().getString(R.string.scene_action_kbulb_read_mode)
                : (actionId == 10 ? context.getResources().getString(R.string.scene_action_kbulb_cozy_mode) : ""))))))));
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        return context.getResources().getStringArray(R.array.scene_action_kbulb);
    }

    @Override
    public void selectSceneAction(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.ACTION, this);
    }

    @Override
    public void setActionIdByDescription(Context context, String actionDescription) {
        // The turn-off, turn-on and on/off strings are shared with the light and plug classes, but
        // each class maps them to different ids. So the id depends on which class parses the text.
        // Here, turn-on sets 4, which getActionDescription maps back to turn-on.
        if (context.getResources().getString(R.string.scene_action_turn_off).equals(actionDescription)) {
            actionId = 3;
        }
        else if (context.getResources().getString(R.string.scene_action_turn_on).equals(actionDescription)) {
            actionId = 4;
        }
        else if (context.getResources().getString(R.string.scene_action_turn_on_off).equals(actionDescription)) {
            actionId = 15;
        }
        else if (context.getResources().getString(R.string.scene_action_kbulb_bright_up).equals(actionDescription)) {
            actionId = 5;
        }
        else if (context.getResources().getString(R.string.scene_action_kbulb_bright_down).equals(actionDescription)) {
            actionId = 6;
        }
        else if (context.getResources().getString(R.string.scene_action_kbulb_bright_mode).equals(actionDescription)) {
            actionId = 7;
        }
        else if (context.getResources().getString(R.string.scene_action_kbulb_sleep_mode).equals(actionDescription)) {
            actionId = 9;
        }
        else if (context.getResources().getString(R.string.scene_action_kbulb_read_mode).equals(actionDescription)) {
            actionId = 8;
        }
        else if (context.getResources().getString(R.string.scene_action_kbulb_cozy_mode).equals(actionDescription)) {
            actionId = 10;
        }
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        // An id with no mapping adds an empty string to the scene name.
        return getActionDescription(context);
    }

    @Override
    public boolean hasDelay() {
        // A delay is allowed for this action, as for most actions in this package.
        return true;
    }

    @Override
    public int getDeviceType() {
        return 65;
    }

    @Override
    public String getEncryptType() {
        return "1000";
    }
}
