/*
 * Binds RCGarageActivity's views and routes their clicks; ButterKnife finds this class by its name
 * when the activity calls ButterKnife.inject. inject looks up each id, stores the cast view in the
 * matching package-private field, and gives each of the four buttons a listener that calls an
 * activity method. reset clears the same five fields.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class RCGarageActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final RCGarageActivity target, Object source)
    {
        View view;
        // findRequiredView throws instead of returning null when the id is absent from source, and
        // its text argument names the field and method in that error.
        view = finder.findRequiredView(source, R.id.openButton, "field 'openButton' and method 'sendOpen'");
        target.openButton = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendOpen();
            }
        });
        view = finder.findRequiredView(source, R.id.closeButton, "field 'closeButton' and method 'sendClose'");
        target.closeButton = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendClose();
            }
        });
        view = finder.findRequiredView(source, R.id.stopButton, "field 'stopButton' and method 'sendStop'");
        target.stopButton = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendStop();
            }
        });
        // modelButton is wired to sendLock, not to a method named after the field.
        view = finder.findRequiredView(source, R.id.modelButton, "field 'modelButton' and method 'sendLock'");
        target.modelButton = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.sendLock();
            }
        });
        // mainLayout gets no listener; it is only stored, and the activity later uses it as
        // rootView.
        view = finder.findRequiredView(source, R.id.mainLayout, "field 'main'");
        target.main = (RelativeLayout) view;
    }

    public static void reset(RCGarageActivity target)
    {
        // Drops every reference inject stored, so these fields are null until inject runs again.
        target.openButton = null;
        target.closeButton = null;
        target.stopButton = null;
        target.modelButton = null;
        target.main = null;
    }
}
