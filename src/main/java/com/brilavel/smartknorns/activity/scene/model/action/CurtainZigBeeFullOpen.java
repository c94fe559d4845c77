/*
 * Scene action for fully opening a ZigBee curtain: it gives its label from a string resource,
 * action id 0x3c and item type 1.
 */
package com.brilavel.smartknorns.activity.scene.model.action;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;

public class CurtainZigBeeFullOpen extends ActionItem {

    @Override
    public String getActionName(Context context) {
        return context.getResources().getString(R.string.scene_action_curtain_full_open);
    }

    @Override
    public int getActionId() {
        // 0x3c is the lowest of the four curtain action ids, 0x3c to 0x3f, in these classes.
        return 0x3c;
    }

    @Override
    public int getActionItemType() {
        return 1;
    }
}
