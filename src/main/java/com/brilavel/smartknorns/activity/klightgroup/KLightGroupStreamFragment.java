package com.brilavel.smartknorns.activity.klightgroup;

import com.eques.plug.R;

/**
 * 流光模式：显示期间每2秒换一种颜色
 */
public class KLightGroupStreamFragment extends KLightGroupModeFragment implements Runnable {
    private static final String[] COLORS = {"255#0#0", "255#128#0", "255#255#0", "0#255#0", "0#255#255", "0#0#255"};
    private int index;

    @Override
    protected int getModeImage() {
        return R.drawable.klight_streame_open;
    }

    @Override
    protected String getModeColor() {
        return COLORS[index] + "#20#4,0#0";
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(this, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        index = (index + 1) % COLORS.length;
        sendMode();
        handler.postDelayed(this, 2000);
    }
}
