/*
 * Describes a scene action for a one-gang wall switch attached as a ZigBee device, filling the
 * hooks of ZigBeeDeviceActionVO. The chosen action lives in the inherited actionId, which this
 * class maps only to the values 42, 43 and 44, matching the turn-off, turn-on and turn-on-off
 * texts. Picking the action opens the shared selection screen in ACTION mode; the text picked
 * there is turned back into an id by setActionIdByDescription, and getActionDescription reverses
 * it for display.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class WallSwitch1GActionVO extends ZigBeeDeviceActionVO {
    @Override
    protected String getDefaultZigBeeDeviceName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_wall_switch_1g);
    }

    @Override
    protected String getDefaultSuperDeviceName(Context context) {
        // Default parent name shown when no stored name is available.
        return context.getResources().getString(R.string.kit_pro_simple_name);
    }

    @Override
    public int getImageRes(Context context) {
        // The online state is queried only after hasAuth passes; otherwise the offline icon is
        // used.
        return (hasAuth(context) && isOnline(context)) ? R.drawable.scene_ic_item_wall_switch_1 : R.drawable.scene_ic_item_wall_switch_1_offline;
    }

    @Override
    public String getEncryptType() {
        // Fixed flag, unlike remote-control actions, which read it from the parent device's
        // record.
        return "1001";
    }

    @Override
    public int getZigBeeDeviceType() {
        // Fixed device type code for this switch kind.
        return 204;
    }

    @Override
    public boolean hasDelay() {
        return true;
    }

    @Override
    public boolean isDeviceAction() {
        return true;
    }

    @Override
    public String getActionDescription(Context context) {
        // Any actionId other than 42, 43 or 44 yields empty text, so an unmapped action shows
        // blank rather than failing.
        return  actionId==42? context.getResources().getString(R.string.scene_action_turn_off)
                :actionId==43? context.getResources().getString(R.string.scene_action_turn_on)
                :actionId==44? context.getResources().getString(R.string.scene_action_turn_on_off):"";
    }

    @Override
    public void setActionIdByDescription(Context context, String actionDescription) {
        // Matching is against localized strings, so the description must come from the same
        // resources; text matching none of the three leaves actionId unchanged. Example: the
        // turn-on text sets 43, and getActionDescription then returns that same text.
        if(context.getResources().getString(R.string.scene_action_turn_off).equals(actionDescription)){
            actionId = 42;
        }else if(context.getResources().getString(R.string.scene_action_turn_on).equals(actionDescription)){
            actionId = 43;
        }else if(context.getResources().getString(R.string.scene_action_turn_on_off).equals(actionDescription)){
            actionId = 44;
        }
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        // Options offered for selection come from an array resource shared under the mini ZigBee
        // name.
        return context.getResources().getStringArray(R.array.scene_action_mini_zigbee);
    }

    @Override
    public void selectSceneAction(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.ACTION,this);
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        return getActionDescription(context);
    }

    @Override
    public List<ActionItem> getActionItemList() {
        return null;
    }
}
