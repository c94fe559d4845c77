/*
 * Armed alarm state: reports on, shows the alarming image, and reverses to a new Disarm, so
 * toggling alternates between the two.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class Alarming implements SwitchStatus {
    @Override
    public SwitchStatus reverse() {
        return new Disarm();
    }

    @Override
    public int getShortCutImageButtonRes() {
        return R.mipmap.home_img_kitpro_alarming;
    }

    @Override
    public boolean isOn() {
        return true;
    }
}
