/*
 * Binds the alarm sensor screen's views to the activity's fields and routes taps on the offline
 * layout to offline(); reset clears those four references again.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.eques.plug.R;
import com.brilavel.smartknorns.component.AutoListView;

public class ZigBeeAlarmSensorActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final ZigBeeAlarmSensorActivity target, Object source)
    {
        target.img_device=((ImageView)finder.findRequiredView(source, R.id.img_device, "field 'img_device'"));
        target.list_logs=((AutoListView)finder.findRequiredView(source, R.id.list_logs, "field 'list_logs'"));
        // One lookup serves both the field and the click handler, so the found view is kept in a
        // local variable and then cast and given a listener.
        View view=finder.findRequiredView(source, R.id.layout_zigbee_offline, "field 'layout_zigbee_offline' and method 'offline'");
        target.layout_zigbee_offline=((RelativeLayout)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                target.offline();
            }
        });
        target.layout_no_data=((RelativeLayout)finder.findRequiredView(source, R.id.layout_no_data, "field 'layout_no_data'"));
    }

    public static void reset(ZigBeeAlarmSensorActivity target)
    {
        target.img_device=null;
        target.list_logs=null;
        target.layout_zigbee_offline=null;
        target.layout_no_data=null;
    }
}
