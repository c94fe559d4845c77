/*
 * Walks a bulb through the setup flow. The first help page's Next key opens the second help page.
 * That page's already-connected key starts Wi-Fi selection only once the phone reports a connected
 * Wi-Fi network. The access-point list then hands the chosen network and the device type to the
 * configure screen. Connectivity is faked through the shadowed ConnectivityManager in the wifi
 * helper, and scan results through the shadowed WifiManager, so each click depends on the state
 * set just before it.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.config.model.devices.KBulbDevice;
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigChooseWiFiActivity;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConfigHelp2ActivityTest {

    @Test
    public void wifiCheckThenTheApListLeadToTheConfiguration() throws Exception {
        Phone.setUp();
        ConfigHelpActivity first = Robolectric.buildActivity(ConfigHelpActivity.class,
                new Intent().putExtra("device", new KBulbDevice())).setup().get();
        // the first page's Next key shows its word; a touch on it opens this page
        View nextKey = first.findViewById(R.id.next);
        Phone.assertKeyReads(nextKey, R.string.next);
        Phone.tap(first.getWindow().getDecorView(), nextKey);
        ConfigHelp2Activity help = Phone.next(first, ConfigHelp2Activity.class);
        // With Wi-Fi reported disconnected the key starts nothing, so the next started activity is
        // null.
        wifi(NetworkInfo.State.DISCONNECTED);
        help.findViewById(R.id.alreadyConenction).performClick();
        assertNull(shadowOf(help).getNextStartedActivity());

        // The same key is clicked again, and the only change between the two clicks is the network
        // state.
        wifi(NetworkInfo.State.CONNECTED);
        help.findViewById(R.id.alreadyConenction).performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(ConfigChooseWiFiActivity.class.getName(), next.getComponent().getClassName());
        // The device extra is handed on as a KBulbDevice, and the help page finishes itself as it
        // moves on.
        assertTrue(next.getSerializableExtra("device") instanceof KBulbDevice);
        assertTrue(help.isFinishing());

        WifiManager wm = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
        // A single scan result gives the list one row, at position 0, for the click below.
        shadowOf(wm).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("Light_AP", "00:11:22:33:44:55", "[ESS]", -40, 2412)));
        FengWifiListActivity aps = Robolectric.buildActivity(FengWifiListActivity.class).setup().get();
        ListView rows = aps.findViewById(R.id.listView);
        rows.performItemClick(null, 0, 0);
        Intent configure = shadowOf(aps).getNextStartedActivity();
        assertEquals(DeviceConfigureNewActivity.class.getName(), configure.getComponent().getClassName());
        // The two extras are joined by a space so one assertion covers the SSID taken from the
        // scan result and the device type string.
        assertEquals("Light_AP klight_ap", configure.getStringExtra("wifi") + " " + configure.getStringExtra("devicetype"));
    }

    /**
     * Reports the Wi-Fi network in the given state. DetailedState.valueOf(state.name()) takes the
     * detailed state of the same name, e.g. CONNECTED to CONNECTED, which exists for both states
     * this test passes.
     */
    private static void wifi(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
    }
}
