/*
 * Follows room creation from the home. HomeRoomManagementActivityTest.fromHome opens the room
 * list, the new-room row opens the create screen, and a typed name is saved with the header's
 * second right-hand button. The test then checks three things. The room appears in the account's
 * cloud rooms and in the local database. The device-selection screen that opens next shows the
 * room's name.
 */
package com.brilavel.smartknorns.home.roommanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class HomeCreateRoomActivityTest {

    @Test
    public void theHomesRoomButtonThenNewRoomThenSavingANameCreatesTheRoomInTheCloudAndLocallyThenOffersItsDevices() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", MD5Util.MD5("secret1"));
            Phone.signedIn(kim);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // fromHome waits until the home has stored the account's data before it taps the room
            // button.
            HomeRoomManagementActivity rooms = HomeRoomManagementActivityTest.fromHome(main.get(), kim);
            rooms.findViewById(R.id.createRoomLL).performClick();
            // Tapping the new-room row opens the create screen.
            HomeCreateRoomActivity screen = Phone.next(rooms, HomeCreateRoomActivity.class);
            ((EditText) screen.findViewById(R.id.inputRoomNameET)).setText("Kitchen");
            ((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(1).performClick();
            // The save completes later, so each poll advances the main looper by 100 ms. Polling
            // stops once a next activity is queued; peeking leaves it queued for Phone.next.
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shadowOf(screen).peekNextStartedActivity() != null;
            }, 10));
            HomeSelectDeviceAfterCreateRoomActivity select = Phone.next(screen, HomeSelectDeviceAfterCreateRoomActivity.class);
            // The room's id is assigned outside the test, so it is read from the started screen's
            // "room_id" extra and used to find the room in both stores.
            String roomId = select.getIntent().getStringExtra("room_id");
            assertEquals("Kitchen", kim.rooms.get(roomId).get("roomName").getAsString());
            // Any local room row carrying the new id counts.
            assertTrue(RoomDao.findAll(Phone.app()).stream().anyMatch(r -> roomId.equals(r.getRoomId())));
            assertTrue(Phone.texts(select).contains("Kitchen"));
            main.pause().stop().destroy();
        }
    }
}
