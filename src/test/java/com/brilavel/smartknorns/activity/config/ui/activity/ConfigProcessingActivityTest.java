package com.brilavel.smartknorns.activity.config.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.config.model.APConfig;
import com.brilavel.smartknorns.activity.config.model.devices.MiniKDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ConfigProcessingActivityTest {

    @Test
    public void apProvisioningHandsTheWlanToThePlugThenAsksForNameAndRoom() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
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
            assertTrue(hosts.lan.lastConfig.startsWith("phone%Home%"));
        }
    }

    private static Intent next(ConfigProcessingActivity screen) {
        Intent i = shadowOf(screen).peekNextStartedActivity();
        return i != null ? i : shadowOf(Phone.app()).peekNextStartedActivity();
    }
}
