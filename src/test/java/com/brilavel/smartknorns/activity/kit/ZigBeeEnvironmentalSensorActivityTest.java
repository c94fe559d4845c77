/*
 * Checks that the environmental sensor screen first shows the node's stored temperature and
 * humidity, then follows the gateway's reading for that same node. Two sensors share the gateway,
 * so reading the wrong one would show other values. After setup the test changes the node's entry
 * in hosts.kitpro.state and runs the main looper until the screen shows the new values.
 */
package com.brilavel.smartknorns.activity.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeEnvironmentalSensorActivityTest {

    @Test
    public void showsTheSensorsLastTemperatureAndHumidityThenFollowsItsOwnReading() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // Signed in, but without an explicit XMPP login. The connection here comes from the
            // login the screen's network change starts.
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            // The stored node already carries 23.5 and 55, so the first assertions hold right
            // after setup.
            String id = Phone.storedNode(hosts.kitpro, "tp_zigbee", "00158d0004", "7a8b", "T&23.5,55");
            // another sensor on the same gateway, joined first, reads its own values
            hosts.kitpro.nodes.put("00158d0003", "6a7b#tp_zigbee#");
            // These values differ from the tested node's, so a screen that read the first sensor's
            // row would fail the checks.
            hosts.kitpro.state.put("00158d0003", "12.5#40");
            hosts.kitpro.nodes.put("00158d0004", "7a8b#tp_zigbee#");
            hosts.kitpro.state.put("00158d0004", "23.5#55");
            // Reloading the shortcuts lets the "deviceId" extra resolve to the stored node.
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            ZigBeeEnvironmentalSensorActivity screen = Robolectric.buildActivity(ZigBeeEnvironmentalSensorActivity.class,
                    new Intent(Phone.app(), ZigBeeEnvironmentalSensorActivity.class).putExtra("deviceId", id)).setup().get();
            assertEquals("55%", ((TextView) screen.findViewById(R.id.now_hum)).getText().toString());
            assertEquals("23.5℃", ((TextView) screen.findViewById(R.id.now_temp)).getText().toString());
            // the sensor's reading changes while the screen shows
            hosts.kitpro.state.put("00158d0004", "24.5#60");
            TextView temp = screen.findViewById(R.id.now_temp);
            TextView hum = screen.findViewById(R.id.now_hum);
            assertTrue(Phone.idleUntil(() -> {
                // Each poll moves the main looper clock by one second, so the screen's timed
                // refresh gets to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return "24.5℃".equals(temp.getText().toString()) && "60%".equals(hum.getText().toString());
            }, 15));
            // the login the network change started ends before the hosts stop
            com.brilavel.smartknorns.commonutil.XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
