/*
 * Describes a scene action for a three-gang wall switch attached as a ZigBee device, filling the
 * hooks of ZigBeeDeviceActionVO. The inherited actionId takes one of nine values, 51 to 59,
 * grouped in threes per gang (top 51 to 53, left 54 to 56, right 57 to 59), each ordered turn off,
 * turn on, turn on-off. The shared selection screen, opened in ACTION mode, supplies a chosen
 * text, which setActionIdByDescription converts to an id; getActionDescription converts it back
 * for display and for the default scene name.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class WallSwitch3GActionVO extends ZigBeeDeviceActionVO {

    @Override
    protected String getDefaultZigBeeDeviceName(Context context) {
        return context.getResources().getString(R.string.zigbee_title_wall_switch_3g);
    }

    @Override
    protected String getDefaultSuperDeviceName(Context context) {
        // Default parent name, used when no stored name is available.
        return context.getResources().getString(R.string.kit_pro_simple_name);
    }

    @Override
    public int getImageRes(Context context) {
        // The online query runs only after hasAuth succeeds; any failure selects the offline icon.
        return (hasAuth(context) && isOnline(context)) ? R.drawable.scene_ic_item_wall_switch_3 : R.drawable.scene_ic_item_wall_switch_3_offline;
    }

    @Override
    public String getEncryptType() {
        // Fixed flag for this switch, not read from any device record.
        return "1001";
    }

    @Override
    public int getZigBeeDeviceType() {
        // Fixed device type code for this switch kind.
        return 206;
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
        // The id is laid out as 51 plus three times the gang index (top 0, left 1, right 2) plus
        // the operation (off 0, on 1, on-off 2). Example: right turn on-off gives 51 + 6 + 2 = 59.
        // Any id outside 51 to 59 yields empty text.
        return  actionId==51? context.getResources().getString(R.string.scene_action_wall_sw_3g_top_turn_off)
                :actionId==52? context.getResources().getString(R.string.scene_action_wall_sw_3g_top_turn_on)
                :actionId==53? context.getResources().getString(R.string.scene_action_wall_sw_3g_top_turn_on_off)
                :actionId==54? context.getResources().getString(R.string.scene_action_wall_sw_3g_left_turn_off)
                :actionId==55? context.getResources().getString(R.string.scene_action_wall_sw_3g_left_turn_on)
                :actionId==56? context.getResources().getString(R.string.scene_action_wall_sw_3g_left_turn_on_off)
                :actionId==57? context.getResources().getString(R.string.scene_action_wall_sw_3g_right_turn_off)
                :actionId==58? context.getResources().getString(R.string.scene_action_wall_sw_3g_right_turn_on)
                :actionId==59? context.getResources().getString(R.string.scene_action_wall_sw_3g_right_turn_on_off):"";
    }

    @Override
    public void setActionIdByDescription(Context context, String actionDescription) {
        // Each branch assigns the id that getActionDescription maps back to the same string, so
        // the two methods round-trip. Text matching none of the nine strings, including null,
        // leaves actionId unchanged.
        if(context.getResources().getString(R.string.scene_action_wall_sw_3g_top_turn_off).equals(actionDescription)){
            actionId = 51;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_3g_top_turn_on).equals(actionDescription)){
            actionId = 52;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_3g_top_turn_on_off).equals(actionDescription)){
            actionId = 53;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_3g_left_turn_off).equals(actionDescription)){
            actionId = 54;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_3g_left_turn_on).equals(actionDescription)){
            actionId = 55;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_3g_left_turn_on_off).equals(actionDescription)){
            actionId = 56;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_3g_right_turn_off).equals(actionDescription)){
            actionId = 57;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_3g_right_turn_on).equals(actionDescription)){
            actionId = 58;
        }else if(context.getResources().getString(R.string.scene_action_wall_sw_3g_right_turn_on_off).equals(actionDescription)){
            actionId = 59;
        }
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        // The selectable texts come from their own array resource; only entries equal to the nine
        // strings above get translated into an id.
        return context.getResources().getStringArray(R.array.scene_action_wall_sw_3g);
    }

    @Override
    public void selectSceneAction(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.ACTION, this);
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        // The default scene name part is the action text, so it is empty when actionId is
        // unmapped.
        return getActionDescription(context);
    }

    @Override
    public List<ActionItem> getActionItemList() {
        return null;
    }
}
