/*
 * Exercises the PLC's main screen against the local Hosts, with hosts.plug stored as the PLC and
 * driven through its state map, received commands and timers. Each test signs a user in, stores
 * the plug as device type 6, logs into the cloud and only then opens the screen. The first test
 * checks the Wi-Fi switch, the device list and the settings screen, the second smart configuration
 * of a plug over the PLC's Wi-Fi, and the last two the timer row and the timer switch. Steps that
 * need the PLC's answer first are retried inside Phone.idleUntil. Each test ends by destroying its
 * activities and releasing the XMPP connection.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.service.BaseUdpBroadcastService;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class PlcMainActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wifiSwitchFollowsThePlcAndItsSettingsOpenWithTheFetchedNetwork() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 6, "PLC");
            // The PLC's Wi-Fi starts open, so the switch below should turn on; sk holds the SSID
            // and password joined by '#'.
            hosts.plug.state.put("wifi", "open");
            hosts.plug.state.put("sk", "Home_Net#pass1234");
            // two devices behind it: one of ours (named by the app) and one whose maker the account service knows
            hosts.plug.state.put("plc", hosts.strip.mac + ",a4-5e-60-01-02-03");
            // The maker lookup is keyed by the first three bytes of the MAC without dashes, the
            // prefix of a4-5e-60-01-02-03 above.
            hosts.sslAccount.makers.put("a45e60", "Acme");
            // Ties the PLC to the signed-in user's id on the hosts.
            hosts.plug.owner = hosts.account.user("kim@example.com").userId;
            // Login has to succeed before any screen that talks to the PLC is opened.
            assertTrue(Phone.cloudLogin());

            // opened from the older device list by a finger on its row, which stands whole in the list (measured with real
            // text heights: native graphics)
            ActivityController<DeviceListAcitivty> older = Robolectric.buildActivity(DeviceListAcitivty.class).setup();
            ListView rows = older.get().findViewById(R.id.devicelist);
            // Waits for the older list to fill; it must hold exactly one row, the PLC.
            assertTrue(Phone.idleUntil(() -> rows.getChildCount() == 1, 10));
            // The failure message carries both heights, so a failing layout shows by how much the
            // row overflows the list.
            assertTrue("row " + rows.getChildAt(0).getHeight() + " in list " + rows.getHeight(), rows.getChildAt(0).getHeight() <= rows.getHeight());
            // tapRow turns a tap on the row into the intent the list starts, so the PLC screen
            // gets the extras the list itself puts in.
            ActivityController<PlcMainActivity> c = Robolectric.buildActivity(PlcMainActivity.class,
                    Phone.tapRow(older.get(), rows.getChildAt(0))).setup();
            PlcMainActivity plc = c.get();
            // the title bar's menu key reads More; the unwired hongmi header at the foot shows nothing
            assertEquals(plc.getString(R.string.common_more), ((Button) plc.findViewById(R.id.commonheaderrightbtn)).getText().toString());
            Phone.assertGoneFrom(plc.findViewById(R.id.hongmi_header_title));
            ListView devices = plc.findViewById(R.id.plc_device_list);
            // Two entries, one per MAC in the plc state; each adapter item is a map with a title
            // key.
            assertTrue(Phone.idleUntil(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 2, 10));
            // The strip shows under the app's own plug name and the other device under the maker
            // the account host returned; both are joined with a space so one check covers both.
            assertEquals(plc.getString(R.string.plug_mini_k_801) + " Acme", ((Map<?, ?>) devices.getAdapter().getItem(0)).get("title")
                    + " " + ((Map<?, ?>) devices.getAdapter().getItem(1)).get("title"));
            SwitchButton wifi = plc.findViewById(R.id.plc_wifi_en);
            // The switch turns on only after the PLC's wifi=open answer arrives.
            assertTrue(Phone.idleUntil(wifi::isChecked, 10));
            wifi.performClick();
            // The click sends close to the PLC; the wait ends when both the PLC's state and the
            // switch show Wi-Fi off.
            assertTrue(Phone.idleUntil(() -> "close".equals(hosts.plug.state.get("wifi")) && !wifi.isChecked(), 10));

            plc.findViewById(R.id.plc_set).performClick();
            // The first settings tap queries the PLC; the check command for sk has to reach it
            // before the settings can open.
            assertTrue(Phone.idleUntil(() -> hosts.plug.received.toString().contains("%check%sk"), 10));
            // the settings open once the PLC's answer is in; a tap before it asks again
            assertTrue(Phone.idleUntil(() -> {
                plc.findViewById(R.id.plc_set).performClick();
                return shadowOf(plc).peekNextStartedActivity() != null;
            }, 10));
            Intent settings = org.robolectric.Shadows.shadowOf(plc).getNextStartedActivity();
            assertEquals(PlcSsidPwdActivity.class.getName(), settings.getComponent().getClassName());
            // The sk value Home_Net#pass1234 arrives split at the '#' into an SSID and a password
            // extra.
            assertEquals("Home_Net pass1234", settings.getStringExtra("plc_ssid") + " " + settings.getStringExtra("plc_pwd"));
            // The PLC screen is taken down before the list screen that opened it, then the XMPP
            // connection is released.
            c.pause().stop().destroy();
            older.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    /** Smart config of a plug through the PLC's Wi-Fi: the LAN search finds it and the PLC screen goes on to name it. */
    @Test
    public void aPlugConfiguredOnThePlcsWifiIsNamedNext() throws Exception {
        Phone.setUp();
        // Fakes the phone's Wi-Fi link to the PLC's network: a DHCP gateway, the SSID Plc_Net and
        // a connected Wi-Fi NetworkInfo.
        WifiManager wifi = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        dhcp.gateway = 0x0100007F;
        // Stores the edited DhcpInfo in the shadow, which is what the app's getDhcpInfo call then
        // reads.
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf(wifi.getConnectionInfo()).setSSID("Plc_Net");
        shadowOf((ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 6, "PLC");
            // The PLC reports the same SSID the phone is on, with password plcpass1, which the
            // configuration below must carry.
            hosts.plug.state.put("sk", "Plc_Net#plcpass1");
            // The strip is the device the LAN host offers for configuration, and it starts
            // offline.
            hosts.lan.apDevice = hosts.strip;
            hosts.strip.online = false;
            assertTrue(Phone.cloudLogin());
            // Created and given a start command before the screen opens, so the broadcast service
            // runs when configuration begins.
            ServiceController<BaseUdpBroadcastService> service = Robolectric.buildService(BaseUdpBroadcastService.class).create().startCommand(0, 1);
            ActivityController<PlcMainActivity> c = Robolectric.buildActivity(PlcMainActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac)).setup();
            PlcMainActivity plc = c.get();
            LocalInfoUtil.saveValue(plc, "first_flag", "plc_config", false);
            // a tap before the PLC's Wi-Fi is known asks for it again; the tap after starts the configuration
            String configuring = plc.getString(R.string.configuring_smart_plug_799);
            // Each tap either asks for the PLC's Wi-Fi again or, once it is known, shows the
            // progress dialog with the configuring text, which ends the loop.
            assertTrue(Phone.idleUntil(() -> {
                plc.findViewById(R.id.plc_config_btn).performClick();
                return configuring.equals(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()));
            }, 10));
            // Configuration and the LAN search can take long, hence the longer wait; it ends when
            // the screen starts its next activity.
            assertTrue(Phone.idleUntil(() -> shadowOf(plc).peekNextStartedActivity() != null, 30));
            // The configuration sent to the LAN host holds the password taken from the PLC's sk
            // value.
            assertTrue(hosts.lan.lastConfig.contains("%plcpass1%"));
            Intent named = shadowOf(plc).getNextStartedActivity();
            // The next screen is the rename screen, given the strip's MAC as its title.
            assertEquals(UpdateTitleActivity.class.getName() + " " + hosts.strip.mac, named.getComponent().getClassName() + " " + named.getStringExtra("title"));
            c.pause().stop().destroy();
            // The broadcast service is destroyed as well as the activity.
            service.destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    /**
     * A timer set from the PLC screen's timer row: the timer screen opens with no day picked; Tue, Thu and Sat picked,
     * on 07:40, off 22:15 and saved, the PLC keeps it, and back on the PLC screen, and on it opened again, the row reads
     * the days and the next of its times and the timer switch is on.
     */
    @Test
    public void aTimerSetFromTheTimerRowOpensWithNoDayAndReadsBackWithItsSwitchOn() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 6, "PLC");
            hosts.plug.state.put("sk", "Home_Net#pass1234");
            // firmware that has timers
            hosts.plug.softVersion = "PLC_SW_V2.3";
            assertTrue(Phone.cloudLogin());
            ActivityController<PlcMainActivity> c = Robolectric.buildActivity(PlcMainActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac)).setup();
            PlcMainActivity plc = c.get();
            // the row opens the timer screen once the PLC's version and timers are in
            assertTrue(Phone.idleUntil(() -> {
                plc.findViewById(R.id.plc_timer_layout).performClick();
                return shadowOf(plc).peekNextStartedActivity() != null;
            }, 10));
            // Pausing and stopping the PLC screen puts it behind the timer screen; it is restarted
            // later to read the new timer back.
            c.pause().stop();
            // Builds the timer screen from the intent the PLC screen started last.
            TimerSetActivity set = Phone.next(plc, TimerSetActivity.class);
            ViewGroup days = set.findViewById(R.id.timer_repeat_days);
            // A new timer opens with every day box unchecked.
            for (int i = 0; i < days.getChildCount(); i++) {
                assertFalse("day box " + i, ((CheckBox) days.getChildAt(i)).isChecked());
            }
            // Box indices 2, 4 and 6 are the Tue, Thu and Sat boxes, as the row text checked later
            // shows.
            for (int tueThuSat : new int[] {2, 4, 6}) {
                days.getChildAt(tueThuSat).performClick();
            }
            ((TimePicker) set.findViewById(R.id.timer_open_picker)).setHour(7);
            ((TimePicker) set.findViewById(R.id.timer_open_picker)).setMinute(40);
            ((TimePicker) set.findViewById(R.id.timer_close_picker)).setHour(22);
            ((TimePicker) set.findViewById(R.id.timer_close_picker)).setMinute(15);
            set.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(set::isFinishing, 10));
            // Days are stored one above each clicked box index: 2, 4, 6 become 3,5,7; the times
            // are kept with seconds.
            assertEquals("alarm#1022#y#07:40:00#y#22:15:00#y#3,5,7#set#plc", hosts.plug.timers.get("1022"));
            String week = plc.getString(R.string.common_tue) + " " + plc.getString(R.string.common_thu) + " " + plc.getString(R.string.common_sat);
            // The row may show either time first, whichever comes next from now, so next is a
            // regex whose '|' accepts the on line or the off line, both wrapped in the group.
            String next = "(" + week + " 07:40 " + plc.getString(R.string.common_on) + "|" + week + " 22:15 " + plc.getString(R.string.common_off) + ")";
            // Restart and resume bring the stopped PLC screen back to the front, where it reads
            // the timer again.
            c.restart().resume();
            TextView row = plc.findViewById(R.id.plc_timer_txt);
            SwitchButton on = plc.findViewById(R.id.plc_timer_en);
            // Runs of whitespace are collapsed to single spaces, so line breaks in the row do not
            // break the match.
            boolean shown = Phone.idleUntil(() -> row.getText().toString().replaceAll("\\s+", " ").matches(next) && on.isChecked(), 10);
            assertTrue("row '" + row.getText() + "', switch " + on.isChecked(), shown);
            c.pause().stop().destroy();
            // A fresh screen must show the same row and switch, so both come from the timer the
            // PLC keeps, not from state held by the stopped activity.
            ActivityController<PlcMainActivity> again = Robolectric.buildActivity(PlcMainActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac)).setup();
            TextView rowAgain = again.get().findViewById(R.id.plc_timer_txt);
            SwitchButton onAgain = again.get().findViewById(R.id.plc_timer_en);
            assertTrue(Phone.idleUntil(() -> rowAgain.getText().toString().replaceAll("\\s+", " ").matches(next) && onAgain.isChecked(), 10));
            again.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    /** The timer switch turned off: the PLC keeps its timer with "n", its answer throws nothing and the switch stays off. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTimerSwitchTurnedOffKeepsTheTimerOff() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 6, "PLC");
            hosts.plug.state.put("sk", "Home_Net#pass1234");
            hosts.plug.softVersion = "PLC_SW_V2.3";
            // An existing timer with y in its first flag, so the switch starts on.
            hosts.plug.timers.put("1022", "alarm#1022#y#07:15:00#y#21:40:00#y#2,4,6#set#plc");
            assertTrue(Phone.cloudLogin());
            ActivityController<PlcMainActivity> c = Robolectric.buildActivity(PlcMainActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac)).setup();
            SwitchButton on = c.get().findViewById(R.id.plc_timer_en);
            assertTrue(Phone.idleUntil(on::isChecked, 10));
            // Taps the switch with a touch through the window's decor view rather than
            // performClick.
            Phone.tap(c.get().getWindow().getDecorView(), on);
            // the saving dialog closes on the PLC's answer
            assertTrue(Phone.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10));
            // Only the first flag turns from y to n; the times and days stay as stored.
            assertEquals("alarm#1022#n#07:15:00#y#21:40:00#y#2,4,6#set#plc", hosts.plug.timers.get("1022"));
            // Checked after the PLC's answer, so an answer that turned the switch back on would
            // fail here.
            assertFalse(on.isChecked());
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
