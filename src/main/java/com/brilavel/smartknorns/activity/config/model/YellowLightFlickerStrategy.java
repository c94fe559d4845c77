/*
 * Indicator strategy whose description is the localized yellow-light-flicker instruction; all
 * other behavior comes from ConfigIndicatorStrategyB.
 */
package com.brilavel.smartknorns.activity.config.model;

import android.content.Context;

import com.eques.plug.R;

public class YellowLightFlickerStrategy extends ConfigIndicatorStrategyB {
    @Override
    public String getIndicatorDescription(Context context) {
        return context.getResources().getString(R.string.config_intro_yellow_light_flicker);
    }
}
