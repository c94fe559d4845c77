/*
 * Holds two tests of the wall switch screen against in-process hosts. The first checks that a
 * two-gang switch shows the gateway's state for its lower key and that a tap turns the key off at
 * the gateway. The second checks that a one-gang switch hides the upper key, and that removing it
 * from the header menu drops it from both the gateway's node map and the phone's database.
 */
package com.brilavel.smartknorns.activity.kit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.Kit;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class FoxWallSwitchActivityTest {

    @Test
    public void lowerGangFollowsTheNodeAndSwitchesOff() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // The gateway holds "off,on" while the intent below says "off,off". So an "on" picture
            // on the bottom key can only come from the gateway.
            Kit.node(hosts, "wall-switch2g_zigbee", "00158d000b", "9bac", "off,on");
            ActivityController<FoxWallSwitchActivity> c = Robolectric.buildActivity(FoxWallSwitchActivity.class,
                    new Intent(Phone.app(), FoxWallSwitchActivity.class).putExtra("mac", hosts.kitpro.mac)
                            .putExtra("nodeLongAddress", "00158d000b").putExtra("result", "off,off")).setup();
            ImageView bottom = c.get().findViewById(R.id.fox_wall_switch_bottom);
            // Kit.seconds advances the main looper in 250 ms steps so the screen's timed poll can
            // swap the drawable.
            assertTrue(Kit.seconds(() -> shadowOf(bottom.getDrawable()).getCreatedFromResId() == R.drawable.fox_wall_on_bottom, 10));
            bottom.performClick();
            // Tapping the lit lower key sends "off" for the second field only.
            assertTrue(Phone.idleUntil(() -> "off,off".equals(hosts.kitpro.state.get("00158d000b")), 10));
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }

    @Test
    public void removedNodeLeavesTheGatewayAndThePhone() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // A one-gang node with a single state field.
            Kit.node(hosts, "wall-switch1g_zigbee", "00158d0010", "e0f1", "on");
            ActivityController<FoxWallSwitchActivity> c = Robolectric.buildActivity(FoxWallSwitchActivity.class,
                    new Intent(Phone.app(), FoxWallSwitchActivity.class).putExtra("mac", hosts.kitpro.mac)
                            .putExtra("nodeLongAddress", "00158d0010").putExtra("result", "on")).setup();
            // a one-gang switch shows no key of the two- and three-gang row
            assertFalse(c.get().findViewById(R.id.fox_wall_switch_top).isShown());
            // The header's right button opens the popup menu that holds the remove row.
            c.get().commonheaderrightbtn.performClick();
            // The row with id device_histroy is the one that leads to the remove confirmation.
            shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.device_histroy).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The screen finishes itself once the removal is done, so isFinishing marks the end of
            // the round trip.
            assertTrue(Phone.idleUntil(c.get()::isFinishing, 10));
            assertFalse(hosts.kitpro.nodes.containsKey("00158d0010"));
            // The phone's own copy of the node is gone as well, looked up by gateway mac and long
            // address.
            assertNull(DeviceNodeDao.findDeviceNodeByLongAddress(Phone.app(), hosts.kitpro.mac, "00158d0010"));
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }
}
