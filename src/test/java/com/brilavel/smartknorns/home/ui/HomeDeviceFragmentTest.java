/*
 * Tests of the home's device pages. signedInWith seeds one device, starts MainActivity, waits for
 * the tile's switch to show and confirms the cloud login. tapTile taps the tile until a screen
 * starts. The tests cover the header and the plug switch, the transfer of older devices to the
 * account, opening a device, deletion in edit mode, and room tabs. They also cover a timed refresh
 * after the timestamp changes and a pull that shows the share notice. page finds the grid of a
 * given room's tab.
 */
package com.brilavel.smartknorns.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.home.me.unallocated.UnallocatedDeviceListActivity;
import com.brilavel.smartknorns.home.ui.adapter.DeviceShortCutAdapter;
import com.brilavel.smartknorns.util.StatusBarUtil;
import com.eques.plug.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

import hosts.AccountHost;
import hosts.Device;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class HomeDeviceFragmentTest {

    /** The dashboard of a signed-in account whose one device (cloud type devType) shows online, the cloud session up. */
    public static ActivityController<MainActivity> signedInWith(Hosts hosts, Device device, String devType, String name) throws Exception {
        // The account holds the MD5 hash of "secret1", and its only device is added at position
        // "0".
        AccountHost.User kim = hosts.account.addUser("kim@example.com", MD5Util.MD5("secret1"));
        kim.addDevice(device.mac, devType, name, device.password, "0");
        Phone.signedIn(kim);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // A visible switch shows that the tile has been built and reads online; the test allows up
        // to 15 for this.
        assertTrue(Phone.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View sw = main.findViewById(R.id.btn_single_switch);
            return sw != null && sw.getVisibility() == View.VISIBLE;
        }, 15));
        // commands go through the cloud session, which the screen opens beside the list download (sending retries it)
        assertTrue(Phone.cloudLogin());
        return screen;
    }

    /** Taps the device's tile, again when the tap came as the home's refresh rebound it (dropped): the screen it starts, or null. */
    public static Intent tapTile(MainActivity main) throws Exception {
        // The counter limits the loop to 4 taps, each followed by 300 ms of idling and up to 5 of
        // polling for a queued start.
        int tries = 0;
        do {
            ((View) main.findViewById(R.id.btn_single_switch).getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Phone.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5);
        } while (shadowOf(main).peekNextStartedActivity() == null && ++tries < 4);
        // getNextStartedActivity consumes the intent and returns null if none was queued.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tileShowsTheDeviceAndItsSwitchTurnsThePlugOn() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> screen = signedInWith(hosts, hosts.plug, "18", "Desk plug");
            MainActivity main = screen.get();
            // The tile shows the name given in signedInWith.
            assertTrue(Phone.texts(main).contains("Desk plug"));
            // the header leaves "Connecting" once the cloud session is logged in
            String title = main.getString(R.string.home_device_title_name);
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return title.equals(((TextView) main.findViewById(R.id.homeTitle)).getText().toString());
            }, 10));
            // the header's title, Rooms, Save and Add device lie whole below the status bar
            ViewGroup header = (ViewGroup) main.findViewById(R.id.homeTitle).getParent();
            // Each header child must start at or below the status bar and end within 48, passed
            // through dip2px, below it.
            int statusBar = StatusBarUtil.INSTANCE.getStatusBarHeight(main);
            for (int i = 0; i < header.getChildCount(); i++) {
                int[] at = new int[2];
                header.getChildAt(i).getLocationInWindow(at);
                assertTrue("header child " + i + " at y " + at[1] + ", status bar " + statusBar, at[1] >= statusBar && at[1] + header.getChildAt(i).getHeight() <= statusBar + ScreenUtil.dip2px(main, 48));
            }
            // The switch's command reaches the plug's host, whose power state must become "open".
            main.findViewById(R.id.btn_single_switch).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.plug.power()), 10));
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theOlderVersionsDevicesAreTransferredToTheAccountAndShow() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            kim.addDevice(hosts.plug.mac, "18", "Desk plug", hosts.plug.password, "0");
            // The device's JSON moves from the account's devices to oldDevices, so the account
            // starts with it only in the older list.
            kim.oldDevices.put(hosts.plug.mac, kim.devices.remove(hosts.plug.mac));
            Phone.signedIn(kim);
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return Phone.texts(main).contains("Desk plug");
            }, 15));
            // After the home loads, the device is back among the account's devices and the older
            // list is empty.
            assertTrue(kim.devices.containsKey(hosts.plug.mac) && kim.oldDevices.isEmpty());
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void tappingAnOnlineTileOpensTheDeviceScreen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> screen = signedInWith(hosts, hosts.plug, "18", "Desk plug");
            // The started screen carries the plug's MAC as "deviceId".
            assertEquals(hosts.plug.mac, tapTile(screen.get()).getStringExtra("deviceId"));
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void editModeDeleteRemovesTheDeviceFromTheCloudAndTheTile() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> screen = signedInWith(hosts, hosts.plug, "18", "Desk plug");
            // The tile is the switch's parent, and the grid is the tile's parent.
            View tile = (View) screen.get().findViewById(R.id.btn_single_switch).getParent();
            RecyclerView grid = (RecyclerView) tile.getParent();
            // refresh and drag pause for 2 s after the list last scrolled
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // what the drag helper reports when a long press picks a tile up
            ((DeviceShortCutAdapter) grid.getAdapter()).onItemSelect(grid.findContainingViewHolder(tile));
            // 100 ms of idling shows the edit-mode delete button before it is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            grid.findViewById(R.id.btn_delete).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The account is looked up again, and the grid's adapter must hold no items.
            assertTrue(Phone.idleUntil(() -> hosts.account.user("kim@example.com").devices.isEmpty()
                    && grid.getAdapter().getItemCount() == 0, 10));
            screen.pause().stop().destroy();
        }
    }
    @Test
    public void aRoomGetsItsTabThenTheTimedRefreshBringsANewCloudDeviceAndAPullShowsTheShareNotice() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            JsonObject room = new JsonObject();
            room.addProperty("roomId", "1700000000");
            room.addProperty("roomName", "Kitchen");
            room.addProperty("roomPos", "1");
            kim.rooms.put("1700000000", room);
            // The plug goes into Kitchen at position "1".
            kim.addDevice(hosts.plug.mac, "18", "Desk plug", hosts.plug.password, "1").addProperty("roomId", "1700000000");
            Phone.signedIn(kim);
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Kitchen's tab exists once its grid holds the plug and some view shows "Kitchen".
                RecyclerView kitchen = page(main, "1700000000");
                return kitchen != null && kitchen.getChildCount() == 1 && Phone.texts(main).contains("Kitchen");
            }, 15));

            // The strip is added after the home has loaded, so only a later refresh can bring it.
            kim.addDevice(hosts.strip.mac, "18", "Hall strip", hosts.strip.password, "2");
            // Bumping the account's timestamp marks its data as changed. The timed refresh is
            // expected to bring the strip to the all-devices page.
            kim.timestamp++;
            // Each poll advances 500 ms, up to 20, for the timed refresh to run.
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return page(main, "").getChildCount() == 2;
            }, 20));

            // The bulb is offered to kim under its MAC joined to type "65".
            hosts.mina.shares.put(hosts.bulb.mac + "#65", new LinkedHashSet<>(Collections.singleton(kim.userName)));
            HomeDeviceFragment home = null;
            // The loop keeps the last top-level fragment that is a HomeDeviceFragment.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                home = f instanceof HomeDeviceFragment ? (HomeDeviceFragment) f : home;
            }
            // what the spring behaviour reports when a pull of 200 px is let go
            home.onStopScroll(200);
            String title = main.getString(R.string.dialog_home_share_device_title);
            // Phone.dialog looks up a shown dialog by its title; the test polls until one appears.
            assertTrue(Phone.idleUntil(() -> Phone.dialog(title) != null, 10));
            Phone.dialog(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Confirming the notice opens the list of unallocated devices.
            assertEquals(UnallocatedDeviceListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            screen.pause().stop().destroy();
        }
    }

    /** The tiles of the tab of this room ("" for all devices). */
    static RecyclerView page(MainActivity main, String roomId) {
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            for (Fragment p : home instanceof HomeDeviceFragment ? home.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                // Unlike allDevicePage, this check also requires arguments, and it matches any
                // room id, with "" for all devices.
                if (p.getView() != null && p.getArguments() != null && roomId.equals(p.getArguments().getString("room_id"))) {
                    return p.getView().findViewById(R.id.grid_shortcut);
                }
            }
        }
        // Null means no page for that room has been built yet.
        return null;
    }
}
