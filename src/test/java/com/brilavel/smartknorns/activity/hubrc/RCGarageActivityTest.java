/*
 * Exercises the garage door remote screen against a fake RF hub, using a state map that the tests
 * write to and read from. Each test saves one remote for the hub and opens the screen with it.
 * Learning is driven by putting the code the hub should hear under "seen" before a tap or long
 * press. The first test follows learn, emit and relearn, and checks that the home tile's status
 * survives a cloud refresh. The second cancels learning and then meets a hub whose stored password
 * no longer matches. The third moves the account's timestamp ahead, so the relearned key's save is
 * refused and then retried.
 */
package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RoomDTO;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class RCGarageActivityTest {

    @Test
    public void aKeyIsLearnedThenEmittedThenRelearned() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Hub.ready(hosts, "hub_rf");
            RemoteControlDeviceShortCutVO garage = Hub.saved(hosts, 9, "", "", 3035);
            ActivityController<RCGarageActivity> c = Robolectric.buildActivity(RCGarageActivity.class,
                    new Intent().putExtra("device", garage)).setup();
            ImageButton open = c.get().findViewById(R.id.openButton);
            // Keys on the hub are stored as the remote's info name, a hash sign and the key's code
            // number; every state lookup below reuses this prefix.
            String key = garage.getSuperRemoteControl().getRcInfoName() + "#";

            // the door's remote sends its open key to the hub while the hub learns
            hosts.hub.state.put("seen", "door-open");
            // On a key not yet learned, a tap starts learning rather than emitting, and the key
            // turns active once the hub has the code.
            open.performClick();
            assertTrue(Phone.idleUntil(open::isActivated, 20));
            // The code number is looked up by the remote's local id and the key's content
            // description; the hub key must end with the first row's number.
            int code = RemoteControlCodeDao.getListByControlIdAndButtonEName(c.get(), garage.getSuperRemoteControl().getLocalDataId(),
                    open.getContentDescription().toString()).get(0).getCodeNo();
            assertEquals("door-open", hosts.hub.state.get("code#3035#" + key + code));

            // Now that a code exists, the same plain tap emits it instead of learning again.
            open.performClick();
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, "operate#3035#emit#" + key + code + "%"), 10));
            // the home tile keeps the door open ("1")
            assertEquals("1", ShortcutDao.getShortCutModelByControlId(c.get(), garage.getSuperRemoteControl().getLocalDataId()).getStatusInfo());
            // the home's next refresh after the phone's own writes (the saved remote) takes nothing back: the tile keeps it
            boolean[] refreshed = {false};
            // The listener sets the flag on every outcome, failure and none included, so the wait
            // ends whichever way the refresh goes and the status check after it still runs.
            AccountInfo.getInstance().getDeviceAndRoomAllFromCloud(Phone.app(), new AccountInfo.OnGetDeviceAllListener() {
                public void onGetAllDevice(DeviceInfoDTO[] d, RoomDTO[] r, RemoteControlDTO[] rc) { refreshed[0] = true; }
                public void onGetRemoteControls(RemoteControlDTO[] rc) { refreshed[0] = true; }
                public void onGetShortcutDevices(DeviceInfoDTO[] d, RoomDTO[] r) { refreshed[0] = true; }
                public void onGetNone() { refreshed[0] = true; }
                public void onGetFailed() { refreshed[0] = true; }
            });
            assertTrue(Phone.idleUntil(() -> refreshed[0], 10));
            assertEquals("1", ShortcutDao.getShortCutModelByControlId(c.get(), garage.getSuperRemoteControl().getLocalDataId()).getStatusInfo());

            // a long press relearns the key under its number
            hosts.hub.state.put("seen", "door-open-2");
            open.performLongClick();
            assertTrue(Phone.idleUntil(() -> "door-open-2".equals(hosts.hub.state.get("code#3035#" + key + code)), 20));
            // The delete frame for the old code is checked only after the new code has appeared,
            // so the wait above also covers the delete.
            assertTrue(Hub.got(hosts.hub, "operate#3035#deletekey#" + key + code + "%"));
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }

    @Test
    public void learningIsCancelledOrRefusedForAWrongPassword() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Hub.ready(hosts, "hub_rf");
            RemoteControlDeviceShortCutVO garage = Hub.saved(hosts, 9, "", "", 3035);
            ActivityController<RCGarageActivity> c = Robolectric.buildActivity(RCGarageActivity.class,
                    new Intent().putExtra("device", garage)).setup();
            // The stop key has not been learned, so its tap opens the learning popup and adds a
            // learning entry on the hub.
            ImageButton stop = c.get().findViewById(R.id.stopButton);
            stop.performClick();
            PopupWindow learning = shadowOf(Phone.app()).getLatestPopupWindow();
            assertTrue(Phone.idleUntil(() -> hosts.hub.state.containsKey("learning"), 10));
            // Cancelling must close the popup and also clear the hub's learning entry; the second
            // wait checks the hub side.
            learning.getContentView().findViewById(R.id.cancelImage).performClick();
            assertFalse(learning.isShowing());
            assertTrue(Phone.idleUntil(() -> !hosts.hub.state.containsKey("learning"), 10));
            // The first screen is torn down before the change, so the only screen tapped from here
            // on is one built after the stored hub record changes.
            c.pause().stop().destroy();

            // the hub was reset and has another password now: it refuses
            DeviceModel hub = DeviceDao.getDeviceByMac(Phone.app(), hosts.hub.mac);
            // Only the phone's stored copy of the hub password changes, so it no longer matches
            // the hub's own.
            hub.setPassword("old");
            DeviceDao.updateDevice(Phone.app(), hub);
            c = Robolectric.buildActivity(RCGarageActivity.class, new Intent().putExtra("device", garage)).setup();
            c.get().findViewById(R.id.stopButton).performClick();
            String reset = c.get().getString(R.string.device_has_been_reset_248);
            // The refusal shows as the reset toast, and the check after it requires that no
            // learning popup stays open.
            assertTrue(Phone.idleUntil(() -> reset.equals(ShadowToast.getTextOfLatestToast()), 10));
            assertFalse(shadowOf(Phone.app()).getLatestPopupWindow().isShowing());
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }

    @Test
    public void aKeyRelearnedAfterAnotherPhonesChangeStaysOneKeyOfTheRemote() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The returned account user is kept so that its remotes and timestamp can be read and
            // changed.
            AccountHost.User kim = Hub.ready(hosts, "hub_rf");
            RemoteControlDeviceShortCutVO garage = Hub.saved(hosts, 9, "", "", 3035);
            ActivityController<RCGarageActivity> c = Robolectric.buildActivity(RCGarageActivity.class,
                    new Intent().putExtra("device", garage)).setup();
            ImageButton open = c.get().findViewById(R.id.openButton);
            String key = garage.getSuperRemoteControl().getRcInfoName() + "#";
            String rcid = String.valueOf(garage.getSuperRemoteControl().getLocalDataId());
            hosts.hub.state.put("seen", "door-open");
            open.performClick();
            // The wait needs both the key to be active and the account's copy of the remote to
            // hold one button, so the button id read next is there.
            assertTrue(Phone.idleUntil(() -> open.isActivated() && kim.remotes.get(rcid).getAsJsonArray("buttons").size() == 1, 20));
            String buttonId = kim.remotes.get(rcid).getAsJsonArray("buttons").get(0).getAsJsonObject().get("rcbuttonid").getAsString();
            int code = RemoteControlCodeDao.getListByControlIdAndButtonEName(c.get(), garage.getSuperRemoteControl().getLocalDataId(),
                    open.getContentDescription().toString()).get(0).getCodeNo();

            // another phone has changed the account: the relearned key's save is refused, the phone reloads and saves it again
            long changed = ++kim.timestamp;
            hosts.hub.state.put("seen", "door-open-2");
            open.performLongClick();
            assertTrue(Phone.idleUntil(() -> "door-open-2".equals(hosts.hub.state.get("code#3035#" + key + code)) && kim.timestamp > changed, 20));
            // kept under its own button id: the remote still has the one key
            JsonArray buttons = kim.remotes.get(rcid).getAsJsonArray("buttons");
            // The button list's text is the failure message, so a duplicated key shows up in the
            // report.
            assertEquals(buttons.toString(), 1, buttons.size());
            assertEquals(buttonId, buttons.get(0).getAsJsonObject().get("rcbuttonid").getAsString());
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }
}
