/*
 * A fixed menu option with its own icon and text that forwards each click to the listener given at
 * construction and never shows a red dot.
 */
package com.brilavel.smartknorns.base.model.menu.items;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.MenuOptionItem;
import com.brilavel.smartknorns.base.interfaces.OnOptionClickListener;

public class EditSubButtons implements MenuOptionItem {
    private OnOptionClickListener onOptionClickListener;

    public EditSubButtons(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    @Override
    public void doClick() {
        // There is no null check here, so the listener must be non-null or a click throws
        // NullPointerException.
        onOptionClickListener.onOptionItemClick();
    }

    @Override
    public int getMenuIcon() {
        return R.drawable.selector_ic_menu_wall_switch_buttons;
    }

    @Override
    public int getMenuIconWithRedDot() {
        // Returns 0 rather than a drawable id, since isShowRedDot is always false.
        return 0;
    }

    @Override
    public int getMenuTextRes() {
        return R.string.menu_edit_buttons;
    }

    @Override
    public boolean isShowRedDot() {
        return false;
    }

    @Override
    public void setShowRedDot(boolean b) {

    }
}
