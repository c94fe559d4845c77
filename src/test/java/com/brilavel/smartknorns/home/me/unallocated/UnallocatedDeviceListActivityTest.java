/*
 * Two tests of the list of devices that are not yet in a room. The first reaches the list from the
 * "My" tab's shared-devices row while the mina host offers a plug to kim. Agreeing opens the
 * success screen and stores the plug locally as shared, with its password. The second opens the
 * list directly for a plug that is stored locally but sits in no room. Adding it through the
 * success screen leaves both the cloud record and the local room link at "kk01".
 */
package com.brilavel.smartknorns.home.me.unallocated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigSuccessActivity;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.LinkedHashSet;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class UnallocatedDeviceListActivityTest {

    @Test
    public void theMyTabsShareRowThenAgreeingToASharedPlugStoresItAsSharedAndOpensTheSuccessScreen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", MD5Util.MD5("secret1"));
            Phone.signedIn(kim);
            // The share key is the plug's MAC, a '#', and the same type "18" used for the plug
            // elsewhere. Its value is the set of user names the device is offered to, here only
            // kim's.
            hosts.mina.shares.put(hosts.plug.mac + "#18", new LinkedHashSet<>(Collections.singleton(kim.userName)));
            // from the "My" tab's shared-devices row
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            ((BottomNavigationView) main.get().findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigationMy);
            // Idling lets the tab switch build the "My" page, so shareLL exists before it is
            // clicked.
            shadowOf(Looper.getMainLooper()).idle();
            main.get().findViewById(R.id.shareLL).performClick();
            // Phone.next returns the activity that main started, typed as the list screen.
            UnallocatedDeviceListActivity screen = Phone.next(main.get(), UnallocatedDeviceListActivity.class);
            // The agree button shows only after the list has loaded, so the test polls for it
            // before clicking.
            assertTrue(Phone.idleUntil(() -> {
                View agree = screen.findViewById(R.id.agreementTV);
                return agree != null && agree.isShown();
            }, 10));
            screen.findViewById(R.id.agreementTV).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(ConfigSuccessActivity.class.getName(), next.getComponent().getClassName());
            // The stored row is looked up by the plug's MAC, the same key the share used.
            DeviceModel stored = DeviceDao.getDeviceByMac(Phone.app(), hosts.plug.mac);
            // "y" is the share flag the local row is expected to carry for a device that came
            // through a share.
            assertEquals("y", stored.getShareFlag());
            assertEquals(hosts.plug.password, stored.getPassword());
            // Main's lifecycle is ended inside the try block, so it stops before the hosts close.
            main.pause().stop().destroy();
        }
    }
    @Test
    public void aDeviceInNoRoomIsAddedThroughTheSuccessScreenToTheCloudsDefaultRoom() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            // The plug is saved locally as type 18, named "Desk plug", and its room link is
            // removed on the next line, so it belongs to no room.
            Phone.stored(hosts.plug, 18, "Desk plug");
            RoomDeviceDao.deleteByDeviceId(Phone.app(), hosts.plug.mac);
            // The list is started directly with the is_skip extra instead of through the "My" tab.
            Intent intent = new Intent(Phone.app(), UnallocatedDeviceListActivity.class).putExtra("is_skip", true);
            UnallocatedDeviceListActivity screen = Robolectric.buildActivity(UnallocatedDeviceListActivity.class, intent).setup().get();
            assertTrue(Phone.idleUntil(() -> {
                View add = screen.findViewById(R.id.agreementTV);
                return add != null && add.isShown();
            }, 10));
            screen.findViewById(R.id.agreementTV).performClick();
            // Clicking add opens the success screen; the header's right button there completes the
            // add.
            ConfigSuccessActivity success = Phone.next(screen, ConfigSuccessActivity.class);
            success.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(success::isFinishing, 10));
            // The cloud device record and the local room-device row must both name room "kk01",
            // the cloud's default room.
            assertEquals("kk01", kim.devices.get(hosts.plug.mac).get("roomId").getAsString());
            assertEquals("kk01", RoomDeviceDao.findByDeviceId(Phone.app(), hosts.plug.mac).getRoomId());
        }
    }
}
