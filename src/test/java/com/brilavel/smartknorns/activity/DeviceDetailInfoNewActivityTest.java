package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailInfoNewActivityTest {

    @Test
    public void indicatorSwitchShowsAndSetsTheDevicesLight() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 18, "Desk plug");
            assertTrue(Phone.cloudLogin());
            DeviceVersionInfo.getInstance().setMac(hosts.plug.mac);
            DeviceVersionInfo.getInstance().setSoftVersion("1.0.0");

            DeviceDetailInfoNewActivity info = Robolectric.buildActivity(DeviceDetailInfoNewActivity.class).setup().get();
            SwitchButton light = info.findViewById(R.id.switch_btn_expansion_setting_1);
            assertTrue(Phone.idleUntil(() -> !light.isChecked(), 10));
            light.performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.plug.state.get("blue")), 10));
            assertTrue(light.isChecked());
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void versionsFromTheCloudDaylightSavingOverTheLanAndTheUpdateButton() throws Exception {
        Phone.setUp();
        TimeZone zone = TimeZone.getDefault();
        try (Hosts hosts = Hosts.start()) {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            hosts.plug.softVersion = "1.0.3";
            hosts.plug.newSoftVersion = "1.1.0";
            DeviceModel m = Phone.stored(hosts.plug, 14, "Desk plug");
            WifiManager wifi = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi.getConnectionInfo()).setBSSID("00:11:22:33:44:55");
            m.setWifi("00:11:22:33:44:55");
            m.setIp("127.0.0.1");
            DeviceDao.updateDevice(Phone.app(), m);
            boolean[] got = {false};
            DeviceVersionInfo.getInstance().getDeviceVersionInfo(Phone.app(), hosts.plug.mac, new DeviceVersionInfo.GetDeviceVersionInfoListener() {
                @Override
                public void onGetDeviceVersionInfo() {
                    got[0] = true;
                }

                @Override
                public void hasNewVersion(boolean isNew, String version) {
                }
            });
            assertTrue(Phone.idleUntil(() -> got[0], 10));

            DeviceDetailInfoNewActivity info = Robolectric.buildActivity(DeviceDetailInfoNewActivity.class).setup().get();
            assertEquals("1.0.3", ((TextView) info.findViewById(R.id.text_firmware_version)).getText().toString());
            SwitchButton dst = info.findViewById(R.id.switch_btn_daylight_time);
            // a tap, as the screen set the switch not clickable
            long t = SystemClock.uptimeMillis();
            dst.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            dst.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
            assertTrue(Phone.idleUntil(() -> hosts.plug.state.getOrDefault("dst", "").endsWith("#1"), 10));
            assertTrue(hosts.plug.state.get("dst").startsWith("Europe/Berlin#60#60#"));
            assertTrue(Phone.idleUntil(dst::isChecked, 10));
            info.findViewById(R.id.btn_firmware_update).performClick();
            assertEquals(UpdateFirmwareDetailActivity.class.getName(),
                    shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
