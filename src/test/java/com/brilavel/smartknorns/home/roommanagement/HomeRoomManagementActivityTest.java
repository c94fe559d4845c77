/*
 * Tests of the room list screen, plus fromHome, which other tests also use to open it. fromHome
 * waits until the home has stored the account's cloud timestamp, then taps the room button until
 * an activity is queued. Each test seeds kim.rooms with JSON rooms before main starts, so the home
 * downloads them. One test deletes an empty room in edit mode and checks the cloud, the database
 * and the screen. The other reorders two rooms through the drag callback and checks roomPos in the
 * cloud and the local order.
 */
package com.brilavel.smartknorns.home.roommanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.brilavel.smartknorns.home.interefaces.ItemMoveCallback;
import com.eques.plug.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class HomeRoomManagementActivityTest {

    /** The room list as the home's room button opens it, once the home has stored the account's cloud data. */
    public static HomeRoomManagementActivity fromHome(MainActivity main, AccountHost.User user) throws Exception {
        // The "timestamp" value in the "userinfo" preferences equals the user's timestamp only
        // after the home has saved the account's data. The test allows up to 15 for that.
        assertTrue(Phone.idleUntil(() -> String.valueOf(user.timestamp).equals(LocalInfoUtil.getValueFromSP(Phone.app(), "userinfo", "timestamp")), 15));
        // a tap made while the home refreshes may be dropped: tapped again, as a user would
        assertTrue(Phone.idleUntil(() -> {
            // The click sits inside the poll, so every retry taps again. Peeking does not consume
            // the intent, so Phone.next can still take it.
            main.findViewById(R.id.roomManagementIV).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        }, 10));
        // The activity returned is the one the successful tap started.
        return Phone.next(main, HomeRoomManagementActivity.class);
    }

    @Test
    public void deletingAnEmptyRoomInEditModeRemovesItFromTheCloudAndTheList() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", MD5Util.MD5("secret1"));
            Phone.signedIn(kim);
            // The room uses the same JSON fields the cloud holds: roomId, roomName and roomPos.
            JsonObject room = new JsonObject();
            room.addProperty("roomId", "1700000000");
            room.addProperty("roomName", "Kitchen");
            room.addProperty("roomPos", "1");
            kim.rooms.put("1700000000", room);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            HomeRoomManagementActivity screen = fromHome(main.get(), kim);
            ((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.findViewById(R.id.deleteRoomIV).performClick();
            // All three must hold before the test passes: the cloud has no rooms, the local
            // database lacks the id, and no view on the screen shows "Kitchen".
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return kim.rooms.isEmpty() && RoomDao.findRoomByRoomId(Phone.app(), "1700000000") == null
                        && !Phone.texts(screen).contains("Kitchen");
            }, 10));
            main.pause().stop().destroy();
        }
    }
    @Test
    public void draggingTheSecondRoomFirstAndSavingStoresTheOrderInTheCloudAndLocally() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            String[] names = {"Kitchen", "Study"};
            // Two rooms are seeded: "1700000000" Kitchen at position "0" and "1700000001" Study at
            // position "1".
            for (int i = 0; i < 2; i++) {
                JsonObject room = new JsonObject();
                room.addProperty("roomId", "170000000" + i);
                room.addProperty("roomName", names[i]);
                room.addProperty("roomPos", String.valueOf(i));
                kim.rooms.put("170000000" + i, room);
            }
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            HomeRoomManagementActivity screen = fromHome(main.get(), kim);
            RecyclerView list = screen.findViewById(R.id.myRoomListRV);
            ((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(0).performClick();
            // A fixed measure and layout create view holders for positions 0 and 1; without a
            // layout, findViewHolderForAdapterPosition would return null.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            // The callback is a private field, so reflection reads it to report the move directly.
            Field callback = HomeRoomManagementActivity.class.getDeclaredField("mItemMoveCallback");
            callback.setAccessible(true);
            // what the drag helper reports when the second room is dropped on the first
            ((ItemMoveCallback) callback.get(screen)).onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
            ((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(0).performClick();
            // After the second header tap saves, Study must be at position "0" in the cloud and
            // must come first among the local rooms other than the default room.
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return "0".equals(kim.rooms.get("1700000001").get("roomPos").getAsString())
                        && "1700000001".equals(RoomDao.getAllRoomNoContainDefaultRoom(Phone.app()).get(0).getRoomId());
            }, 10));
            // Kitchen moves to position "1", so the two rooms swap places.
            assertEquals("1", kim.rooms.get("1700000000").get("roomPos").getAsString());
            main.pause().stop().destroy();
        }
    }
}
