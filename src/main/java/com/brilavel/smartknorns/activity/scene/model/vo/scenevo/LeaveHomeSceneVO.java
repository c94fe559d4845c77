/*
 * Defines the leave-home default scene. It has one manual trigger that cannot be removed, scene
 * type 2 and display type 0, and its title, subtitle and images come from resources.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.scenevo;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneTriggerFactory;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 离家场景
 */

public class LeaveHomeSceneVO extends DefaultSceneVO {

    @Override
    public boolean isManual() {
        return true;
    }

    @Override
    protected int getSceneType() {
        return 2;
    }

    @Override
    public List<SceneTriggerVO> getDefaultSceneTriggerVOList() {
        List<SceneTriggerVO> list = new ArrayList<SceneTriggerVO>();
        // Trigger id 100 yields a ManualTriggerVO with no trigger value.
        SceneTriggerVO vo = SceneTriggerFactory.createDefaultTrigger(100);
        list.add(vo);
        return list;
    }

    @Override
    public boolean sceneTriggerCanBeRemove(SceneTriggerVO vo) {
        return false;
    }

    @Override
    public int getDefaultSceneActionId(int deviceType) {
        // Types 3, 12 and 14 map to action 1 and type 65 maps to action 3. Any other type gives 0.
        switch (deviceType) {
            case 3:
                return 1;
            case 12:
                return 1;
            case 14:
                return 1;
            case 65:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public int getDefaultSceneActionId(String nodeType) {
        // Only minik_zigbee has an action, 16. Any other node type, null included, gives 0.
        return "minik_zigbee".equals(nodeType) ? 16 : 0;
    }

    @Override
    public String getDefaultSceneTitle(Context context) {
        return context.getResources().getString(R.string.scene_default_leave_home);
    }

    @Override
    public String getDefaultSceneSubTitle(Context context) {
        return context.getResources().getString(R.string.scene_default_leave_home_sub_title);
    }


    @Override
    public int getDefaultSceneHeaderImg(Context context) {
        return R.drawable.scene_bg_top_leave_home;
    }

    @Override
    public String getEditSceneViewTitle(Context context) {
        return getDefaultSceneTitle(context);
    }

    @Override
    public String getDefaultSceneId(Context context) {
        // The id is the stored user id plus '_0'. Arrive home uses '_1' and sleep uses '_2', so
        // the three ids differ for the same user.
        String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
        return userId + "_" + 0;
    }

    @Override
    public int getSceneDefaultImg() {
        return R.drawable.scene_ic_default_leave_home;
    }

    @Override
    public int getSceneDisplayType() {
        return 0;
    }

}
