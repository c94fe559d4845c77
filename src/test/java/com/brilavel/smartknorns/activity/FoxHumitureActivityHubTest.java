/*
 * Follows the older kit hub's temperature/humidity node from the hub's home to the node's own
 * screen. The fake plug host's state gives the reading, and a later change to that state must show
 * up on the open screen. Expected texts are the first reading field in Fahrenheit: 21.5 × 1.8 + 32
 * = 70.7, and 25 gives 77.0. The test then checks the history button's intent and picks a city
 * from the list, handing the list's result back by hand. The node screen must then show the
 * weather host's reading for that city.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.TemperatureGraphActivity;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;
import hosts.WeatherHost;

/** The older kit hub's temperature/humidity node: its home panel opens the node's screen, which polls it, opens its history and takes a city, whose outdoor weather it shows. */
@RunWith(RobolectricTestRunner.class)
public class FoxHumitureActivityHubTest {

    @Test
    public void theNodesScreenFollowsItsReadingAndTakesACity() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The node is keyed by its short address 1f2e, which matches the second half of the
            // pair passed to fromTile below.
            hosts.plug.state.put("node#1f2e", "tp_module");
            hosts.plug.state.put("1f2e#tp", "21.5#40");
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);
            // One node pair "longAddress#shortAddress" with type code 203.
            ActivityController<FoxconnMainActivity> c = FoxconnAddTPNodeActivityTest.fromTile(hosts, home, "00158d00c1#1f2e", "203");
            TextView homeTemp = c.get().findViewById(R.id.fox_temp);
            assertTrue(Phone.idleUntil(() -> "70.7℉".equals(homeTemp.getText().toString()), 10));
            c.get().findViewById(R.id.fox_hum_layout).performClick();
            ActivityController<FoxHumitureActivity> h = Robolectric.buildActivity(FoxHumitureActivity.class,
                    shadowOf(c.get()).getNextStartedActivity()).setup();
            FoxHumitureActivity hum = h.get();
            TextView temp = hum.findViewById(R.id.now_temp);
            assertEquals("70.7℉", temp.getText().toString());
            // Only the host's state changes, with no tap, so the new text proves the screen keeps
            // polling.
            hosts.plug.state.put("1f2e#tp", "25#50");
            assertTrue(Phone.idleUntil(() -> "77.0℉".equals(temp.getText().toString()), 10));

            hum.findViewById(R.id.fox_temp_more).performClick();
            Intent history = shadowOf(hum).getNextStartedActivity();
            assertEquals(TemperatureGraphActivity.class.getName(), history.getComponent().getClassName());
            // The history screen gets the long address, which is the part before '#' in the node
            // pair.
            assertEquals("00158d00c1", history.getStringExtra("longAddress"));

            // Index 1 is the row clicked below, so the weather entry is keyed by the city that row
            // shows.
            String city = hum.getResources().getStringArray(R.array.fox_city_list)[1];
            hosts.weather.areas.put(city, new WeatherHost.Reading(20, 45, 35, 121.5, 31.2));
            hum.findViewById(R.id.fox_local_layout).performClick();
            Intent pick = shadowOf(hum).getNextStartedActivity();
            FoxHumiCityListActivity cities = Robolectric.buildActivity(FoxHumiCityListActivity.class, pick).setup().get();
            // the city list's Back key reads its word
            assertTrue(Phone.texts(cities).contains(cities.getString(R.string.common_back)));
            ListView list = cities.findViewById(R.id.city_listview);
            list.performItemClick(null, 1, 1);
            // The list and node screens were built separately, so the list's result code and
            // intent are handed to the node screen explicitly.
            shadowOf(hum).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
            assertEquals(city, ((TextView) hum.findViewById(R.id.fox_local_txt)).getText().toString());
            TextView outTemp = hum.findViewById(R.id.fox_out_temp);
            // A reading of 20 becomes 20 × 1.8 + 32 = 68.0; humidity 45 is shown unchanged with a
            // percent sign.
            assertTrue(Phone.idleUntil(() -> "68.0℉".equals(outTemp.getText().toString()), 10));
            assertEquals("45%", ((TextView) hum.findViewById(R.id.fox_out_hum)).getText().toString());
            h.pause().stop().destroy();
            c.pause().stop().destroy();
            home.pause().stop().destroy();
            // Releases the XMPP connection the screens used.
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
