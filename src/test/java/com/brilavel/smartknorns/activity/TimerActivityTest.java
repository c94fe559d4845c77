package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SwitchButton;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TimerActivityTest {

    /**
     * From the hub USB port's Timer key: a row's switch flipped off, and on again in the list reopened, keeps its row
     * with the switch as flipped; the hub keeps the timer with "n", then "y", and the port's timer row skips it while off.
     */
    @Test
    public void aFlippedTimerStaysListedAndTheHubKeepsItInItsNewState() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 9, "Kit");
            hosts.plug.timers.put("1", "alarm#1#y#06:31:00#y#06:56:00#y#1,2,3,4,5,6,7#set#usb");
            hosts.plug.timers.put("2", "alarm#2#y#12:10:00#y#12:40:00#y#1,2,3,4,5,6,7#set#usb");
            assertTrue(Phone.cloudLogin());
            ActivityController<FoxUSBMainActivity> port = Robolectric.buildActivity(FoxUSBMainActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac)).setup();
            for (String state : new String[] {"n", "y"}) {
                ActivityController<TimerActivity> list = openList(port);
                ListView rows = list.get().findViewById(R.id.timer_listview);
                assertEquals(2, rows.getAdapter().getCount());
                SwitchButton first = row(rows, "1");
                assertEquals("y".equals(state), !first.isChecked());
                first.performClick();
                assertTrue(hosts.plug.received.toString(), Phone.idleUntil(() -> hosts.plug.timers.containsKey("1")
                        && hosts.plug.timers.get("1").startsWith("alarm#1#" + state + "#"), 10));
                // the hub's answers still on their way land before the row is looked at again
                Phone.idleUntil(() -> false, 1);
                assertEquals(2, rows.getAdapter().getCount());
                assertEquals(hosts.plug.received.toString(), "y".equals(state), row(rows, "1").isChecked());
                assertTrue(hosts.plug.timers.get("1").startsWith("alarm#1#" + state + "#"));
                list.pause().stop().destroy();
                // back on the port's screen, its timer row is read again: while off, the next run is the second timer's
                TextView next = port.get().findViewById(R.id.fox_usb_timer_detail);
                next.setText("");
                port.pause().resume();
                assertTrue(Phone.idleUntil(() -> next.getText().toString().contains(":"), 10));
                assertTrue(next.getText().toString(), !"n".equals(state) || next.getText().toString().contains(" 12:"));
            }
            port.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    /**
     * From the hub USB port's Timer key: two rows flipped off one right after the other, before the hub has answered
     * the first, are both kept by the hub with "n", and the list reopened from the Timer key shows both off.
     */
    @Test
    public void twoRowsFlippedBeforeAnAnswerAreBothKeptByTheHub() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 9, "Kit");
            hosts.plug.timers.put("3", "alarm#3#y#06:31:00#y#06:56:00#y#1,2,3,4,5,6,7#set#usb");
            hosts.plug.timers.put("5", "alarm#5#y#12:10:00#y#12:40:00#y#1,2,3,4,5,6,7#set#usb");
            assertTrue(Phone.cloudLogin());
            ActivityController<FoxUSBMainActivity> port = Robolectric.buildActivity(FoxUSBMainActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac)).setup();
            for (int open = 0; open < 2; open++) {
                ActivityController<TimerActivity> list = openList(port);
                ListView rows = list.get().findViewById(R.id.timer_listview);
                SwitchButton third = row(rows, "3");
                SwitchButton fifth = row(rows, "5");
                if (open == 0) {
                    // both flips go out before the main looper runs again, so before any answer is read
                    third.performClick();
                    fifth.performClick();
                    boolean kept = Phone.idleUntil(() -> hosts.plug.timers.containsKey("3")
                            && hosts.plug.timers.get("3").startsWith("alarm#3#n#") && hosts.plug.timers.containsKey("5")
                            && hosts.plug.timers.get("5").startsWith("alarm#5#n#"), 10);
                    assertTrue(hosts.plug.timers.values() + " " + hosts.plug.received, kept);
                    Phone.idleUntil(() -> false, 1);
                } else {
                    assertTrue(!third.isChecked() && !fifth.isChecked());
                }
                list.pause().stop().destroy();
            }
            port.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    /** The timer list from the port screen's Timer key: it opens once the hub's timers are in; a tap before it asks again. */
    private static ActivityController<TimerActivity> openList(ActivityController<FoxUSBMainActivity> port) throws Exception {
        assertTrue(Phone.idleUntil(() -> {
            port.get().findViewById(R.id.fox_usb_timer).performClick();
            return shadowOf(port.get()).peekNextStartedActivity() != null;
        }, 10));
        return Robolectric.buildActivity(TimerActivity.class, shadowOf(port.get()).getNextStartedActivity()).setup();
    }

    /** The switch of the list's row for timer id, scrolled to. */
    private static SwitchButton row(ListView rows, String id) {
        int position = 0;
        while (!id.equals(((java.util.Map<?, ?>) rows.getAdapter().getItem(position)).get("timerid"))) {
            position++;
        }
        rows.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return rows.getChildAt(position - rows.getFirstVisiblePosition()).findViewById(R.id.timeset_en);
    }
}
