/*
 * Describes a scene action for a two-gang wall switch attached as a ZigBee device, filling the
 * hooks of ZigBeeDeviceActionVO. The inherited actionId holds one of six values, 45 to 50, where
 * each gang takes three consecutive ids for turn off, turn on and turn on-off: the top gang uses
 * 45 to 47 and the bottom gang 48 to 50. The shared selection screen, opened in ACTION mode, picks
 * a text; setActionIdByDescription turns that text into an id, and getActionDescription maps it
 * back for display.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class WallSwitch2GActionVO extends ZigBeeDeviceActionVO {

    @Override
    protected String getDefaultZigBeeDeviceName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_wall_switch_2g);
    }

    @Override
    protected String getDefaultSuperDeviceName(Context context) {
        // Default parent name used when no stored name exists.
        return context.getResources().getString(R.string.kit_pro_simple_name);
    }

    @Override
    public int getImageRes(Context context) {
        // The icon is online only when both the authorization and the online checks pass, and the
        // second check is skipped if the first fails.
        return (hasAuth(context) && isOnline(context)) ? R.drawable.scene_ic_item_wall_switch_2 : R.drawable.scene_ic_item_wall_switch_2_offline;
    }

    @Override
    public String getEncryptType() {
        // Fixed flag for this switch rather than one read from a device record.
        return "1001";
    }

    @Override
    public int getZigBeeDeviceType() {
        // Fixed device type code for this switch kind.
        return 205;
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
        // Ids outside 45 to 50 fall through to empty text. Example: 49 is the second id of the
        // bottom group (48, 49, 50), so it shows the bottom turn-on text.
        return  actionId==45? context.getResources().getString(R.string.scene_action_wall_sw_2g_top_turn_off)
                :actionId==46? context.getResources().getString(R.string.scene_action_wall_sw_2g_top_turn_on)
                :actionId==47? context.getResources().getString(R.string.scene_action_wall_sw_2g_top_turn_on_off)
                :actionId==48? context.getResources().getString(R.string.scene_action_wall_sw_2g_bottom_turn_off)
                :actionId==49? context.getResources().getString(R.string.scene_action_wall_sw_2g_bottom_turn_on)
                :actionId==50? context.getResources().getString(R.string.scene_action_wall_sw_2g_bottom_turn_on_off):"";
    }

    @Override
    public void setActionIdByDescription(Context context, String actionDescription) {
        // The order of checks mirrors the id order; a description matching none of the six strings
        // leaves actionId unchanged. Comparing against localized resources means text from another
        // locale will not match.
        if(context.getResources().getString(R.string.scene_action_wall_sw_2g_top_turn_off).equals(actionDescription)){
            actionId = 45;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_2g_top_turn_on).equals(actionDescription)){
            actionId = 46;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_2g_top_turn_on_off).equals(actionDescription)){
            actionId = 47;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_2g_bottom_turn_off).equals(actionDescription)){
            actionId = 48;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_2g_bottom_turn_on).equals(actionDescription)){
            actionId = 49;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_2g_bottom_turn_on_off).equals(actionDescription)){
            actionId = 50;
        }
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        // The selectable texts come from a separate array resource; setActionIdByDescription only
        // recognizes entries equal to the six strings above.
        return context.getResources().getStringArray(R.array.scene_action_wall_sw_2g);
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
