/*
 * Checks that the curtain screen sends "down" and then "stop" to the gateway. While the curtain
 * moves, the down control is locked. The node's entry in hosts.kitpro.state must read on,off,off
 * after down and off,off,off after stop.
 */
package com.brilavel.smartknorns.activity.kit;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.Kit;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class FoxSmartCurtainActivityTest {

    @Test
    public void curtainGoesDownThenStops() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            Kit.node(hosts, "curtain_zigbee", "00158d000e", "cedf", "off,off,off");
            ActivityController<FoxSmartCurtainActivity> c = Robolectric.buildActivity(FoxSmartCurtainActivity.class,
                    new Intent(Phone.app(), FoxSmartCurtainActivity.class).putExtra("mac", hosts.kitpro.mac)
                            .putExtra("nodeLongAddress", "00158d000e").putExtra("result", "off,off,none")).setup();
            View down = c.get().findViewById(R.id.smart_curtain_down);
            down.performClick();
            // Waiting for the gateway state first shows the command went out before the lock is
            // checked.
            assertTrue(Phone.idleUntil(() -> "on,off,off".equals(hosts.kitpro.state.get("00158d000e")), 10));
            // moving: up and down wait for stop
            assertTrue(Phone.idleUntil(() -> !down.isClickable(), 10));
            c.get().findViewById(R.id.smart_curtain_stop).performClick();
            assertTrue(Phone.idleUntil(() -> "off,off,off".equals(hosts.kitpro.state.get("00158d000e")), 10));
            // Once stop is acknowledged, down becomes clickable again.
            assertTrue(Phone.idleUntil(down::isClickable, 10));
            // Lifecycle ends before the XMPP connection is released.
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }
}
