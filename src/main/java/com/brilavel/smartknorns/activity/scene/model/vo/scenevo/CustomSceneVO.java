/*
 * Shared base for user-made scenes. They are never default and use the green_3fb9b7 save button
 * color, while subclasses supply the manual flag and the scene type.
 */
package com.brilavel.smartknorns.activity.scene.model.vo.scenevo;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.model.vo.SceneVO;

/**
 * 自定义场景
 */

public abstract class CustomSceneVO extends SceneVO {
    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public int getSaveButtonColor() {
        return R.color.green_3fb9b7;
    }
}
