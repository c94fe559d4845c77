/*
 * Drives the firmware-upload screen twice with one image written to external storage. The first
 * run has no hosts running and expects the failure toast. The second runs inside a started Hosts
 * set and expects three things: the success toast, the exact bytes at the LAN host, and the plug's
 * recorded firmware value. The shadow Wi-Fi starts on a configured home network. The joins helper
 * moves the reported SSID to whichever network the screen last enabled, so every poll of idleUntil
 * also carries out the screen's network switch.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import hosts.Hosts;

/** Flashing k2.bin from the phone's storage to a device in AP mode over TCP 51387. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFirewareActivityTest {

    @Test
    public void joinsTheDeviceHotspotSendsTheImageAndComesBackOrTellsOfNoDevice() throws Exception {
        Phone.setUp();
        Context app = Phone.app();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as connected in the shadow connectivity service, so the screen finds an
        // active Wi-Fi link when it starts.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Registers the home network and reports it as current, which gives the screen a network
        // to leave and, through joins, one to return to.
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeNet\"";
        wifi.addNetwork(home);
        shadowOf(wifi.getConnectionInfo()).setSSID("HomeNet");
        // Each byte is i*7 truncated to a byte, so index 40 gives 280 and is stored as 24. This
        // non-uniform pattern lets assertArrayEquals catch reordered or dropped chunks, and the
        // length 3000 is what the plug later reports as its firmware value.
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        Files.write(new File(Environment.getExternalStorageDirectory(), "k2.bin").toPath(), bytes);
        UpdateFirewareActivity screen = Robolectric.buildActivity(UpdateFirewareActivity.class,
                new Intent(app, UpdateFirewareActivity.class)).setup().get();
        // no device answers on its hotspot: the flash fails
        screen.findViewById(R.id.update_firmware_btn).performClick();
        String failed = screen.getString(R.string.firmware_update_failed);
        // joins always returns true, so only the toast decides the result. joins comes first in
        // the && so that it runs on every poll and keeps the SSID following the screen.
        assertTrue(Phone.idleUntil(() -> joins(wifi) && failed.equals(ShadowToast.getTextOfLatestToast()), 20));
        try (Hosts hosts = Hosts.start()) {
            screen.findViewById(R.id.update_firmware_btn).performClick();
            String done = screen.getString(R.string.firmware_update_success);
            assertTrue(Phone.idleUntil(() -> joins(wifi) && done.equals(ShadowToast.getTextOfLatestToast()), 20));
            // Comparing the LAN host's whole received buffer shows the upload neither cut nor
            // padded the file, and the firmware value "3000" equals the byte count.
            assertArrayEquals(bytes, hosts.lan.image);
            assertEquals("3000", hosts.plug.state.get("firmware"));
        }
    }

    /** The phone joins whichever network the screen enabled last, as the system would. */
    private static boolean joins(WifiManager wifi) {
        // The pair's first element is the network id. When nothing has been enabled the pair is
        // null and the SSID is left unchanged.
        android.util.Pair<Integer, Boolean> on = shadowOf(wifi).getLastEnabledNetwork();
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (on != null && c.networkId == on.first) {
                // Configured SSIDs carry surrounding quotes, as in the home network's
                // "\"HomeNet\"", while connection info is given the bare name, so the quotes are
                // stripped.
                shadowOf(wifi.getConnectionInfo()).setSSID(c.SSID.replace("\"", ""));
            }
        }
        return true;
    }
}
