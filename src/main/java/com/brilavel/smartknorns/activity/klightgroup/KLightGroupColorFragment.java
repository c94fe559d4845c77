/*
 * Colour-mode panel: it shows the colour image and sends the group's Mode2Info setting when shown
 * or tapped.
 */
package com.brilavel.smartknorns.activity.klightgroup;

import com.eques.plug.R;

/**
 * 彩色模式
 */
public class KLightGroupColorFragment extends KLightGroupModeFragment {
    @Override
    protected int getModeImage() {
        return R.drawable.klight_color_open;
    }

    @Override
    protected String getModeColor() {
        return KlightGroupActivity.Mode2Info;
    }
}
