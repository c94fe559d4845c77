package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.CommandUtils;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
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
    public void deletingANodeTimerDropsItOnTheHubAndFromTheList() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 9, "Hub");
            hosts.plug.state.put("00124b0001#1", "y#08:00#y#09:00#y#0");
            assertTrue(Phone.cloudLogin());

            TimerNewActivity timers = Robolectric.buildActivity(TimerNewActivity.class, new Intent()
                    .putExtra("mac", hosts.plug.mac).putExtra("pwd", hosts.plug.password).putExtra("nodeType", "1")
                    .putExtra("nodeLongAddress", "00124b0001")
                    .putExtra("deviceInfoModel", CommandUtils.parseTimerCmd("wan_device%m%p%t|1#y#2026-01-01-08:00:00#y#2026-01-01-09:00:00#y#0%"))).setup().get();
            ListView rows = timers.findViewById(R.id.timer_list_view);
            rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> rows.getVisibility() == View.GONE, 10));
            assertFalse(hosts.plug.state.containsKey("00124b0001#1"));
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
