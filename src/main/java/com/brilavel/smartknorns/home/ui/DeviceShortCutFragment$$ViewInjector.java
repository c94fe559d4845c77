/*
 * Generated view binding for DeviceShortCutFragment. inject copies four required views from the
 * inflated layout into the fragment's fields, then connects the add-device button's click to
 * addDevice. reset nulls the same fields so the fragment stops holding the views.
 */
package com.brilavel.smartknorns.home.ui;

import butterknife.ButterKnife;

import com.eques.plug.R;

public class DeviceShortCutFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final DeviceShortCutFragment target, Object source)
    {
        target.grid_shortcut = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.grid_shortcut, "field 'grid_shortcut'");
        target.no_device_layout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.no_device_layout, "field 'no_device_layout'");
        android.view.View view;
        // findRequiredView returns a plain View, so it is kept in a local to attach the click
        // listener as well as to assign the field.
        view = finder.findRequiredView(source, R.id.btn_add_device, "field 'btn_add_device' and method 'addDevice'");
        target.btn_add_device = (android.widget.Button) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override
                    public void onClick(
                            android.view.View clickedView)
                    {
                        target.addDevice();
                    }
                });
        target.layout_loading = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layout_loading, "field 'layout_loading'");
    }

    /**
     * Only the fields are cleared; the listener stays on the button view.
     */
    public static void reset(DeviceShortCutFragment target)
    {
        target.grid_shortcut = null;
        target.no_device_layout = null;
        target.btn_add_device = null;
        target.layout_loading = null;
    }
}
