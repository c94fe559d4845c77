/*
 * Light on state: reports on, shows the wall-switch-on image, and reverses to a new LightOff, so
 * toggling alternates between the two.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class LightOn implements SwitchStatus {
    @Override
    public SwitchStatus reverse() {
        return new LightOff();
    }

    @Override
    public int getShortCutImageButtonRes() {
        return R.mipmap.home_img_wall_switch_on;
    }

    @Override
    public boolean isOn() {
        return true;
    }
}
