/*
 * Off state for the right wall-switch image: reports off, shows the right-off image, and reverses
 * to a new WallSwitchRightOn, alternating on each toggle.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class WallSwitchRightOff implements SwitchStatus {
    @Override
    public SwitchStatus reverse() {
        return new WallSwitchRightOn();
    }

    @Override
    public int getShortCutImageButtonRes() {
        return R.mipmap.home_img_wall_switch_right_off;
    }

    @Override
    public boolean isOn() {
        return false;
    }
}
