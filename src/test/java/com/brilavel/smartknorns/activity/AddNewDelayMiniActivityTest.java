package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AddNewDelayMiniActivityTest {

    @Test
    public void aNodeCountdownReachesTheHubAndIsReturnedOnItsAck() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 9, "Hub");
            DeviceNodeModel node = new DeviceNodeModel();
            node.setMac(hosts.plug.mac);
            node.setNodeLongAdress("00124b0001");
            node.setNodeType("1");
            DeviceNodeDao.saveDeviceNode(Phone.app(), node);
            // The save goes over the cloud connection, so its login must succeed before the screen
            // is built; releaseConnection at the end drops it.
            assertTrue(Phone.cloudLogin());

            AddNewDelayMiniActivity delay = Robolectric.buildActivity(AddNewDelayMiniActivity.class, new Intent()
                    .putExtra("mac", hosts.plug.mac).putExtra("nodeLongAddress", "00124b0001")
                    .putExtra("delay_repeat_value", new boolean[7]).putExtra("update", false)).setup().get();
            // a new delay reads the repeat it sends (Once) before any pick
            assertEquals("Once", ((TextView) delay.findViewById(R.id.delay_repeat)).getText().toString());
            // the second row set to 2:06 on the picker reads back as words, and is sent as 10 + 126 minutes
            delay.findViewById(R.id.delay_close_layout).performClick();
            // The picker lives in a popup window, reached through the application's latest popup
            // rather than through the activity.
            View picker = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(2);
            ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(6);
            picker.findViewById(R.id.doorbell_time_ok_tv).performClick();
            assertEquals("2 hours 6 minutes", ((TextView) delay.findViewById(R.id.delay_close_time)).getText().toString());
            // a row picked in the repeat list reads as the list words it; 3 times is then sent as 3
            assertEquals("Unlimited", pickRepeat(delay, 1));
            assertEquals("3 times", pickRepeat(delay, 3));
            delay.findViewById(R.id.commonheaderrightbtn).performClick();
            // Waits for the save's round trip to the plug host to finish the screen.
            assertTrue(Phone.idleUntil(delay::isFinishing, 10));
            // The screen returns exactly the host's stored value for key 00124b0001#1023, prefixed
            // with alarm#1023#.
            assertEquals("alarm#1023#" + hosts.plug.state.get("00124b0001#1023"),
                    shadowOf(delay).getResultIntent().getStringExtra("miniDelayStr"));
            // The fourth field, 136, is 10 plus 2 × 60 + 6 from the picker; the sixth is the 3
            // from the last repeat pick.
            assertTrue(hosts.plug.state.get("00124b0001#1023").startsWith("y#10#y#136#y#3,"));
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    /** Opens the repeat list from the delay screen, picks the row and returns what the delay screen then reads. */
    private static String pickRepeat(AddNewDelayMiniActivity delay, int row) {
        delay.findViewById(R.id.mini_layout).performClick();
        // Peeks instead of taking the request, because the same intent is needed again to deliver
        // the result back to the delay screen.
        Intent asked = shadowOf(delay).peekNextStartedActivity();
        AddDelayMiniRepeatActivity repeat = Phone.next(delay, AddDelayMiniRepeatActivity.class);
        ((ListView) repeat.findViewById(R.id.repeat_listview)).performItemClick(null, row, row);
        // Hands the repeat screen's result to the delay screen as an OK for the original request,
        // as the system would when that screen finishes.
        shadowOf(delay).receiveResult(asked, Activity.RESULT_OK, shadowOf(repeat).getResultIntent());
        return ((TextView) delay.findViewById(R.id.delay_repeat)).getText().toString();
    }
}
