/*
 * Describes one scene action that replays a recorded button of a TV-type remote control, filling
 * in the abstract hooks of RemoteControlActionVO. Button texts come from the shared DataUtil code
 * table, while occupancy, emit codes and the emit command are looked up through DeviceSupport by
 * remoteControlInfoName and superDeviceMac. Picking the action opens RCCloudTVRecordActivity with
 * this object, and the shown description is whatever is held in recordDescription afterwards.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.RCCloudTVRecordActivity;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class RCTVActionVO extends RemoteControlActionVO {

    @Override
    protected String getDefaultRemoteControlName(Context context) {
        return context.getResources().getString(R.string.rc_plug_ir_tv);
    }

    @Override
    public String getRCButtonName(Context context, String code) {
        // The same code-to-text lookup as the light variant, so these names do not depend on this
        // remote's stored buttons.
        return DataUtil.getRCActionDescriptionByCode(context,code);
    }

    @Override
    public boolean isButtonOccupied(Context context,String code) {
        // The string code is passed through without parsing, so non-numeric codes are accepted
        // here.
        return DeviceSupport.isRCButtonOccupied(context,remoteControlInfoName,superDeviceMac,code);
    }

    @Override
    public int getImageRes(Context context) {
        // Authorization is checked before the online state and short-circuits, so an unauthorized
        // device always gets the offline icon.
        return (hasAuth(context) && isOnline(context)) ? R.drawable.scene_ic_item_tv : R.drawable.scene_ic_item_tv_offline;
    }

    @Override
    public String getRemoteControlType() {
        // Fixed type code for this remote kind, exposed through the base class's abstract hook.
        return "304";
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
        // Null until a record description has been set.
        return recordDescription;
    }

    @Override
    public void setActionIdByDescription(Context context, String actionDescription) {

    }

    @Override
    protected String getDefaultSuperDeviceName(Context context) {
        // With this empty default, getSuperDeviceName shows empty text when no parent name is
        // stored.
        return "";
    }

    @Override
    public String getActionListDisplayName(Context context) {
        return getRemoteControlName(context);
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        return new String[0];
    }

    @Override
    public void selectSceneAction(Activity activity) {
        // The TV variant opens its own recording screen and hands this object to it.
        ActivitySkipUtil.INSTANCE.skipSceneRemoteControlRecordActivity(activity,RCCloudTVRecordActivity.class,this);
    }

    @Override
    public int getButtonEmitCode(Context context, String buttonCode) {
        return DeviceSupport.getRCButtonEmitCode(context,remoteControlInfoName,superDeviceMac,buttonCode);
    }

    @Override
    public String getButtonRecordEmitCmd(Context context) {
        return DeviceSupport.getRCButtonEmitCmd(context,remoteControlInfoName,superDeviceMac);
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        return getActionDescription(context);
    }

    @Override
    public List<ActionItem> getActionItemList() {
        return null;
    }

    @Override
    public List<MasterRemoteControlPannelModel> getCustomButtonsInfo(Context context) {
        return null;
    }
}
