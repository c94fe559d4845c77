package com.brilavel.smartknorns.device.timer_delay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.mini.MiniRootActivity;
import com.brilavel.smartknorns.device.timer_delay.delay.delay_detail.DelayDetailActivity;
import com.brilavel.smartknorns.device.timer_delay.delay.delay_setting.DelaySettingActivity;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
            ((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(1).performClick();
            assertTrue(Phone.idleUntil(screen::isFinishing, 10));
            assertTrue(hosts.plug.timers.get("1023").startsWith("alarm#1023#y#"));
            assertEquals(203, shadowOf(screen).getResultCode());
            DeviceShortCutVO back = (DeviceShortCutVO) shadowOf(screen).getResultIntent().getSerializableExtra("device");
            assertTrue(back.getDelay().startsWith("1023#y#"));
            mini.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }
}
