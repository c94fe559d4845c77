/*
 * Fast-blinking variant of SlowlyIndicator that reuses its handler loop and only changes timing
 * and description.
 */
package com.brilavel.smartknorns.activity.config.model;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.eques.plug.R;

/**
 * 指示灯快闪
 */
public class RapidlyIndicator extends SlowlyIndicator {

    public RapidlyIndicator(Handler handler, ImageView imageView, int onResId, int offResId) {
        super(handler, imageView, onResId, offResId);
    }

    @Override
    protected long getInterval() {
        // Each image swap happens after 250 ms instead of the parent's 1000, so a full on-off
        // cycle takes 500 ms. getPrepareReadyText is inherited unchanged.
        return 250;
    }

    @Override
    public String getIndicatorDescription(Context context) {
        return context.getResources().getString(R.string.config_intro_blue_shining);
    }
}
