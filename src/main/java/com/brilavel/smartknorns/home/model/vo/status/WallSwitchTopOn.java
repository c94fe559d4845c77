/*
 * On state for the top wall-switch image: reports on, shows the top-on image, and reverses to a
 * new WallSwitchTopOff, alternating on each toggle.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class WallSwitchTopOn implements SwitchStatus {
    @Override
    public SwitchStatus reverse() {
        return new WallSwitchTopOff();
    }

    @Override
    public int getShortCutImageButtonRes() {
        return R.mipmap.home_img_wall_switch_top_on;
    }

    @Override
    public boolean isOn() {
        return true;
    }
}
