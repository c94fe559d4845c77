/*
 * Represents a scene action for the "313" remote control. It keys DeviceSupport lookups for button
 * emit codes, occupancy and the recorded emit command on remoteControlInfoName and superDeviceMac,
 * so both must be set before those calls. It has no custom buttons. The chosen action is kept as
 * recordDescription, which also forms the scene-name fragment, and actionId is never set here.
 * Selection opens RCDVDRecordActivity through ActivitySkipUtil, and the icon follows authorization
 * and online state.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.RCDVDRecordActivity;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

/**
 * code为“313”的遥控器，即DVD遥控器
 */
public class RCDVDActionVO extends RemoteControlActionVO {

    @Override
    public boolean isDeviceAction() {
        return true;
    }

    @Override
    protected String getDefaultSuperDeviceName(Context context) {
        // The fallback parent-device name is empty rather than a resource string.
        return "";
    }

    @Override
    public String getRemoteControlType() {
        return "313";
    }

    @Override
    protected String getDefaultRemoteControlName(Context context) {
        return context.getResources().getString(R.string.rc_plug_ir_dvd);
    }

    @Override
    public String getRCButtonName(Context context, String buttonCode) {
        // Button text is resolved from the code alone through DataUtil, shared with the other
        // fixed-layout remotes.
        return DataUtil.getRCActionDescriptionByCode(context, buttonCode);
    }

    @Override
    public int getButtonEmitCode(Context context, String buttonCode) {
        // The result depends on remote name, parent MAC and button code together, passed in that
        // order.
        return DeviceSupport.getRCButtonEmitCode(context, remoteControlInfoName, superDeviceMac, buttonCode);
    }

    @Override
    public boolean isButtonOccupied(Context context, String buttonCode) {
        // Tells whether this button on this specific remote and gateway is in use, using the same
        // key as the emit-code lookup.
        return DeviceSupport.isRCButtonOccupied(context, remoteControlInfoName, superDeviceMac, buttonCode);
    }

    @Override
    public String getButtonRecordEmitCmd(Context context) {
        // A per-remote command built from the name and MAC only, with no button code.
        return DeviceSupport.getRCButtonEmitCmd(context, remoteControlInfoName, superDeviceMac);
    }

    @Override
    public List<MasterRemoteControlPannelModel> getCustomButtonsInfo(Context context) {
        return null;//该遥控器不是通用遥控器，不需要自定义按钮
    }

    @Override
    public int getImageRes(Context context) {
        // Both checks must be true for the normal DVD icon; isOnline is skipped when hasAuth
        // fails.
        return hasAuth(context) && isOnline(context) ? R.drawable.scene_ic_item_dvd : R.drawable.scene_ic_item_dvd_offline;
    }

    @Override
    public String getActionDescription(Context context) {
        // Only recordDescription is used; actionId has no effect on the text.
        return recordDescription;
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        // No preset choices; the record screen supplies the action.
        return new String[0];
    }

    @Override
    public String getActionListDisplayName(Context context) {
        // The list entry shows the remote's stored or default name.
        return getRemoteControlName(context);
    }

    @Override
    public boolean hasDelay() {
        return true;
    }

    @Override
    public void setActionIdByDescription(Context context, String string) {
        //暂时不需要actionId
    }

    @Override
    public void selectSceneAction(Activity activity) {
        // This instance is passed to the DVD record screen so it can fill in the recorded command.
        ActivitySkipUtil.INSTANCE.skipSceneRemoteControlRecordActivity(activity, RCDVDRecordActivity.class, this);
    }

    @Override
    public List<ActionItem> getActionItemList() {
        // Returns null; this type builds no ActionItem list.
        return null;
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        return getActionDescription(context);
    }
}
