/*
 * Binds the fourteen view fields of RCLightActivity and wires its click handlers; ButterKnife
 * finds this class by its name when the activity calls ButterKnife.inject. inject fetches each id
 * from source, casts the view to the field's type and stores it. Ten of the buttons also get a
 * listener that forwards the tap to an activity method, while the header, the two layouts and
 * scene_control_menu are only stored. reset nulls the same fourteen fields.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.CommonHeaderView;

public class RCLightActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final RCLightActivity target, Object source)
    {
        // Fields without a handler are found and assigned in one step. findRequiredView throws
        // when an id is missing from source and names the field from its text argument, so a
        // layout without commonheaderview fails here rather than later with a null.
        target.commonheaderview = (CommonHeaderView) finder.findRequiredView(source, R.id.commonheaderview, "field 'commonheaderview'");
        // main is the layout that the activity later assigns to rootView.
        target.main = (RelativeLayout) finder.findRequiredView(source, R.id.main, "field 'main'");
        // scene_control_menu gets no click listener in this method.
        target.scene_control_menu = (ImageButton) finder.findRequiredView(source, R.id.scene_control_menu, "field 'scene_control_menu'");
        // Each button that has a handler reuses the one local view: the cast view is stored first,
        // then the listener is attached.
        View view = finder.findRequiredView(source, R.id.btn_rc_power, "field 'btn_rc_power' and method 'sendPower'");
        target.btn_rc_power = (ImageButton) view;
        // Each anonymous listener captures the final target and ignores the clicked view v, so a
        // tap on btn_rc_power calls target.sendPower().
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendPower();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_rc_on, "field 'btn_rc_on' and method 'sendOn'");
        target.btn_rc_on = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendOn();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_rc_off, "field 'btn_rc_off' and method 'sendOff'");
        target.btn_rc_off = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendOff();
            }
        });
        // The four number buttons follow the same pattern, each calling its own sendNum method.
        view = finder.findRequiredView(source, R.id.btn_rc_num_1, "field 'btn_rc_num_1' and method 'sendNum1'");
        target.btn_rc_num_1 = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendNum1();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_rc_num_2, "field 'btn_rc_num_2' and method 'sendNum2'");
        target.btn_rc_num_2 = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendNum2();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_rc_num_3, "field 'btn_rc_num_3' and method 'sendNum3'");
        target.btn_rc_num_3 = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendNum3();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_rc_num_4, "field 'btn_rc_num_4' and method 'sendNum4'");
        target.btn_rc_num_4 = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendNum4();
            }
        });
        // btn_rc_more is bound to showMoreButtons, which opens another screen instead of sending a
        // code.
        view = finder.findRequiredView(source, R.id.btn_rc_more, "field 'btn_rc_more' and method 'showMoreButtons'");
        target.btn_rc_more = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.showMoreButtons();
            }
        });
        // btn_rc_bri_plug is bound to sendBriAdd, and btn_rc_bri_min below is bound to sendBriDe.
        view = finder.findRequiredView(source, R.id.btn_rc_bri_plug, "field 'btn_rc_bri_plug' and method 'sendBriAdd'");
        target.btn_rc_bri_plug = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendBriAdd();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_rc_bri_min, "field 'btn_rc_bri_min' and method 'sendBriDe'");
        target.btn_rc_bri_min = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendBriDe();
            }
        });
        // rc_panel is bound last and without a listener; the activity animates it in
        // switchTypeAnim and clears that animation in onDestroy.
        target.rc_panel = (RelativeLayout) finder.findRequiredView(source, R.id.rc_panel, "field 'rc_panel'");
    }

    public static void reset(RCLightActivity target)
    {
        // Clears every field inject set, in the same order, so the activity holds no view
        // references until inject runs again.
        target.commonheaderview = null;
        target.main = null;
        target.scene_control_menu = null;
        target.btn_rc_power = null;
        target.btn_rc_on = null;
        target.btn_rc_off = null;
        target.btn_rc_num_1 = null;
        target.btn_rc_num_2 = null;
        target.btn_rc_num_3 = null;
        target.btn_rc_num_4 = null;
        target.btn_rc_more = null;
        target.btn_rc_bri_plug = null;
        target.btn_rc_bri_min = null;
        target.rc_panel = null;
    }
}
