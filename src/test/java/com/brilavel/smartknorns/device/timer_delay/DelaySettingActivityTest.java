/*
 * Covers the delay editing screen reached from a plug's delay detail screen. The first test starts
 * from a disabled delay. It checks two labels, taps the order key so that switch-on comes first,
 * sets 0 h 17 and 2 h 06 on the two wheel rows and saves. It expects the plug's timer to be
 * enabled with 17 and 143, the result code 203 with the device's delay, and the plug screen's
 * Delay key counting down. The second test posts a cloud message about another device from a
 * background thread and expects the screen to stay open.
 */
package com.brilavel.smartknorns.device.timer_delay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.mini.MiniRootActivity;
import com.brilavel.smartknorns.activity.mini.MiniRootActivityTest;
import com.brilavel.smartknorns.component.CycleWheelView;
import com.brilavel.smartknorns.device.timer_delay.delay.delay_detail.DelayDetailActivity;
import com.brilavel.smartknorns.device.timer_delay.delay.delay_setting.DelaySettingActivity;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DelaySettingActivityTest {

    @Test
    public void saveSetsTheDelayOnThePlugAndReturnsIt() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // a delay that is off: the delay screen's set button starts a new one
            hosts.plug.timers.put("1023", "alarm#1023#n#1#y#2#y#0,2026-12-15-20:00:00#set#relay");
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            ActivityController<MiniRootActivity> mini = TimerListActivityTest.plugScreen(main.get(), R.id.delayBtn);
            DelayDetailActivity detail = Phone.next(mini.get(), DelayDetailActivity.class);
            ((ViewGroup) detail.findViewById(R.id.rightLayout)).getChildAt(1).performClick();
            DelaySettingActivity screen = Phone.next(detail, DelaySettingActivity.class);
            // the order key and the repeat row read their words
            String words = Phone.texts(screen);
            // words doubles as the failure message, so a failing check shows all the screen's
            // text.
            assertTrue(words, words.contains(screen.getString(R.string.delay_swap_order))
                    && words.contains(screen.getString(R.string.doorbell_alarm_repeat_setting)));
            // on after 17 min, off 2 h 6 min later: on first (a finger on the order key), then each row's hour and minute wheels
            Phone.tap(screen.getWindow().getDecorView(), screen.findViewById(R.id.switchOpenOrClose));
            // Each row gives a view id, an hour position and a minute position. The second row's 2
            // h 6 min is 126 minutes, and the plug is expected to store it as 17 + 126 = 143.
            int[][] rows = {{R.id.delay1, 0, 17}, {R.id.delay2, 2, 6}};
            for (int[] row : rows) {
                // Each row click opens a wheel dialog, and the latest dialog is the one set and
                // confirmed before the next row opens its own.
                screen.findViewById(row[0]).performClick();
                ((CycleWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.timerHourWP)).setCurrentPosition(row[1]);
                ((CycleWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.timerMinuteWP)).setCurrentPosition(row[2]);
                ShadowDialog.getLatestDialog().findViewById(R.id.confirmBT).performClick();
            }
            ((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(1).performClick();
            assertTrue(Phone.idleUntil(screen::isFinishing, 10));
            // Enabled, on at 17, and off at 143 counted from the same set time.
            assertTrue(hosts.plug.timers.get("1023").startsWith("alarm#1023#y#17#y#143#y#"));
            assertEquals(203, shadowOf(screen).getResultCode());
            DeviceShortCutVO back = (DeviceShortCutVO) shadowOf(screen).getResultIntent().getSerializableExtra("device");
            // The returned device's delay starts with the timer id and the enabled flag.
            assertTrue(back.getDelay().startsWith("1023#y#"));
            // back on the plug's screen: its Delay key on, counting down to the switch-on
            detail.finish();
            mini.pause().resume();
            MiniRootActivityTest.assertDelayCountsDownToOn(mini.get());
            mini.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void aCloudMessageBeforeSavingLeavesTheScreenOpen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            hosts.plug.timers.put("1023", "alarm#1023#n#1#y#2#y#0,2026-12-15-20:00:00#set#relay");
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            ActivityController<MiniRootActivity> mini = TimerListActivityTest.plugScreen(main.get(), R.id.delayBtn);
            DelayDetailActivity detail = Phone.next(mini.get(), DelayDetailActivity.class);
            ((ViewGroup) detail.findViewById(R.id.rightLayout)).getChildAt(1).performClick();
            DelaySettingActivity screen = Phone.next(detail, DelaySettingActivity.class);
            // another device's state, as the cloud's thread posts it
            Thread cloud = new Thread(() -> EventBus.getDefault().post(new XmppConnectionEvent("wan_device%" + hosts.strip.mac + "%strippwd2%open%rack")));
            cloud.start();
            cloud.join();
            shadowOf(Looper.getMainLooper()).idle();
            // The message concerns the strip, not the plug being edited, so it must not close the
            // screen.
            assertFalse(screen.isFinishing());
            detail.finish();
            mini.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }
}
