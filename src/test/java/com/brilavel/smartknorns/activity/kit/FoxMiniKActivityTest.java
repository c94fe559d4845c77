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

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class FoxMiniKActivityTest {

    @Test
    public void miniPlugShowsItsStateAndSwitchesOff() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            String id = Kit.node(hosts, "minik_zigbee", "00158d000a", "8a9b", "on");
            ActivityController<FoxMiniKActivity> c = Robolectric.buildActivity(FoxMiniKActivity.class,
                    new Intent(Phone.app(), FoxMiniKActivity.class).putExtra("deviceId", id)).setup();
            FoxMiniKActivity screen = c.get();
            TextView state = screen.findViewById(R.id.kit_mini_switch_text);
            assertTrue(Kit.seconds(() -> screen.getString(R.string.plug_power_on).equals(state.getText().toString()), 10));
            screen.findViewById(R.id.kit_mini_switch_btn).performClick();
            assertTrue(Phone.idleUntil(() -> "off".equals(hosts.kitpro.state.get("00158d000a")), 10));
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }
}
