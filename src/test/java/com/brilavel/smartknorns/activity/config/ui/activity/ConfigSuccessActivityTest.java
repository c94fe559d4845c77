/*
 * Checks the naming screen that follows provisioning. A saved device row and the naming step open
 * the screen, and the room list is laid out. The name the user saves must reach the account host
 * with the default room, and the main screen must then download a device added elsewhere. The
 * Config qualifiers fix the screen size and density, so the room list's measured heights are the
 * same on every run.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.config.model.DeviceSupport;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.eques.plug.R;
import com.google.gson.JsonObject;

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
public class ConfigSuccessActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void newPlugIsNamedAndGoesUpToTheCloudInTheDefaultRoom() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            // what a finished provisioning leaves: the device row, then the naming screen
            DeviceSupport.saveDevice(Phone.app(), hosts.plug.mac, 18, "1", hosts.plug.password, "online", "127.0.0.1", "27431");
            // The naming step is started from the application context, so its intent is taken from
            // the app's shadow.
            DeviceSupport.editDeviceNameAndRoom(Phone.app(), hosts.plug.mac);
            ConfigSuccessActivity screen = Robolectric.buildActivity(ConfigSuccessActivity.class,
                    shadowOf(Phone.app()).getNextStartedActivity()).setup().get();
            // the user's rooms take their rows' height; the recommended rooms follow right below
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rooms = screen.findViewById(R.id.select_room_list);
            // The last row's bottom equals the list height, so the list fits its rows exactly,
            // with no gap and no clipped row.
            assertEquals(rooms.getChildAt(rooms.getChildCount() - 1).getBottom(), rooms.getHeight());
            // the chosen room (the default one) reads white on its label's selected green
            TextView room = rooms.getChildAt(0).findViewById(R.id.text_room);
            // getCurrent returns the drawable of the current state of the state-list background,
            // so a ColorDrawable here means the selected colour is shown.
            assertTrue(room.isSelected() && room.getBackground().getCurrent() instanceof ColorDrawable);
            ((EditText) screen.findViewById(R.id.edit_device_name)).setText("Desk plug");
            screen.findViewById(R.id.commonheaderrightbtn).performClick();
            // The screen finishes only after the save completes, so the host checks below run
            // afterwards.
            assertTrue(Phone.idleUntil(screen::isFinishing, 10));
            JsonObject up = kim.devices.get(hosts.plug.mac);
            // Name, devType 18 and room kk01 are joined into one string, so a single failure shows
            // all three.
            assertEquals("Desk plug 18 kk01", up.get("deviceName").getAsString() + " " + up.get("devType").getAsString()
                    + " " + up.get("roomId").getAsString());
            assertEquals("kk01", RoomDeviceDao.findByDeviceId(Phone.app(), hosts.plug.mac).getRoomId());
            // another phone adds a strip: the home's download of both goes through cleanly
            kim.addDevice(hosts.strip.mac, "18", "Hall strip", hosts.strip.password, "1");
            kim.timestamp++;
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return Phone.texts(home.get()).contains("Hall strip");
            }, 15));
            // The home screen's lifecycle is ended inside the try, before the hosts it talks to
            // are closed.
            home.pause().stop().destroy();
        }
    }
}
