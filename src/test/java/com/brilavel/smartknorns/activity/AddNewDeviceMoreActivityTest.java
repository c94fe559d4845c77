/*
 * Checks that a tile of the more-devices grid starts the configuration screen with the matching
 * device object.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigPrepareActivity;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddNewDeviceMoreActivityTest {

    /** The camera tile, the grid's last, starts the camera's configuration. */
    @Test
    public void cameraTileStartsTheCamerasConfiguration() throws Exception {
        Phone.setUp();
        AddNewDeviceMoreActivity more = Robolectric.buildActivity(AddNewDeviceMoreActivity.class).setup().get();
        ((GridView) more.findViewById(R.id.gridview)).performItemClick(null, 6, 6);
        ConfigPrepareActivity prepare = Phone.next(more, ConfigPrepareActivity.class);
        // The device extra is read back through the configuration interface, and its type must be
        // 500.
        assertEquals(500, ((IDeviceConfig) prepare.getIntent().getSerializableExtra("device")).getDeviceType());
    }
}
