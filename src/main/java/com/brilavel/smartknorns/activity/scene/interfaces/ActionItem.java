/*
 * Abstract contract for a scene action entry that exposes a name resolved through a Context, an
 * integer type code and an integer id.
 */
package com.brilavel.smartknorns.activity.scene.interfaces;

import android.content.Context;

public abstract class ActionItem {
    public static final int TYPE_ACTION_ITEM_SINGLE_CHOOSE = 1;
    public static final int TYPE_ACTION_ITEM_NUMBER_PICK = 2;

    public abstract String getActionName(Context context);

    public abstract int getActionItemType();

    public abstract int getActionId();
}
