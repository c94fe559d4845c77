package com.brilavel.smartknorns.device.timer_delay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.device.timer_delay.delay.delay_detail.DelayDetailActivity;
import com.brilavel.smartknorns.home.model.vo.shortcut.CommonDeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DelayDetailActivityTest {

    @Test
    public void aRunningDelayShowsAndItsSwitchTurnsItOffOnThePlug() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.stored(hosts.plug, 3, "Desk plug");
            String delay = "1023#y#1#y#2#y#0,2026-12-15-20:00:00";
            hosts.plug.timers.put("1023", "alarm#" + delay.replace(",", "#") + "#set#relay");
            CommonDeviceShortCutVO vo = new CommonDeviceShortCutVO(hosts.plug.mac);
            vo.setDelay(delay);
            DelayDetailActivity screen = Robolectric.buildActivity(DelayDetailActivity.class,
                    new Intent(Phone.app(), DelayDetailActivity.class).putExtra("device", vo)).setup().get();
            SwitchButton enable = screen.findViewById(R.id.switchButton);
            assertTrue(enable.isChecked());
            assertEquals(screen.getString(R.string.humidifier_never), ((TextView) screen.findViewById(R.id.repeat)).getText().toString());
            enable.performClick();
            assertTrue(Phone.idleUntil(() -> hosts.plug.timers.get("1023").startsWith("alarm#1023#n#"), 10));
            assertTrue(Phone.idleUntil(() -> ((TextView) screen.findViewById(R.id.repeat)).getText().toString().equals("--"), 10));
            assertFalse(enable.isChecked());
        }
    }
}
