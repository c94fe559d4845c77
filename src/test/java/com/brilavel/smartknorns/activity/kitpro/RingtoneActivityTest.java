/*
 * Checks that the doorbell settings read the gateway's current ringtone and that picking another
 * ringtone in the list writes it back to the fake gateway. The doorbell screen opens the ringtone
 * list, whose ticked row must match the index that was fetched before row 1 is clicked.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.model.DoorbellInfo;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {

    @Test
    public void chosenRingtoneIsSetOnTheGateway() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            // The fake gateway reports ringtone 3, which DoorbellInfo must hold once the doorbell
            // settings are fetched.
            hosts.kitpro.settings.get("doorbellId").addProperty("ringtone", 3);
            // DoorbellInfo is a shared singleton, so it is cleared to keep a value left by an
            // earlier test from passing the wait.
            DoorbellInfo.getInstance().clear();
            DoorbellActivity bell = Robolectric.buildActivity(DoorbellActivity.class,
                    new Intent(Phone.app(), DoorbellActivity.class).putExtra("mac", hosts.kitpro.mac)).setup().get();
            assertTrue(Phone.idleUntil(() -> DoorbellInfo.getInstance().getRingtone() == 3, 10));
            bell.findViewById(R.id.layout_ringtone_setting).performClick();
            RingtoneActivity ringtones = Phone.next(bell, RingtoneActivity.class);
            ListView list = ringtones.findViewById(R.id.list_system_ringtone);
            // Adapter item 3 must be ticked, matching the index 3 read from the gateway.
            assertTrue(((com.brilavel.smartknorns.activity.kitpro.model.Ringtone) list.getAdapter().getItem(3)).isChecked());
            // Clicking row 1 sends the choice, so the gateway's ringtone moves from 3 to 1.
            shadowOf(list).performItemClick(1);
            assertTrue(Phone.idleUntil(() -> hosts.kitpro.settings.get("doorbellId").get("ringtone").getAsInt() == 1, 10));
        }
    }
}
