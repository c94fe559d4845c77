/*
 * Marks a user-made manual scene: it is manual, every trigger can be removed, the scene type is 0
 * and the display type is 1. Its edit title comes from the scene's own title rather than a
 * resource string.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.scenevo;

import android.content.Context;

import com.brilavel.smartknorns.activity.scene.model.vo.SceneTriggerVO;

/**
 * 自定义 - 正常手触场景
 */

public class CustomManualSceneVO extends CustomSceneVO {
    @Override
    public boolean isManual() {
        return true;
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
        return 0;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public int getSceneDisplayType() {
        return 1;
    }

}
