/*
 * Binds the views of the Wi-Fi list screen to the matching fields of a KCameraWiFiListActivity and
 * hooks the back icon to its clickLeft handler. inject looks up each view by resource id through
 * the ButterKnife Finder and casts it to the field's widget type. reset clears the same nine
 * fields so the views are no longer held.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraWiFiListActivity$$ViewInjector {
    /**
     * Each lookup is required, so if the layout lacks any of these ids, ButterKnife fails with the
     * quoted field description rather than leaving a null field.
     */
    public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kcloselicamera.KCameraWiFiListActivity target, Object source) {
        target.commonheaderrightbtn = (android.widget.Button) finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn'");
        View view = finder.findRequiredView(source, R.id.backIV, "field 'backIV' and method 'clickLeft'");
        target.backIV = (android.widget.ImageView) view;
        // The anonymous listener keeps the final target, so every tap on backIV calls
        // target.clickLeft().
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.clickLeft();
                    }
                });
        target.commonheadertitle = (android.widget.TextView) finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
        // The field name and the id differ here: cameraheader receives the view whose id is
        // commen_top_bar.
        target.cameraheader = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.commen_top_bar, "field 'cameraheader'");
        target.wifi_status_iv = (android.widget.ImageView) finder.findRequiredView(source, R.id.wifi_status_iv, "field 'wifi_status_iv'");
        target.wifi_ssid_tv = (android.widget.TextView) finder.findRequiredView(source, R.id.wifi_ssid_tv, "field 'wifi_ssid_tv'");
        target.wifi_lock_iv = (android.widget.ImageView) finder.findRequiredView(source, R.id.wifi_lock_iv, "field 'wifi_lock_iv'");
        target.wifi_strength_iv = (android.widget.ImageView) finder.findRequiredView(source, R.id.wifi_strength_iv, "field 'wifi_strength_iv'");
        target.recycler = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.recycler, "field 'recycler'");
    }

    /**
     * Undoes inject field by field, setting exactly the nine fields it filled back to null.
     */
    public static void reset(com.brilavel.smartknorns.activity.kcloselicamera.KCameraWiFiListActivity target) {
        target.commonheaderrightbtn = null;
        target.backIV = null;
        target.commonheadertitle = null;
        target.cameraheader = null;
        target.wifi_status_iv = null;
        target.wifi_ssid_tv = null;
        target.wifi_lock_iv = null;
        target.wifi_strength_iv = null;
        target.recycler = null;
    }
}
