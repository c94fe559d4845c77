/*
 * Checks that the doorbell screen's notification switch follows the gateway's "doorbellId"
 * setting. Tapping the switch must turn the setting off in both the shared DoorbellInfo singleton
 * and the gateway.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.model.DoorbellInfo;
import com.brilavel.smartknorns.component.SwitchButton;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DoorbellActivityTest {

    @Test
    public void notificationFollowsTheGatewayAndIsSwitched() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            // Notification is on at the gateway before the screen opens.
            hosts.kitpro.settings.get("doorbellId").addProperty("notification", "1");
            // Clearing the singleton means the switch state must come from this screen's fetch.
            DoorbellInfo.getInstance().clear();
            DoorbellActivity screen = Robolectric.buildActivity(DoorbellActivity.class,
                    new Intent(Phone.app(), DoorbellActivity.class).putExtra("mac", hosts.kitpro.mac)).setup().get();
            SwitchButton notification = screen.findViewById(R.id.switch_notification);
            assertTrue(Phone.idleUntil(notification::isChecked, 10));
            // The tap turns notification off.
            notification.performClick();
            assertTrue(Phone.idleUntil(() -> !DoorbellInfo.getInstance().isNotification(), 10));
            // The gateway stores the new value as "0".
            assertEquals("0", hosts.kitpro.settings.get("doorbellId").get("notification").getAsString());
        }
    }
}
