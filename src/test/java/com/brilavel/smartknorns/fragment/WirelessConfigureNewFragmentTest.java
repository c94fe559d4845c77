/*
 * Runs the device Wi-Fi setup screen against simulated hosts, with the phone placed on a saved
 * home network. Each test first calls onHomeWifi, which resets the phone and fills the Wi-Fi, DHCP
 * and connectivity shadows. It then signs in and opens the configure screen for a device type; the
 * first two tests also mark the plug offline and start the UDP broadcast service. Smart config and
 * AP mode poll until the screen finishes, then check the config text the LAN host last received,
 * the naming screen started next and, for smart config, the stored device row.
 * followEnabledNetwork lets the AP-mode polling move the shadow connection onto whatever network
 * the app last enabled.
 */
package com.brilavel.smartknorns.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.DeviceConfigureNewActivity;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.service.BaseUdpBroadcastService;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class WirelessConfigureNewFragmentTest {

    /** Smart config of a mini plug: the device spells the Wi-Fi from the packet lengths, joins, answers; the LAN search finishes it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void smartConfigFindsTheJoinedDeviceAndNamesIt() throws Exception {
        onHomeWifi();
        try (Hosts h = Hosts.start()) {
            Phone.signedIn(h.account.addUser("kim@example.com", "x"));
            h.plug.online = false;
            // Robolectric only records startService calls, so the UDP broadcast service is built
            // and started here directly, with flags 0 and start id 1, and destroyed at the end of
            // the test.
            ServiceController<BaseUdpBroadcastService> service = Robolectric.buildService(BaseUdpBroadcastService.class).create().startCommand(0, 1);
            ActivityController<DeviceConfigureNewActivity> c = Robolectric.buildActivity(DeviceConfigureNewActivity.class,
                    new Intent().putExtra("devicetype", "mini")).setup();
            DeviceConfigureNewActivity screen = c.get();
            // the password key shows its picture for the shown password it starts with; the unwired hongmi header shows nothing
            assertEquals(R.drawable.netconfigure_eye_blue, shadowOf(screen.findViewById(R.id.eye).getBackground()).getCreatedFromResId());
            Phone.assertGoneFrom(screen.findViewById(R.id.hongmi_header_title));
            // before Confirm no Cancel, progress ring or Deep config shows, nor pulses (a view with an animation is drawn, shown or not)
            View deep = screen.findViewById(R.id.confirmbtndeep);
            assertFalse(screen.findViewById(R.id.cancelbtn).isShown() || screen.findViewById(R.id.progressRound).isShown()
                    || deep.isShown() || deep.getAnimation() != null);
            ((EditText) screen.findViewById(R.id.pwdet)).setText("secret1");
            screen.findViewById(R.id.confirmbtn).performClick();

            // Up to 30 seconds of polling covers the whole smart-config exchange; if the screen
            // never finishes, the test fails here.
            assertTrue(Phone.idleUntil(screen::isFinishing, 30));
            // The password must appear between '%' separators in the config text the LAN host last
            // received.
            assertTrue(h.lan.lastConfig.contains("%secret1%"));
            Intent named = shadowOf(screen).getNextStartedActivity();
            assertEquals(UpdateTitleActivity.class.getName(), named.getComponent().getClassName());
            // Title and device type are joined with a space so one assertion checks both extras:
            // the plug's MAC followed by " mini".
            assertEquals(h.plug.mac + " mini", named.getStringExtra("title") + " " + named.getStringExtra("deviceType"));
            // The device row stored under the plug's MAC must carry the flag "new".
            assertEquals("new", DeviceDao.getDeviceByMac(Phone.app(), h.plug.mac).getFlag());
            c.pause().stop().destroy();
            service.destroy();
        }
    }

    /** AP mode: the phone joins the device's hotspot, hands it the Wi-Fi over TCP, goes back home and finds it there. */
    @Test
    public void apModeHandsTheWifiToTheHotspotDevice() throws Exception {
        WifiManager wifi = onHomeWifi();
        try (Hosts h = Hosts.start()) {
            Phone.signedIn(h.account.addUser("kim@example.com", "x"));
            h.plug.online = false;
            ServiceController<BaseUdpBroadcastService> service = Robolectric.buildService(BaseUdpBroadcastService.class).create().startCommand(0, 1);
            ActivityController<DeviceConfigureNewActivity> c = Robolectric.buildActivity(DeviceConfigureNewActivity.class,
                    new Intent().putExtra("devicetype", "k1")).setup();
            DeviceConfigureNewActivity screen = c.get();
            screen.findViewById(R.id.ap_button).performClick();
            // The AP button counts as applied once some text on the screen reads "Smart Setup",
            // polled for up to 5 seconds.
            assertTrue(Phone.idleUntil(() -> Phone.texts(screen).contains("Smart Setup"), 5));
            ((EditText) screen.findViewById(R.id.pwdet)).setText("secret1");
            // with no device answering on the hotspot the configuration fails; its pop-up shows no message line ("null"),
            // and Deep config stops pulsing
            h.lan.apDevice = null;
            screen.findViewById(R.id.confirmbtn).performClick();
            // followEnabledNetwork always returns true, so in this condition it only acts as a
            // side effect on every poll, moving the shadow connection onto each network the app
            // enables; the loop ends when the failure pop-up appears.
            assertTrue(Phone.idleUntil(() -> followEnabledNetwork(wifi) && shadowOf(Phone.app()).getLatestPopupWindow() != null, 30));
            ViewGroup failed = (ViewGroup) shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            // Visibility and animation are joined into one string for a single assertion;
            // View.GONE is 8, so the expected text is "8 null" when the message line is gone and
            // Deep config has no animation.
            assertEquals(View.GONE + " null", failed.getChildAt(1).getVisibility() + " " + screen.findViewById(R.id.confirmbtndeep).getAnimation());
            ((ListView) failed.getChildAt(2)).performItemClick(null, 2, 2);
            // The retry puts the plug back as the device answering on the hotspot, so the second
            // Confirm can succeed.
            h.lan.apDevice = h.plug;
            screen.findViewById(R.id.confirmbtn).performClick();

            assertTrue(Phone.idleUntil(() -> followEnabledNetwork(wifi) && screen.isFinishing(), 30));
            // In AP mode the config text begins with "phone", the SSID and the password, each
            // followed by '%'.
            assertTrue(h.lan.lastConfig.startsWith("phone%Home%secret1%"));
            Intent named = shadowOf(screen).getNextStartedActivity();
            assertEquals(UpdateTitleActivity.class.getName(), named.getComponent().getClassName());
            // Unlike smart config, only the title is checked here, and it is the plug's MAC alone.
            assertEquals(h.plug.mac, named.getStringExtra("title"));
            c.pause().stop().destroy();
            service.destroy();
        }
    }

    /** The configuration result comes on the app's own broadcast, to a receiver registered as not exported. */
    @Test
    public void theResultReceiverIsNotExportedAndTakesTheAppsOwnBroadcast() throws Exception {
        onHomeWifi();
        // This Robolectric property makes receiver registrations check their export flags; it is
        // cleared in finally so later tests in the same JVM do not inherit it.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try (Hosts h = Hosts.start()) {
            Phone.signedIn(h.account.addUser("kim@example.com", "x"));
            ActivityController<DeviceConfigureNewActivity> c = Robolectric.buildActivity(DeviceConfigureNewActivity.class,
                    new Intent().putExtra("devicetype", "mini")).setup();
            // Each registered receiver whose filter has the app's broadcast action must carry
            // RECEIVER_NOT_EXPORTED; receivers for other actions are skipped, and if none matches
            // the loop asserts nothing.
            for (ShadowApplication.Wrapper w : shadowOf(Phone.app()).getRegisteredReceivers()) {
                if (w.intentFilter.hasAction("norvoro.basebroadcast")) {
                    assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags);
                }
            }
            // A failed result at the connectPreWifi step is sent as the app's own broadcast;
            // within 5 seconds a dialog titled with the prompt string must appear.
            Phone.app().sendBroadcast(new Intent("norvoro.basebroadcast").putExtra("isFinishedConfig", "false").putExtra("failedStep", "connectPreWifi"));
            assertTrue(Phone.idleUntil(() -> Phone.dialog(Phone.app().getString(R.string.prompt)) != null, 5));
            c.pause().stop().destroy();
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    /** The phone's Wi-Fi follows the network the app enables, as the system would (always true). */
    private static boolean followEnabledNetwork(WifiManager wifi) {
        // The last enabled network is null until the app enables one; after that, the configured
        // network with that id has its quotes stripped, so "\"Home\"" becomes Home, and becomes
        // the shadow connection's SSID.
        Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
        for (WifiConfiguration n : wifi.getConfiguredNetworks()) {
            if (last != null && n.networkId == last.first) {
                shadowOf(wifi.getConnectionInfo()).setSSID(n.SSID.replace("\"", ""));
            }
        }
        return true;
    }

    /** The phone on its home Wi-Fi "Home" (a saved network), the router at 127.0.0.1. */
    private static WifiManager onHomeWifi() throws Exception {
        Phone.setUp();
        WifiManager wifi = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        // The gateway is set on the DhcpInfo and written back through the shadow so the app's
        // later getDhcpInfo calls see it.
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiConfiguration home = new WifiConfiguration();
        // The saved network's SSID is stored in double quotes while the connection info gets the
        // bare name, matching the quote stripping in followEnabledNetwork.
        home.SSID = "\"Home\"";
        wifi.addNetwork(home);
        shadowOf(wifi.getConnectionInfo()).setSSID("Home");
        ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo is registered so the app finds the phone online on Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return wifi;
    }
}
