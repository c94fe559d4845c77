package com.brilavel.smartknorns.activity.klightgroup;

import com.eques.plug.R;

/**
 * 夜晚模式：橘黄光
 */
public class KlightGroupSleepFragment extends KLightGroupModeFragment {
    @Override
    protected int getModeImage() {
        return R.drawable.klight_sleep_open;
    }

    @Override
    protected String getModeColor() {
        return "255#128#0#20#4,0#0";
    }
}
