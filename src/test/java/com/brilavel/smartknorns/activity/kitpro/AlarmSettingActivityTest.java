/*
 * Checks the alarm settings screen against the gateway's "alarmId" settings. The schedule stored
 * there must show as text, and a volume chosen on the seek bar must reach both the shared
 * AlarmInfo singleton and the gateway's settings.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmInfo;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingActivityTest {

    @Test
    public void scheduleShowsAndVolumeIsSet() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            // A schedule with a start, an end and a weekday field, written before the screen
            // opens.
            hosts.kitpro.settings.get("alarmId").addProperty("schedule", "y#2020-01-01-08:00:00#y#2020-01-01-20:00:00#y#nyynnnn");
            // Clearing the singleton makes sure the screen's values come from this fetch.
            AlarmInfo.getInstance().clear();
            AlarmSettingActivity screen = Robolectric.buildActivity(AlarmSettingActivity.class,
                    new Intent(Phone.app(), AlarmSettingActivity.class).putExtra("mac", hosts.kitpro.mac)).setup().get();
            TextView schedule = screen.findViewById(R.id.text_schedule_setting);
            // The "to" string appears only once both times are shown, so it marks that the
            // schedule has arrived.
            assertTrue(Phone.idleUntil(() -> schedule.getText().toString().contains(screen.getString(R.string.alarm_setting_to)), 10));
            // The schedule's weekday field includes Monday.
            assertTrue(schedule.getText().toString().contains(screen.getString(R.string.common_mon)));

            SeekBar volume = screen.findViewById(R.id.alarm_vol_progress);
            // setProgress alone does not call onStopTrackingTouch, so the listener is called by
            // hand, the way a released drag would.
            volume.setProgress(8);
            shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
            assertTrue(Phone.idleUntil(() -> AlarmInfo.getInstance().getVolume() == 8, 10));
            // The gateway now stores 8 as well, not just the phone's singleton.
            assertEquals(8, hosts.kitpro.settings.get("alarmId").get("volume").getAsInt());
        }
    }
}
