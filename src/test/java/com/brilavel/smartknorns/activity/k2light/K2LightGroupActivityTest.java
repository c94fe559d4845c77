/*
 * Builds a group of two bulbs that share the phone's Wi-Fi access point and checks that the group
 * screen sends each command to both bulbs. Both bulbs are stored with that access point's BSSID,
 * and the group record lists their MACs. The home shortcut list is then reloaded, and the group is
 * given a stored closed status before the screen opens. Turning on, choosing preset three and
 * switching off are each awaited on both bulbs. The on and off panels are checked to swap, to have
 * a size, and to differ in background colour.
 */
package com.brilavel.smartknorns.activity.k2light;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.util.sharedpreferences.SharedPreferencesUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Device;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class K2LightGroupActivityTest {

    @Test
    public void groupOfTwoBulbsTurnsOnAndTakesAPresetTogether() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            WifiManager wifi = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
            // The same BSSID is written to each bulb record below, so the phone and the bulbs
            // appear to be on one access point.
            shadowOf(wifi.getConnectionInfo()).setBSSID("0a:0b:0c:0d:0e:0f");
            Device second = new Device("28-d9-8a-00-0b-02", "bulbpwd13", "kbulb");
            // The second device is added to the hosts so that it answers commands alongside the
            // built-in bulb.
            hosts.devices.add(second);
            for (Device bulb : new Device[] {hosts.bulb, second}) {
                DeviceModel m = Phone.stored(bulb, 65, "Bulb " + bulb.password);
                m.setWifi("0a:0b:0c:0d:0e:0f");
                DeviceDao.updateDevice(Phone.app(), m);
            }
            DeviceModel group = Phone.stored(new Device("kbgroup-0001", "", "kbulb"), 406, "Both bulbs");
            // Group members are listed as MACs, each followed by a comma, including the last.
            group.setGroupMac(hosts.bulb.mac + "," + second.mac + ",");
            DeviceDao.updateDevice(Phone.app(), group);
            // Reloading the home shortcuts after the database writes puts the group in the
            // shortcut list before the screen opens.
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            // The group starts with a stored status that begins with close, so the screen opens on
            // the off panel where the On key can be tapped.
            SharedPreferencesUtil.INSTANCE.saveString(Phone.app(), "device_status_info", "kbgroup-0001_status_info", "close#2700,1,2");

            Intent open = new Intent(Phone.app(), K2LightGroupActivity.class).putExtra("deviceId", "kbgroup-0001");
            K2LightGroupActivity screen = Robolectric.buildActivity(K2LightGroupActivity.class, open).setup().get();
            screen.findViewById(R.id.k2_light_open).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.bulb.power()) && "open".equals(second.power()), 10));
            assertTrue("open panel shown after On", Phone.idleUntil(() -> screen.findViewById(R.id.k2light_open_layout).getVisibility() == View.VISIBLE, 10));
            View on = screen.findViewById(R.id.k2light_open_layout), off = screen.findViewById(R.id.k2light_close_layout);
            // The backgrounds are cast to ColorDrawable, so a panel with any other kind of
            // background fails with a cast exception rather than an assertion.
            assertTrue("panels have a size and grounds apart", on.getHeight() > 0 && off.getHeight() > 0
                    && ((ColorDrawable) on.getBackground()).getColor() != ((ColorDrawable) off.getBackground()).getColor());
            screen.findViewById(R.id.k2_light_mode3_txt).performClick();
            assertTrue(Phone.idleUntil(() -> "3".equals(hosts.bulb.state.get("mode")) && "3".equals(second.state.get("mode")), 10));
            screen.findViewById(R.id.k2_light_switch_btn).performClick();
            assertTrue(Phone.idleUntil(() -> "close".equals(hosts.bulb.power()) && "close".equals(second.power()), 10));
            assertTrue("closed panel shown after Off", Phone.idleUntil(() -> screen.findViewById(R.id.k2light_close_layout).getVisibility() == View.VISIBLE
                    && screen.findViewById(R.id.k2light_open_layout).getVisibility() != View.VISIBLE, 10));
            assertFalse("the mode keys are hidden with the on panel", screen.findViewById(R.id.k2_light_mode3_txt).isShown());
            // The screen is finished directly because no controller was kept to take it through
            // pause and destroy.
            screen.finish();
        }
    }
}
