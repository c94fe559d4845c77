/*
 * Night-mode panel: it shows the sleep image and sends the group's Mode3Info setting when shown or
 * tapped.
 */
package com.brilavel.smartknorns.activity.klightgroup;

import com.eques.plug.R;

/**
 * 夜晚模式
 */
public class KlightGroupSleepFragment extends KLightGroupModeFragment {
    @Override
    protected int getModeImage() {
        return R.drawable.klight_sleep_open;
    }

    @Override
    protected String getModeColor() {
        return KlightGroupActivity.Mode3Info;
    }
}
