/*
 * Represents a plug as a scene action with the shared plug ids 1 off, 2 on and 14 on/off.
 * getActionDescription and setActionIdByDescription convert between these ids and localized
 * strings. Unlike the other plug classes, it shows one fixed icon and reports encrypt type "1000"
 * instead of "1001". The device name and status checks come from DeviceActionVO through the mac.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class MiniKActionVO extends DeviceActionVO {
    @Override
    public List<ActionItem> getActionItemList() {
        // No item list is built for this plug; callers receive null.
        return null;
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.scene_plug_name);
    }

    @Override
    public int getImageRes(Context context) {
        // The same icon is used whether or not the device is authorized or online.
        return R.mipmap.img_minik_s;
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
    public String getEncryptType() {
        return "1000";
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
        // This is the device type that sets this plug class apart from the two others, which
        // return 14 and 12.
        return 18;
    }
}
