/*
 * Puts a running delay timer on the plug host and opens the plug's delay screen from home. It
 * checks the detail screen: the switch is on, the repeat text is the never string, and the off
 * span reads 2 hours 6 minutes. Tapping the switch must disable the timer on the plug, and the
 * repeat text then changes to two dashes.
 */
package com.brilavel.smartknorns.device.timer_delay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.mini.MiniRootActivity;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.device.timer_delay.delay.delay_detail.DelayDetailActivity;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DelayDetailActivityTest {

    @Test
    public void aRunningDelayShowsAndItsSwitchTurnsItOffOnThePlug() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // set just now: on after 17 min, off 2 h 6 min later
            String now = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.ENGLISH).format(new Date());
            // The off time 143 is 17 + 126, counted from the set time, while the screen shows the
            // 126-minute gap between on and off.
            hosts.plug.timers.put("1023", "alarm#1023#y#17#y#143#y#0," + now + "#set#relay");
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            ActivityController<MiniRootActivity> mini = TimerListActivityTest.plugScreen(main.get(), R.id.delayBtn);
            DelayDetailActivity screen = Phone.next(mini.get(), DelayDetailActivity.class);
            SwitchButton enable = screen.findViewById(R.id.switchButton);
            assertTrue(enable.isChecked());
            assertEquals(screen.getString(R.string.humidifier_never), ((TextView) screen.findViewById(R.id.repeat)).getText().toString());
            // 143 - 17 = 126 minutes, which is 2 hours 6 minutes.
            assertEquals("2 hours 6 minutes", ((TextView) screen.findViewById(R.id.executeAction2)).getText().toString());
            enable.performClick();
            // The timer keeps id 1023; only its enable flag changes, from y to n.
            assertTrue(Phone.idleUntil(() -> hosts.plug.timers.get("1023").startsWith("alarm#1023#n#"), 10));
            assertTrue(Phone.idleUntil(() -> ((TextView) screen.findViewById(R.id.repeat)).getText().toString().equals("--"), 10));
            assertFalse(enable.isChecked());
            mini.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }
}
