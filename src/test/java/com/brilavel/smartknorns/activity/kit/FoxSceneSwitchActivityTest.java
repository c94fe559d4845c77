/*
 * Checks that the scene switch screen's top key toggles the node through the gateway. Each tap
 * must change the node's entry in hosts.kitpro.state, first to on,off,off and then back to
 * off,off,off.
 */
package com.brilavel.smartknorns.activity.kit;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
public class FoxSceneSwitchActivityTest {

    @Test
    public void sceneButtonTogglesWithTheGatewaysAck() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // The gateway and the intent's "result" extra both start with every key off.
            Kit.node(hosts, "sceneswitch_zigbee", "00158d000c", "acbd", "off,off,off");
            ActivityController<FoxSceneSwitchActivity> c = Robolectric.buildActivity(FoxSceneSwitchActivity.class,
                    new Intent(Phone.app(), FoxSceneSwitchActivity.class).putExtra("mac", hosts.kitpro.mac)
                            .putExtra("nodeLongAddress", "00158d000c").putExtra("result", "off,off,off")).setup();
            c.get().findViewById(R.id.fox_scene_switch_top_btn).performClick();
            // Only the first field flips; the other two keys are left as they were.
            assertTrue(Phone.idleUntil(() -> "on,off,off".equals(hosts.kitpro.state.get("00158d000c")), 10));
            // the second tap goes from the state the gateway acknowledged (the ack closes the wait)
            assertTrue(Phone.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10));
            c.get().findViewById(R.id.fox_scene_switch_top_btn).performClick();
            // A second "off" shows the tap started from the acknowledged "on". If it had started
            // from the intent's "off", it would have sent "on" again.
            assertTrue(Phone.idleUntil(() -> "off,off,off".equals(hosts.kitpro.state.get("00158d000c")), 10));
            // Lifecycle ends before the XMPP connection is released.
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }
}
