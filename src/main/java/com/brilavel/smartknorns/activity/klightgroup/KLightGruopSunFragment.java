/*
 * Daylight-mode panel: it shows the sun image and sends the group's Mode1Info setting when shown
 * or tapped.
 */
package com.brilavel.smartknorns.activity.klightgroup;

import com.eques.plug.R;

/**
 * 白昼模式
 */
public class KLightGruopSunFragment extends KLightGroupModeFragment {
    @Override
    protected int getModeImage() {
        return R.drawable.klight_sun_open;
    }

    @Override
    protected String getModeColor() {
        return KlightGroupActivity.Mode1Info;
    }
}
