/*
 * A fixed menu option that uses the schedule icon and text and forwards a click to its listener
 * when one is set. It never shows a red dot.
 */
package com.brilavel.smartknorns.base.model.menu.items;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.MenuOptionItem;
import com.brilavel.smartknorns.base.interfaces.OnOptionClickListener;

public class MenuTimer implements MenuOptionItem {
    private OnOptionClickListener mOnTimerItemClickListener;

    public MenuTimer(OnOptionClickListener onTimerItemClickListener) {
        this.mOnTimerItemClickListener = onTimerItemClickListener;
    }

    @Override
    public void doClick() {
        // With a null listener a click does nothing.
        if (mOnTimerItemClickListener != null)
            mOnTimerItemClickListener.onOptionItemClick();
    }

    @Override
    public int getMenuIcon() {
        return R.drawable.selector_ic_menu_schedule;
    }

    @Override
    public int getMenuIconWithRedDot() {
        // Returns 0 rather than a drawable id, since isShowRedDot is always false and
        // setShowRedDot ignores its argument.
        return 0;
    }

    @Override
    public int getMenuTextRes() {
        return R.string.timerlist_title_back;
    }

    @Override
    public boolean isShowRedDot() {
        return false;
    }

    @Override
    public void setShowRedDot(boolean b) {

    }
}
