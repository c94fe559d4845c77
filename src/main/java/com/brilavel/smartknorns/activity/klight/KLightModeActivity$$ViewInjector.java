/*
 * Binds KLightModeActivity's views to its fields, the glue that ButterKnife.inject runs for this
 * activity. inject looks up each of the four views by id in source, and findRequiredView fails
 * with the given description if a view is missing. Each view is then cast into the target's field,
 * and the two tab buttons get click listeners that call ClickMusicTab and ClickShakeTab. reset
 * sets all four fields back to null, so the activity must not touch them after a reset.
 */
package com.brilavel.smartknorns.activity.klight;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KLightModeActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final KLightModeActivity target, Object source) {
        View view;
        // The description names both the field and the click method, so a failed lookup reports
        // which binding broke.
        view = finder.findRequiredView(source, R.id.musictab, "field 'musictab' and method 'ClickMusicTab'");
        target.musictab = (Button) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.ClickMusicTab();
                    }
                });
        view = finder.findRequiredView(source, R.id.shaketab, "field 'shaketab' and method 'ClickShakeTab'");
        target.shaketab = (Button) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.ClickShakeTab();
                    }
                });
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.tabbg, "field 'tabbg'");
        target.tabbg = (LinearLayout) view;
    }

    public static void reset(KLightModeActivity target) {
        target.musictab = null;
        target.shaketab = null;
        target.container = null;
        target.tabbg = null;
    }
}
