/*
 * Light off state: reports off, shows the wall-switch-off image, and reverses to a new LightOn, so
 * toggling alternates between the two.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class LightOff implements SwitchStatus {
    @Override
    public SwitchStatus reverse() {
        return new LightOn();
    }

    @Override
    public int getShortCutImageButtonRes() {
        return R.mipmap.home_img_wall_switch_off;
    }

    @Override
    public boolean isOn() {
        return false;
    }
}
