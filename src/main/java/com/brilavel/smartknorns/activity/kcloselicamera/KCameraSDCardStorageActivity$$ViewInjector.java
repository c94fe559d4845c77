/*
 * Binds the SD-storage screen's header views, format button, usage text and progress bar to fields
 * of the given activity. It routes the header left button to `clickLeft` and the format button to
 * `formatSDCard`. `reset` sets all seven bound fields back to null.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraSDCardStorageActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kcloselicamera.KCameraSDCardStorageActivity target, Object source) {
        target.commonheaderrightbtn = (Button) finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn'");
        // Fills `commonheaderleftbtn` and connects its clicks to `clickLeft` in one lookup.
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
        // The format button is both stored in `btn_format` and wired to `formatSDCard`, which asks
        // for confirmation before anything is sent to the camera.
        View view1 = finder.findRequiredView(source, R.id.btn_format, "field 'btn_format' and method 'formatSDCard'");
        target.btn_format = (Button) view1;
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.formatSDCard();
            }
        });
        target.camera_sdcard_local_storage_data = (TextView) finder.findRequiredView(source, R.id.camera_sdcard_local_storage_data, "field 'camera_sdcard_local_storage_data'");
        target.local_storage_progress = (ProgressBar) finder.findRequiredView(source, R.id.local_storage_progress, "field 'local_storage_progress'");
    }

    /**
     * Clears only the field references; the click listeners set in `inject` stay attached to their
     * views.
     */
    public static void reset(com.brilavel.smartknorns.activity.kcloselicamera.KCameraSDCardStorageActivity target) {
        target.commonheaderrightbtn = null;
        target.commonheaderleftbtn = null;
        target.commonheadertitle = null;
        target.cameraheader = null;
        target.btn_format = null;
        target.camera_sdcard_local_storage_data = null;
        target.local_storage_progress = null;
    }
}
