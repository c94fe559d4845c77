/*
 * Stores a signed-in user's plug together with an IR plugin row, picks the remote tile in the
 * more-devices grid and saves a remote on the panel screen it opens. A save with no name keeps the
 * screen open, and a save named Hall TV finishes it. The remote list opened for the plug's
 * ir_module then shows exactly that one name.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.model.DevicePluginModel;
import com.eques.plug.R;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

/** The remote tile of "more devices": a plug's IR module gets a new, empty remote that its list shows. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlPanelIRActivityTest {

    @Test
    public void remoteTileAddsANamedRemoteToThePlugsIrModule() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 2, "Desk plug");
            DevicePluginModel ir = new DevicePluginModel();
            ir.setMac(hosts.plug.mac);
            ir.setPluginName("ir_module");
            // Saved with FinalDb directly under the plug's MAC and the plugin name ir_module, the
            // flag the list below is opened with.
            FinalDb.create(Phone.app()).save(ir);

            AddNewDeviceMoreActivity more = Robolectric.buildActivity(AddNewDeviceMoreActivity.class).setup().get();
            ((GridView) more.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
            RemoteControlPanelIRActivity panel = Phone.next(more, RemoteControlPanelIRActivity.class);
            panel.findViewById(R.id.rc_save_btn).performClick();
            // With the name still empty, the save does not finish the screen.
            assertFalse(panel.isFinishing());
            ((EditText) panel.findViewById(R.id.rc_name)).setText("Hall TV");
            panel.findViewById(R.id.rc_save_btn).performClick();
            assertTrue(panel.isFinishing());

            ActivityController<RemoteControlListActivity> c = Robolectric.buildActivity(RemoteControlListActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac).putExtra("flag", "ir_module")).setup();
            ListView rows = c.get().findViewById(R.id.devicelist);
            // The list's adapter items are the remote names as plain strings.
            assertEquals(1, rows.getAdapter().getCount());
            assertEquals("Hall TV", rows.getAdapter().getItem(0));
        }
    }
}
