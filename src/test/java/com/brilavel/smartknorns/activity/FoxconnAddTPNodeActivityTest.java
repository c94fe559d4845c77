/*
 * Walks the pairing path from the dashboard to the hub's home, then its menu, the add-node list
 * and the humiture join screen. The fake plug host is set to let a humiture node join and to
 * report a reading for it. After the join screen finishes with the success toast, the resumed hub
 * home must show 70.7℉, which is 21.5 in Fahrenheit. fromTile is shared with other tests: it
 * registers the account, hub and nodes on the account host, signs in, sets up the dashboard and
 * opens the hub's home from its tile.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import hosts.AccountHost;
import hosts.Hosts;

/** Pairing from the older kit hub's home: its join window lets a humiture node in, whose reading the home then shows. */
@RunWith(RobolectricTestRunner.class)
public class FoxconnAddTPNodeActivityTest {

    @Test
    public void aNodeJoinedFromTheHubsMenuShowsItsReadingOnTheHome() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            hosts.plug.state.put("joining", "tp_module#00158d00c1");
            hosts.plug.state.put("00158d00c1#tp", "21.5#40");
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);
            // No node pairs are passed, so the hub starts with none listed.
            ActivityController<FoxconnMainActivity> c = fromTile(hosts, home);
            FoxconnMainActivity kit = c.get();
            kit.commonheaderrightbtn.performClick();
            shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.scene_control_menu_edit).performClick();
            // The home is paused while the add screen is in front, and resumed below once pairing
            // is over.
            c.pause();
            FoxconnAddNodeActivity add = Phone.next(kit, FoxconnAddNodeActivity.class);
            assertEquals("no blank bar", 0, add.findViewById(R.id.commonheaderview).getHeight());
            // Row 2 of the add list opens the humiture join screen.
            add.armlistview.performItemClick(null, 2, 2);
            ActivityController<FoxconnAddTPNodeActivity> tp = Robolectric.buildActivity(FoxconnAddTPNodeActivity.class,
                    shadowOf(add).getNextStartedActivity()).setup();
            FoxconnAddMCNodeActivityTest.assertOpensPlain(tp.get());
            tp.get().startbtn.performClick();
            // The join screen closes itself once the join goes through; the toast below confirms
            // the success text.
            assertTrue(Phone.idleUntil(tp.get()::isFinishing, 10));
            assertEquals(kit.getString(R.string.joined_successfully_1239), ShadowToast.getTextOfLatestToast());
            tp.pause().stop().destroy();
            c.resume();
            TextView temp = kit.findViewById(R.id.fox_temp);
            assertTrue(Phone.idleUntil(() -> "70.7℉".equals(temp.getText().toString()), 10));
            // The add screen was built from the home's started intent rather than a controller, so
            // it is finished directly.
            add.finish();
            c.pause().stop().destroy();
            home.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    /**
     * The hub's home as the dashboard (home, not yet created) opens it from its tile: the account's device "Kit", with
     * its ZigBee nodes as the account lists them (pairs "longAddress#shortAddress", type code); the cloud logged in.
     */
    static ActivityController<FoxconnMainActivity> fromTile(Hosts hosts, ActivityController<MainActivity> home, String... nodes) throws Exception {
        AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
        kim.addDevice(hosts.plug.mac, "9", "Kit", hosts.plug.password, "0");
        // Nodes come as pairs of address then type code, so an odd count indexes past the end.
        // Each node is registered under the hub's MAC joined to its address with '#'.
        for (int i = 0; i < nodes.length; i += 2) {
            kim.addDevice(hosts.plug.mac + "#" + nodes[i], nodes[i + 1], "", "", "");
        }
        Phone.signedIn(kim);
        home.setup();
        assertTrue(Phone.cloudLogin());
        // Each poll advances the main looper by 100 ms, so the dashboard's timed refresh
        // eventually lists the Kit tile.
        assertTrue(Phone.idleUntil(() -> {
            // the dashboard refreshes its list every 5 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Phone.texts(home.get()).contains("Kit");
        }, 15));
        // The intent comes from tapping the Kit tile, so the home opens with whatever extras the
        // dashboard puts on it.
        ActivityController<FoxconnMainActivity> c = Robolectric.buildActivity(FoxconnMainActivity.class,
                HomeDeviceFragmentTest.tapTile(home.get())).setup();
        return c;
    }
}
