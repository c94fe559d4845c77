/*
 * Represents a scene action for the "305" universal infrared remote, whose buttons are
 * user-defined. Unlike the fixed remotes, it resolves button names through DeviceSupport and lists
 * custom panel buttons from DeviceSupport. It treats button codes as integers for emit-code and
 * occupancy lookups. All lookups need superDeviceMac and remoteControlInfoName set first. The
 * action is held as recordDescription, and selection opens ShowMasterRCRecordActivity with this
 * instance.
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

/**
 * code为"305"的遥控器,即红外转发器（模拟遥控器）
 */
public class RCIRUniversal extends RemoteControlActionVO {

    @Override
    public boolean isDeviceAction() {
        return true;
    }

    @Override
    protected String getDefaultSuperDeviceName(Context context) {
        // The fallback parent-device name is an empty string.
        return "";
    }

    @Override
    public String getRemoteControlType() {
        return "305";
    }

    @Override
    protected String getDefaultRemoteControlName(Context context) {
        return context.getResources().getString(R.string.rc_plug_ir_universal);
    }

    @Override
    public String getRCButtonName(Context context, String buttonCode) {
        // Names are per remote because the buttons are custom; this call passes parent MAC before
        // remote name, the reverse of the other DeviceSupport calls here.
        return DeviceSupport.getUniversalRCButtonName(context, superDeviceMac, remoteControlInfoName, buttonCode);
    }

    @Override
    public int getButtonEmitCode(Context context, String buttonCode) {
        // buttonCode must be a decimal integer string; for example "12" becomes 12, while a
        // non-numeric code throws NumberFormatException before any lookup.
        return DeviceSupport.getUniversalRCButtonEmitCode(context, remoteControlInfoName, superDeviceMac, Integer.parseInt(buttonCode));
    }

    @Override
    public boolean isButtonOccupied(Context context, String buttonCode) {
        // Parses the code the same way as getButtonEmitCode, so it fails the same way on
        // non-numeric input.
        return DeviceSupport.isRCUniversalButtonOccupied(context, remoteControlInfoName, superDeviceMac, Integer.parseInt(buttonCode));
    }

    @Override
    public String getButtonRecordEmitCmd(Context context) {
        // The same per-remote command lookup as the fixed remotes, keyed by name and MAC without a
        // button code.
        return DeviceSupport.getRCButtonEmitCmd(context, remoteControlInfoName, superDeviceMac);
    }

    @Override
    public List<MasterRemoteControlPannelModel> getCustomButtonsInfo(Context context) {
        // The only remote type here that returns custom button models, looked up by parent MAC and
        // remote name.
        return DeviceSupport.getMasterRemoteControlPannelModels(context, superDeviceMac, remoteControlInfoName);
    }

    @Override
    public int getImageRes(Context context) {
        // The normal icon needs both hasAuth and isOnline to be true.
        return hasAuth(context) && isOnline(context) ? R.drawable.scene_ic_item_ir_universal : R.drawable.scene_ic_item_ir_universal_offline;
    }

    @Override
    public String getActionDescription(Context context) {
        // The description is the stored recorded text; actionId is unused.
        return recordDescription;
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        // Empty because the buttons come from getCustomButtonsInfo, not from a fixed name list.
        return new String[0];
    }

    @Override
    public String getActionListDisplayName(Context context) {
        // The list entry shows this remote's name.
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
        // This instance goes to the record screen, which fills in the recorded command.
        ActivitySkipUtil.INSTANCE.skipSceneRemoteControlRecordActivity(activity, ShowMasterRCRecordActivity.class, this);
    }

    @Override
    public List<ActionItem> getActionItemList() {
        // Returns null; no ActionItem list for this type.
        return null;
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        // The scene-name fragment is the recorded description.
        return getActionDescription(context);
    }
}
