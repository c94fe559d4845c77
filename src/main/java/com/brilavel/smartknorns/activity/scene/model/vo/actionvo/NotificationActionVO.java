/*
 * Represents a scene action that sends a message notification instead of driving a device, with a
 * fixed actionId of 1000 and an enable flag. It reports itself as always authorized and online,
 * with no parent device, no delay and no detail choices. When the user picks it on a selection
 * screen, it returns itself to the caller as the activity result and closes that screen.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneActionVO;
import com.brilavel.smartknorns.activity.scene.ui.activity.AddOrEditSceneActivity;

import java.util.List;

/**
 * 消息通知Action
 */
public class NotificationActionVO extends SceneActionVO {

    /**
     * 是否开启通知
     */
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean isDeviceAction() {
        return false;
    }

    @Override
    public int getImageRes(Context context) {
        return R.drawable.scene_ic_item_notification;
    }

    @Override
    public boolean hasAuth(Context context) {
        // Always true, so availability checks never block a notification action.
        return true;
    }

    @Override
    public boolean isOnline(Context context) {
        return true;
    }

    @Override
    public boolean hasDelay() {
        return false;
    }

    @Override
    public boolean hasParentDevice() {
        return false;
    }

    @Override
    public String getSuperDeviceName(Context context) {
        // There is no parent device (hasParentDevice is false), so there is no parent name to
        // show.
        return null;
    }

    @Override
    public String getActionDescription(Context context) {
        return context.getResources().getString(R.string.scene_action_notification_description);
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        // An empty array rather than null, so callers can iterate it without a check.
        return new String[0];
    }

    @Override
    public String getActionListDisplayName(Context context) {
        return context.getResources().getString(R.string.scene_action_notification);
    }

    @Override
    public void setActionIdByDescription(Context context, String string) {
        // The text is ignored; any input, including null, sets actionId to 1000.
        this.actionId = 1000;
    }

    @Override
    public void selectSceneAction(Activity activity) {
        // Called from the add/edit scene screen itself, it does nothing, so that screen is neither
        // given a result nor finished.
        if (activity instanceof AddOrEditSceneActivity) return;
        // The id is set before the object goes into the Intent, so the receiver gets actionId
        // 1000.
        setActionId(1000);
        Intent intent = new Intent();
        // The receiver must read the result under the key "object"; this putExtra overload
        // requires the type to be Serializable or Parcelable.
        intent.putExtra("object", this);
        activity.setResult(Activity.RESULT_OK, intent);
        // setResult must come before finish so the launching activity receives RESULT_OK with this
        // action.
        activity.finish();
    }

    @Override
    public List<ActionItem> getActionItemList() {
        return null;
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        return getActionDescription(context);
    }
}
