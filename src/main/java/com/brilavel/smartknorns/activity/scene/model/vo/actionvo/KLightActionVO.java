/*
 * Represents a colorful light as a scene action with nine ids: 21 off, 22 on, 23 on/off, then 24
 * to 27 for the daylight, colorful, night and flowing modes, and 38 and 39 for brightness up and
 * down. getActionDescription and setActionIdByDescription convert between these ids and localized
 * strings in both directions, so a string that sets an id reads back as the same string. The icon
 * depends on the authorization and online checks from DeviceActionVO.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class KLightActionVO extends DeviceActionVO {
    @Override
    public List<ActionItem> getActionItemList() {
        // No item list is built for this light; callers receive null.
        return null;
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.init_config_product_name_klight);
    }

    @Override
    public int getImageRes(Context context) {
        // Shows the offline icon unless the light is both authorized and online; a suggestion
        // passes both.
        return (hasAuth(context) && isOnline(context)) ? R.drawable.scene_ic_item_colorfulbulb : R.drawable.scene_ic_item_colorfulbulb_offline;
    }

    @Override
    public String getActionDescription(Context context) {
        // Ids 28 to 37, and any other id not listed, give "". Example: for actionId 38 the seven
        // earlier tests fail and the brightness-up string is returned.
        return actionId == 21 ? context.getResources().getString(R.string.scene_action_turn_off)
                : (actionId == 22 ? context.getResources().getString(R.string.scene_action_turn_on)
                : (actionId == 23 ? context.getResources().getString(R.string.scene_action_turn_on_off)
                : (actionId == 24 ? context.getResources().getString(R.string.scene_action_light_daylight_mode)
                : (actionId == 25 ? context.getResources().getString(R.string.scene_action_light_colorful_mode)
                : (actionId == 26 ? context.getResources().getString(R.string.scene_action_light_night_mode)
                : (actionId == 27 ? context.getResources().getString(R.string.scene_action_light_flowing_mode)
                : (actionId == 38 ? context.getResources().getString(R.string.scene_action_light_bright_up)
                : (actionId == 39 ? context.getResources().getString(R.string.scene_action_light_bright_down) : ""))))))));
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        return context.getResources().getStringArray(R.array.scene_action_klight);
    }

    @Override
    public void selectSceneAction(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.ACTION, this);
    }

    @Override
    public void setActionIdByDescription(Context context, String actionDescription) {
        // The turn-off, turn-on and on/off strings are the same ones the bulb and plug classes
        // use, but here they map to 21, 22 and 23.
        if (context.getResources().getString(R.string.scene_action_turn_off).equals(actionDescription)) {
            actionId = 21;
        }
        else if (context.getResources().getString(R.string.scene_action_turn_on).equals(actionDescription)) {
            actionId = 22;
        }
        else if (context.getResources().getString(R.string.scene_action_turn_on_off).equals(actionDescription)) {
            actionId = 23;
        }
        else if (context.getResources().getString(R.string.scene_action_light_daylight_mode).equals(actionDescription)) {
            actionId = 24;
        }
        else if (context.getResources().getString(R.string.scene_action_light_colorful_mode).equals(actionDescription)) {
            actionId = 25;
        }
        else if (context.getResources().getString(R.string.scene_action_light_night_mode).equals(actionDescription)) {
            actionId = 26;
        }
        else if (context.getResources().getString(R.string.scene_action_light_flowing_mode).equals(actionDescription)) {
            actionId = 27;
        }
        else if (context.getResources().getString(R.string.scene_action_light_bright_up).equals(actionDescription)) {
            actionId = 38;
        }
        else if (context.getResources().getString(R.string.scene_action_light_bright_down).equals(actionDescription)) {
            actionId = 39;
        }
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        // The scene name part is the description, which is empty for an unmapped id.
        return getActionDescription(context);
    }

    @Override
    public boolean hasDelay() {
        // A delay is allowed for this light action.
        return true;
    }

    @Override
    public int getDeviceType() {
        return 60;
    }

    @Override
    public String getEncryptType() {
        return "1000";
    }
}
