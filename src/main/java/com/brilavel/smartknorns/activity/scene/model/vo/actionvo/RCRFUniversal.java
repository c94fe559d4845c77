/*
 * Describes one scene action for a universal remote that keeps its own list of custom buttons,
 * filling in the hooks of RemoteControlActionVO. Unlike the light and TV variants, button names,
 * occupancy and emit codes are looked up among the buttons stored for this remote, with the button
 * code treated as an integer. All lookups are keyed by remoteControlInfoName and superDeviceMac
 * through DeviceSupport. Picking the action opens ShowMasterRCRecordActivity, and the resulting
 * text is read back from recordDescription.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.ShowMasterRCRecordActivity;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.activity.scene.model.DeviceSupport;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class RCRFUniversal extends RemoteControlActionVO {

    @Override
    protected String getDefaultRemoteControlName(Context context) {
        return context.getResources().getString(R.string.rc_plug_rf_universal);
    }

    @Override
    public String getRCButtonName(Context context, String code) {
        // Note the argument order: superDeviceMac comes before remoteControlInfoName here, the
        // reverse of the neighbouring DeviceSupport calls.
        return DeviceSupport.getUniversalRCButtonName(context,superDeviceMac,remoteControlInfoName,code);
    }

    @Override
    public List<MasterRemoteControlPannelModel> getCustomButtonsInfo(Context context) {
        // Of the three remote variants in this package, this is the only one returning stored
        // panel entries instead of null.
        return DeviceSupport.getMasterRemoteControlPannelModels(context,superDeviceMac,remoteControlInfoName);
    }

    @Override
    public boolean isButtonOccupied(Context context,String code) {
        // code must be a decimal integer string; Integer.parseInt throws NumberFormatException
        // otherwise, so "12" works while "A1" or an empty string fails.
        return DeviceSupport.isRCUniversalButtonOccupied(context,remoteControlInfoName,superDeviceMac,Integer.parseInt(code));
    }

    @Override
    public String getButtonRecordEmitCmd(Context context) {
        return DeviceSupport.getRCButtonEmitCmd(context,remoteControlInfoName,superDeviceMac);
    }

    @Override
    public int getButtonEmitCode(Context context, String buttonCode) {

        // The same parsing rule applies: a non-numeric buttonCode throws before any lookup is
        // made.
        return DeviceSupport.getUniversalRCButtonEmitCode(context,remoteControlInfoName,superDeviceMac,Integer.parseInt(buttonCode));
    }

    @Override
    public int getImageRes(Context context) {
        // The online query runs only when hasAuth is true; otherwise the offline icon is chosen
        // directly.
        return (hasAuth(context) && isOnline(context)) ? R.drawable.scene_ic_item_rf_universal : R.drawable.scene_ic_item_rf_universal_offline;
    }

    @Override
    public String getRemoteControlType() {
        return "305";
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
        // Null until setRecordDescription is called, and every display method here funnels into
        // this value.
        return recordDescription;
    }

    @Override
    public void setActionIdByDescription(Context context, String actionDescription) {

    }

    @Override
    protected String getDefaultSuperDeviceName(Context context) {
        // Empty fallback used by getSuperDeviceName when the parent device has no stored name.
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
        ActivitySkipUtil.INSTANCE.skipSceneRemoteControlRecordActivity(activity,ShowMasterRCRecordActivity.class,this);
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        return getActionDescription(context);
    }

    @Override
    public List<ActionItem> getActionItemList() {
        return null;
    }
}
