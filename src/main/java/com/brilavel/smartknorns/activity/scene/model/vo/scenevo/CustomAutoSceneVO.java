/*
 * Marks a user-made automatic scene: it is not manual, every trigger can be removed, the scene
 * type is 1 and the display type is 2. Its edit title comes from the scene's own title rather than
 * a resource string.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.scenevo;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;

/**
 * 自定义 - 自动场景
 */

public class CustomAutoSceneVO extends CustomSceneVO {
    @Override
    public boolean isManual() {
        return false;
    }

    @Override
    public boolean sceneTriggerCanBeRemove(SceneTriggerVO vo) {
        return true;
    }

    @Override
    public String getEditSceneViewTitle(Context context) {
        return getSceneTitle();
    }

    @Override
    protected int getSceneType() {
        return 1;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public int getSceneDisplayType() {
        return 2;
    }


}
