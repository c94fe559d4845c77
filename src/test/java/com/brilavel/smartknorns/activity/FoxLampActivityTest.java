/*
 * Opens the lamp screen for a stored hub whose fake state reports the lamp as open. It waits for
 * the screen's check to reach the hub, then for the lamp image to show the lit drawable. Only then
 * does it tap the lamp and expect the hub's state to become close. The waits come in this order
 * because what the tap sends depends on the polled state.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

/** The kit hub's lamp: its polled state decides what a tap on the lamp sends. */
@RunWith(RobolectricTestRunner.class)
public class FoxLampActivityTest {

    @Test
    public void tapOnALampPolledOpenSwitchesItOff() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 9, "Kit");
            hosts.plug.state.put("foxlight", "open");
            // The assertion stops the test here if cloud login fails, before the screen is opened.
            assertTrue(Phone.cloudLogin());
            ActivityController<FoxLampActivity> c = Robolectric.buildActivity(FoxLampActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac)).setup();
            assertTrue(Phone.idleUntil(() -> hosts.plug.received.toString().contains("check%foxlight"), 10));
            // the lamp's answer comes back after the hub heard the check: a tap before it sends nothing
            View lamp = c.get().findViewById(R.id.fox_lamp_light_img);
            assertTrue(Phone.idleUntil(() -> shadowOf(lamp.getBackground()).getCreatedFromResId() == R.drawable.kit_light_color, 10));
            lamp.performClick();
            // Only the host's state shows what the tap sent; the test does not wait on the image
            // here.
            assertTrue(Phone.idleUntil(() -> "close".equals(hosts.plug.state.get("foxlight")), 10));
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
