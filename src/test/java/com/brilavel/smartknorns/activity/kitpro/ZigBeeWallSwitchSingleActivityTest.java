/*
 * Checks the one-gang wall switch screen end to end. The hub host gives the node the state on, and
 * the screen must show the on label. A tap on the first key must then make the hub host's state
 * off. Menu item 2 must open SwitchButtonsEditActivity with neither the name field nor the Clear
 * key on screen.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertFalse;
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
public class ZigBeeWallSwitchSingleActivityTest {

    @Test
    public void showsTheSwitchOnAndSwitchesItOff() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // The node starts with state on, so the first label is checked against the on string
            // before any tap.
            String id = Kit.node(hosts, "wall-switch1g_zigbee", "00158d0009", "6e7f", "on");
            ZigBeeWallSwitchSingleActivity screen = Robolectric.buildActivity(ZigBeeWallSwitchSingleActivity.class,
                    new Intent(Phone.app(), ZigBeeWallSwitchSingleActivity.class).putExtra("deviceId", id)).setup().get();
            Kit.front(screen);
            TextView status = screen.findViewById(R.id.text_switch_status_1);
            assertTrue(Kit.seconds(() -> screen.getString(R.string.common_on_upcase).equals(status.getText().toString()), 10));
            screen.findViewById(R.id.btn_switch_1).performClick();
            // The state for a single gang is one word with no commas, unlike the two- and
            // three-gang forms.
            assertTrue(Phone.idleUntil(() -> "off".equals(hosts.kitpro.state.get("00158d0009")), 10));
            // its one key takes a picture only: no name field and no Clear key
            Kit.menu(screen, 2);
            SwitchButtonsEditActivity icon = Phone.next(screen, SwitchButtonsEditActivity.class);
            // isShown is false when the view or any parent is not visible, so the test fails if
            // either view is on screen.
            assertFalse(icon.findViewById(R.id.edit_button_name).isShown() || icon.findViewById(R.id.btn_clear).isShown());
            // Signing out inside the try block runs before the hosts close.
            Kit.logOut();
        }
    }
}
