/*
 * Scene action that opens a ZigBee curtain to a position the caller gives. It has action id 0x3f
 * and item type 2, while the fixed curtain actions use 1, and it builds its label from the stored
 * value.
 */
package com.brilavel.smartknorns.activity.scene.model.action;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.scene.interfaces.ActionItem;

public class CurtainZigBeeOpenCustom extends ActionItem {

    private String customValue;

    public CurtainZigBeeOpenCustom(String customValue) {
        this.customValue = customValue;
    }

    @Override
    public String getActionName(Context context) {
        // A null or empty value gives the generic label. Any other value is appended with a
        // percent sign, so "40" gives the open-to label followed by 40%.
        if (customValue == null || customValue.isEmpty()) {
            return context.getResources().getString(R.string.scene_action_curtain_open_custom);
        }
        return context.getResources().getString(R.string.scene_action_curtain_open_custom_to) + customValue + "%";
    }

    @Override
    public int getActionId() {
        return 0x3f;
    }

    @Override
    public int getActionItemType() {
        return 2;
    }
}
