/*
 * Represents a camera as a scene action with two possible actions, sleep and wake up, stored in
 * the inherited actionId as 19 and 20. getActionDescription turns the id into a localized string,
 * and setActionIdByDescription turns a string back into an id, so a string that sets an id reads
 * back unchanged. The scene name part reuses the description. Authorization, online status and the
 * device name come from DeviceActionVO through the device mac.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class CameraActionVO extends DeviceActionVO {
    @Override
    public List<ActionItem> getActionItemList() {
        // No item list is built for the camera; callers receive null.
        return null;
    }

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.camera_device_name);
    }

    @Override
    public int getImageRes(Context context) {
        // Shows the offline icon unless the device is both authorized and online; for a suggestion
        // both checks pass without a status query.
        return (hasAuth(context) && isOnline(context)) ? R.drawable.scene_ic_item_camera : R.drawable.scene_ic_item_camera_offline;
    }

    @Override
    public String getActionDescription(Context context) {
        // Any id other than 19 or 20 gives an empty string.
        return actionId == 19 ? context.getResources().getString(R.string.scene_action_camera_sleep)
                : (actionId == 20 ? context.getResources().getString(R.string.scene_action_camera_wake_up)
                : "");
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        return context.getResources().getStringArray(R.array.scene_action_camera);
    }

    @Override
    public void selectSceneAction(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.ACTION, this);
    }

    @Override
    public void setActionIdByDescription(Context context, String actionDescription) {
        if (context.getResources().getString(R.string.scene_action_camera_sleep).equals(actionDescription)) {
            actionId = 19;
        }
        else if (context.getResources().getString(R.string.scene_action_camera_wake_up).equals(actionDescription)) {
            actionId = 20;
        }
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        return getActionDescription(context);
    }

    @Override
    public boolean hasDelay() {
        // Unlike the other device actions in this package, the camera reports no delay.
        return false;
    }

    @Override
    public int getDeviceType() {
        return 500;
    }

    @Override
    public String getEncryptType() {
        return "";
    }
}
