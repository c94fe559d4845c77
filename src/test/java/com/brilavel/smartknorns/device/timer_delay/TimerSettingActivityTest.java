/*
 * Drives the timer editor from the plug's timer list, reached through a signed-in home and the
 * plug's screen, and checks that saving writes to the simulated plug's timer store. The save
 * helper does four things on the newly started editor: it taps the given day buttons, presses the
 * title bar's second right-hand child, waits for the editor to finish with its own result code,
 * and replays that result into the list. The list therefore reacts as it would to a returned
 * screen. The test creates one timer, then reopens its row and saves again, checking that the same
 * id is changed and no second timer is added.
 */
package com.brilavel.smartknorns.device.timer_delay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.mini.MiniRootActivity;
import com.brilavel.smartknorns.device.timer_delay.timer.timer_list.TimerListActivity;
import com.brilavel.smartknorns.device.timer_delay.timer.timer_setting.TimerSettingActivity;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class TimerSettingActivityTest {

    /** The timer screen the list opened, the days given tapped, saved and its result handed back to the list; the device it hands back. */
    private static DeviceShortCutVO save(TimerListActivity list, int... days) throws Exception {
        TimerSettingActivity screen = Phone.next(list, TimerSettingActivity.class);
        for (int day : days) {
            screen.findViewById(day).performClick();
        }
        ((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(1).performClick();
        assertTrue(Phone.idleUntil(screen::isFinishing, 10));
        assertEquals(TimerSettingActivity.ACT_CODE, shadowOf(screen).getResultCode());
        // The result is handed to the list by hand so the list refreshes as after a real return;
        // the edit step below depends on the row this adds.
        shadowOf(list).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return (DeviceShortCutVO) shadowOf(screen).getResultIntent().getSerializableExtra("device");
    }

    @Test
    public void aNewTimerIsSetOnThePlugThenEditingItChangesItsDays() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            ActivityController<MiniRootActivity> mini = TimerListActivityTest.plugScreen(main.get(), R.id.timelistBtn);
            TimerListActivity list = Phone.next(mini.get(), TimerListActivity.class);
            // the list's add button
            ((ViewGroup) list.findViewById(R.id.rightLayout)).getChildAt(1).performClick();
            String entry = save(list, R.id.monTV).getTimer();
            // The first '#'-separated field of the returned timer text is used as the key into the
            // plug's timer map, and field index 7 is the one the day taps change, "2" here with
            // Monday alone.
            String id = entry.split("#")[0];
            assertEquals("2", hosts.plug.timers.get(id).split("#")[7]);

            // the timer's row
            RecyclerView rows = list.findViewById(R.id.timerList);
            // Measuring and laying out the list by hand makes getChildAt(0) return a bound row
            // that can be clicked.
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 2000);
            rows.getChildAt(0).performClick();
            save(list, R.id.monTV, R.id.tueTV);
            // A single timer under the same id, with field 7 now "3" after Monday and Tuesday,
            // shows the edit replaced the timer rather than adding another.
            assertEquals(1, hosts.plug.timers.size());
            assertEquals("3", hosts.plug.timers.get(id).split("#")[7]);
            mini.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }
}
