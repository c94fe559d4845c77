package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SwitchButton;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class PlcMainActivityTest {

    @Test
    public void wifiSwitchFollowsThePlcAndItsSettingsOpenWithTheFetchedNetwork() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 6, "PLC");
            hosts.plug.state.put("wifi", "open");
            hosts.plug.state.put("sk", "Home_Net#pass1234");
            assertTrue(Phone.cloudLogin());

            ActivityController<PlcMainActivity> c = Robolectric.buildActivity(PlcMainActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac)).setup();
            PlcMainActivity plc = c.get();
            SwitchButton wifi = plc.findViewById(R.id.plc_wifi_en);
            assertTrue(Phone.idleUntil(wifi::isChecked, 10));
            wifi.performClick();
            assertTrue(Phone.idleUntil(() -> "close".equals(hosts.plug.state.get("wifi")) && !wifi.isChecked(), 10));

            plc.findViewById(R.id.plc_set).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.plug.received.toString().contains("%check%sk"), 10));
            Phone.idleUntil(() -> false, 1);
            plc.findViewById(R.id.plc_set).performClick();
            Intent settings = org.robolectric.Shadows.shadowOf(plc).getNextStartedActivity();
            assertEquals(PlcSsidPwdActivity.class.getName(), settings.getComponent().getClassName());
            assertEquals("Home_Net pass1234", settings.getStringExtra("plc_ssid") + " " + settings.getStringExtra("plc_pwd"));
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
