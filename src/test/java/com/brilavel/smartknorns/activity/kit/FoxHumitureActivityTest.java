/*
 * Opens the humidity and temperature screen for a kit node against local test hosts, with the
 * outdoor reading and the city passed as extras. It checks that the node's reading and the city
 * are shown. It then opens the header's menu popup and checks its unit switch row's text and
 * visibility, and that every shown row is worded. Kit.logOut runs last, after the screen is
 * destroyed.
 */
package com.brilavel.smartknorns.activity.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
public class FoxHumitureActivityTest {

    @Test
    public void showsTheNodesReadingBesideTheOutdoorWeather() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // The node's reading is given as 23.46#55.1, and the test expects the shown
            // temperature to start with 23.5, which is 23.46 rounded to one decimal.
            Kit.node(hosts, "tp_zigbee", "00158d000f", "dfe0", "23.46#55.1");
            ActivityController<FoxHumitureActivity> c = Robolectric.buildActivity(FoxHumitureActivity.class,
                    new Intent(Phone.app(), FoxHumitureActivity.class).putExtra("mac", hosts.kitpro.mac)
                            .putExtra("pwd", hosts.kitpro.password).putExtra("longAddress", "00158d000f").putExtra("nowHum", "50")
                            .putExtra("foxOutTemp", "5").putExtra("foxOutHum", "40").putExtra("city", "Town")).setup();
            TextView temp = c.get().findViewById(R.id.now_temp);
            assertTrue(Phone.idleUntil(() -> temp.getText().toString().startsWith("23.5"), 10));
            assertTrue(Phone.texts(c.get()), Phone.texts(c.get()).contains("Town"));
            // the menu shows its unit switch row worded; every row it shows carries a word, what carries none is a thin divider
            c.get().findViewById(R.id.commonheaderrightbtn).performClick();
            View menu = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            // The text and the visibility are joined with '|'. Since 0 is View.VISIBLE, the row
            // must read exactly the switch label and be visible.
            assertEquals("Switch °C/°F|0", ((TextView) menu.findViewById(R.id.klight_time)).getText() + "|" + menu.findViewById(R.id.klight_time).getVisibility());
            Phone.assertShownRowsWorded(menu);
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }
}
