/*
 * A fixed menu option for replacing a remote control that forwards each click to its listener; it
 * keeps no red-dot state.
 */
package com.brilavel.smartknorns.base.model.menu.items;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.MenuOptionItem;
import com.brilavel.smartknorns.base.interfaces.OnOptionClickListener;

public class ReplaceRCDevice implements MenuOptionItem{
    private OnOptionClickListener onOptionClickListener;

    public ReplaceRCDevice(OnOptionClickListener onOptionClickListener) {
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
        // Same drawable as ReplaceRCUniversal; the two options differ only in their text.
        return R.drawable.selector_ic_menu_replace_rc;
    }

    @Override
    public int getMenuIconWithRedDot() {
        return 0;
    }

    @Override
    public int getMenuTextRes() {
        return R.string.menu_replace;
    }

    @Override
    public boolean isShowRedDot() {
        return false;
    }

    @Override
    public void setShowRedDot(boolean b) {

    }
}
