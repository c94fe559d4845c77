/*
 * Checks the schedule editor in two ways. The first test reaches it from the door reminder,
 * switches the schedule on, ticks two days and saves. It then checks the string the fake gateway
 * stored and the reminder's summary once that screen is resumed. The second test puts a schedule
 * straight into AlarmInfo, with no hosts, and checks the hour and minute that the time picker
 * opens on.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmInfo;
import com.brilavel.smartknorns.activity.kitpro.model.DoorReminderInfo;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    @Test
    public void doorReminderGetsAWeekendSchedule() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            // DoorReminderInfo is shared, so it is cleared; getScheduleInfo then stays null until
            // the reminder settings reply arrives.
            DoorReminderInfo.getInstance().clear();
            ActivityController<DoorReminderActivity> c = Robolectric.buildActivity(DoorReminderActivity.class,
                    new Intent(Phone.app(), DoorReminderActivity.class).putExtra("mac", hosts.kitpro.mac)).setup();
            DoorReminderActivity reminder = c.get();
            assertTrue(Phone.idleUntil(() -> DoorReminderInfo.getInstance().getScheduleInfo() != null, 10));
            TextView summary = reminder.findViewById(R.id.text_schedule_setting);
            // With no schedule stored on the gateway, the summary reads common_always.
            assertTrue(summary.getText().toString().equals(reminder.getString(R.string.common_always)));

            reminder.findViewById(R.id.layout_schedule_setting).performClick();
            ScheduleActivity schedule = Phone.next(reminder, ScheduleActivity.class);
            // the times and days show only once the schedule is switched on
            boolean daysShownWhileOff = schedule.findViewById(R.id.week_day_0).isShown();
            schedule.findViewById(R.id.open_timer_switch).performClick();
            assertTrue(!daysShownWhileOff && schedule.findViewById(R.id.week_day_0).isShown());
            // week_day_0 and week_day_6 are the only days ticked, so the other five stay off.
            schedule.findViewById(R.id.week_day_0).performClick();
            schedule.findViewById(R.id.week_day_6).performClick();
            schedule.findViewById(R.id.btn_save).performClick();
            assertTrue(Phone.idleUntil(schedule::isFinishing, 10));
            String saved = hosts.kitpro.settings.get("doorReminderId").get("schedule").getAsString();
            // The saved string is '#'-separated: its first flag is y because the schedule was
            // switched on, and its last field holds seven day flags, here ynnnnny for positions 0
            // and 6. The times in between are not checked, and the saved string is the failure
            // message.
            assertTrue(saved, saved.startsWith("y#") && saved.endsWith("#y#ynnnnny"));
            // Pausing and resuming makes the reminder screen refresh its summary, which must now
            // contain alarm_setting_to instead of the always text.
            c.pause().resume();
            assertTrue(summary.getText().toString(), summary.getText().toString().contains(reminder.getString(R.string.alarm_setting_to)));
        }
    }

    @Test
    public void pickerOpensOnTheHourOfMidnightAndNoon() throws Exception {
        Phone.setUp();
        // The second field gives a start of 00:30 and the fourth an end of 12:15; with type_id
        // alarmId the screen reads this AlarmInfo schedule without any host.
        AlarmInfo.getInstance().setScheduleInfo(CommendUtil.getScheduleInfo("y#2020-01-01-00:30:00#y#2020-01-01-12:15:00#y#yyyyyyy"));
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class,
                new Intent(Phone.app(), ScheduleActivity.class).putExtra("mac", "28-d9-8a-00-00-a5").putExtra("type_id", "alarmId")).setup().get();
        schedule.findViewById(R.id.text_start_time).performClick();
        // Tapping the start time opens a popup holding the TimePicker.
        TimePicker picker = shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.time_picker);
        // For 00:30 the hour must be 0, not 12.
        assertEquals(0, (int) picker.getCurrentHour());
        assertEquals(30, (int) picker.getCurrentMinute());
        // picker is not looked up again, so the end-time tap must set the same picker, to hour 12
        // for 12:15.
        schedule.findViewById(R.id.text_end_time).performClick();
        assertEquals(12, (int) picker.getCurrentHour());
        // AlarmInfo is cleared so this schedule does not reach later tests.
        AlarmInfo.getInstance().clear();
    }
}
