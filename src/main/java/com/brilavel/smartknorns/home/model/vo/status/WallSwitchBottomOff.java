/*
 * Off state for the bottom wall-switch image: reports off, shows the bottom-off image, and
 * reverses to a new WallSwitchBottomOn, alternating on each toggle.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class WallSwitchBottomOff implements SwitchStatus {
    @Override
    public SwitchStatus reverse() {
        return new WallSwitchBottomOn();
    }

    @Override
    public int getShortCutImageButtonRes() {
        return R.mipmap.home_img_wall_switch_bottom_off;
    }

    @Override
    public boolean isOn() {
        return false;
    }
}
