/*
 * Binds the setup screen's widgets to fields on a GeneralSetupActivity and routes clicks on seven
 * of them to that activity's handler methods. inject does the lookups against the given source
 * through the ButterKnife Finder, and reset clears the field references again. Each lookup uses
 * findRequiredView, so the layout must contain every listed id before inject runs.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

/**
 * Holds only static methods and no state, so one binder serves every instance of the activity.
 */
public class GeneralSetupActivity$$ViewInjector {
    /**
     * Fields are assigned and listeners attached in a single pass. The target is final so each
     * anonymous listener can call back into that same activity. The string passed with each id
     * only describes the field or method, for the error raised when the view is absent.
     */
    public static void inject(ButterKnife.Finder finder, final com.brilavel.smartknorns.activity.kcloselicamera.GeneralSetupActivity target, Object source) {
        View view;
        // A plain field binding with no listener attached.
        target.commonheaderrightbtn = (Button) finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn'");
        // One lookup serves both the field and the click method, so the single view object is cast
        // into the field and then given the listener.
        view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "field 'commonheaderleftbtn' and method 'clickLeft'");
        target.commonheaderleftbtn = (Button) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {
                        target.clickLeft();
                    }
                });
        target.commonheadertitle = (TextView) finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
        // The field name differs from the resource id it is bound to, so renaming the id in the
        // layout must be matched here.
        target.cameraheader = (RelativeLayout) finder.findRequiredView(source, R.id.commen_top_bar, "field 'cameraheader'");
        view = finder.findRequiredView(source, R.id.time_zone_layout, "field 'time_zone_layout' and method 'clickTimeZone'");
        target.time_zone_layout = (RelativeLayout) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {
                        target.clickTimeZone();
                    }
                });
        view = finder.findRequiredView(source, R.id.night_model_layout, "field 'night_model_layout' and method 'clickNightMode'");
        target.night_model_layout = (RelativeLayout) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {
                        target.clickNightMode();
                    }
                });
        view = finder.findRequiredView(source, R.id.switchBnt1, "field 'switchBnt1' and method 'clickLED'");
        target.switchBnt1 = (ImageView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {
                        target.clickLED();
                    }
                });
        view = finder.findRequiredView(source, R.id.switchBnt2, "field 'switchBnt2' and method 'clickRotateAngle'");
        target.switchBnt2 = (ImageView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {
                        target.clickRotateAngle();
                    }
                });
        target.time_zone_txt = (TextView) finder.findRequiredView(source, R.id.time_zone_txt, "field 'time_zone_txt'");
        target.night_txt = (TextView) finder.findRequiredView(source, R.id.night_txt, "field 'night_txt'");
        view = finder.findRequiredView(source, R.id.switchBnt3, "field 'switchBnt3' and method 'clickHDStream'");
        target.switchBnt3 = (ImageView) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {
                        target.clickHDStream();
                    }
                });
        view = finder.findRequiredView(source, R.id.motion_detection, "field 'motion_detection' and method 'motionClick'");
        target.motion_detection = (RelativeLayout) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {
                        target.motionClick();
                    }
                });
        target.motion_detection_text = (TextView) finder.findRequiredView(source, R.id.motion_detection_text, "field 'motion_detection_text'");
        target.sd_card_text = (TextView) finder.findRequiredView(source, R.id.sd_card_text, "field 'sd_card_text'");
        // This view is only wired to a click handler and is not kept in any field, which is why
        // reset has no matching line for it.
        view = finder.findRequiredView(source, R.id.sd_card, "method 'showSDCardStorage'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {
                        target.showSDCardStorage();
                    }
                });
    }

    /**
     * Nulls the same fourteen fields that inject assigned. Listeners already attached to the views
     * are left in place.
     */
    public static void reset(com.brilavel.smartknorns.activity.kcloselicamera.GeneralSetupActivity target) {
        target.commonheaderrightbtn = null;
        target.commonheaderleftbtn = null;
        target.commonheadertitle = null;
        target.cameraheader = null;
        target.time_zone_layout = null;
        target.night_model_layout = null;
        target.switchBnt1 = null;
        target.switchBnt2 = null;
        target.time_zone_txt = null;
        target.night_txt = null;
        target.switchBnt3 = null;
        target.motion_detection = null;
        target.motion_detection_text = null;
        target.sd_card_text = null;
    }
}
