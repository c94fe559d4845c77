/*
 * Binds MediaGridActivity's view fields and click handlers in one pass. inject looks up each view
 * by id through the ButterKnife finder, casts it to the widget type of the matching field and
 * stores it on the target. For the two header buttons, tab1 to tab6 and del_video it also installs
 * a click listener that forwards to the activity method of the same binding. reset nulls every
 * field that inject set, so any view added to or removed from one method must be changed in the
 * other too.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class MediaGridActivity$$ViewInjector
{
    /**
     * Must run after the activity's layout is set, because findRequiredView throws when an id is
     * not present in the source instead of returning null. The description string passed with each
     * lookup names the field, and any bound method, for that error message. Each cast has to match
     * the type declared on the activity field, or a ClassCastException is raised at injection
     * time.
     */
    public static void inject(final ButterKnife.Finder finder, final MediaGridActivity target,
            final Object source)
    {
        View view = finder.findRequiredView(source, R.id.commonheaderrightbtn, "field 'commonheaderrightbtn' and method 'clickRight'");
        target.commonheaderrightbtn = (Button) view;
        // The anonymous listener captures target, so each click calls the method on the instance
        // injected here; the clicked view passed in is not used.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {target.clickRight();}
        });
        view = finder.findRequiredView(source, R.id.commonheaderleftbtn, "field 'commonheaderleftbtn' and method 'clickLeft'");
        target.commonheaderleftbtn = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {target.clickLeft();}
        });
        target.commonheadertitle = (TextView) finder.findRequiredView(source, R.id.commonheadertitle, "field 'commonheadertitle'");
        target.cameraheader = (RelativeLayout) finder.findRequiredView(source, R.id.commen_top_bar, "field 'cameraheader'");
        target.advertising = (RelativeLayout) finder.findRequiredView(source, R.id.advertising, "field 'advertising'");
        target.adver_cutout = (ImageView) finder.findRequiredView(source, R.id.adver_cutout, "field 'adver_cutout'");
        target.tab_frame1 = (FrameLayout) finder.findRequiredView(source, R.id.tab_frame1, "field 'tab_frame1'");
        view = finder.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'cliciTab1'");
        target.tab1 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {target.cliciTab1();}
        });
        view = finder.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'cliciTab2'");
        target.tab2 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {target.cliciTab2();}
        });
        view = finder.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'cliciTab3'");
        target.tab3 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {target.cliciTab3();}
        });
        view = finder.findRequiredView(source, R.id.tab4, "field 'tab4' and method 'cliciTab4'");
        target.tab4 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {target.cliciTab4();}
        });
        // tab11 to tab14 are bound without listeners; the activity only toggles their visibility
        // to mark which of tab1 to tab4 is selected.
        target.tab11 = (RelativeLayout) finder.findRequiredView(source, R.id.tab11, "field 'tab11'");
        target.tab12 = (RelativeLayout) finder.findRequiredView(source, R.id.tab12, "field 'tab12'");
        target.tab13 = (RelativeLayout) finder.findRequiredView(source, R.id.tab13, "field 'tab13'");
        target.tab14 = (RelativeLayout) finder.findRequiredView(source, R.id.tab14, "field 'tab14'");
        target.tab_frame2 = (FrameLayout) finder.findRequiredView(source, R.id.tab_frame2, "field 'tab_frame2'");
        view = finder.findRequiredView(source, R.id.tab5, "field 'tab5' and method 'cliciTab5'");
        target.tab5 = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {target.cliciTab5();}
        });
        view = finder.findRequiredView(source, R.id.tab6, "field 'tab6' and method 'cliciTab6'");
        target.tab6 = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {target.cliciTab6();}
        });
        target.tab25 = (RelativeLayout) finder.findRequiredView(source, R.id.tab25, "field 'tab25'");
        target.tab26 = (RelativeLayout) finder.findRequiredView(source, R.id.tab26, "field 'tab26'");
        target.tab_frame3 = (FrameLayout) finder.findRequiredView(source, R.id.tab_frame3, "field 'tab_frame3'");
        // tab7 and tab8, like the tab_frame3 container above, get no listener, so clicks on them
        // reach no activity method.
        target.tab7 = (TextView) finder.findRequiredView(source, R.id.tab7, "field 'tab7'");
        target.tab8 = (TextView) finder.findRequiredView(source, R.id.tab8, "field 'tab8'");
        target.tab37 = (RelativeLayout) finder.findRequiredView(source, R.id.tab37, "field 'tab37'");
        target.tab28 = (RelativeLayout) finder.findRequiredView(source, R.id.tab38, "field 'tab28'");
        view = finder.findRequiredView(source, R.id.del_video, "field 'del_video' and method 'clickDelete'");
        target.del_video = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View p1) {target.clickDelete();}
        });
        target.video_list = (ListView) finder.findRequiredView(source, R.id.video_list, "field 'video_list'");
    }

    /**
     * Clears every reference set by inject so the activity no longer holds its views; no listener
     * is removed here.
     */
    public static void reset(MediaGridActivity target)
    {
        target.commonheaderrightbtn = null;
        target.commonheaderleftbtn = null;
        target.commonheadertitle = null;
        target.cameraheader = null;
        target.advertising = null;
        target.adver_cutout = null;
        target.tab_frame1 = null;
        target.tab1 = null;
        target.tab2 = null;
        target.tab3 = null;
        target.tab4 = null;
        target.tab11 = null;
        target.tab12 = null;
        target.tab13 = null;
        target.tab14 = null;
        target.tab_frame2 = null;
        target.tab5 = null;
        target.tab6 = null;
        target.tab25 = null;
        target.tab26 = null;
        target.tab_frame3 = null;
        target.tab7 = null;
        target.tab8 = null;
        target.tab37 = null;
        target.tab28 = null;
        target.del_video = null;
        target.video_list = null;
    }
}
