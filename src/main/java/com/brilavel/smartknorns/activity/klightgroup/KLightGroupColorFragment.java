package com.brilavel.smartknorns.activity.klightgroup;

import android.graphics.Color;

import com.eques.plug.R;

/**
 * 彩色模式：颜色取灯组页面当前的色相角度
 */
public class KLightGroupColorFragment extends KLightGroupModeFragment {
    @Override
    protected int getModeImage() {
        return R.drawable.klight_color_open;
    }

    @Override
    protected String getModeColor() {
        KlightGroupActivity activity = (KlightGroupActivity) getActivity();
        int color = Color.HSVToColor(new float[]{activity.getAngle(), 1f, 1f});
        return Color.red(color) + "#" + Color.green(color) + "#" + Color.blue(color) + "#20#4,0#0";
    }
}
