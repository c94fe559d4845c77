/*
 * On state for the left wall-switch image: reports on, shows the left-on image, and reverses to a
 * new WallSwitchLeftOff, alternating on each toggle.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class WallSwitchLeftOn implements SwitchStatus {
    @Override
    public SwitchStatus reverse() {
        return new WallSwitchLeftOff();
    }

    @Override
    public int getShortCutImageButtonRes() {
        return R.mipmap.home_img_wall_switch_left_on;
    }

    @Override
    public boolean isOn() {
        return true;
    }
}
