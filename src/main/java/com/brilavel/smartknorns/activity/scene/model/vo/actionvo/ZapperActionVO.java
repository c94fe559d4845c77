/*
 * Describes a zapper device as a scene action. It turns numeric action ids into localized labels
 * and back, and picks the device icon from its authorization and online state. Action selection
 * opens the trigger-condition picker in action mode. getActionDescription and
 * setActionIdByDescription cover the same twelve ids (28 to 37 and 40 to 41), so a label chosen
 * from a string list can be stored as an id and shown again later as the same label.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.actionvo;

import android.app.Activity;
import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;
import com.brilavel.smartknorns.util.ActivitySkipUtil;

import java.util.List;

public class ZapperActionVO extends DeviceActionVO {

    @Override
    protected String getDefaultDeviceName(Context context) {
        return context.getResources().getString(R.string.init_config_product_name_zapper);
    }

    @Override
    public int getDeviceType() {
        return 63;
    }

    /**
     * The normal icon needs both hasAuth and isOnline to be true; for example, an authorized
     * device that is offline still gets the offline icon.
     */
    @Override
    public int getImageRes(Context context) {
        return (hasAuth(context)&&isOnline(context))?R.drawable.scene_ic_item_zapper: R.drawable.scene_ic_item_zapper_offline;
    }

    @Override
    public String getActionDescription(Context context) {
        if (actionId == 28) {// 关闭
            return context.getResources().getString(R.string.scene_action_turn_off);
        } else if (actionId == 29) {// 开启
            return context.getResources().getString(R.string.scene_action_turn_on);
        } else if (actionId == 30) {// 开关状态翻转
            return context.getResources().getString(R.string.scene_action_turn_on_off);
        } else if (actionId == 31) {// 日光模式
            return context.getResources().getString(R.string.scene_action_light_daylight_mode);
        } else if (actionId == 32) {// 彩光模式
            return context.getResources().getString(R.string.scene_action_light_colorful_mode);
        } else if (actionId == 33) {// 夜光模式
            return context.getResources().getString(R.string.scene_action_light_night_mode);
        } else if (actionId == 34) {// 流光模式
            return context.getResources().getString(R.string.scene_action_light_flowing_mode);
        } else if (actionId == 35) {// 开启UV灯
            return context.getResources().getString(R.string.scene_action_zapper_uv_on);
        } else if (actionId == 36) {// 关闭UV灯
            return context.getResources().getString(R.string.scene_action_zapper_uv_off);
        } else if (actionId == 40) {// 增亮
            return context.getResources().getString(R.string.scene_action_light_bright_up);
        } else if (actionId == 41) {// 减亮
            return context.getResources().getString(R.string.scene_action_light_bright_down);
        } else if (actionId == 37) {// 翻转UV灯
            return context.getResources().getString(R.string.scene_action_zapper_uv_on_off);
        }

        return "";
    }

    @Override
    public List<ActionItem> getActionItemList() {
        return null;
    }

    @Override
    public boolean hasDelay() {
        return true;
    }

    @Override
    public String[] getActionDetailNameList(Context context) {
        return context.getResources().getStringArray(
                R.array.scene_action_zapper);
    }

    @Override
    public void setActionIdByDescription(Context context, String str) {
        if (context.getResources().getString(R.string.scene_action_turn_off)
                .equals(str)) {
            actionId = 28;
        } else if (context.getResources()
                .getString(R.string.scene_action_turn_on).equals(str)) {
            actionId = 29;
        } else if (context.getResources()
                .getString(R.string.scene_action_turn_on_off).equals(str)) {
            actionId = 30;
        } else if (context.getResources()
                .getString(R.string.scene_action_light_daylight_mode)
                .equals(str)) {
            actionId = 31;
        } else if (context.getResources()
                .getString(R.string.scene_action_light_colorful_mode)
                .equals(str)) {
            actionId = 32;
        } else if (context.getResources()
                .getString(R.string.scene_action_light_night_mode).equals(str)) {
            actionId = 33;
        } else if (context.getResources()
                .getString(R.string.scene_action_light_flowing_mode)
                .equals(str)) {
            actionId = 34;
        } else if (context.getResources()
                .getString(R.string.scene_action_zapper_uv_off).equals(str)) {
            actionId = 36;
        } else if (context.getResources()
                .getString(R.string.scene_action_zapper_uv_on).equals(str)) {
            actionId = 35;
        } else if (context.getResources()
                .getString(R.string.scene_action_light_bright_up)
                .equals(str)) {
            actionId = 40;
        } else if (context.getResources()
                .getString(R.string.scene_action_light_bright_down)
                .equals(str)) {
            actionId = 41;
        } else if (context.getResources()
                .getString(R.string.scene_action_zapper_uv_on_off)
                .equals(str)) {
            actionId = 37;
        }
    }

    @Override
    public void selectSceneAction(Activity activity) {
        ActivitySkipUtil.INSTANCE.skipSceneTriggerConditionSelectActivity(activity, ActivitySkipUtil.ConditionType.ACTION,this);
    }

    @Override
    public String getDefaultSceneNameActionPart(Context context) {
        return getActionDescription(context);
    }

    @Override
    public String getEncryptType() {
        return "1000";
    }
}
