/*
 * A fixed menu option for settings that forwards each click to the listener given at construction
 * and never shows a red dot.
 */
package com.brilavel.smartknorns.base.model.menu.items;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.MenuOptionItem;
import com.brilavel.smartknorns.base.interfaces.OnOptionClickListener;

public class Setting implements MenuOptionItem {
    private OnOptionClickListener mOnDelayItemClickListener;

    public Setting(OnOptionClickListener onDelayItemClickListener) {
        this.mOnDelayItemClickListener = onDelayItemClickListener;
    }

    @Override
    public void doClick() {
        // The listener is called unchecked, so it must be non-null or a click throws
        // NullPointerException.
        mOnDelayItemClickListener.onOptionItemClick();
    }

    @Override
    public int getMenuIcon() {
        return R.drawable.selector_ic_menu_setting;
    }

    @Override
    public int getMenuIconWithRedDot() {
        // Returns 0 rather than a drawable id; this item never reports a red dot.
        return 0;
    }

    @Override
    public int getMenuTextRes() {
        return R.string.common_settings;
    }

    @Override
    public boolean isShowRedDot() {
        return false;
    }

    @Override
    public void setShowRedDot(boolean b) {

    }
}
