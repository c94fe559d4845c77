/*
 * Runs ConfigProcessingActivity on an AP-mode MiniK device and checks three outcomes. A device
 * that answers leads to the naming screen with its reported type saved. One that never answers
 * leads to the failure screen, whose retry goes back to WLAN choice. One the cloud does not know
 * is shown in a dialog with its MAC. Tests that need the network open Hosts in try-with-resources,
 * so the local hosts close even when an assertion fails. The current SSID is faked to equal
 * ap_ssid before the screen is built.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.config.model.APConfig;
import com.brilavel.smartknorns.activity.config.model.devices.MiniKDevice;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import hosts.Device;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ConfigProcessingActivityTest {

    @Test
    public void apProvisioningHandsTheWlanToThePlugThenAsksForNameAndRoom() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            // a MiniPro (the strip stand-in, type 4) is configured the MiniK way: it is kept as the type it reports
            hosts.lan.apDevice = hosts.strip;
            WifiManager wifi = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi.getConnectionInfo()).setSSID("KK-MiniK_0001");
            MiniKDevice plug = new MiniKDevice();
            plug.setConfigMethod(new APConfig());
            plug.setConfigSsid("Home");
            plug.setWiFiKey("homekey1");
            Intent open = new Intent(Phone.app(), ConfigProcessingActivity.class)
                    .putExtra("device", plug).putExtra("ap_ssid", "KK-MiniK_0001");
            ConfigProcessingActivity screen = Robolectric.buildActivity(ConfigProcessingActivity.class, open).setup().get();
            // the success screen follows 5 s after the device is on the cloud: let the looper's clock run
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return next(screen) != null;
            }, 25));
            assertTrue(next(screen).getComponent().getClassName().endsWith("ConfigSuccessActivity"));
            // The config message the plug received starts with "phone%Home%", so the chosen SSID
            // reached the device.
            assertTrue(hosts.lan.lastConfig.startsWith("phone%Home%"));
            // The stored version is 4, the type the device reported, not the 18 of the MiniK
            // object that was sent.
            assertEquals(4, DeviceDao.getDeviceByMac(Phone.app(), hosts.strip.mac).getVersion());
        }
    }

    @Test
    public void plugThatNeverAnswersEndsOnTheFailureScreenWhichTriesAgain() throws Exception {
        // No Hosts are started here, so nothing answers and only the progress timeout can end the
        // screen.
        Phone.setUp();
        WifiManager wifi = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setSSID("KK-MiniK_0002");
        MiniKDevice plug = new MiniKDevice();
        plug.setConfigMethod(new APConfig());
        plug.setConfigSsid("Home");
        plug.setWiFiKey("homekey1");
        Intent open = new Intent(Phone.app(), ConfigProcessingActivity.class).putExtra("device", plug).putExtra("ap_ssid", "KK-MiniK_0002");
        ConfigProcessingActivity screen = Robolectric.buildActivity(ConfigProcessingActivity.class, open).setup().get();
        // the 100 s progress ring runs out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        // The fail intent may still need a few looper passes after the timeout fires, hence the
        // short poll.
        assertTrue(Phone.idleUntil(() -> next(screen) != null, 5));
        Intent failed = next(screen);
        assertEquals(ConfigFailActivity.class.getName(), failed.getComponent().getClassName());
        ConfigFailActivity fail = Robolectric.buildActivity(ConfigFailActivity.class, failed).setup().get();
        fail.findViewById(R.id.btn_try_again).performClick();
        Intent again = shadowOf(fail).getNextStartedActivity();
        assertEquals(ConfigChooseWiFiActivity.class.getName(), again.getComponent().getClassName());
        // Try again carries the same device, still type 18, back to the WLAN screen.
        assertEquals(18, ((MiniKDevice) again.getSerializableExtra("device")).getDeviceType());
    }

    @Test
    public void plugTheCloudDoesNotKnowShowsItsMacToCopy() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            // The device's MAC is not registered with the account host, so the cloud does not know
            // it.
            hosts.lan.apDevice = new Device("28-d9-8a-00-00-99", "strangerpwd", "hv1");
            WifiManager wifi = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi.getConnectionInfo()).setSSID("KK-MiniK_0099");
            MiniKDevice plug = new MiniKDevice();
            plug.setConfigMethod(new APConfig());
            plug.setConfigSsid("Home");
            plug.setWiFiKey("homekey1");
            Intent open = new Intent(Phone.app(), ConfigProcessingActivity.class).putExtra("device", plug).putExtra("ap_ssid", "KK-MiniK_0099");
            Robolectric.buildActivity(ConfigProcessingActivity.class, open).setup();
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The latest dialog is polled until its device_mac view's text ends with the MAC;
                // endsWith allows a label in front of it.
                Dialog d = ShadowDialog.getLatestDialog();
                TextView mac = d == null ? null : d.findViewById(R.id.device_mac);
                return mac != null && mac.getText().toString().endsWith("28-d9-8a-00-00-99");
            }, 25));
        }
    }

    private static Intent next(ConfigProcessingActivity screen) {
        // peek does not consume the intent, so the polling can call next repeatedly and the later
        // assertions still see the same intent; the application shadow is checked too because the
        // next screen may be started from the app context.
        Intent i = shadowOf(screen).peekNextStartedActivity();
        return i != null ? i : shadowOf(Phone.app()).peekNextStartedActivity();
    }
}
