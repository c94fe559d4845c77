/*
 * Represents a scene action for a Zigbee mini socket that sits under a parent device. It reuses
 * the off, on and on/off strings of the other plug actions but stores them as actionIds 16, 17 and
 * 18. It reads its choices from a separate detail array. Both the device's default name and its
 * parent's default name come from string resources. The icon depends on authorization and online
 * state, and selection goes through ActivitySkipUtil in ACTION mode.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

/**
 * Zigbee类设备为迷你智能插座
 */
public class MiniZigBeeDeviceActionVO extends ZigBeeDeviceActionVO {

    @Override
    protected String getDefaultZigBeeDeviceName(Context context) {
        // Fallback name for the Zigbee device itself when no stored name is available.
        return context.getResources().getString(R.string.zigbee_title_mini_us);
    }

    @Override
    protected String getDefaultSuperDeviceName(Context context) {
        // Fallback name for the parent device this Zigbee device hangs under.
        return context.getResources().getString(R.string.kit_pro_simple_name);
    }

    @Override
    public int getZigBeeDeviceType() {
        return 209;
    }

    @Override
    public int getImageRes(Context context) {
        // The normal icon needs both hasAuth and isOnline; otherwise the offline icon is shown.
        return hasAuth(context) && isOnline(context) ? R.drawable.scene_ic_item_minik : R.drawable.scene_ic_item_minik_offline;
    }

    @Override
    public String getActionDescription(Context context) {
        // Ids 16 to 18 produce the same text as 1, 2 and 14 in the non-Zigbee plug classes, so the
        // text alone does not reveal which class produced it.
        if (actionId == 16)
            return context.getResources().getString(R.string.scene_action_turn_off);
        else if (actionId == 17)
            return context.getResources().getString(R.string.scene_action_turn_on);
        else if (actionId == 18)
            return context.getResources().getString(R.string.scene_action_turn_on_off);
        else
            return "";
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        // A different array from the non-Zigbee plugs, so its entries must match the three strings
        // tested below for setActionIdByDescription to work.
        return context.getResources().getStringArray(R.array.scene_action_mini_zigbee);
    }

    @Override
    public void setActionIdByDescription(Context context, String string) {
        // Reverse of getActionDescription; for example the "turn on off" string sets 18, and
        // unmatched or null text leaves actionId unchanged.
        if (context.getResources().getString(R.string.scene_action_turn_off).equals(string)) {
            actionId = 16;
        } else if (context.getResources().getString(R.string.scene_action_turn_on).equals(string)) {
            actionId = 17;
        } else if (context.getResources().getString(R.string.scene_action_turn_on_off).equals(string)) {
            actionId = 18;
        }
    }

    @Override
    public void selectSceneAction(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.ACTION, this);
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
    public boolean isDeviceAction() {
        return true;
    }

    @Override
    public List<ActionItem> getActionItemList() {
        // No ActionItem list is provided; returns null.
        return null;
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        return getActionDescription(context);
    }
}
