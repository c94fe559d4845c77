/*
 * Binds the select screen's views and click handlers onto a ConfigSelectActivity instance and
 * later clears those references. inject resolves each view by id from the given source through the
 * finder, casts it, and stores it in the matching package-visible field. Views that are clickable
 * also get a listener that calls the target's handler method. Because the fields are read straight
 * off the target, inject must run after the layout holding these ids has been set.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class ConfigSelectActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.config.ui.activity.ConfigSelectActivity target, Object source) {
        View view;

        // findRequiredView fails instead of returning null when the id is absent; the description
        // string names the field or method for that failure message.
        view = finder.findRequiredView(source, R.id.config_title, "field 'config_title'");
        target.config_title = (TextView)view;

        view = finder.findRequiredView(source, R.id.config_help_ap, "field 'config_help_ap' and method 'helpAP'");
        target.config_help_ap = (TextView)view;

        // The listener captures the final target, so a click forwards to helpAP on that same
        // activity instance.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.helpAP();
                    }
                });

        view = finder.findRequiredView(source, R.id.config_help_smart, "field 'config_help_smart' and method 'helpSmart'");
        target.config_help_smart = (TextView)view;

        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.helpSmart();
                    }
                });

        view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'cancel'");
        target.btn_cancel = (TextView)view;

        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.cancel();
                    }
                });

        view = finder.findRequiredView(source, R.id.img_indicator_smart, "field 'img_indicator_smart'");
        target.img_indicator_smart = (ImageView)view;

        view = finder.findRequiredView(source, R.id.img_indicator_ap, "field 'img_indicator_ap'");
        target.img_indicator_ap = (ImageView)view;

        // These two buttons are bound only to methods and get no field, so reset has nothing to
        // clear for them.
        view = finder.findRequiredView(source, R.id.btn_ap_config, "method 'goAPConfig'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.goAPConfig();
                    }
                });

        view = finder.findRequiredView(source, R.id.btn_smart_config, "method 'goSmartConfig'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.goSmartConfig();
                    }
                });
    }

    /**
     * Nulls only the six stored fields; the click listeners already set on the views are left in
     * place.
     */
    public static void reset(com.brilavel.smartknorns.activity.config.ui.activity.ConfigSelectActivity target) {
        target.config_title = null;
        target.config_help_ap = null;
        target.config_help_smart = null;
        target.btn_cancel = null;
        target.img_indicator_smart = null;
        target.img_indicator_ap = null;
    }
}
