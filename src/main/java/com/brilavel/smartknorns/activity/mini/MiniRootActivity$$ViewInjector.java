/*
 * Binds the six annotated views of MiniRootActivity from a layout source and hooks the power
 * button's click to switchButton; reset clears the same six fields so the activity no longer holds
 * the views.
 */
package com.brilavel.smartknorns.activity.mini;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class MiniRootActivity$$ViewInjector {
    /**
     * Each findRequiredView call looks the id up in source and, per ButterKnife's Finder, throws
     * if it is absent, using the quoted text to name the field; each cast must match the view type
     * the layout declares.
     */
    public static void inject(ButterKnife.Finder finder, final MiniRootActivity target, Object source) {
        target.root_view = (RelativeLayout) finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
        View view;
        view = finder.findRequiredView(source, R.id.mini_switch_btn, "field 'mini_switch_btn' and method 'switchButton'");
        target.mini_switch_btn = (ImageButton) view;
        // The listener captures target, so every tap calls switchButton on the instance passed to
        // inject.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View clicked
                    ) {
                        target.switchButton();
                    }
                }
        );
        target.state_info_one = (TextView) finder.findRequiredView(source, R.id.state_info_one, "field 'state_info_one'");
        target.device_open_loading = (TextView) finder.findRequiredView(source, R.id.device_open_loading, "field 'device_open_loading'");
        target.mini_switch_text = (TextView) finder.findRequiredView(source, R.id.mini_switch_text, "field 'mini_switch_text'");
        target.root = (FrameLayout) finder.findRequiredView(source, R.id.root, "field 'root'");
    }

    public static void reset(MiniRootActivity target) {
        target.root_view = null;
        target.mini_switch_btn = null;
        target.state_info_one = null;
        target.device_open_loading = null;
        target.mini_switch_text = null;
        target.root = null;
    }
}
