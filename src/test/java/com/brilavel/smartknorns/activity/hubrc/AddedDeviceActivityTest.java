/*
 * Tests AddedDeviceActivity, which lists a hub's saved remotes. One remote is saved and its code
 * stored on the simulated hub. The test opens the remote from the list, renames it through its
 * dialog, and then removes it with a long press. The rename is checked on both the account and the
 * title. The removal is checked on the list, the account's remotes and devices, and the hub's code
 * state.
 */
package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AddedDeviceActivityTest {

    @Test
    public void aListedRemoteIsOpenedRenamedAndRemoved() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = Hub.ready(hosts, "hub_rf");
            // The saved remote's shortcut mac is the key that identifies it in the account's
            // device map.
            RemoteControlDeviceShortCutVO garage = Hub.saved(hosts, 9, "", "", 3035);
            String id = garage.getShortcutMac();
            // The key is built from the port, the remote's rc info name and "#7", and the removal
            // step later waits until no "code#" state is left on the hub.
            hosts.hub.state.put("code#3035#" + garage.getSuperRemoteControl().getRcInfoName() + "#7", "door-open");
            ActivityController<AddedDeviceActivity> c = Robolectric.buildActivity(AddedDeviceActivity.class,
                    new Intent().putExtra("deviceId", hosts.hub.mac).putExtra("subtype", "hub_rf")).setup();
            ListView list = c.get().findViewById(R.id.rc_list);
            // The list shows exactly the one remote saved above.
            assertEquals(1, list.getAdapter().getCount());

            list.performItemClick(null, 0, 0);
            RCGarageActivity screen = Phone.next(c.get(), RCGarageActivity.class);
            screen.modifyName();
            Dialog rename = ShadowDialog.getLatestDialog();
            // The dialog's text field is found by type alone, with null for its text, and the save
            // key by its wording.
            Hub.find(rename.getWindow().getDecorView(), EditText.class, null).setText("Side door");
            Hub.find(rename.getWindow().getDecorView(), TextView.class, screen.getString(R.string.common_save)).performClick();
            // the cloud keeps the name before its answer reaches the screen's title
            assertTrue(Phone.idleUntil(() -> "Side door".equals(kim.devices.get(id).get("deviceName").getAsString())
                    && "Side door".equals(screen.commonheadertitle.getText().toString()), 10));
            // The garage screen is finished before the long press, so the removal runs on the list
            // screen alone.
            screen.finish();

            // a long press removes it from the account, the hub and the list
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 0, 10));
            assertTrue(kim.remotes.isEmpty());
            assertFalse(kim.devices.containsKey(id));
            // The hub's code is cleared after the list is updated, so it has its own wait.
            assertTrue(Phone.idleUntil(() -> !hosts.hub.hasState("code#"), 10));
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }
}
