/*
 * Checks that the smoke sensor's screen fetches its alarm records from the fake gateway and lists
 * them.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeAlarmSensorActivityTest {

    @Test
    public void smokeSensorShowsItsAlarmRecords() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            // No status is given; storedNode returns the id that the screen is opened with.
            String id = Phone.storedNode(hosts.kitpro, "smokedetector_zigbee", "00158d0003", "5e6f", null);
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            // Two records kept under the node's address; each joins a time and a value with &.
            hosts.kitpro.records.put("00158d0003", Arrays.asList("2020-01-02 10:00:00&1", "2020-01-01 09:00:00&1"));

            ZigBeeAlarmSensorActivity screen = Robolectric.buildActivity(ZigBeeAlarmSensorActivity.class, new Intent(Phone.app(),
                    ZigBeeAlarmSensorActivity.class).putExtra("deviceId", id)).setup().get();
            View list = screen.findViewById(R.id.list_logs);
            // The adapter must reach two entries, one for each stored record.
            assertTrue(Phone.idleUntil(() -> ((ListView) list).getAdapter().getCount() == 2, 10));
            // The record list must be visible once it has entries.
            assertTrue(list.getVisibility() == View.VISIBLE);
        }
    }
}
