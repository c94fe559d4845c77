/*
 * A fixed menu option for deleting a remote control that forwards each click to its listener and
 * keeps no red-dot state.
 */
package com.brilavel.smartknorns.base.model.menu.items;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.MenuOptionItem;
import com.brilavel.smartknorns.base.interfaces.OnOptionClickListener;

public class RemoveRCDevice implements MenuOptionItem {
    private OnOptionClickListener onOptionClickListener;

    public RemoveRCDevice(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    @Override
    public void doClick() {
        // The listener is called unchecked, so it must be non-null or a click throws
        // NullPointerException.
        onOptionClickListener.onOptionItemClick();
    }

    @Override
    public int getMenuIcon() {
        return R.drawable.selector_ic_menu_delete_rc;
    }

    @Override
    public int getMenuIconWithRedDot() {
        // Returns 0 rather than a drawable id; this item never reports a red dot.
        return 0;
    }

    @Override
    public int getMenuTextRes() {
        return R.string.menu_delete_remote_control;
    }

    @Override
    public boolean isShowRedDot() {
        return false;
    }

    @Override
    public void setShowRedDot(boolean b) {

    }
}
