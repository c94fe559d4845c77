/*
 * Scene action for half opening a ZigBee curtain: it gives its label from a string resource,
 * action id 0x3d and item type 1.
 */
package com.brilavel.smartknorns.activity.scene.model.action;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;

public class CurtainZigBeeHalfOpen extends ActionItem {

    @Override
    public String getActionName(Context context) {
        return context.getResources().getString(R.string.scene_action_curtain_half_open);
    }

    @Override
    public int getActionId() {
        // 0x3d lies between the full-open id 0x3c and the full-close id 0x3e.
        return 0x3d;
    }

    @Override
    public int getActionItemType() {
        return 1;
    }
}
