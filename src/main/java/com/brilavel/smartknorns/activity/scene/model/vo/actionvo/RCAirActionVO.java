/*
 * Represents a scene action for the "303" remote control. The action is a recorded command rather
 * than an id, so recordDescription serves as both the description and the scene-name fragment, and
 * setActionIdByDescription does nothing. Button emit code, occupancy, record command and custom
 * buttons return fixed values because this type does not use them. The list name is the remote's
 * name, and selection opens AirControlRecordActivity through ActivitySkipUtil.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.AirControlRecordActivity;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

/**
 * code为“303”的红外遥控器，即空调控制器
 */
public class RCAirActionVO extends RemoteControlActionVO {

    @Override
    public boolean isDeviceAction() {
        return true;
    }

    @Override
    protected String getDefaultSuperDeviceName(Context context) {
        // The fallback parent-device name is an empty string instead of a string resource.
        return "";
    }

    @Override
    public String getRemoteControlType() {
        return "303";
    }

    @Override
    protected String getDefaultRemoteControlName(Context context) {
        return context.getResources().getString(R.string.rc_plug_ir_air);
    }

    @Override
    public String getRCButtonName(Context context, String buttonCode) {
        // Names are resolved from the button code alone, without this remote's name or parent MAC.
        return DataUtil.getRCActionDescriptionByCode(context, buttonCode);
    }

    @Override
    public int getButtonEmitCode(Context context, String buttonCode) {
        return 0;//code为“303”不需要该数字
    }

    @Override
    public boolean isButtonOccupied(Context context, String buttonCode) {
        return true;//code为“303”不需要该信息
    }

    @Override
    public String getButtonRecordEmitCmd(Context context) {
        return null;//code为“303”不需要该数据
    }

    @Override
    public List<MasterRemoteControlPannelModel> getCustomButtonsInfo(Context context) {
        return null;//code为“303”不需要自定义按钮
    }

    @Override
    public int getImageRes(Context context) {
        // The normal icon is used only when the remote is both authorized and online.
        return hasAuth(context) && isOnline(context) ? R.drawable.scene_ic_item_air : R.drawable.scene_ic_item_air_offline;
    }

    @Override
    public String getActionDescription(Context context) {
        // The text comes only from recordDescription; actionId plays no part.
        return recordDescription;
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        // Empty because actions are recorded on the record screen, not picked from a fixed list.
        return new String[0];
    }

    @Override
    public String getActionListDisplayName(Context context) {
        // The list shows the remote's own name rather than a fixed label.
        return getRemoteControlName(context);
    }

    @Override
    public boolean hasDelay() {
        return true;
    }

    @Override
    public void setActionIdByDescription(Context context, String string) {
        //code为“303”系列代码不需要actionId
    }

    @Override
    public void selectSceneAction(Activity activity) {
        // The record screen receives this instance so it can fill in the recorded command.
        ActivitySkipUtil.INSTANCE.skipSceneRemoteControlRecordActivity(activity, AirControlRecordActivity.class, this);
    }

    @Override
    public List<ActionItem> getActionItemList() {
        // No ActionItem list for this type; returns null.
        return null;
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        return getActionDescription(context);
    }
}
