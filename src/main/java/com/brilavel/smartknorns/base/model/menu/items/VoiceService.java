/*
 * A menu option for the voice-service entry that supplies a fixed text resource and icon, never
 * shows a red dot, and forwards each tap to the listener given to its constructor.
 */
package com.brilavel.smartknorns.base.model.menu.items;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.interfaces.MenuOptionItem;
import com.brilavel.smartknorns.base.interfaces.OnOptionClickListener;

public class VoiceService implements MenuOptionItem {

    /**
     * This is set once in the constructor and called on every click, so it must be non-null for
     * doClick to work.
     */
    private OnOptionClickListener mOnDelayItemClickListener;

    public VoiceService(OnOptionClickListener _onDelayItemClickListener) {
        mOnDelayItemClickListener = _onDelayItemClickListener;
    }

    @Override
    public boolean isShowRedDot() {
        return false;
    }

    /**
     * The flag is ignored, so isShowRedDot stays false whatever is passed.
     */
    @Override
    public void setShowRedDot(boolean isShowRedDot) {

    }

    @Override
    public int getMenuTextRes() {
        return R.string.home_me_item_voice_service;
    }

    @Override
    public int getMenuIcon() {
        return R.drawable.selector_ic_menu_voice_control;
    }

    @Override
    public int getMenuIconWithRedDot() {
        return 0;
    }

    @Override
    public void doClick() {
        mOnDelayItemClickListener.onOptionItemClick();
    }
}
