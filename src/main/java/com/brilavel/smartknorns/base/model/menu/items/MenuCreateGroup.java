/*
 * A fixed menu option for creating a group that forwards a click to its listener, if one was
 * given, and never shows a red dot.
 */
package com.brilavel.smartknorns.base.model.menu.items;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.MenuOptionItem;
import com.brilavel.smartknorns.base.interfaces.OnOptionClickListener;

public class MenuCreateGroup implements MenuOptionItem {
    private OnOptionClickListener mOnShareItemClickListener;

    public MenuCreateGroup(OnOptionClickListener onShareItemClickListener) {
        this.mOnShareItemClickListener = onShareItemClickListener;
    }

    @Override
    public void doClick() {
        // With a null listener a click does nothing.
        if (mOnShareItemClickListener != null) {
            mOnShareItemClickListener.onOptionItemClick();
        }
    }

    @Override
    public int getMenuIcon() {
        return R.drawable.selector_ic_menu_group_create;
    }

    @Override
    public int getMenuIconWithRedDot() {
        // Returns 0 rather than a drawable id, because isShowRedDot is always false and
        // setShowRedDot stores nothing.
        return 0;
    }

    @Override
    public int getMenuTextRes() {
        return R.string.menu_create_group;
    }

    @Override
    public boolean isShowRedDot() {
        return false;
    }

    @Override
    public void setShowRedDot(boolean b) {

    }
}
