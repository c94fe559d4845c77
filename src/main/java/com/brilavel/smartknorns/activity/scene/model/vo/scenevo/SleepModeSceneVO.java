/*
 * Defines the sleep default scene, the only default scene here that is not manual. Its default
 * trigger is a schedule, it reports scene type 4 and display type 3, and its title, subtitle and
 * images come from resources.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.scenevo;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneTriggerFactory;
import com.brilavel.smartknorns.activity.scene.model.vo.triggervo.ScheduleTriggerVO;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠模式场景
 */

public class SleepModeSceneVO extends DefaultSceneVO {
    @Override
    public boolean isManual() {
        return false;
    }

    @Override
    protected int getSceneType() {
        return 4;
    }

    @Override
    public List<SceneTriggerVO> getDefaultSceneTriggerVOList() {
        List<SceneTriggerVO> list = new ArrayList<SceneTriggerVO>();
        // Id 101 builds a ScheduleTriggerVO preset to 11:00 PM with all seven repeat flags set to
        // 1.
        SceneTriggerVO vo = SceneTriggerFactory.createDefaultTrigger(101);
        list.add(vo);
        return list;
    }

    @Override
    public boolean sceneTriggerCanBeRemove(SceneTriggerVO vo) {
        // Schedule triggers are locked in this scene, while any other trigger added to it can be
        // removed.
        if (vo instanceof ScheduleTriggerVO) {
            return false;
        }
        return true;
    }

    @Override
    public int getDefaultSceneActionId(int deviceType) {
        // Types 3, 12 and 14 map to action 1, as in leave home, but type 65 maps to 9. Any other
        // type gives 0.
        switch (deviceType) {
            case 3:
                return 1;
            case 12:
                return 1;
            case 14:
                return 1;
            case 65:
                return 9;
            default:
                return 0;
        }
    }

    @Override
    public int getDefaultSceneActionId(String nodeType) {
        // Only minik_zigbee has an action, 16, the same as in leave home.
        return "minik_zigbee".equals(nodeType) ? 16 : 0;
    }

    @Override
    public String getDefaultSceneTitle(Context context) {
        return context.getResources().getString(R.string.scene_default_sleep);
    }

    @Override
    public String getDefaultSceneSubTitle(Context context) {
        return context.getResources().getString(R.string.scene_default_sleep_sub_title);
    }

    @Override
    public int getDefaultSceneHeaderImg(Context context) {
        return R.drawable.scene_bg_top_sleep_time;
    }

    @Override
    public String getEditSceneViewTitle(Context context) {
        return getDefaultSceneTitle(context);
    }

    @Override
    public String getDefaultSceneId(Context context) {
        // The id is the stored user id plus '_2', which keeps it apart from the leave-home and
        // arrive-home ids.
        String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
        return userId + "_" + 2;
    }

    @Override
    public int getSceneDefaultImg() {
        return R.drawable.scene_ic_default_sleep;
    }

    @Override
    public int getSceneDisplayType() {
        return 3;
    }

}
