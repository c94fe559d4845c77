package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
            assertTrue(Phone.cloudLogin());
            ActivityController<FoxLampActivity> c = Robolectric.buildActivity(FoxLampActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac)).setup();
            assertTrue(Phone.idleUntil(() -> hosts.plug.received.toString().contains("check%foxlight"), 10));
            Phone.idleUntil(() -> false, 1);
            c.get().findViewById(R.id.fox_lamp_light_img).performClick();
            assertTrue(Phone.idleUntil(() -> "close".equals(hosts.plug.state.get("foxlight")), 10));
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
