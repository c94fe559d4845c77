/*
 * Tests the plug screen, MiniRootActivity, which is reached from a signed-in home through helpers
 * in other test classes. The tests run against the plug host's relay state and timers map. Timer
 * entries are #-joined strings stored under numeric ids before the home is opened. The public
 * static helpers assertDelayCountsDownToOn and menu idle the main looper in small steps inside
 * idleUntil, so that work the screen posts gets to run between checks. Each test finishes the plug
 * screen and destroys the home before the hosts close.
 */
package com.brilavel.smartknorns.activity.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.device.timer_delay.TimerListActivityTest;
import com.brilavel.smartknorns.device.timer_delay.delay.delay_detail.DelayDetailActivity;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.brilavel.smartknorns.service.ProtectService;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class MiniRootActivityTest {

    /** The plug screen's Delay key shows on, and its countdown runs to the switch-on. */
    public static void assertDelayCountsDownToOn(MiniRootActivity mini) throws InterruptedException {
        TextView countdown = mini.findViewById(R.id.timer_text);
        TextView delayKey = mini.findViewById(R.id.delayBtn);
        // The countdown text must end with the delay word, a space and the on word, meaning it
        // counts toward switching on.
        String later = mini.getString(R.string.scene_action_delay_later) + " " + mini.getString(R.string.device_open);
        assertTrue(Phone.idleUntil(() -> {
            // Each poll moves the main looper on by 500 ms so the countdown can tick.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The delay key's top compound drawable must be the on variant; getCreatedFromResId
            // compares resource ids, not pixels.
            return countdown.getText().toString().endsWith(later)
                    && shadowOf(delayKey.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.plug_delay_setting_on;
        }, 15));
    }

    /** Taps the plug screen's menu item (1 device info, 2 share), again while the screen asks to wait: the screen it started. */
    public static Intent menu(MiniRootActivity mini, int item) throws Exception {
        assertTrue(Phone.idleUntil(() -> {
            mini.findViewById(R.id.commonheaderrightbtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the menu's popup (a new-firmware popup may stand above it)
            PopupWindow pop = ReflectionHelpers.getField(ReflectionHelpers.getField(mini, "iMenu"), "popupWindow");
            RecyclerView list = pop.getContentView().findViewById(R.id.menu_list);
            // as its window lays it out: all four rows within the popup, the fourth (Voice service) too
            View voice = list.getLayoutManager().findViewByPosition(3);
            assertTrue("the menu's fourth row is cut off", voice != null && voice.getBottom() <= list.getHeight());
            // Item is an adapter position, so 1 and 2 pick the second and third rows.
            list.findViewHolderForAdapterPosition(item).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // peek leaves the intent in place so that getNextStartedActivity below can still
            // return it.
            return shadowOf(mini).peekNextStartedActivity() != null;
        }, 15));
        // Only the first intent recorded is returned.
        return shadowOf(mini).getNextStartedActivity();
    }

    @Test
    public void switchTurnsThePlugOnWhileTheTimerPollRuns() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            MiniRootActivity mini = TimerListActivityTest.plugScreen(main.get()).get();
            mini.findViewById(R.id.mini_switch_btn).performClick();
            // The plug host stores open for the relay once the switch has turned it on.
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.plug.state.get("relay")), 10));
            assertTrue(Phone.idleUntil(() -> Phone.texts(mini).contains(mini.getString(R.string.plug_power_on)), 10));
            mini.finish();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void chargeProtectionPutsTheGuardTimerOnThePlugAndTakesItOff() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            MiniRootActivity mini = TimerListActivityTest.plugScreen(main.get()).get();
            // the plug's timer list first, as the screen shows it: one answered after the guard was set would turn the guard off
            assertTrue(Phone.idleUntil(() -> ReflectionHelpers.<Boolean>getField(mini, "isGetTimerInfoOk"), 10));
            shadowOf(Phone.app()).clearStartedServices(); // the home's own
            mini.findViewById(R.id.device_protect).performClick();
            // After the clear, the first service started must be ProtectService.
            Intent guard = shadowOf(Phone.app()).getNextStartedService();
            assertEquals(ProtectService.class.getName(), guard.getComponent().getClassName());
            // Robolectric records a started service without running it, so the test builds the
            // service from the captured intent and delivers one start command.
            Robolectric.buildService(ProtectService.class, guard).create().startCommand(0, 1);
            // Timer id 1025 must appear on the plug host once the guard is on, and the second tap
            // must remove it.
            assertTrue(Phone.idleUntil(() -> hosts.plug.timers.containsKey("1025"), 10));
            mini.findViewById(R.id.device_protect).performClick();
            assertTrue(Phone.idleUntil(() -> !hosts.plug.timers.containsKey("1025"), 10));
            mini.finish();
            main.pause().stop().destroy();
        } finally {
            // The static isProtect and the XMPP connection are reset in finally, so even a failed
            // assertion does not carry them into later tests.
            ProtectService.isProtect = false;
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void nextTimerOfThePlugIsShownFromTheCloudList() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // one-time: on tomorrow, off (disabled) the day after
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.ENGLISH);
            // One day in milliseconds: 24 * 3600 * 1000 = 86,400,000, with the L keeping the
            // product a long.
            long day = 24 * 3600 * 1000L;
            // Both times use f's pattern, yyyy-MM-dd-HH:mm:ss, and are taken from the clock when
            // the entry is built.
            hosts.plug.timers.put("1", "alarm#1#y#" + f.format(new Date(System.currentTimeMillis() + day)) + "#y#"
                    + f.format(new Date(System.currentTimeMillis() + 2 * day)) + "#n#0#set#relay");
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            MiniRootActivity mini = TimerListActivityTest.plugScreen(main.get()).get();
            TextView next = mini.findViewById(R.id.schedule_text);
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // The label must end with the on word, because the next action in the list is
                // tomorrow's switch-on.
                return next.getText().toString().endsWith(mini.getString(R.string.common_on));
            }, 15));
            mini.finish();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void delayOfThePlugCountsDownAndItsButtonOpensTheDelayScreen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // on 60 min after its start (now), off (disabled) 0 min after it
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.ENGLISH);
            // The start time is the current time in f's pattern, placed after a comma in the
            // entry.
            hosts.plug.timers.put("1023", "alarm#1023#y#60#y#0#n#0," + f.format(new Date()) + "#set#relay");
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            MiniRootActivity mini = TimerListActivityTest.plugScreen(main.get()).get();
            assertDelayCountsDownToOn(mini);
            mini.findViewById(R.id.delayBtn).performClick();
            // A tap on the delay key must start DelayDetailActivity.
            assertEquals(DelayDetailActivity.class.getName(), shadowOf(mini).getNextStartedActivity().getComponent().getClassName());
            mini.finish();
            main.pause().stop().destroy();
        }
    }
}
