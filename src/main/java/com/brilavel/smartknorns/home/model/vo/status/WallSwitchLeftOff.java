/*
 * Off state for the left wall-switch image: reports off, shows the left-off image, and reverses to
 * a new WallSwitchLeftOn, alternating on each toggle.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class WallSwitchLeftOff implements SwitchStatus {
    @Override
    public SwitchStatus reverse() {
        return new WallSwitchLeftOn();
    }

    @Override
    public int getShortCutImageButtonRes() {
        return R.mipmap.home_img_wall_switch_left_off;
    }

    @Override
    public boolean isOn() {
        return false;
    }
}
