/*
 * Represents a scene action for the "301" remote control under a gateway. Its button lookups go to
 * DeviceSupport using remoteControlInfoName and superDeviceMac, which must already be set. The
 * action itself lives in recordDescription, which is used unchanged for the description and the
 * scene-name fragment, while actionId stays unset. Custom buttons are not supported. Selection
 * opens GarageControlRecordActivity with this instance, and the icon falls back to an offline
 * version unless the remote is authorized and online.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.GarageControlRecordActivity;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

/**
 * code为“301”的遥控器（遥控车库），网关下的遥控器
 */
public class RCGarageActionVO extends RemoteControlActionVO {

    @Override
    protected String getDefaultSuperDeviceName(Context context) {
        // Empty fallback for the parent-device name.
        return "";
    }

    @Override
    public String getRemoteControlType() {//遥控器Code
        return "301";
    }

    @Override
    protected String getDefaultRemoteControlName(Context context) {//遥控器名称
        return context.getResources().getString(R.string.rc_plug_rf_garage);
    }

    @Override
    public String getRCButtonName(Context context, String buttonCode) {//遥控按钮名称
        // The name depends only on buttonCode, not on which remote or gateway this is.
        return DataUtil.getRCActionDescriptionByCode(context, buttonCode);
    }

    @Override
    public int getButtonEmitCode(Context context, String buttonCode) {//按钮Emit
        // The key is remote name plus parent MAC plus button code; a change to either field
        // changes the result.
        return DeviceSupport.getRCButtonEmitCode(context, remoteControlInfoName, superDeviceMac, buttonCode);
    }

    @Override
    public boolean isButtonOccupied(Context context, String buttonCode) {// 按钮是否被占用
        // Uses the same three-part key as the emit-code lookup.
        return DeviceSupport.isRCButtonOccupied(context, remoteControlInfoName, superDeviceMac, buttonCode);
    }

    @Override
    public String getButtonRecordEmitCmd(Context context) {//获得遥控器按钮record信息
        // Built from remote name and parent MAC only, so there is one command per remote, not per
        // button.
        return DeviceSupport.getRCButtonEmitCmd(context, remoteControlInfoName, superDeviceMac);
    }

    @Override
    public List<MasterRemoteControlPannelModel> getCustomButtonsInfo(Context context) {
        return null;//该遥控器不是通用遥控器，不需要自定义按钮
    }

    @Override
    public int getImageRes(Context context) {
        // The normal garage icon needs both authorization and online state; either failing picks
        // the offline icon.
        return hasAuth(context) && isOnline(context) ? R.drawable.scene_ic_item_garage : R.drawable.scene_ic_item_garage_offline;
    }

    @Override
    public boolean isDeviceAction() {
        return true;
    }

    @Override
    public String getActionDescription(Context context) {
        // Returns the stored recorded text as is; actionId is not consulted.
        return recordDescription;
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        // An empty array, since garage actions come from recording, not from a preset list.
        return new String[0];
    }

    @Override
    public String getActionListDisplayName(Context context) {
        // The list label is the remote's name, so two garage remotes show as separate entries.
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
        // Opens the garage record screen with this instance so the recorded command can be filled
        // in.
        ActivitySkipUtil.INSTANCE.skipSceneRemoteControlRecordActivity(activity, GarageControlRecordActivity.class, this);
    }

    @Override
    public List<ActionItem> getActionItemList() {
        // No ActionItem list; null is returned.
        return null;
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        // The scene-name fragment equals the recorded description.
        return getActionDescription(context);
    }
}
