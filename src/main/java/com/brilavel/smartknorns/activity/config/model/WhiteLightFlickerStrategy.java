/*
 * Indicator strategy with no animation that returns the white-light flicker text as its
 * description.
 */
package com.brilavel.smartknorns.activity.config.model;

import android.content.Context;

import com.eques.plug.R;

public class WhiteLightFlickerStrategy extends ConfigIndicatorStrategyB {
    @Override
    public String getIndicatorDescription(Context context) {
        return context.getResources().getString(R.string.config_intro_white_light_flicker);
    }
}
