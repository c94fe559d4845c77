/*
 * Exercises the doorbell screen's top-right menu and help key against the test hosts. The info
 * entry must show the versions the hosted doorbell reports, and a rename must reach both the title
 * and the stored shortcut tile. The help key must load the help page, and sharing must grant the
 * doorbell to a second account. Each test sets up the phone, signs in, stores the doorbell and
 * opens its screen through DoorbellMainActivityTest.fromDeviceList. Menu entries are reached
 * through tap, which clicks More and then the entry in the newest pop-up window.
 */
package com.brilavel.smartknorns.activity.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.AddDeviceAuthActivity;
import com.brilavel.smartknorns.activity.AuthDeviceListActivity;
import com.brilavel.smartknorns.activity.DeviceDetailInfoActivity;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.activity.WebActivity;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import hosts.AccountHost;
import hosts.Hosts;

/** The doorbell screen's menu (device info, rename, share) and its help button, the screen opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellMainActivityMenuTest {

    /** Opens the top-right menu and taps one of its entries. */
    private static boolean tap(DoorbellMainActivity bell, int entry) {
        // The menu is a pop-up window, so its entries are looked up in the latest pop-up
        // Robolectric recorded, not among the activity's views.
        bell.findViewById(R.id.commonheaderrightbtn).performClick();
        shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        // Returning true lets a call sit inside an && chain in a polling condition, so each poll
        // opens the menu and taps again.
        return true;
    }

    @Test
    public void infoShowsTheVersionsTheDoorbellReports() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            // Worked example: the info screen is expected to show sv2.0.5, the reported version up
            // to its dash.
            hosts.doorbell.softVersion = "sv2.0.5-0312";
            hosts.doorbell.hardVersion = "hv61";
            ActivityController<DoorbellMainActivity> screen = DoorbellMainActivityTest.fromDeviceList(hosts);
            DoorbellMainActivity bell = screen.get();
            // until the doorbell's answer is in, the entry asks again and says to wait
            assertTrue(Phone.idleUntil(() -> tap(bell, R.id.scene_control_menu_update)
                    && shadowOf(bell).peekNextStartedActivity() != null, 10));
            DeviceDetailInfoActivity info = Phone.next(bell, DeviceDetailInfoActivity.class);
            assertEquals("sv2.0.5", ((TextView) info.findViewById(R.id.ddinfo_softV)).getText().toString());
            assertEquals("hv61", ((TextView) info.findViewById(R.id.ddinfo_hardV)).getText().toString());
            screen.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void renamedDoorbellIsShownWhenTheScreenComesBackAndHelpOpensItsPage() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            DeviceModel stored = Phone.stored(hosts.doorbell, 61, "Front door");
            ShortCutModel tile = ShortcutDao.getShortcutByMac(Phone.app(), hosts.doorbell.mac);
            tile.setRelatedid(stored.getId()); // as the device list saves the tile
            ShortcutDao.updateShortcut(Phone.app(), tile);
            ActivityController<DoorbellMainActivity> screen = DoorbellMainActivityTest.fromDeviceList(hosts);
            DoorbellMainActivity bell = screen.get();
            // More drops the menu just under the title bar, not far down the screen; More again closes it
            bell.findViewById(R.id.commonheaderrightbtn).performClick();
            Phone.assertMenuUnderBar(bell.findViewById(R.id.commen_top_bar));
            // This second click closes the menu, so tap below opens it fresh before choosing
            // Rename.
            bell.findViewById(R.id.commonheaderrightbtn).performClick();
            tap(bell, R.id.scene_control_menu_edit);
            // The doorbell screen is paused as the rename screen covers it, so the resume below
            // runs the path that must show the new name.
            screen.pause();
            UpdateTitleActivity rename = Phone.next(bell, UpdateTitleActivity.class);
            ((EditText) rename.findViewById(R.id.update_title_edit)).setText("Back door");
            rename.findViewById(R.id.update_title_ok).performClick();
            // Saving finishes the rename screen. The new title is then checked both on screen and
            // in the stored tile found by MAC.
            assertTrue(rename.isFinishing());
            screen.resume();
            assertEquals("Back door", ((TextView) bell.findViewById(R.id.commonheadertitle)).getText().toString());
            assertEquals("Back door", ShortcutDao.getShortcutByMac(bell, hosts.doorbell.mac).getTitle());

            bell.findViewById(R.id.doorbell_more_button).performClick();
            WebActivity help = Phone.next(bell, WebActivity.class);
            // The expected address is the app's own config_help string, compared with the last URL
            // the web view loaded.
            assertEquals(bell.getString(R.string.config_help), shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void sharingTheDoorbellGivesItToTheOtherAccount() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            hosts.account.addUser("lee@example.com", "y");
            Phone.signedIn(kim);
            // The signed-in account is made owner before the doorbell is stored, and the share
            // list is expected to show that account.
            hosts.doorbell.owner = kim.userId;
            Phone.stored(hosts.doorbell, 61, "Front door");
            ActivityController<DoorbellMainActivity> screen = DoorbellMainActivityTest.fromDeviceList(hosts);
            tap(screen.get(), R.id.device_share);
            AuthDeviceListActivity list = Phone.next(screen.get(), AuthDeviceListActivity.class);
            assertTrue(Phone.idleUntil(() -> Phone.texts(list).contains("kim@example.com"), 10));
            // The list's header right key opens the add screen, where the other account is typed
            // and sent with that screen's own header key.
            list.commonheaderrightbtn.performClick();
            AddDeviceAuthActivity add = Phone.next(list, AddDeviceAuthActivity.class);
            ((EditText) add.findViewById(R.id.telephoneText)).setText("lee@example.com");
            add.commonheaderrightbtn.performClick();
            assertTrue(Phone.idleUntil(add::isFinishing, 10));
            // Shares are kept under the doorbell's MAC joined by # to the same 61 given to
            // Phone.stored, and the other account must be the single entry there.
            assertEquals("[lee@example.com]", String.valueOf(hosts.mina.shares.get(hosts.doorbell.mac + "#61")));
            screen.pause().stop().destroy();
        }
    }
}
