/*
 * On state for the right wall-switch image: reports on, shows the right-on image, and reverses to
 * a new WallSwitchRightOff, alternating on each toggle.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class WallSwitchRightOn implements SwitchStatus {
    @Override
    public SwitchStatus reverse() {
        return new WallSwitchRightOff();
    }

    @Override
    public int getShortCutImageButtonRes() {
        return R.mipmap.home_img_wall_switch_right_on;
    }

    @Override
    public boolean isOn() {
        return true;
    }
}
