/*
 * Disarmed alarm state: reports off, shows the disarm image, and reverses to a new Alarming, so
 * toggling alternates between the two.
 */
package com.brilavel.smartknorns.home.model.vo.status;

import com.eques.plug.R;
import com.brilavel.smartknorns.home.interefaces.SwitchStatus;

public class Disarm implements SwitchStatus {
    @Override
    public SwitchStatus reverse() {
        return new Alarming();
    }

    @Override
    public int getShortCutImageButtonRes() {
        return R.mipmap.home_img_kitpro_disarm;
    }

    @Override
    public boolean isOn() {
        return false;
    }
}
