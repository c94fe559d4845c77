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

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DelayDetailActivityTest {

    @Test
    public void aRunningDelayShowsAndItsSwitchTurnsItOffOnThePlug() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            hosts.plug.timers.put("1023", "alarm#1023#y#1#y#2#y#0,2026-12-15-20:00:00#set#relay");
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.plug, "18", "Desk plug");
            ActivityController<MiniRootActivity> mini = TimerListActivityTest.plugScreen(main.get(), R.id.delayBtn);
            DelayDetailActivity screen = Phone.next(mini.get(), DelayDetailActivity.class);
            SwitchButton enable = screen.findViewById(R.id.switchButton);
            assertTrue(enable.isChecked());
            assertEquals(screen.getString(R.string.humidifier_never), ((TextView) screen.findViewById(R.id.repeat)).getText().toString());
            enable.performClick();
            assertTrue(Phone.idleUntil(() -> hosts.plug.timers.get("1023").startsWith("alarm#1023#n#"), 10));
            assertTrue(Phone.idleUntil(() -> ((TextView) screen.findViewById(R.id.repeat)).getText().toString().equals("--"), 10));
            assertFalse(enable.isChecked());
            mini.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }
}
