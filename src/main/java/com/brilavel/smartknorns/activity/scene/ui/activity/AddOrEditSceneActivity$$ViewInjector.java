/*
 * Connects AddOrEditSceneActivity to its layout: inject looks up each required view in source,
 * casts it into the activity's package-private fields, and gives three of them click listeners
 * that call activity methods. reset sets the same ten fields back to null. inject has to run
 * before any of those fields are used. After reset, the fields stay null until inject runs again.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.CommonHeaderView;
import com.brilavel.smartknorns.component.CommonNewHeaderView;

public class AddOrEditSceneActivity$$ViewInjector {
    /**
     * findRequiredView is given a label for each view, which names the field and any bound method
     * for its error. Views that only fill a field are cast straight into it. Click-bound views go
     * through the local view so the listener can be attached.
     */
    public static void inject(ButterKnife.Finder finder, final AddOrEditSceneActivity target, Object source) {
        target.list_triggers = (RecyclerView) finder.findRequiredView(source, R.id.list_triggers, "field 'list_triggers'");
        // One local is reused for each view that takes both a field and a click listener.
        View view;
        view = finder.findRequiredView(source, R.id.btn_add_trigger, "field 'btn_add_trigger' and method 'addTrigger'");
        target.btn_add_trigger = (Button) view;
        // The listener captures target, so a click always calls the activity that was injected.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.addTrigger();
            }
        });
        target.list_actions = (RecyclerView) finder.findRequiredView(source, R.id.list_actions, "field 'list_actions'");
        view = finder.findRequiredView(source, R.id.btn_add_action, "field 'btn_add_action' and method 'addAction'");
        target.btn_add_action = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.addAction();
            }
        });
        target.text_duration_setting = (TextView) finder.findRequiredView(source, R.id.text_duration_setting, "field 'text_duration_setting'");
        target.line_1 = finder.findRequiredView(source, R.id.line_1, "field 'line_1'");
        target.commonheaderview = (CommonHeaderView) finder.findRequiredView(source, R.id.commonheaderview, "field 'commonheaderview'");
        target.commonheaderview_new = (CommonNewHeaderView) finder.findRequiredView(source, R.id.commonheaderview_new, "field 'commonheaderview_new'");
        view = finder.findRequiredView(source, R.id.btn_active_duration_setting, "field 'btn_active_duration_setting' and method 'setActiveDuration'");
        target.btn_active_duration_setting = (LinearLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.setActiveDuration();
            }
        });
        // This id comes from another library's R class, not from the app's own.
        target.line3 = finder.findRequiredView(source, com.v2.clsdk.R.id.line3, "field 'line3'");
    }

    /**
     * Clears every field that inject sets, so the activity drops its references to the views.
     */
    public static void reset(AddOrEditSceneActivity target) {
        target.list_triggers = null;
        target.btn_add_trigger = null;
        target.list_actions = null;
        target.btn_add_action = null;
        target.text_duration_setting = null;
        target.line_1 = null;
        target.commonheaderview = null;
        target.commonheaderview_new = null;
        target.btn_active_duration_setting = null;
        target.line3 = null;
    }
}
