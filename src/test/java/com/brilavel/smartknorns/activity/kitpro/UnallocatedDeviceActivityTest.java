/*
 * Checks that a node the gateway knows but the account lacks is listed and can be added. The row's
 * name is checked, and tapping its button must start the success screen with the device's shortcut
 * mac.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigSuccessActivity;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class UnallocatedDeviceActivityTest {

    @Test
    public void nodeTheGatewayKnowsIsListedAndAdded() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            // The gateway's node entry is '#'-separated; its first field reappears in the shortcut
            // mac checked below.
            hosts.kitpro.nodes.put("00158d0002", "3c4d#mc_zigbee#RnJvbnQgZG9vcg==");
            UnallocatedDeviceActivity screen = Robolectric.buildActivity(UnallocatedDeviceActivity.class,
                    new Intent(Phone.app(), UnallocatedDeviceActivity.class).putExtra("mac", hosts.kitpro.mac)).setup().get();
            RecyclerView list = screen.findViewById(R.id.unallocatedDeviceRV);
            // Both the adapter count and the laid-out rows must be 1 before the row is tapped.
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 10));
            // The node's name must be among the screen's texts.
            assertTrue(Phone.texts(screen).contains("Front door"));
            list.getChildAt(0).findViewById(R.id.agreementTV).performClick();
            // The started intent is read from the shadow, so ConfigSuccessActivity itself never
            // runs.
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(ConfigSuccessActivity.class.getName(), next.getComponent().getClassName());
            // The shortcut mac joins the gateway mac, the node's address and the entry's first
            // field with #, giving mac#00158d0002#3c4d.
            assertEquals(hosts.kitpro.mac + "#00158d0002#3c4d", ((DeviceShortCutVO) next.getSerializableExtra("device")).getShortcutMac());
        }
    }
}
