/*
 * A fixed menu option that uses the timer icon and text and forwards a click to its listener when
 * one is set. It never shows a red dot.
 */
package com.brilavel.smartknorns.base.model.menu.items;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.MenuOptionItem;
import com.brilavel.smartknorns.base.interfaces.OnOptionClickListener;

public class MenuDelay implements MenuOptionItem {
    private OnOptionClickListener mOnDelayItemClickListener;

    public MenuDelay(OnOptionClickListener onDelayItemClickListener) {
        this.mOnDelayItemClickListener = onDelayItemClickListener;
    }

    @Override
    public void doClick() {
        // With a null listener a click does nothing.
        if (mOnDelayItemClickListener != null)
            mOnDelayItemClickListener.onOptionItemClick();
    }

    @Override
    public int getMenuIcon() {
        return R.drawable.selector_ic_menu_timer;
    }

    @Override
    public int getMenuIconWithRedDot() {
        // Returns 0 rather than a drawable id, since isShowRedDot is always false and
        // setShowRedDot ignores its argument.
        return 0;
    }

    @Override
    public int getMenuTextRes() {
        return R.string.device_timer_title;
    }

    @Override
    public boolean isShowRedDot() {
        return false;
    }

    @Override
    public void setShowRedDot(boolean b) {

    }
}
