/*
 * Binds the hub remote-control screen's views. inject fills the activity's root layout, plug-count
 * text and device image fields, and sends clicks on the added-devices and add-device buttons to
 * doClickAdded and doClickAdd. reset sets those three fields back to null after use.
 */
package com.brilavel.smartknorns.activity.hubrc;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class HubRCMainActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.hubrc.HubRCMainActivity target, Object source) {
        target.root_view = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
        target.rc_plug_count = (android.widget.TextView) finder.findRequiredView(source, R.id.rc_plug_count, "field 'rc_plug_count'");
        target.device_img = (android.widget.ImageView) finder.findRequiredView(source, R.id.device_img, "field 'device_img'");
        // Both buttons are looked up only to attach listeners and are never stored, so reset
        // leaves them alone. A missing view for any required id fails inside findRequiredView when
        // inject runs.
        finder.<android.view.View>findRequiredView(source, R.id.btn_added, "method 'doClickAdded'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {
                        target.doClickAdded();
                    }
                });
        finder.<android.view.View>findRequiredView(source, R.id.btn_add, "method 'doClickAdd'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {
                        target.doClickAdd();
                    }
                });
    }

    public static void reset(com.brilavel.smartknorns.activity.hubrc.HubRCMainActivity target) {
        target.root_view = null;
        target.rc_plug_count = null;
        target.device_img = null;
    }
}
