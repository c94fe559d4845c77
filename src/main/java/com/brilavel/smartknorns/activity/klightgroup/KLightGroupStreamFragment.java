/*
 * Stream-mode panel: it shows the stream image and sends the group's Mode5Info setting when shown
 * or tapped.
 */
package com.brilavel.smartknorns.activity.klightgroup;

import com.eques.plug.R;

/**
 * 流光模式
 */
public class KLightGroupStreamFragment extends KLightGroupModeFragment {
    @Override
    protected int getModeImage() {
        return R.drawable.klight_streame_open;
    }

    @Override
    protected String getModeColor() {
        return KlightGroupActivity.Mode5Info;
    }
}
