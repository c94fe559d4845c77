/*
 * A menu option whose red-dot flag is real state: setShowRedDot, which CustomMenu.switchOptionIcon
 * calls, stores the flag and isShowRedDot returns it. getMenuIconWithRedDot supplies a separate
 * drawable for the marked state, and a click is forwarded to the listener.
 */
package com.brilavel.smartknorns.base.model.menu.items;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.MenuOptionItem;
import com.brilavel.smartknorns.base.interfaces.OnOptionClickListener;

public class DeviceInfo implements MenuOptionItem {
    /**
     * Holds the last value passed to setShowRedDot and is false until the first call.
     */
    private boolean hsaNewVersion;
    private OnOptionClickListener onOptionClickListener;

    public DeviceInfo(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    @Override
    public boolean isShowRedDot() {
        return hsaNewVersion;
    }

    @Override
    public void setShowRedDot(boolean b) {
        this.hsaNewVersion = b;
    }

    @Override
    public void doClick() {
        // With a null listener a click does nothing.
        if (onOptionClickListener != null)
            onOptionClickListener.onOptionItemClick();
    }

    @Override
    public int getMenuIcon() {
        return R.drawable.selector_ic_menu_device_info;
    }

    @Override
    public int getMenuIconWithRedDot() {
        return R.drawable.selector_ic_menu_device_info_red;
    }

    @Override
    public int getMenuTextRes() {
        return R.string.ddinfo_name_title;
    }
}
