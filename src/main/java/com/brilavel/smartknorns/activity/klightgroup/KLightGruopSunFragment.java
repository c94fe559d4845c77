package com.brilavel.smartknorns.activity.klightgroup;

import com.eques.plug.R;

/**
 * 白昼模式：暖白光
 */
public class KLightGruopSunFragment extends KLightGroupModeFragment {
    @Override
    protected int getModeImage() {
        return R.drawable.klight_sun_open;
    }

    @Override
    protected String getModeColor() {
        return "255#255#128#20#4,0#0";
    }
}
