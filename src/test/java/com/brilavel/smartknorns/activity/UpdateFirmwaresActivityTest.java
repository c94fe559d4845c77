/*
 * Follows the newer firmware path from the main screen. The account holds a plug and a strip, and
 * only the strip has a new version. After XMPP login, the "My" tab's firmware row opens the list
 * and its second row opens the detail. Confirming the dialog starts the flash. The loop then
 * advances the main looper's clock one second at a time while the hosts work, until the strip host
 * reports 1.2.0.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.eques.plug.R;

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
public class UpdateFirmwaresActivityTest {

    @Test
    public void listThenDetailThenTheDeviceRunsTheNewFirmware() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            // Both devices are added to the account and also stored on the phone, which gives the
            // firmware list its two rows.
            kim.addDevice(hosts.plug.mac, "18", "Desk plug", hosts.plug.password, "0");
            kim.addDevice(hosts.strip.mac, "4", "Strip", hosts.strip.password, "0");
            Phone.signedIn(kim);
            // Only the strip gets a new version, so it is the only device with an offer.
            hosts.strip.newSoftVersion = "1.2.0";
            Phone.stored(hosts.plug, 18, "Desk plug");
            Phone.stored(hosts.strip, 4, "Strip");
            XMPPUtil.getInstance(Phone.app()).initXMPPConnect();
            assertTrue(Phone.idleUntil(XMPPUtil::isLogin, 15));

            // from the "My" tab's firmware row
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            ((BottomNavigationView) main.get().findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigationMy);
            // Selecting the tab posts work to the main looper, and idling runs it so that
            // firmwareLL exists before it is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            main.get().findViewById(R.id.firmwareLL).performClick();
            UpdateFirmwaresActivity list = Phone.next(main.get(), UpdateFirmwaresActivity.class);
            ListView rows = list.findViewById(R.id.firmware_list);
            // Waiting on both the adapter count and the child count ensures the rows are laid out,
            // because getChildAt(1) below needs the second row's view.
            assertTrue(Phone.idleUntil(() -> rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2, 10));
            // the strip's row offers its update in the offer's own words, and its page's enabled key reads Update
            assertEquals("New firmware 1.2.0", ((TextView) rows.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
            // With a null view, the click selects position 1, the strip, by position alone.
            rows.performItemClick(null, 1, 1);
            UpdateFirmwareDetailActivity detail = Phone.next(list, UpdateFirmwareDetailActivity.class);
            TextView update = detail.findViewById(R.id.fireware_update_btn);
            assertTrue(update.isEnabled());
            assertEquals("Update", update.getText().toString());
            detail.findViewById(R.id.fireware_update_btn).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // the detail screen polls the flash progress once a second on the main looper's clock
            for (int i = 0; i < 40 && !"1.2.0".equals(hosts.strip.softVersion); i++) {
                // Advancing the simulated clock lets the detail's one-second poll fire. The 200 ms
                // sleep gives the host threads real time to answer. The loop stops after 40
                // rounds, and the assert below then reports a timeout as a version mismatch.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(200);
            }
            assertEquals("1.2.0", hosts.strip.softVersion);
            // Only the main controller is torn down before the XMPP connection is released.
            main.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
