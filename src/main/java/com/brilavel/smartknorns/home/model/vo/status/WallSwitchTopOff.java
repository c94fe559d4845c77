/*
 * Off state for the top wall-switch image: reports off, shows the top-off image, and reverses to a
 * new WallSwitchTopOn, alternating on each toggle.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class WallSwitchTopOff implements SwitchStatus {
    @Override
    public SwitchStatus reverse() {
        return new WallSwitchTopOn();
    }

    @Override
    public int getShortCutImageButtonRes() {
        return R.mipmap.home_img_wall_switch_top_off;
    }

    @Override
    public boolean isOn() {
        return false;
    }
}
