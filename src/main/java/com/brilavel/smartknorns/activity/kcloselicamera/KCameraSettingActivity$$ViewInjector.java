/*
 * Binds KCameraSettingActivity to its layout: inject looks up each required view by id inside
 * source, stores it in the matching activity field, and for clickable views attaches a listener
 * that calls the activity's handler method, while reset clears those fields again. The finder
 * decides how a view is found in source. inject must run after the layout exists and before any
 * field is read. Fields are assigned in order, so if a lookup fails partway, fields bound before
 * it stay set and the later ones keep their old values.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class KCameraSettingActivity$$ViewInjector
{
    /**
     * The third argument of each findRequiredView call only describes what the view feeds, for the
     * error raised when no view with that id exists in source; a missing id stops the whole
     * binding at that point. target is final so the anonymous listeners below can capture it.
     */
    static public void inject(final ButterKnife.Finder finder, final KCameraSettingActivity target, Object source)
    {
        target.commonheaderrightbtn = (Button)finder.findRequiredView(source, R.id.commonheaderrightbtn, "field \'commonheaderrightbtn\'");

        // For a view that is both a field and a click target, one lookup fills the field and the
        // same object receives the listener, so the handler fires on exactly the view the field
        // points to.
        View view = (View) finder.findRequiredView(source, R.id.commonheaderleftbtn, "field \'commonheaderleftbtn\' and method \'clickLeft\'");
        target.commonheaderleftbtn = (Button) view;
        // Each listener ignores the clicked view it is given and forwards to the activity method
        // named in the description string.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickLeft();
            }
        }
        );
        target.commonheadertitle = (TextView)finder.findRequiredView(source, R.id.commonheadertitle, "field \'commonheadertitle\'");
        // The header's id differs from its field name: the commen_top_bar view is stored in
        // cameraheader.
        target.cameraheader = (RelativeLayout)finder.findRequiredView(source, R.id.commen_top_bar, "field \'cameraheader\'");
        target.circleImageDraweeView = (ImageView)finder.findRequiredView(source, R.id.circleImageDraweeView, "field \'circleImageDraweeView\'");
        target.dh_device_name = (TextView)finder.findRequiredView(source, R.id.dh_device_name, "field \'dh_device_name\'");

        view = (View) finder.findRequiredView(source, R.id.rename_iv, "field \'rename_iv\' and method \'clickRename\'");
        target.rename_iv = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickRename();
            }
        }
        );
        target.cloud_service = (TextView)finder.findRequiredView(source, R.id.cloud_service, "field \'cloud_service\'");
        target.cloud_txt = (TextView)finder.findRequiredView(source, R.id.cloud_txt, "field \'cloud_txt\'");

        // setlayout1 through setlayout4 each get their own handler, clickSet1 to clickSet4 in the
        // activity.
        view = (View) finder.findRequiredView(source, R.id.setlayout1, "field \'setlayout1\' and method \'clickSet1\'");
        target.setlayout1 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickSet1();
            }
        }
        );
        // The iv_red_point view is stored under the field name mRedPoint, another case where id
        // and field name differ.
        target.mRedPoint = (ImageView)finder.findRequiredView(source, R.id.iv_red_point, "field \'mRedPoint\'");

        view = (View) finder.findRequiredView(source, R.id.setlayout2, "field \'setlayout2\' and method \'clickSet2\'");
        target.setlayout2 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickSet2();
            }
        }
        );

        view = (View) finder.findRequiredView(source, R.id.setlayout3, "field \'setlayout3\' and method \'clickSet3\'");
        target.setlayout3 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickSet3();
            }
        }
        );

        view = (View) finder.findRequiredView(source, R.id.setlayout4, "field \'setlayout4\' and method \'clickSet4\'");
        target.setlayout4 = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickSet4();
            }
        }
        );
        target.local_tv = (TextView)finder.findRequiredView(source, R.id.local_tv, "field \'local_tv\'");
        target.face_tv = (TextView)finder.findRequiredView(source, R.id.face_tv, "field \'face_tv\'");
        target.server_tv = (TextView)finder.findRequiredView(source, R.id.server_tv, "field \'server_tv\'");
        target.dormancy_layout = (RelativeLayout)finder.findRequiredView(source, R.id.dormancy_layout, "field \'dormancy_layout\'");
        target.dormancy_time_tv = (TextView)finder.findRequiredView(source, R.id.dormancy_time_tv, "field \'dormancy_time_tv\'");

        // switch_bnt is an ImageView, not a button, yet it is wired for clicks the same way and
        // forwards to clickCameraDormancy.
        view = (View) finder.findRequiredView(source, R.id.switch_bnt, "field \'switch_bnt\' and method \'clickCameraDormancy\'");
        target.switch_bnt = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickCameraDormancy();
            }
        }
        );

        view = (View) finder.findRequiredView(source, R.id.common_layout, "field \'common_layout\' and method \'clickCommon\'");
        target.common_layout = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickCommon();
            }
        }
        );

        view = (View) finder.findRequiredView(source, R.id.nurse_layout, "field \'nurse_layout\' and method \'clickNurse\'");
        target.nurse_layout = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickNurse();
            }
        }
        );

        view = (View) finder.findRequiredView(source, R.id.network_layout, "field \'network_layout\' and method \'clickNetwork\'");
        target.network_layout = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickNetwork();
            }
        }
        );

        view = (View) finder.findRequiredView(source, R.id.info_layout, "field \'info_layout\' and method \'clickDeviceInfo\'");
        target.info_layout = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickDeviceInfo();
            }
        }
        );

        view = (View) finder.findRequiredView(source, R.id.share_layout, "field \'share_layout\' and method \'clickDeviceShare\'");
        target.share_layout = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickDeviceShare();
            }
        }
        );
        // delete_layout is stored but gets no listener here, so clicks on it are not forwarded to
        // the activity.
        target.delete_layout = (RelativeLayout)finder.findRequiredView(source, R.id.delete_layout, "field \'delete_layout\'");

        // dormancy_time_layout forwards to clickSetTimer, while the neighbouring dormancy_layout
        // was stored without a listener.
        view = (View) finder.findRequiredView(source, R.id.dormancy_time_layout, "field \'dormancy_time_layout\' and method \'clickSetTimer\'");
        target.dormancy_time_layout = (RelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.clickSetTimer();
            }
        }
        );
        target.time_close_tv = (TextView)finder.findRequiredView(source, R.id.time_close_tv, "field \'time_close_tv\'");
        target.ssid_tv = (TextView)finder.findRequiredView(source, R.id.ssid_tv, "field \'ssid_tv\'");
        target.play_back_source = (TextView)finder.findRequiredView(source, R.id.play_back_source, "field \'play_back_source\'");
        target.text_detector = (TextView)finder.findRequiredView(source, R.id.text_detector, "field \'text_detector\'");

        // playback_layout has no field in the activity; only its click listener is attached,
        // forwarding to clickSet5, which is why reset has no line for it.
        finder.<android.view.View>findRequiredView(source, R.id.playback_layout, "method \'clickSet5\'").setOnClickListener(
            new View.OnClickListener()
            {
                @Override
                public void onClick(View p0)
                {
                    target.clickSet5();
                }
            }
        );
    }

    /**
     * Sets every injected field back to null so the activity no longer holds the views. Listeners
     * already attached to those views are not removed here and still reference target.
     */
    static public void reset(KCameraSettingActivity target)
    {
        target.commonheaderrightbtn = null;
        target.commonheaderleftbtn = null;
        target.commonheadertitle = null;
        target.cameraheader = null;
        target.circleImageDraweeView = null;
        target.dh_device_name = null;
        target.rename_iv = null;
        target.cloud_service = null;
        target.cloud_txt = null;
        target.setlayout1 = null;
        target.mRedPoint = null;
        target.setlayout2 = null;
        target.setlayout3 = null;
        target.setlayout4 = null;
        target.local_tv = null;
        target.face_tv = null;
        target.server_tv = null;
        target.dormancy_layout = null;
        target.dormancy_time_tv = null;
        target.switch_bnt = null;
        target.common_layout = null;
        target.nurse_layout = null;
        target.network_layout = null;
        target.info_layout = null;
        target.share_layout = null;
        target.delete_layout = null;
        target.dormancy_time_layout = null;
        target.time_close_tv = null;
        target.ssid_tv = null;
        target.play_back_source = null;
        target.text_detector = null;
    }
}
