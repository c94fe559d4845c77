package com.brilavel.smartknorns.device.timer_delay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.device.timer_delay.timer.timer_setting.TimerSettingActivity;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.CommonDeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class TimerSettingActivityTest {

    /** Opens the timer screen on the entry given ("" for a new timer), taps the days given, saves; the device it hands back. */
    private static DeviceShortCutVO save(CommonDeviceShortCutVO vo, String entry, int... days) throws Exception {
        Intent intent = new Intent(Phone.app(), TimerSettingActivity.class).putExtra("device", vo).putExtra("datas", entry);
        TimerSettingActivity screen = Robolectric.buildActivity(TimerSettingActivity.class, intent).setup().get();
        for (int day : days) {
            screen.findViewById(day).performClick();
        }
        ((ViewGroup) screen.findViewById(R.id.rightLayout)).getChildAt(0).performClick();
        assertTrue(Phone.idleUntil(screen::isFinishing, 10));
        assertEquals(TimerSettingActivity.ACT_CODE, shadowOf(screen).getResultCode());
        return (DeviceShortCutVO) shadowOf(screen).getResultIntent().getSerializableExtra("device");
    }

    @Test
    public void aNewTimerIsSetOnThePlugThenEditingItChangesItsDays() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.stored(hosts.plug, 3, "Desk plug");
            CommonDeviceShortCutVO vo = new CommonDeviceShortCutVO(hosts.plug.mac);
            vo.setTimer("");
            String entry = save(vo, "", R.id.monTV).getTimer();
            String id = entry.split("#")[0];
            assertEquals("2", hosts.plug.timers.get(id).split("#")[7]);

            vo.setTimer(entry);
            save(vo, entry, R.id.monTV, R.id.tueTV);
            assertEquals(1, hosts.plug.timers.size());
            assertEquals("3", hosts.plug.timers.get(id).split("#")[7]);
        }
    }
}
