/*
 * Describes one scene action that replays a recorded button of a light-type remote control hanging
 * under a parent device, filling in the abstract hooks of RemoteControlActionVO. The name,
 * button-occupied, emit-code and emit-command lookups all go to DeviceSupport, keyed by the
 * inherited remoteControlInfoName and superDeviceMac, so both must be set before any of them is
 * called. Picking the action opens RCLightRecordActivity with this object, and from then on the
 * shown text is whatever ended up in recordDescription.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.RCLightRecordActivity;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class RCLightActionVO extends RemoteControlActionVO{

    @Override
    protected String getDefaultRemoteControlName(Context context) {
        return context.getResources().getString(R.string.rc_plug_ir_light);
    }

    @Override
    public String getRCButtonName(Context context, String code) {
        // Button names come from DataUtil's shared code-to-text lookup, not from buttons stored
        // for this particular remote.
        return DataUtil.getRCActionDescriptionByCode(context,code);
    }

    @Override
    public boolean isButtonOccupied(Context context,String code) {
        // The code string is passed through unparsed, unlike the universal variant which needs a
        // numeric code.
        return DeviceSupport.isRCButtonOccupied(context,remoteControlInfoName,superDeviceMac,code);
    }

    @Override
    public int getImageRes(Context context) {
        // hasAuth is evaluated first and short-circuits, so the online query runs only for an
        // authorized device whose remote still exists; every other case shows the offline icon.
        return (hasAuth(context) && isOnline(context)) ? R.drawable.scene_ic_item_light : R.drawable.scene_ic_item_light_offline;
    }

    @Override
    public String getRemoteControlType() {
        // Fixed type code for this kind of remote, returned through the abstract hook of the base
        // class.
        return "314";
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
        // Returns the stored text unchanged, so it stays null until setRecordDescription has been
        // called.
        return recordDescription;
    }

    @Override
    public void setActionIdByDescription(Context context, String actionDescription) {

    }

    @Override
    protected String getDefaultSuperDeviceName(Context context) {
        // An empty default makes getSuperDeviceName return empty text when no stored parent name
        // is found.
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
        ActivitySkipUtil.INSTANCE.skipSceneRemoteControlRecordActivity(activity,RCLightRecordActivity.class,this);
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
        // The default scene name part is the recorded description, so it is null while nothing has
        // been recorded.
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
