/*
 * Represents one scene action for a mini socket device and translates between actionId and
 * localized text. The three ids 1, 2 and 14 pair with the off, on and on/off strings in both
 * directions, so a description chosen from the detail array round-trips to the same id. Unlike the
 * pro variant, the icon reflects whether the device is both authorized and online. The action is
 * chosen through ActivitySkipUtil with ConditionType.ACTION.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

/**
 * 迷你智能插座
 */
public class MiniUSActionVO extends DeviceActionVO {

    @Override
    public int getDeviceType() {
        return 3;
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.scene_plug_name);
    }

    @Override
    public String getEncryptType() {
        return "1001";
    }

    @Override
    public boolean hasDelay() {
        return true;
    }

    @Override
    public int getImageRes(Context context) {
        // Both checks must pass for the normal icon; if hasAuth is false, isOnline is not even
        // called and the offline icon is returned.
        return hasAuth(context) && isOnline(context) ? R.drawable.scene_ic_item_minik : R.drawable.scene_ic_item_minik_offline;
    }

    @Override
    public String getActionDescription(Context context) {
        // Any actionId outside 1, 2 and 14 yields an empty string.
        if (actionId == 1)
            return context.getResources().getString(R.string.scene_action_turn_off);
        else if (actionId == 2)
            return context.getResources().getString(R.string.scene_action_turn_on);
        else if (actionId == 14)
            return context.getResources().getString(R.string.scene_action_turn_on_off);
        else
            return "";
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        return context.getResources().getStringArray(R.array.scene_action_mini);
    }

    @Override
    public void setActionIdByDescription(Context context, String string) {
        // Comparison is against current-locale text; for example the "turn on" string sets
        // actionId to 2, while unknown or null text leaves actionId unchanged.
        if (context.getResources().getString(R.string.scene_action_turn_off).equals(string)) {
            actionId = 1;
        } else if (context.getResources().getString(R.string.scene_action_turn_on).equals(string)) {
            actionId = 2;
        } else if (context.getResources().getString(R.string.scene_action_turn_on_off).equals(string)) {
            actionId = 14;
        }
    }

    @Override
    public void selectSceneAction(Activity activity) {
        // Passes this instance so the selection screen can fill in its actionId.
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.ACTION, this);
    }

    @Override
    public List<ActionItem> getActionItemList() {
        // This type supplies no ActionItem list and returns null.
        return null;
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        // The scene-name fragment is the same text as the action description.
        return getActionDescription(context);
    }
}
