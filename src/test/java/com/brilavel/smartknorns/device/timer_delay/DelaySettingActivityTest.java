package com.brilavel.smartknorns.device.timer_delay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.device.timer_delay.delay.delay_setting.DelaySettingActivity;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.CommonDeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DelaySettingActivityTest {

    @Test
    public void saveSetsTheDelayOnThePlugAndReturnsIt() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.stored(hosts.plug, 3, "Desk plug");
            CommonDeviceShortCutVO vo = new CommonDeviceShortCutVO(hosts.plug.mac);
            vo.setDelay("");
            Intent intent = new Intent(Phone.app(), DelaySettingActivity.class).putExtra("device", vo);
            DelaySettingActivity screen = Robolectric.buildActivity(DelaySettingActivity.class, intent).setup().get();
            ((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(0).performClick();
            assertTrue(Phone.idleUntil(screen::isFinishing, 10));
            assertTrue(hosts.plug.timers.get("1023").startsWith("alarm#1023#y#"));
            assertEquals(203, shadowOf(screen).getResultCode());
            DeviceShortCutVO back = (DeviceShortCutVO) shadowOf(screen).getResultIntent().getSerializableExtra("device");
            assertTrue(back.getDelay().startsWith("1023#y#"));
        }
    }
}
