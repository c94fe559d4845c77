/*
 * Binds the playback-source screen's views to fields of the given activity and attaches its click
 * handlers. `inject` looks up each id in `source` with `findRequiredView`, so the layout must
 * already be set when it runs. The header left button becomes both a field and a click target for
 * `clickLeft`. The cloud and SD buttons get listeners only, for `selectCloud` and `selectSdCard`.
 * `reset` nulls the six view fields again.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraPlaybackSourceActivity$$ViewInjector {
    /**
     * The quoted text passed with each id names the field or method that needs that view;
     * `findRequiredView` uses it when reporting a missing view.
     */
    public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kcloselicamera.KCameraPlaybackSourceActivity target, Object source) {
        target.commonheaderrightbtn = (Button) finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn'");
        // One lookup serves two purposes: it fills `commonheaderleftbtn` and it routes that
        // button's clicks to `clickLeft`, which closes the screen.
        View view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "field 'commonheaderleftbtn' and method 'clickLeft'");
        target.commonheaderleftbtn = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.clickLeft();
            }
        });
        target.commonheadertitle = (TextView) finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
        target.cameraheader = (RelativeLayout) finder.findRequiredView(source, R.id.commen_top_bar, "field 'cameraheader'");
        target.img_cloud = (ImageView) finder.findRequiredView(source, R.id.img_cloud, "field 'img_cloud'");
        target.img_sd = (ImageView) finder.findRequiredView(source, R.id.img_sd, "field 'img_sd'");
        // `btn_cloud` and `btn_sd` are never stored in a field; only their listeners refer back to
        // the activity.
        View view1 = finder.findRequiredView(source, R.id.btn_cloud, "method 'selectCloud'");
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.selectCloud();
            }
        });
        View view2 = finder.findRequiredView(source, R.id.btn_sd, "method 'selectSdCard'");
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.selectSdCard();
            }
        });
    }

    /**
     * Only the six stored fields are cleared; the listeners set in `inject` stay on their views.
     */
    public static void reset(com.brilavel.smartknorns.activity.kcloselicamera.KCameraPlaybackSourceActivity target) {
        target.commonheaderrightbtn = null;
        target.commonheaderleftbtn = null;
        target.commonheadertitle = null;
        target.cameraheader = null;
        target.img_cloud = null;
        target.img_sd = null;
    }
}
