/*
 * Represents one scene action for a mini socket device and converts between the stored integer
 * actionId and localized text. getActionDescription and setActionIdByDescription read the same
 * three string resources, so text picked in the UI maps to 1, 2 or 14 and back to the same text.
 * The scene-name fragment is simply that description. Choosing the action hands this object to
 * ActivitySkipUtil in ACTION mode.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

/**
 * 迷你智能插座（专业版）
 */
public class MiniProActionVO extends DeviceActionVO {

    @Override
    public int getDeviceType() {
        return 4;
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.scene_plug_name);
    }

    @Override
    public String getEncryptType() {
        return "1000";
    }

    @Override
    public boolean hasDelay() {
        return true;
    }

    @Override
    public int getImageRes(Context context) {
        // The same icon is returned whatever the authorization or online state, unlike the sibling
        // classes that switch to an offline icon.
        return R.mipmap.img_minipro_s;
    }

    @Override
    public String getActionDescription(Context context) {
        // Only 1, 2 and 14 have text; any other actionId, such as one never set, gives an empty
        // string rather than an error.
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
        // Matching uses the current locale's strings, so text saved under another language matches
        // nothing; an unmatched or null string leaves actionId as it was.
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
        // The selection screen receives this instance and ConditionType.ACTION.
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.ACTION, this);
    }

    @Override
    public List<ActionItem> getActionItemList() {
        // No ActionItem list is built for this type; callers get null.
        return null;
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        return getActionDescription(context);
    }
}
