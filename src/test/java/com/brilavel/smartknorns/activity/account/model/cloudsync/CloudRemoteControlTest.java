/*
 * Tests remote controls moving between the phone's database and the cloud account. Two tests save
 * a remote and its button codes locally, make a home tile for it, open the unallocated-device list
 * and tap its agreement view. They then read what the account host received: a remote entry with
 * name, type, module and buttons, and a device entry keyed as mac#dname. The third test seeds the
 * account with the plug, a TV device and its remote. It then downloads the device list and reads
 * back the rebuilt remote, its button code and its tile.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.home.me.unallocated.UnallocatedDeviceListActivity;
import com.eques.plug.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class CloudRemoteControlTest {

    @Test
    public void unallocatedTvRemoteGoesUpToTheCloudWithItsButtons() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            Phone.stored(hosts.plug, 18, "Desk plug");
            // a TV remote learnt on the plug's IR module, two buttons, in no room yet
            RemoteControlModel tv = new RemoteControlModel();
            // Id 7 is used for the saved remote, for each code's remote control id and for the
            // tile's relatedid, which ties all three together.
            tv.setId(7);
            tv.setMac(hosts.plug.mac);
            tv.setDname("tv_7");
            tv.setName("Living TV");
            // Type 2 on port 3031 is expected to upload as rctype tv with plugname ir_module.
            tv.setType(2);
            tv.setPort(3031);
            RemoteControlDao.saveRemoteControlWithId(Phone.app(), tv);
            for (String button : new String[] {"POWER", "MUTE"}) {
                RemoteControlCodeModel code = new RemoteControlCodeModel();
                code.setRemoteControlId(7);
                code.setButtonName(button.toLowerCase());
                code.setButtonEName(button);
                // Each code number is the button name's length, POWER 5 and MUTE 4, which are just
                // two distinct values.
                code.setCodeNo(button.length());
                RemoteControlCodeDao.save(Phone.app(), code);
            }
            uploadFromTheUnallocatedList(hosts, 7, "Living TV");
            assertTrue(Phone.idleUntil(() -> !kim.remotes.isEmpty(), 10));
            // Only one remote is expected, so the first value is the uploaded one.
            JsonObject up = kim.remotes.values().iterator().next();
            // The four values are joined with spaces so one assert checks them all: name, type
            // word, module word and a button count of 2.
            assertEquals("Living TV tv ir_module 2", up.get("rcname").getAsString() + " " + up.get("rctype").getAsString() + " "
                    + up.get("plugname").getAsString() + " " + up.getAsJsonArray("buttons").size());
            assertTrue(kim.devices.containsKey(hosts.plug.mac + "#tv_7"));
        }
    }

    @Test
    public void unallocatedDvdRemoteGoesUpToTheCloudAsADvd() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            Phone.stored(hosts.plug, 18, "Desk plug");
            // a DVD remote learnt on the plug's IR module, in no room yet
            RemoteControlModel dvd = new RemoteControlModel();
            dvd.setId(8);
            dvd.setMac(hosts.plug.mac);
            // The dname dvd_8 forms the cloud device key mac#dvd_8 that the wait below looks for.
            dvd.setDname("dvd_8");
            dvd.setName("Living DVD");
            dvd.setType(13);
            dvd.setPort(3031);
            RemoteControlDao.saveRemoteControlWithId(Phone.app(), dvd);
            RemoteControlCodeModel code = new RemoteControlCodeModel();
            code.setRemoteControlId(8);
            code.setButtonName("power");
            code.setButtonEName("POWER");
            code.setCodeNo(5);
            RemoteControlCodeDao.save(Phone.app(), code);
            uploadFromTheUnallocatedList(hosts, 8, "Living DVD");
            assertTrue(Phone.idleUntil(() -> kim.devices.containsKey(hosts.plug.mac + "#dvd_8"), 10));
            // the DVD remote's type, not the garage remote's (301)
            assertEquals("313", kim.devices.get(hosts.plug.mac + "#dvd_8").get("devType").getAsString());
        }
    }

    @Test
    public void syncFromTheCloudRebuildsTheRemoteItsButtonsAndItsTile() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            Gson gson = new Gson();
            // Gson accepts this lenient JSON with single quotes and unquoted keys. The plug's own
            // entry sits beside the TV's entry keyed mac#tv_9.
            kim.devices.put(hosts.plug.mac, gson.fromJson("{deviceMac:'" + hosts.plug.mac + "',devType:'18',deviceName:'Desk plug',"
                    + "devPasspwd:'" + hosts.plug.password + "',roomId:'kk01',devicePos:'0',allDevicePos:'0'}", JsonObject.class));
            kim.devices.put(hosts.plug.mac + "#tv_9", gson.fromJson("{deviceMac:'" + hosts.plug.mac + "#tv_9',devType:'304',"
                    + "deviceName:'Hall TV',devPasspwd:'',roomId:'kk01',devicePos:'1',allDevicePos:'1'}", JsonObject.class));
            // Remote 9 is on rf_module and has one button, whose timestamp '5' is expected to come
            // back as code number 5.
            kim.remotes.put("9", gson.fromJson("{rcid:'9',rcname:'Hall TV',deviceMac:'" + hosts.plug.mac + "',rctype:'tv',rcinfoname:'tv_9',"
                    + "rcparentname:'',plugname:'rf_module',brand:'',brand_type:'',buttons:[{rcbuttonid:1,rcid:9,rcbuttonname:'power',"
                    + "rcbuttontimestamp:'5',rcbuttonuname:'POWER'}]}", JsonObject.class));
            // A non-null result means the device-list download returned.
            assertTrue(Phone.downloadDeviceList() != null);
            RemoteControlModel back = RemoteControlDao.getControlById(Phone.app(), 9);
            // rctype tv comes back as type 2 and rf_module as port 3035, which matches the 3031 to
            // ir_module mapping seen on upload.
            assertEquals("Hall TV 2 3035", back.getName() + " " + back.getType() + " " + back.getPort());
            assertEquals(5, RemoteControlCodeDao.getListByControlId(Phone.app(), 9).get(0).getCodeNo());
            assertEquals("Hall TV", ShortcutDao.getShortCutModelByDeviceId(Phone.app(), hosts.plug.mac + "#tv_9").getTitle());
        }
    }

    /** The remote with this id stands on the home screen under the title; the list of devices in no room uploads it. */
    private static void uploadFromTheUnallocatedList(Hosts hosts, int id, String title) throws Exception {
        ShortCutModel s = new ShortCutModel();
        s.setDeviceMac(hosts.plug.mac);
        // The tile has an empty pluginMac and points at the remote only through relatedid.
        s.setPluginMac("");
        s.setShortcutType("remoteControl");
        s.setRelatedid(id);
        s.setTitle(title);
        s.setIsOnline(1);
        ShortcutDao.saveShortcut(Phone.app(), s);

        UnallocatedDeviceListActivity screen = Robolectric.buildActivity(UnallocatedDeviceListActivity.class,
                new Intent().putExtra("is_skip", true)).setup().get();
        assertTrue(Phone.idleUntil(() -> {
            // Each poll advances the looper 100 ms so that the agreement view's delayed showing
            // can happen. A missing view counts as not shown yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View agree = screen.findViewById(R.id.agreementTV);
            return agree != null && agree.isShown();
        }, 10));
        // The tap starts the upload, and callers wait on the account host for its result.
        screen.findViewById(R.id.agreementTV).performClick();
    }
}
