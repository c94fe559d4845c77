/*
 * Tests the actions shared by device screens, through MiniRootActivity opened for the plug:
 * rename, share, device info and the firmware update offer. It also checks how the offer behaves
 * when it arrives while the screen is paused, and how a rename is refused after another phone's
 * change. openThePlugWithANewVersion seeds the account row, a newer version on the plug and a
 * cloud login before building the screen. Each test ends by destroying its screens and releasing
 * the XMPP connection.
 */
package com.brilavel.smartknorns.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.mini.MiniRootActivity;
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.eques.plug.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DeviceRootActivityTest {

    @Test
    public void renameShareInfoAndFirmwareUpdateOfADeviceScreen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            ActivityController<MiniRootActivity> controller = openThePlugWithANewVersion(hosts, kim);
            DeviceRootActivity screen = controller.get();
            // The offer appears without any tap once the screen learns of 1.1.0; runUntil is used
            // because the popup is built from delayed posts.
            assertTrue(runUntil(() -> screen.updateFirmwareAlertPop != null && screen.updateFirmwareAlertPop.isShowing(), 10));

            screen.modifyName();
            Dialog rename = ShadowDialog.getLatestDialog();
            // A null text makes find return the first EditText in the dialog.
            EditText name = (EditText) find(rename.getWindow().getDecorView(), EditText.class, null);
            View save = find(rename.getWindow().getDecorView(), TextView.class, screen.getString(R.string.common_save));
            // A single space counts as blank, so Save stays disabled until the name holds other
            // characters.
            name.setText(" ");
            assertFalse(save.isEnabled()); // no blank name
            name.setText("Hall plug");
            assertTrue(save.isEnabled());
            save.performClick();
            // Success is read from the account host's device row, not from the screen.
            assertTrue(Phone.idleUntil(() -> "Hall plug".equals(kim.devices.get(hosts.plug.mac).get("deviceName").getAsString()), 10));

            screen.shareDevice();
            // Both launches are only recorded by Robolectric: share passes the mac under
            // devicemac, and info is started for a result.
            assertEquals(hosts.plug.mac, shadowOf(screen).getNextStartedActivity().getStringExtra("devicemac"));
            screen.showDeviceInfo();
            assertEquals(2020, shadowOf(screen).getNextStartedActivityForResult().requestCode);

            View pop = screen.updateFirmwareAlertPop.getContentView();
            Button update = pop.findViewById(R.id.btn_positive);
            assertTrue(update.isShown() && screen.getString(R.string.update).contentEquals(update.getText()));
            update.performClick();
            assertFalse(update.isShown()); // the offer's buttons go while the update installs
            TextView state = pop.findViewById(R.id.content_updating);
            // The longer 20-second wait covers the install: the popup's content must turn to the
            // installing text.
            assertTrue(runUntil(() -> screen.getString(R.string.firmware_update_dialog_installing).equals(state.getText().toString()), 20));
            // The plug host now reports 1.1.0, so the update reached the device.
            assertEquals("1.1.0", hosts.plug.softVersion);
            controller.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void anUpdateOfferThatComesWhileTheScreenIsAwayLeavesItUndimmedAndIsMadeOnTheNextVisit() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            ActivityController<MiniRootActivity> controller = openThePlugWithANewVersion(hosts, kim);
            DeviceRootActivity screen = controller.get();
            // the user goes on to another screen before the offer of the new firmware comes
            controller.pause();
            assertTrue(runUntil(() -> "1.1.0".equals(DeviceVersionInfo.getInstance().getSoftVersionNew()), 10));
            runUntil(() -> false, 1); // the offer is built half a second after the answer
            controller.resume();
            // Alpha 1 means the window was not dimmed for an offer that never showed; a delta of 0
            // demands exactly 1.
            assertEquals(1f, screen.getWindow().getAttributes().alpha, 0f);
            // the next visit makes the offer
            controller.pause().resume();
            assertTrue(runUntil(() -> screen.updateFirmwareAlertPop != null && screen.updateFirmwareAlertPop.isShowing(), 10));
            controller.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    /** Kim's Desk plug on the cloud, with 1.1.0 to be had: its screen, opened. */
    private static ActivityController<MiniRootActivity> openThePlugWithANewVersion(Hosts hosts, AccountHost.User kim) throws Exception {
        JsonObject row = new JsonObject();
        row.addProperty("deviceMac", hosts.plug.mac);
        row.addProperty("deviceName", "Desk plug");
        // This account row is where the rename test reads deviceName back from the host.
        kim.devices.put(hosts.plug.mac, row);
        hosts.plug.newSoftVersion = "1.1.0";
        Phone.stored(hosts.plug, 12, "Desk plug");
        // The plug is stored locally as type 12 and the shortcut manager reloads from local
        // storage before the screen opens.
        ShortCutManager.getInstance().getDataFromLocal(Phone.app());
        // The cloud login must succeed before the screen is built.
        assertTrue(Phone.cloudLogin());
        // The deviceId extra carries the plug's mac.
        return Robolectric.buildActivity(MiniRootActivity.class, new Intent().putExtra("deviceId", hosts.plug.mac)).setup();
    }

    @Test
    public void renameAfterAnotherPhonesChangeIsRefusedAndTheHomeThenDownloadsThatChange() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> home = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            Intent tile = HomeDeviceFragmentTest.tapTile(home.get());
            // The home is paused while the device screen is open and resumed after it closes, like
            // leaving a screen and coming back.
            home.pause();
            ActivityController<MiniRootActivity> controller = Robolectric.buildActivity(MiniRootActivity.class, tile).setup();
            DeviceRootActivity screen = controller.get();
            // another phone adds a bulb meanwhile: this phone's rename, written on the older timestamp, is refused
            AccountHost.User kim = hosts.account.user("kim@example.com");
            kim.addDevice(hosts.bulb.mac, "65", "Desk bulb", hosts.bulb.password, "1");
            kim.timestamp++;
            screen.modifyName();
            View rename = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) find(rename, EditText.class, null)).setText("Hall plug");
            find(rename, TextView.class, screen.getString(R.string.common_save)).performClick();
            assertTrue(Phone.idleUntil(() -> ShadowToast.showedToast(screen.getString(R.string.error_timestamp_not_same)), 10));
            // The host still holds the old name after the refusal.
            assertEquals("Desk plug", kim.devices.get(hosts.plug.mac).get("deviceName").getAsString());
            controller.pause().stop().destroy();
            // back on the home, its refresh downloads the other phone's bulb
            home.resume();
            // Each poll moves the main looper 100 ms on, so the home's refresh can run and show
            // the bulb.
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return Phone.texts(home.get()).contains("Desk bulb");
            }, 15));
            home.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    /** Like Phone.idleUntil, but the screen's clock moves on with the wait: the frame polls with delayed posts. */
    private static boolean runUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Each pass moves the looper clock 50 ms and sleeps 50 ms of real time, so both delayed
        // posts and work on other threads go on. The deadline is computed in long arithmetic
        // through 1000L. A condition that is already true is only seen after the first 50 ms step.
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The first view of the type (and text, when given) under root. */
    private static View find(View root, Class<?> type, String text) {
        // Root is checked before its children, depth-first. A non-null text is compared after a
        // cast to TextView, so text is only given with TextView types.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), type, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
