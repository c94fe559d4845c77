/*
 * Tests of the tile grids that the home's room pages show. allDevicesPage finds the grid of the
 * child page whose "room_id" argument is empty. The first test reorders two tiles through the
 * adapter's drag callbacks and Save. It checks the layout on a fixed phone size, the Delete words
 * in edit mode, and the new order in the cloud's allDevicePos and in ShortcutDao. The second test
 * checks that offline tiles say so and that tapping an unserved device shows the offline dialog.
 * The third test shows that a refresh changes the adapter's list only when the main thread runs.
 */
package com.brilavel.smartknorns.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.ui.adapter.DeviceShortCutAdapter;
import com.eques.plug.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DeviceShortCutFragmentTest {

    /** The tiles of the "all devices" tab. */
    static RecyclerView allDevicesPage(MainActivity main) {
        // Only the children of a HomeDeviceFragment are searched. Any other top-level fragment
        // yields an empty list, so the inner loop skips it.
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : home instanceof HomeDeviceFragment ? home.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                // Pages without a view are skipped. An empty "room_id" marks the all-devices page.
                if (page.getView() != null && "".equals(page.getArguments().getString("room_id"))) {
                    return page.getView().findViewById(R.id.grid_shortcut);
                }
            }
        }
        // Null means no all-devices page has been built yet, so callers poll until it appears.
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void draggingTheSecondTileFirstAndSavingSwapsTheirOrderInTheCloudAndLocally() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            // The last argument becomes each device's allDevicePos: plug "1", strip "2". The
            // assertions expect these to swap.
            JsonObject plug = kim.addDevice(hosts.plug.mac, "18", "Desk plug", hosts.plug.password, "1");
            JsonObject strip = kim.addDevice(hosts.strip.mac, "18", "Hall strip", hosts.strip.password, "2");
            // two rooms of kim's own: their pages, hidden, must not take the header's Save from this one
            for (String name : new String[]{"Kitchen", "Hall"}) {
                JsonObject room = new JsonObject();
                // The ids come from the current room count: Kitchen "1700000000" at position "1",
                // Hall "1700000001" at position "2".
                room.addProperty("roomId", "170000000" + kim.rooms.size());
                room.addProperty("roomName", name);
                room.addProperty("roomPos", "" + (kim.rooms.size() + 1));
                kim.rooms.put(room.get("roomId").getAsString(), room);
            }
            Phone.signedIn(kim);
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();
            // A one-element array lets the polling lambda hand the found grid out to the test.
            RecyclerView[] grid = new RecyclerView[1];
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                grid[0] = allDevicesPage(main);
                // The grid counts as ready once both tiles are laid out.
                return grid[0] != null && grid[0].getChildCount() == 2;
            }, 15));
            // refresh and drag pause for 2 s after the list last scrolled
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            DeviceShortCutAdapter tiles = (DeviceShortCutAdapter) grid[0].getAdapter();
            // View holders are taken after the 3 s pause, so no refresh has rebound them.
            RecyclerView.ViewHolder first = grid[0].findViewHolderForAdapterPosition(0);
            RecyclerView.ViewHolder second = grid[0].findViewHolderForAdapterPosition(1);
            // a page with tiles shows no empty-list Add device key
            assertFalse(((android.view.View) grid[0].getParent()).findViewById(R.id.btn_add_device).isShown());
            // on a 360x640 dp phone the grid holds the second tile whole
            assertTrue(second.itemView.getBottom() <= grid[0].getHeight());
            // a tile's Delete word shows only with its key, in edit mode
            assertFalse(first.itemView.findViewById(R.id.btn_delete_word).isShown());
            // what the drag helper reports: the first tile picked up (edit mode), then dropped on the second
            tiles.onItemSelect(first);
            // edit mode stops refreshes; one already under way ends first
            Phone.idleUntil(() -> false, 1);
            // Dropping the first tile on the second swaps them in the adapter.
            tiles.onItemMove(first, second);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Edit mode shows the Delete word on the tile now in position 0.
            assertTrue(grid[0].getChildAt(0).findViewById(R.id.btn_delete_word).isShown());
            // Save is the header's button on MainActivity; the hidden room pages must not act on
            // it.
            main.findViewById(R.id.saveIV).performClick();
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // the phone stores the order once the cloud has taken it
                return "2".equals(plug.get("allDevicePos").getAsString()) && ShortcutDao.getShortcutByMac(Phone.app(), hosts.plug.mac).getOrderNo() == 2;
            }, 10));
            // The strip takes position 1 in the cloud and in the local shortcut row.
            assertEquals("1", strip.get("allDevicePos").getAsString());
            assertEquals(1, ShortcutDao.getShortcutByMac(Phone.app(), hosts.strip.mac).getOrderNo());
            // Save left edit mode: no Delete, and a tile opens its device again
            assertFalse(grid[0].getChildAt(0).findViewById(R.id.btn_delete_word).isShown());
            // Earlier queued starts are cleared, so only a start from this tap counts.
            shadowOf(main).clearNextStartedActivities();
            // Outside edit mode, the first tile opens its device screen again.
            grid[0].getChildAt(0).performClick();
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shadowOf(main).peekNextStartedActivity() != null;
            }, 10));
            // its timed refresh would sync the next test's devices away
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void anOfflineTileSaysSoAndItsTapShowsTheOfflineDialog() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            kim.addDevice(hosts.plug.mac, "18", "Desk plug", hosts.plug.password, "1");
            // The plug's host reports it offline, so its tile should read offline with permission.
            hosts.plug.online = false;
            // a device on the account that no stand-in serves
            kim.addDevice("28-d9-8a-00-00-99", "18", "Shed plug", "shedpwd", "2");
            Phone.signedIn(kim);
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();
            // The expected status text is the app's offline string.
            String offline = main.getString(R.string.common_offline);
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                RecyclerView grid = allDevicesPage(main);
                // a row rebuilt before the cloud's status arrives reads offline too, but without permission
                List<DeviceShortCutVO> tiles = grid == null ? null : ReflectionHelpers.getField(grid.getAdapter(), "mDeviceShortCutVO");
                // Both tiles must read offline and both must have permission. Per the comment
                // above, permission shows the cloud's status has arrived.
                return grid != null && grid.getChildCount() == 2
                        && offline.contentEquals(((TextView) grid.getChildAt(0).findViewById(R.id.shortcut_status)).getText())
                        && offline.contentEquals(((TextView) grid.getChildAt(1).findViewById(R.id.shortcut_status)).getText())
                        && tiles.get(0).isHasAuth() && tiles.get(1).isHasAuth();
            }, 15));
            // the unknown device's tile, tapped, tells it is offline
            RecyclerView grid = allDevicesPage(main);
            // The adapter's list order decides the row: index 0 if its first entry is "Shed plug",
            // otherwise 1.
            grid.getChildAt("Shed plug".equals(ReflectionHelpers.<List<DeviceShortCutVO>>getField(grid.getAdapter(), "mDeviceShortCutVO")
                    .get(0).getDeviceName()) ? 0 : 1).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The offline dialog's message names the unknown device's MAC.
            assertTrue(shadowOf(dialog).getMessage().toString().contains("28-d9-8a-00-00-99"));
            // Tapping an offline tile starts no activity.
            assertEquals(null, shadowOf(main).getNextStartedActivity());
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aRefreshChangesTheTilesTheGridReadsOnlyOnTheMainThread() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            kim.addDevice(hosts.plug.mac, "18", "Desk plug", hosts.plug.password, "1");
            Phone.signedIn(kim);
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                RecyclerView grid = allDevicesPage(main);
                return grid != null && grid.getChildCount() == 1;
            }, 15));
            RecyclerView grid = allDevicesPage(main);
            // The adapter's own list object is kept, so the checks below see changes made to that
            // same list.
            List<DeviceShortCutVO> tiles = ReflectionHelpers.getField(grid.getAdapter(), "mDeviceShortCutVO");
            DeviceShortCutFragment page = null;
            for (Fragment home : main.getSupportFragmentManager().getFragments()) {
                for (Fragment f : home instanceof HomeDeviceFragment ? home.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                    // The page whose view holds this grid is the one to reload.
                    page = f.getView() != null && f.getView().findViewById(R.id.grid_shortcut) == grid ? (DeviceShortCutFragment) f : page;
                }
            }
            // The manager's list is emptied under its own lock, so the reload finds no tiles.
            synchronized (ShortCutManager.getInstance().getShortCutList()) {
                ShortCutManager.getInstance().getShortCutList().clear();
            }
            page.loadData();
            // the refresh's thread is done long before; the main thread has not run yet
            Thread.sleep(1000);
            // After the sleep, the adapter's list still holds one tile, because the result waits
            // on the main looper.
            assertEquals(1, tiles.size());
            shadowOf(Looper.getMainLooper()).idle();
            // Once the main looper runs, the same list object is empty.
            assertTrue(tiles.isEmpty());
            screen.pause().stop().destroy();
        }
    }
}
