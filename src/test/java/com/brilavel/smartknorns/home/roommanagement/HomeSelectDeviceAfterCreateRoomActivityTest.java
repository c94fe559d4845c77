/*
 * Tests the device-selection screen that opens when a room in the room list is tapped. Kim has a
 * Kitchen room that holds the strip, while the plug is in no room. The plug's plus button in the
 * other-rooms list moves it in. The strip's button in the current-room list takes it out. The room
 * is renamed "Pantry" in a dialog and the changes are saved with the header's second right-hand
 * button. Assertions read the account's JSON objects and the local DAOs: the plug is in the room,
 * the strip is back in "kk01", and the name is "Pantry".
 */
package com.brilavel.smartknorns.home.roommanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.eques.plug.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class HomeSelectDeviceAfterCreateRoomActivityTest {

    @Test
    public void plusMovesADeviceIntoTheRenamedRoomInTheCloudAndLocally() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            JsonObject room = new JsonObject();
            room.addProperty("roomId", "1700000000");
            room.addProperty("roomName", "Kitchen");
            room.addProperty("roomPos", "1");
            kim.rooms.put("1700000000", room);
            // addDevice returns the JSON object the account holds, so the assertions at the end
            // read the roomId the app leaves in it.
            JsonObject plug = kim.addDevice(hosts.plug.mac, "18", "Desk plug", hosts.plug.password, "0");
            // a device already in the room, to be taken out
            JsonObject strip = kim.addDevice(hosts.strip.mac, "18", "Hall strip", hosts.strip.password, "1");
            // Giving the strip Kitchen's roomId places it in the room before the home downloads
            // the data.
            strip.addProperty("roomId", "1700000000");
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            HomeRoomManagementActivity rooms = HomeRoomManagementActivityTest.fromHome(main.get(), kim);
            RecyclerView list = rooms.findViewById(R.id.myRoomListRV);
            // A fixed layout creates the rows. Kitchen is the only room, so row 0 is Kitchen.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            list.getChildAt(0).performClick();
            HomeSelectDeviceAfterCreateRoomActivity screen = Phone.next(rooms, HomeSelectDeviceAfterCreateRoomActivity.class);
            RecyclerView others = screen.findViewById(R.id.otherRoomDeviceListRV);
            // Exactly one row appears once loaded, because the plug is the only device outside
            // Kitchen.
            assertTrue(Phone.idleUntil(() -> {
                others.measure(0, 0);
                others.layout(0, 0, 1000, 2000);
                return others.getChildCount() == 1;
            }, 10));
            // The plug's button in the other-rooms list moves it into the room.
            others.getChildAt(0).findViewById(R.id.addOrSubIV).performClick();
            RecyclerView current = screen.findViewById(R.id.currentRoomDeviceListRV);
            current.measure(0, 0);
            current.layout(0, 0, 1000, 2000);
            // the strip is the one not moved in just now
            for (int i = 0; i < current.getChildCount(); i++) {
                // The current-room list now also holds the plug, so the strip is found by its name
                // instead of by position.
                if ("Hall strip".contentEquals(((TextView) current.getChildAt(i).findViewById(R.id.deviceNameTV)).getText())) {
                    current.getChildAt(i).findViewById(R.id.addOrSubIV).performClick();
                    break;
                }
            }

            screen.findViewById(R.id.roomNameTV).performClick();
            // Tapping the room name opens the rename dialog, which is the latest dialog shown.
            AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.inputET)).setText("Pantry");
            rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling applies the new name before the save is tapped.
            shadowOf(Looper.getMainLooper()).idle();

            ((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(1).performClick();
            // The save goes through the cloud, so the test polls until the screen finishes.
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return screen.isFinishing();
            }, 10));
            assertEquals("1700000000", plug.get("roomId").getAsString());
            assertEquals("Pantry", room.get("roomName").getAsString());
            // The strip, taken out of the room, falls back to room "kk01" in the cloud and
            // locally.
            assertEquals("kk01", strip.get("roomId").getAsString());
            assertEquals("kk01", RoomDeviceDao.findByDeviceId(Phone.app(), hosts.strip.mac).getRoomId());
            assertEquals("1700000000", RoomDeviceDao.findByDeviceId(Phone.app(), hosts.plug.mac).getRoomId());
            // The local room row takes the new name as well as the cloud's JSON.
            assertEquals("Pantry", RoomDao.findRoomByRoomId(Phone.app(), "1700000000").getName());
            main.pause().stop().destroy();
        }
    }
}
