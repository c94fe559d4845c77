/*
 * Defines the arrive-home default scene. It has one manual trigger that cannot be removed, scene
 * type 3 and display type 0, and its title, subtitle and images come from resources.
 * getDefaultSceneActionId maps device types and node types to the action ids this scene uses.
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
 * 回家场景
 */

public class ArriveHomeSceneVO extends DefaultSceneVO {

    @Override
    public List<SceneTriggerVO> getDefaultSceneTriggerVOList() {
        List<SceneTriggerVO> list = new ArrayList<SceneTriggerVO>();
        // Trigger id 100 gives a ManualTriggerVO with no trigger value.
        SceneTriggerVO vo = SceneTriggerFactory.createDefaultTrigger(100);
        list.add(vo);
        return list;
    }

    @Override
    public boolean sceneTriggerCanBeRemove(SceneTriggerVO vo) {
        return false;
    }

    @Override
    public boolean isManual() {
        return true;
    }

    @Override
    protected int getSceneType() {
        return 3;
    }

    @Override
    public int getDefaultSceneActionId(int deviceType) {
        // Types 3, 12 and 14 map to action 2 and type 65 maps to action 4. Any other type gives 0,
        // as in the other default scenes.
        switch (deviceType) {
            case 3:
                return 2;
            case 12:
                return 2;
            case 14:
                return 2;
            case 65:
                return 4;
            default:
                return 0;
        }
    }

    @Override
    public int getDefaultSceneActionId(String nodeType) {
        // Only the minik_zigbee node type has an action, 17. A null node type gives 0 because
        // equals is called on the literal.
        return "minik_zigbee".equals(nodeType) ? 17 : 0;
    }

    @Override
    public String getDefaultSceneTitle(Context context) {
        return context.getResources().getString(R.string.scene_default_arrive_home);
    }

    @Override
    public String getDefaultSceneSubTitle(Context context) {
        return context.getResources().getString(R.string.scene_default_arrive_home_sub_title);
    }

    @Override
    public int getSceneDefaultImg() {
        return R.drawable.scene_ic_default_arrive_home;
    }

    @Override
    public int getDefaultSceneHeaderImg(Context context) {
        return R.drawable.scene_bg_top_arrive_home;
    }

    @Override
    public String getEditSceneViewTitle(Context context) {
        return getDefaultSceneTitle(context);
    }

    @Override
    public int getSceneDisplayType() {
        return 0;
    }

    @Override
    public String getDefaultSceneId(Context context) {
        // The id is the stored user id plus '_1'. This keeps it apart from leave home, which uses
        // '_0', and sleep, which uses '_2'.
        String userId = LocalInfoUtil.getValueFromSP(context, "userinfo", "userid");
        return userId + "_" + 1;
    }

}
