/*
 * Models a ZigBee curtain as a scene action with four choices: full open (60), half open (61),
 * full close (62) and a custom position (63), whose value is kept in the inherited actionValue.
 * getActionItemList offers these choices as items. setActionIdByDescription turns a chosen string
 * into an id, and getActionDescription turns the id back into text. Unlike the other actions here,
 * an unrecognized description does not leave the id alone; it falls through to the custom id.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.activity.scene.model.action.CurtainZigBeeFullClose;
import com.brilavel.smartknorns.activity.scene.model.action.CurtainZigBeeFullOpen;
import com.brilavel.smartknorns.activity.scene.model.action.CurtainZigBeeHalfOpen;
import com.brilavel.smartknorns.activity.scene.model.action.CurtainZigBeeOpenCustom;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.ArrayList;
import java.util.List;

public class CurtainZigBeeActionVO extends ZigBeeDeviceActionVO {

    @Override
    public List<ActionItem> getActionItemList() {
        // A new list is built on each call, in the order full open, half open, full close, custom.
        // Only the custom item is given the current actionValue.
        List<ActionItem> itemList = new ArrayList<ActionItem>();
        itemList.add(new CurtainZigBeeFullOpen());
        itemList.add(new CurtainZigBeeHalfOpen());
        itemList.add(new CurtainZigBeeFullClose());
        itemList.add(new CurtainZigBeeOpenCustom(actionValue));
        return itemList;
    }

    @Override
    public int getZigBeeDeviceType() {
        return 208;
    }

    @Override
    protected String getDefaultZigBeeDeviceName(Context context) {
        // This is the name used for the curtain itself. The parent device gets its own default
        // from getDefaultSuperDeviceName.
        return context.getResources().getString(R.string.zigbee_default_title_curtain);
    }

    @Override
    protected String getDefaultSuperDeviceName(Context context) {
        return context.getResources().getString(R.string.kit_pro_simple_name);
    }

    @Override
    public boolean isDeviceAction() {
        return true;
    }

    @Override
    public boolean hasDelay() {
        return true;
    }

    @Override
    public int getImageRes(Context context) {
        // The same icon is used whatever the device's status, unlike the icons that check
        // authorization and online state.
        return R.mipmap.img_zigbee_curtain_s;
    }

    @Override
    public String getEncryptType() {
        return "1001";
    }

    @Override
    public String getActionDescription(Context context) {
        // Id 63 gives the custom text only while actionValue is non-null. With actionValue null it
        // gives "", as does any id outside 60 to 63.
        return actionId == 60 ? context.getResources().getString(R.string.scene_action_curtain_full_open)
                : (actionId == 62 ? context.getResources().getString(R.string.scene_action_curtain_full_close)
                : (actionId == 61 ? context.getResources().getString(R.string.scene_action_curtain_half_open)
                : (actionId == 63 && actionValue != null ? context.getResources().getString(R.string.scene_action_curtain_open_custom) : "")));
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        return context.getResources().getStringArray(R.array.scene_trigger_curtain_zigbee);
    }

    @Override
    public void selectSceneAction(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.ACTION, this);
    }

    @Override
    public void setActionIdByDescription(Context context, String actionDescription) {
        // Matching uses equals against current-locale strings, so a null description reaches the
        // final branch. Example: an unmatched string sets 63, and if actionValue is still null,
        // getActionDescription then returns "".
        if (context.getResources().getString(R.string.scene_action_curtain_full_open).equals(actionDescription)) {
            actionId = 60;
        }
        else if (context.getResources().getString(R.string.scene_action_curtain_full_close).equals(actionDescription)) {
            actionId = 62;
        }
        else if (context.getResources().getString(R.string.scene_action_curtain_half_open).equals(actionDescription)) {
            actionId = 61;
        }
        else {
            // any other description means a custom opening position
            actionId = 63;
        }
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        // For a custom position this gives the generic custom text, not the stored actionValue.
        return getActionDescription(context);
    }
}
