/*
 * On state for the bottom wall-switch image: reports on, shows the bottom-on image, and reverses
 * to a new WallSwitchBottomOff, alternating on each toggle.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class WallSwitchBottomOn implements SwitchStatus {
    @Override
    public SwitchStatus reverse() {
        return new WallSwitchBottomOff();
    }

    @Override
    public int getShortCutImageButtonRes() {
        return R.mipmap.home_img_wall_switch_bottom_on;
    }

    @Override
    public boolean isOn() {
        return true;
    }
}
