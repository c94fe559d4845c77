/*
 * Checks the three-gang wall switch screen. From a hub state of off,on,off it must show the second
 * gang as on. A tap on the third key must change only the third entry, giving off,on,on.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeWallSwitchTripleActivityTest {

    @Test
    public void showsEachGangAndSwitchesTheThirdAlone() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // The second gang is the only one on, so its label is the one checked; the first and
            // third start off.
            String id = Kit.node(hosts, "wall-switch3g_zigbee", "00158d0008", "5c6d", "off,on,off");
            ZigBeeWallSwitchTripleActivity screen = Robolectric.buildActivity(ZigBeeWallSwitchTripleActivity.class,
                    new Intent(Phone.app(), ZigBeeWallSwitchTripleActivity.class).putExtra("deviceId", id)).setup().get();
            Kit.front(screen);
            TextView second = screen.findViewById(R.id.text_switch_status_2);
            assertTrue(Kit.seconds(() -> screen.getString(R.string.common_on_upcase).equals(second.getText().toString()), 10));
            screen.findViewById(R.id.btn_switch_3).performClick();
            // The whole string is compared, so the first two gangs must keep their values while
            // the third turns on.
            assertTrue(Phone.idleUntil(() -> "off,on,on".equals(hosts.kitpro.state.get("00158d0008")), 10));
            Kit.logOut();
        }
    }
}
