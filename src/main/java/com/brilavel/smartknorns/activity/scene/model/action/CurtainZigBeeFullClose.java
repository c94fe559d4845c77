/*
 * Scene action for fully closing a ZigBee curtain: it gives its label from a string resource,
 * action id 0x3e and item type 1.
 */
package com.brilavel.smartknorns.activity.scene.model.action;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;

public class CurtainZigBeeFullClose extends ActionItem {

    @Override
    public String getActionName(Context context) {
        return context.getResources().getString(R.string.scene_action_curtain_full_close);
    }

    @Override
    public int getActionId() {
        return 0x3e;
    }

    @Override
    public int getActionItemType() {
        // Type 1 is shared by the three fixed curtain actions, while the custom-position action
        // returns 2.
        return 1;
    }

}
