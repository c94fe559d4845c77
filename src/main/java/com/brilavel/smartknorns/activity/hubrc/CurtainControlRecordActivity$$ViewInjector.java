/*
 * Binds the record screen's two curtain frames and four curtain images to
 * CurtainControlRecordActivity: inject looks up each view by its R.id through the ButterKnife
 * finder and casts it to the field's type, and reset sets all six fields back to null.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class CurtainControlRecordActivity$$ViewInjector {
    /**
     * Each lookup also passes a text naming the target field. The casts assume that these ids are
     * FrameLayouts and ImageViews in the inflated layout.
     */
    public static void inject(ButterKnife.Finder finder, final CurtainControlRecordActivity target, Object source) {
        target.frame_h_curtain = (FrameLayout) finder.findRequiredView(source, R.id.frame_h_curtain, "field 'frame_h_curtain'");
        target.frame_v_curtain = (FrameLayout) finder.findRequiredView(source, R.id.frame_v_curtain, "field 'frame_v_curtain'");
        target.curtain_left = (ImageView) finder.findRequiredView(source, R.id.curtain_left, "field 'curtain_left'");
        target.curtain_right = (ImageView) finder.findRequiredView(source, R.id.curtain_right, "field 'curtain_right'");
        target.curtain_roll = (ImageView) finder.findRequiredView(source, R.id.curtain_roll, "field 'curtain_roll'");
        target.curtain_roll_top = (ImageView) finder.findRequiredView(source, R.id.curtain_roll_top, "field 'curtain_roll_top'");
    }

    /**
     * Clears the same six fields that inject assigns, so the target no longer holds these views.
     */
    public static void reset(CurtainControlRecordActivity target) {
        target.frame_h_curtain = null;
        target.frame_v_curtain = null;
        target.curtain_left = null;
        target.curtain_right = null;
        target.curtain_roll = null;
        target.curtain_roll_top = null;
    }
}
