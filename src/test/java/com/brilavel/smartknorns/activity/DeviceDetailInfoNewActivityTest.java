/*
 * Exercises the newer device info screen, reached as a user does: signed in with a plug on the
 * home screen, then the plug's own screen, then the intent from that screen's menu entry 1. The
 * first test checks that the indicator switch settles to the plug's light state and that a click
 * sets the light on at the plug. The second puts the plug on the phone's Wi-Fi by matching BSSID
 * and a loopback IP, with the default time zone fixed. It then checks the version labels, that a
 * tap on the daylight switch sends a daylight value to the plug, and that the update key opens the
 * firmware update screen. Controllers are torn down in reverse order of creation.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.mini.MiniRootActivity;
import com.brilavel.smartknorns.activity.mini.MiniRootActivityTest;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.device.timer_delay.TimerListActivityTest;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailInfoNewActivityTest {

    @Test
    public void indicatorSwitchShowsAndSetsTheDevicesLight() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // the plug's screen from its tile on the home, then its menu's device info
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            ActivityController<MiniRootActivity> mini = TimerListActivityTest.plugScreen(main.get());
            DeviceDetailInfoNewActivity info = Robolectric.buildActivity(DeviceDetailInfoNewActivity.class,
                    MiniRootActivityTest.menu(mini.get(), 1)).setup().get();
            // a plug without daylight saving shows no daylight switch
            assertFalse(info.findViewById(R.id.switch_btn_daylight_time).isShown());
            SwitchButton light = info.findViewById(R.id.switch_btn_expansion_setting_1);
            // The test sets no blue state on the plug, so the switch is expected to settle
            // unchecked.
            assertTrue(Phone.idleUntil(() -> !light.isChecked(), 10));
            light.performClick();
            // The click sets the light on at the plug, and the switch then reads checked with no
            // further wait.
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.plug.state.get("blue")), 10));
            assertTrue(light.isChecked());
            mini.pause().stop().destroy();
            main.pause().stop().destroy();
            // Released after both screens are destroyed.
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void versionsFromTheCloudDaylightSavingOverTheLanAndTheUpdateButton() throws Exception {
        Phone.setUp();
        // The default zone is saved before the try so the finally can put it back whatever fails
        // inside.
        TimeZone zone = TimeZone.getDefault();
        try (Hosts hosts = Hosts.start()) {
            // A fixed zone makes the daylight value sent to the plug predictable; below it must
            // begin with Europe/Berlin.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            // The plug reports 1.0.3 with 1.1.0 waiting, so the screen has a version to show and
            // an update to offer.
            hosts.plug.softVersion = "1.0.3";
            hosts.plug.newSoftVersion = "1.1.0";
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "14", "Desk plug");
            // the plug on the phone's Wi-Fi
            WifiManager wifi = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
            // The BSSID set here and the wifi field stored on the device below are the same value,
            // and the stored IP is the loopback address.
            shadowOf(wifi.getConnectionInfo()).setBSSID("00:11:22:33:44:55");
            DeviceModel m = DeviceDao.getDeviceByMac(Phone.app(), hosts.plug.mac);
            m.setWifi("00:11:22:33:44:55");
            m.setIp("127.0.0.1");
            DeviceDao.updateDevice(Phone.app(), m);
            ActivityController<MiniRootActivity> mini = TimerListActivityTest.plugScreen(main.get());
            DeviceDetailInfoNewActivity info = Robolectric.buildActivity(DeviceDetailInfoNewActivity.class,
                    MiniRootActivityTest.menu(mini.get(), 1)).setup().get();
            // The firmware label shows the version the plug reports, 1.0.3, not the waiting 1.1.0.
            assertEquals("1.0.3", ((TextView) info.findViewById(R.id.text_firmware_version)).getText().toString());
            // each value beside its word, and the update key worded
            String hardware = ((TextView) info.findViewById(R.id.text_hardware_version)).getText().toString();
            // Phone.texts is expected to give the screen's texts separated by newlines, so each
            // label must be followed directly by its value in this order, ending with the update
            // key's word.
            assertTrue(Phone.texts(info).contains(info.getString(R.string.hardware_version) + "\n" + hardware + "\n"
                    + info.getString(R.string.firmware_version) + "\n1.0.3\n" + info.getString(R.string.mac_address) + "\n" + hosts.plug.mac
                    + "\n" + info.getString(R.string.update)));
            SwitchButton dst = info.findViewById(R.id.switch_btn_daylight_time);
            // a tap, as the screen set the switch not clickable
            long t = SystemClock.uptimeMillis();
            dst.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            dst.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
            // The stored dst value is awaited until it ends in #1, and only then is its start
            // checked. getOrDefault gives an empty string until the plug has received anything, so
            // endsWith never meets null.
            assertTrue(Phone.idleUntil(() -> hosts.plug.state.getOrDefault("dst", "").endsWith("#1"), 10));
            assertTrue(hosts.plug.state.get("dst").startsWith("Europe/Berlin#60#60#"));
            assertTrue(Phone.idleUntil(dst::isChecked, 10));
            info.findViewById(R.id.btn_firmware_update).performClick();
            // The update key only starts the next screen, so the check reads the next started
            // activity's class.
            assertEquals(UpdateFirmwareDetailActivity.class.getName(),
                    shadowOf(info).getNextStartedActivity().getComponent().getClassName());
            mini.pause().stop().destroy();
            main.pause().stop().destroy();
        } finally {
            // Restored even when an assertion fails, so later tests see the original zone.
            TimeZone.setDefault(zone);
        }
    }
}
