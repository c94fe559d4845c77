/*
 * Sets up shares both ways between two accounts on the mina host: the signed-in account's plug
 * goes to the other account, and the other's strip comes back to it. Confirming on the incoming
 * share copies the strip's host password into the stored device. Confirming on the outgoing one
 * removes it from both the list and the host.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashSet;

import hosts.AccountHost;
import hosts.Hosts;

/** The older list of account-level shares: mine and those to me; fetching the passwords of a share to me, ending mine. */
@RunWith(RobolectricTestRunner.class)
public class AuthListActivityTest {

    @Test
    public void sharedToMeFetchesItsPasswordsAndEndingMyShareDropsIt() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            AccountHost.User lee = hosts.account.addUser("lee@example.com", "y");
            Phone.signedIn(kim);
            hosts.plug.owner = kim.userId;
            hosts.strip.owner = lee.userId;
            // Share keys are mac#number, each holding the set of user names it is shared to.
            hosts.mina.shares.put(hosts.plug.mac + "#12", new LinkedHashSet<>(Arrays.asList(lee.userName)));
            hosts.mina.shares.put(hosts.strip.mac + "#7", new LinkedHashSet<>(Arrays.asList(kim.userName)));
            // A binding keyed phone#leephone points at the second account's id.
            hosts.mina.bindings.put("phone#leephone", lee.userId);
            DeviceModel strip = Phone.stored(hosts.strip, 7, "Lee's strip");
            // The stored strip password starts out stale, so a match with the host's password
            // below can only come from a fetch.
            strip.setPassword("stale");
            DeviceDao.updateDevice(Phone.app(), strip);

            AuthListActivity grants = Robolectric.buildActivity(AuthListActivity.class).setup().get();
            ListView rows = grants.findViewById(R.id.authlist);
            assertTrue(Phone.idleUntil(() -> rows.getAdapter().getCount() == 2, 10));
            // Row 1 is the incoming share; a long press asks for confirmation and the positive
            // button accepts.
            rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.strip.password.equals(DeviceDao.getDeviceByMac(Phone.app(), hosts.strip.mac).getPassword()), 10));

            rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> rows.getAdapter().getCount() == 1, 10));
            // The plug's set loses the second account, while the strip's share to the signed-in
            // account is still first in its set.
            assertFalse(hosts.mina.shares.get(hosts.plug.mac + "#12").contains(lee.userName));
            assertEquals(kim.userName, hosts.mina.shares.get(hosts.strip.mac + "#7").iterator().next());
        }
    }
}
