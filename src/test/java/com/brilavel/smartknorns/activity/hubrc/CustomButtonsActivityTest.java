/*
 * Drives a DVD remote without a brand through its custom keys under Robolectric. The search
 * screen's header button saves the remote with an empty brand. The custom-keys screen learns a key
 * from the hub, and the edit screen names it and gives it an icon. The key is then synced,
 * downloaded, sent and removed. The hub's state map links the two sides: the test seeds "seen",
 * and the learned value appears under a key built from port, remote name and code, which removal
 * later deletes. A screen started for a result gets that result handed back by hand with
 * receiveResult.
 */
package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.hubrc.model.RemoteControlFactory;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class CustomButtonsActivityTest {

    /**
     * The 360x640 dp screen is why the add key is reached with Phone.tap, which brings it into the
     * window first.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aCustomDvdRemoteGetsAKeyLearnedNamedGivenAnIconUsedAndRemoved() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = Hub.ready(hosts, "hub_ir");
            hosts.code.addBrand(13, "Dvdco", true);
            // Built with local id 0, an empty brand and brand type, and port 3031. It is not saved
            // here; the search screen's header button saves it.
            RemoteControlDeviceShortCutVO dvd = new RemoteControlDeviceShortCutVO(
                    RemoteControlFactory.create(Phone.app(), 13, hosts.hub.mac, 0, "", "", 3031, ""));
            BrandSearchActivity search = Robolectric.buildActivity(BrandSearchActivity.class, new Intent()
                    .putExtra("rc_type", 13).putExtra("mac", hosts.hub.mac).putExtra("device", dvd)).setup().get();
            // "custom": a DVD remote without a brand, its keys learned
            search.commonheaderrightbtn.performClick();
            // The header button saves the remote and then starts the next screen, so waiting for a
            // started intent is waiting for the save.
            assertTrue(Phone.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 10));
            RCDvdActivity remote = Phone.next(search, RCDvdActivity.class);
            assertEquals("", kim.remotes.values().iterator().next().get("brand").getAsString());
            remote.findViewById(R.id.btn_rc_custom).performClick();
            // Built from the DVD screen's started intent, not with Phone.next, so the test keeps
            // its controller for the pause and resume after the download.
            ActivityController<CustomButtonsActivity> c = Robolectric.buildActivity(CustomButtonsActivity.class,
                    shadowOf(remote).getNextStartedActivity()).setup();
            CustomButtonsActivity keys = c.get();

            // Seeded before the tap so that the learn step finds it. The check below expects this
            // same value stored under the learned code's key.
            hosts.hub.state.put("seen", "dvd-eject");
            // no dead More in the title bar; the add key shows on the screen, worded Add, and a touch on it learns a key
            assertEquals("", keys.commonheaderrightbtn.getText().toString());
            View add = keys.findViewById(R.id.rc_btn_custom_add);
            Phone.assertKeyReads(add, R.string.add);
            Phone.tap(keys.getWindow().getDecorView(), add);
            assertTrue(Phone.idleUntil(() -> shadowOf(keys).peekNextStartedActivity() != null, 20));
            Intent toEdit = shadowOf(keys).getNextStartedActivity();
            // The learned code comes from the edit intent's "code" extra, or 0 if the extra is
            // absent. It becomes part of every hub key and command checked later.
            int code = toEdit.getIntExtra("code", 0);
            String dname = dvd.getSuperRemoteControl().getRcInfoName();
            // The hub key has the form "code#3031#<remote name>#<code>".
            assertEquals("dvd-eject", hosts.hub.state.get("code#3031#" + dname + "#" + code));
            CustomButtonsEditActivity edit = Robolectric.buildActivity(CustomButtonsEditActivity.class, toEdit).setup().get();
            ((EditText) edit.findViewById(R.id.button_name_edit)).setText("Eject");
            edit.findViewById(R.id.btn_icon).performClick();
            IconsSelectActivity icons = Phone.next(edit, IconsSelectActivity.class);
            assertEquals("", icons.commonheaderrightbtn.getText().toString());
            GridView iconGrid = icons.findViewById(R.id.buttons_grid);
            // The first icon's view is built straight from the adapter, and its button is clicked.
            iconGrid.getAdapter().getView(0, null, iconGrid).findViewById(R.id.img_button).performClick();
            // The edit screen started the icon screen for a result. This hands back the icon
            // screen's result intent with RESULT_OK, as a return to the edit screen would.
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(icons).getResultIntent());
            edit.commonheaderrightbtn.performClick();
            // The edit screen's header button saves the key, and the screen finishing marks that
            // the save is done.
            assertTrue(Phone.idleUntil(edit::isFinishing, 10));
            // the key is kept in the cloud with its remote, which the device list gives back
            JsonObject cloudRemote = kim.remotes.values().iterator().next();
            // The buttons array is polled because it can be filled after the edit screen finishes.
            assertTrue(Phone.idleUntil(() -> cloudRemote.has("buttons") && cloudRemote.getAsJsonArray("buttons").toString().contains("\"Eject\""), 10));
            RemoteControlCodeModel saved = RemoteControlCodeDao.getButtonByControlIdAndCode(edit, dvd.getSuperRemoteControl().getLocalDataId(), code);
            assertEquals("Eject", saved.getButtonName());
            // The English name saved is the custom_power string, so the first icon picked is the
            // one stored under that string.
            assertEquals(icons.getString(R.string.custom_power), saved.getButtonEName());

            // a download of the device list (as on another phone) rebuilds the remote's rows: the key is listed again
            assertTrue(Phone.downloadDeviceList() != null);
            // Pausing and resuming makes the screen show the rows that the download rebuilt. The
            // grid must then hold exactly the one learned key.
            c.pause().resume();
            GridView grid = keys.findViewById(R.id.buttons_grid);
            assertEquals(1, grid.getAdapter().getCount());
            View key = grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_button);
            key.performClick();
            // The send command carries the port, the remote's name and the learned code.
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, "operate#3031#emit#" + dname + "#" + code + "%"), 10));

            // A long click opens the key's popup. Its Remove key raises a dialog, and the positive
            // button confirms the removal.
            key.performLongClick();
            shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_remove).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Removal is checked in three places in turn: the grid, the cloud's buttons array and
            // the hub's stored code.
            assertTrue(Phone.idleUntil(() -> grid.getAdapter().getCount() == 0, 10));
            assertTrue(Phone.idleUntil(() -> cloudRemote.getAsJsonArray("buttons").size() == 0, 10));
            assertTrue(Phone.idleUntil(() -> !hosts.hub.state.containsKey("code#3031#" + dname + "#" + code), 10));
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }
}
