/*
 * Checks the socket screen against the gateway. It shows the timer the gateway keeps for the node,
 * and each tap on the switch changes the node's entry in hosts.kitpro.state. The second tap must
 * start from the state the gateway acknowledged, so the entry reads "on" and then "off".
 */
package com.brilavel.smartknorns.activity.kit;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.Kit;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class FoxSocketActivityTest {

    @Test
    public void socketTogglesWithTheGatewaysAck() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            Kit.node(hosts, "socket10a_zigbee", "00158d000d", "bdce", "off");
            // The timer is stored under the node's long address with the "#1" suffix, the key the
            // screen reads the timer from. It is written before setup so the first read already
            // finds it.
            hosts.kitpro.state.put("00158d000d#1", "y#2026-12-15-07:30:00#y#2026-12-15-22:00:00#n#1,2,3,4,5,6,7#set");
            ActivityController<FoxSocketActivity> c = Robolectric.buildActivity(FoxSocketActivity.class,
                    new Intent(Phone.app(), FoxSocketActivity.class).putExtra("mac", hosts.kitpro.mac)
                            .putExtra("nodeLongAddress", "00158d000d").putExtra("result", "off")).setup();
            TextView timer = c.get().findViewById(R.id.txt_timer_set);
            // it shows the timer the gateway keeps for it: the every-day timer's next action, on at 07:30
            assertTrue(Phone.idleUntil(() -> timer.getText().toString().contains("07:30"), 10));
            // First tap, from "off".
            c.get().findViewById(R.id.kit_socket_switch_btn).performClick();
            assertTrue(Phone.idleUntil(() -> "on".equals(hosts.kitpro.state.get("00158d000d")), 10));
            // the second tap goes from the state the gateway acknowledged (the ack closes the wait)
            assertTrue(Phone.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10));
            c.get().findViewById(R.id.kit_socket_switch_btn).performClick();
            // Going back to "off" proves the screen took the acknowledged "on" as its new start.
            assertTrue(Phone.idleUntil(() -> "off".equals(hosts.kitpro.state.get("00158d000d")), 10));
            // Lifecycle ends before the XMPP connection is released.
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }
}
