package com.brilavel.smartknorns.home.roommanagement;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.eques.plug.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class HomeRoomManagementActivityTest {

    @Test
    public void deletingAnEmptyRoomInEditModeRemovesItFromTheCloudAndTheList() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", MD5Util.MD5("secret1"));
            Phone.signedIn(kim);
            JsonObject room = new JsonObject();
            room.addProperty("roomId", "1700000000");
            room.addProperty("roomName", "Kitchen");
            room.addProperty("roomPos", "1");
            kim.rooms.put("1700000000", room);
            RoomDao.createRoom(Phone.app(), "1700000000", "Kitchen", 1);
            HomeRoomManagementActivity screen = Robolectric.buildActivity(HomeRoomManagementActivity.class).setup().get();
            ((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.findViewById(R.id.deleteRoomIV).performClick();
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return kim.rooms.isEmpty() && RoomDao.findRoomByRoomId(Phone.app(), "1700000000") == null
                        && !Phone.texts(screen).contains("Kitchen");
            }, 10));
        }
    }
}
