package com.brilavel.smartknorns.device.timer_delay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.mini.MiniRootActivity;
import com.brilavel.smartknorns.device.timer_delay.timer.timer_list.TimerListActivity;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class TimerListActivityTest {

    /** The plug's screen opened from its tile on the home (tapTile taps again when the home's refresh dropped the tap). */
    public static ActivityController<MiniRootActivity> plugScreen(MainActivity main) throws Exception {
        Intent open = HomeDeviceFragmentTest.tapTile(main);
        assertTrue("the tile opened no screen", open != null);
        return Robolectric.buildActivity(MiniRootActivity.class, open).setup();
    }

    /** The plug's screen from its tile, once its button (tapped until the plug's timers came in) started a screen. */
    public static ActivityController<MiniRootActivity> plugScreen(MainActivity main, int button) throws Exception {
        ActivityController<MiniRootActivity> mini = plugScreen(main);
        assertTrue(Phone.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            mini.get().findViewById(button).performClick();
            return shadowOf(mini.get()).peekNextStartedActivity() != null;
        }, 15));
        return mini;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void thePlugScreensTimerButtonListsItsTimerWhoseSwitchTurnsItOffThenLongPressAndYesDeletesIt() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            hosts.plug.timers.put("1", "alarm#1#y#2026-12-15-07:30:00#y#2026-12-15-22:00:00#n#0#set#relay");
            hosts.plug.timers.put("2", "alarm#2#y#2026-12-15-08:30:00#y#2026-12-15-21:00:00#n#0#set#relay");
            hosts.plug.timers.put("3", "alarm#3#y#2026-12-15-09:30:00#y#2026-12-15-20:00:00#n#0#set#relay");
            // the plug's tile on the home, then its screen's timer button once the plug's timers came in
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            ActivityController<MiniRootActivity> mini = plugScreen(main.get(), R.id.timelistBtn);
            TimerListActivity screen = Phone.next(mini.get(), TimerListActivity.class);
            RecyclerView list = screen.findViewById(R.id.timerList);
            // at 360x640 dp the list takes the height the title bar leaves: the three timers are all laid out
            assertTrue(Phone.idleUntil(() -> list.getChildCount() == 3 && list.getChildAt(2).getBottom() <= list.getHeight(), 10));
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            // the row tells its on time from its off time
            assertEquals(screen.getString(R.string.common_on), ((TextView) list.getChildAt(0).findViewById(R.id.openTips)).getText().toString());
            assertEquals(screen.getString(R.string.common_off), ((TextView) list.getChildAt(0).findViewById(R.id.closeTips)).getText().toString());
            // its switch turns the timer off on the plug
            list.getChildAt(0).findViewById(R.id.switchButton).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.plug.timers.get("1").startsWith("alarm#1#n#"), 10));
            // a long press and Yes delete each timer in turn; with none left the list is hidden
            for (int left = 2; left >= 0; left--) {
                int remaining = left;
                list.measure(0, 0);
                list.layout(0, 0, 1000, 2000);
                list.getChildAt(0).performLongClick();
                ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                assertTrue(Phone.idleUntil(() -> hosts.plug.timers.size() == remaining && list.getAdapter().getItemCount() == remaining, 10));
            }
            assertTrue(Phone.idleUntil(() -> list.getVisibility() == View.GONE, 10));
            mini.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }
}
