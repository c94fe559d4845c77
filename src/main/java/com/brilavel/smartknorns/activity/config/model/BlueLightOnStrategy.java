/*
 * Indicator strategy for the phase where the device's blue light is on. It overrides only the
 * description, returning the blue-light-on string; everything else comes from its parent.
 */
package com.brilavel.smartknorns.activity.config.model;

import android.content.Context;

import com.eques.plug.R;

public class BlueLightOnStrategy extends ConfigIndicatorStrategyB {
    @Override
    public String getIndicatorDescription(Context context) {
        return context.getResources().getString(
                R.string.config_intro_blue_light_on);
    }
}
