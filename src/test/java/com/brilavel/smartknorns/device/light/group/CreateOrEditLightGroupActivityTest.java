/*
 * Drives the light-group editor. The first test signs in with a bulb and stores two more bulbs
 * locally, one on the phone's current Wi-Fi BSSID and one on another Wi-Fi. It opens the bulb
 * screen's create-group option, picks the account bulb and saves. It then gives the saved group a
 * shortcut and a room, reopens the editor in edit mode to add the second bulb, and waits for the
 * account host's record to list two group macs. The second test opens the editor for an id with no
 * stored record and expects its save button to be disabled.
 */
package com.brilavel.smartknorns.device.light.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.k2light.K2LightMainActivity;
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigSuccessActivity;
import com.brilavel.smartknorns.activity.kitpro.Kit;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.RoomDeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class CreateOrEditLightGroupActivityTest {

    /**
     * Stores an authorised bulb of version 65, the same type as the signed-in bulb, named after
     * the mac's last two characters; its Wi-Fi decides whether the editor is expected to list it.
     */
    private static void bulb(String mac, String wifi) {
        DeviceModel m = new DeviceModel();
        m.setMac(mac);
        m.setName("Bulb " + mac.substring(mac.length() - 2));
        m.setVersion(65);
        m.setWifi(wifi);
        m.setIsAuth("y");
        DeviceDao.saveDevice(Phone.app(), m);
    }

    /** Opens the screen, waits for the bulbs of this Wi-Fi, taps the one of the mac given, saves. */
    private static CreateOrEditLightGroupActivity pickAndSave(Intent intent, int bulbs, String mac) throws Exception {
        CreateOrEditLightGroupActivity screen = Robolectric.buildActivity(CreateOrEditLightGroupActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.deviceListRV);
        // each bulb's row shows whole in the list
        assertTrue(Phone.idleUntil(() -> {
            // Each poll advances the main looper by 100 ms so that delayed list work runs. The
            // wait ends only when there are exactly as many rows as bulbs and the last row's
            // bottom fits within the list, meaning every row is laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getChildCount() == bulbs && list.getChildAt(bulbs - 1).getBottom() <= list.getHeight();
        }, 10));
        // Every row is tested, so each row whose mac text matches is clicked.
        for (int p = 0; p < bulbs; p++) {
            View row = list.getChildAt(p);
            if (mac.contentEquals(((TextView) row.findViewById(R.id.deviceMacTV)).getText())) {
                row.performClick();
            }
        }
        ((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(1).performClick();
        return screen;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theBulbScreensCreateGroupMakesAGroupOfTheBulbsOnThisWifiThenEditingAddsOneAndSavesItToTheCloud() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.bulb, "65", "Desk bulb");
            AccountHost.User kim = hosts.account.user("kim@example.com");
            // the bulb of the account and one more seen on this Wi-Fi (LAN discovery stores the Wi-Fi), one elsewhere
            String wifi = new WifiAdmin(Phone.app()).getBSSID();
            DeviceModel desk = DeviceDao.getDeviceByMac(Phone.app(), hosts.bulb.mac);
            desk.setWifi(wifi);
            DeviceDao.updateDevice(Phone.app(), desk);
            bulb("28-d9-8a-00-00-33", wifi);
            bulb("28-d9-8a-00-00-43", "another wifi");
            // the bulb's tile, then its screen's menu option "create group"
            ActivityController<K2LightMainActivity> k2 = Robolectric.buildActivity(K2LightMainActivity.class,
                    HomeDeviceFragmentTest.tapTile(main.get())).setup();
            Kit.menu(k2.get(), 5);
            // The create-group intent started by the bulb screen opens the editor, and the desk
            // bulb is the one picked.
            CreateOrEditLightGroupActivity screen = pickAndSave(shadowOf(k2.get()).getNextStartedActivity(), 2, hosts.bulb.mac);
            Intent success = shadowOf(screen).getNextStartedActivity();
            assertEquals(ConfigSuccessActivity.class.getName(), success.getComponent().getClassName());

            // the group as its success screen leaves it: a shortcut in a room
            DeviceModel group = null;
            // Keeps the last device whose version is 406, the group's version; if there is none,
            // group stays null and the next line fails.
            for (DeviceModel m : DeviceDao.getAllDevice(Phone.app())) {
                group = m.getVersion() == 406 ? m : group;
            }
            assertEquals(hosts.bulb.mac, group.getGroupMac());
            ShortCutModel s = new ShortCutModel();
            s.setDeviceMac(group.getMac());
            s.setShortcutType("group");
            s.setTitle(group.getName());
            ShortcutDao.saveShortcut(Phone.app(), s);
            RoomDeviceModel r = new RoomDeviceModel();
            r.setRoomId("kk01");
            r.setDeviceId(group.getMac());
            RoomDeviceDao.save(Phone.app(), r);
            // Reloads shortcuts from local storage so that the manager's list includes the new
            // group shortcut.
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());

            Intent edit = new Intent(Phone.app(), CreateOrEditLightGroupActivity.class).putExtra("is_create", false)
                    .putExtra("group_id", group.getMac());
            // Edit mode lists the same two bulbs; tapping the second one is expected to add it
            // alongside the desk bulb.
            CreateOrEditLightGroupActivity editor = pickAndSave(edit, 2, "28-d9-8a-00-00-33");
            // group is reassigned in the loop, so the lambda below cannot capture it; this final
            // copy of the mac is captured instead.
            String macs = group.getMac();
            // The cloud record on the account host, keyed by the group mac, must list two
            // comma-separated macs; the local record is checked after it.
            assertTrue(Phone.idleUntil(() -> kim.devices.containsKey(macs)
                    && kim.devices.get(macs).get("groupMac").getAsString().split(",").length == 2, 10));
            assertEquals(2, DeviceDao.getDeviceByMac(Phone.app(), macs).getGroupMac().split(",").length);
            k2.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void editingAGroupWhoseRecordIsGoneOpensWithSaveOff() throws Exception {
        Phone.setUp();
        // No stored device has this id, so the editor has no group to edit.
        Intent edit = new Intent(Phone.app(), CreateOrEditLightGroupActivity.class).putExtra("is_create", false)
                .putExtra("group_id", "1700000000000");
        CreateOrEditLightGroupActivity screen = Robolectric.buildActivity(CreateOrEditLightGroupActivity.class, edit).setup().get();
        assertFalse(((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(1).isEnabled());
    }
}
