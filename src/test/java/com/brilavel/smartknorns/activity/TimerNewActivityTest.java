/*
 * Checks, under Robolectric, that a hub node timer can be deleted from TimerNewActivity and that a
 * new one can then be added. Hub state is keyed "<node long address>#<timer id>", and the seeded
 * key matches both the intent's address and the parsed timer's id. The delete is a long press on
 * the only row followed by the dialog's confirm button, which must hide the list and drop the key
 * on the hub. The add goes through TimerSettingNewActivity, whose result is handed back by hand
 * before the test checks that the list shows one row.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.CommandUtils;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class TimerNewActivityTest {

    @Test
    public void deletingANodeTimerDropsItOnTheHubAndFromTheListThenANewOneIsAdded() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 9, "Hub");
            hosts.plug.state.put("00124b0001#1", "y#08:00#y#09:00#y#0");
            assertTrue(Phone.cloudLogin());

            // The list gets its single row from deviceInfoModel, which is parsed from a command
            // string holding one timer entry with id 1.
            TimerNewActivity timers = Robolectric.buildActivity(TimerNewActivity.class, new Intent()
                    .putExtra("mac", hosts.plug.mac).putExtra("pwd", hosts.plug.password).putExtra("nodeType", "1")
                    .putExtra("nodeLongAddress", "00124b0001")
                    .putExtra("deviceInfoModel", CommandUtils.parseTimerCmd("wan_device%m%p%t|1#y#2026-01-01-08:00:00#y#2026-01-01-09:00:00#y#0%"))).setup().get();
            ListView rows = timers.findViewById(R.id.timer_list_view);
            // The long-click listener is called directly for position 0, the only row.
            rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The list hides once its last row is gone; the wait is capped at 10.
            assertTrue(Phone.idleUntil(() -> rows.getVisibility() == View.GONE, 10));
            // The hub key is checked only after the list hides, so the removal must be done by
            // then.
            assertFalse(hosts.plug.state.containsKey("00124b0001#1"));

            // a new timer: the node takes it, and the list shows it
            DeviceNodeModel node = new DeviceNodeModel();
            // The node is saved with the same mac, long address and type the intent carries,
            // before the add screen is started.
            node.setMac(hosts.plug.mac);
            node.setNodeLongAdress("00124b0001");
            node.setNodeType("1");
            DeviceNodeDao.saveDeviceNode(Phone.app(), node);
            timers.findViewById(R.id.commonheaderrightbtn).performClick();
            Intent add = shadowOf(timers).getNextStartedActivity();
            TimerSettingNewActivity set = Robolectric.buildActivity(TimerSettingNewActivity.class, add).setup().get();
            set.commonheaderrightbtn.performClick();
            // Tapping the header's right button saves the timer; the test then waits until the
            // screen is finishing.
            assertTrue(Phone.idleUntil(set::isFinishing, 10));
            // Only the address prefix is checked, because the new timer's id is not fixed.
            assertTrue(hosts.plug.hasState("00124b0001#"));
            // Activities built separately by Robolectric do not pass results to each other, so
            // receiveResult delivers the result to the list screen.
            shadowOf(timers).receiveResult(add, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
            assertEquals(View.VISIBLE, rows.getVisibility());
            // The one row left is the newly added timer, because the seeded one was deleted.
            assertEquals(1, rows.getAdapter().getCount());
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
