/*
 * Checks an RF hub's main screen. The count shows the one saved remote, and the Add screen shows
 * the RF grid once the cloud's version answer has set the subtype to hub_rf. The Added list holds
 * that remote, and menu item 2 opens a page whose url extra is url_config_ifttt.
 */
package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.Kit;
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class HubRCMainActivityTest {

    @Test
    public void countAddAndAddedListsAndVoicePageOfTheHub() throws Exception {
        Phone.setUp();
        // The subtype is cleared first, so the wait below can only pass once this run sets it
        // again.
        DeviceVersionInfo.getInstance().setSubtype(null);
        try (Hosts hosts = Hosts.start()) {
            Hub.ready(hosts, "hub_rf");
            // One remote of type 9 with no brand, on port 3035. It is what the count of "1" and
            // the Added list's single row reflect.
            Hub.saved(hosts, 9, "", "", 3035);
            ActivityController<HubRCMainActivity> c = Robolectric.buildActivity(HubRCMainActivity.class,
                    new Intent().putExtra("deviceId", hosts.hub.mac)).setup();
            HubRCMainActivity main = c.get();
            assertEquals("1", ((TextView) main.findViewById(R.id.rc_plug_count)).getText().toString());

            // the subtype comes with the cloud's version answer; the RF remotes are offered for an RF hub
            assertTrue(Phone.idleUntil(() -> "hub_rf".equals(DeviceVersionInfo.getInstance().getSubtype()), 10));
            main.findViewById(R.id.btn_add).performClick();
            AddDeviceActivity add = Phone.next(main, AddDeviceActivity.class);
            assertEquals(View.VISIBLE, add.findViewById(R.id.rf_grid).getVisibility());
            main.findViewById(R.id.btn_added).performClick();
            AddedDeviceActivity added = Phone.next(main, AddedDeviceActivity.class);
            assertEquals(1, ((ListView) added.findViewById(R.id.rc_list)).getAdapter().getCount());

            // the menu: rename, device info, voice-service page
            Kit.menu(main, 2);
            assertEquals(main.getString(R.string.url_config_ifttt), shadowOf(main).getNextStartedActivity().getStringExtra("url"));
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }
}
