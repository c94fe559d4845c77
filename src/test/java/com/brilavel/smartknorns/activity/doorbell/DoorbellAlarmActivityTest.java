/*
 * Opens the doorbell alarm screen from DoorbellMainActivity against local hosts and checks the
 * ring timer string the doorbell holds after saving. A delayed ring keeps its tail, and a new
 * timed ring picked at 07:30 is stored under key 1071. An existing timed ring keeps its weekday
 * part, and a whole-hour delay shows 0 minutes in the picker. Each test seeds
 * hosts.doorbell.timers before the main screen opens, because that screen reads them at start. The
 * finally block releases the XMPP connection of the shared XMPPUtil instance even when a test
 * fails.
 */
package com.brilavel.smartknorns.activity.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SwitchButton;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DoorbellAlarmActivityTest {

    @Test
    public void delayedRingIsSetOnTheDoorbell() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            // getDelayTimeDate turns "1:30" into the date string for 90 minutes ahead, used as
            // both times of the entry.
            String in90m = TimerUtil.getDelayTimeDate("1:30");
            hosts.doorbell.timers.put("1072", "alarm#1072#y#" + in90m + "#y#" + in90m + "#n#0&2,3,y,0,n,n#set#doorbell");
            ActivityController<DoorbellMainActivity> main = DoorbellMainActivityTest.fromDeviceList(hosts);
            main.get().findViewById(R.id.doorbell_setting2).performClick();
            DoorbellAlarmActivity alarm = Phone.next(main.get(), DoorbellAlarmActivity.class);
            assertFalse("a delay has no repeat days", alarm.findViewById(R.id.doorbell_alarm_setting_repeat).isShown());
            alarm.findViewById(R.id.commonheaderrightbtn).performClick();
            // The screen finishes only once the save went through, and it reports RESULT_OK to the
            // main screen.
            assertTrue(Phone.idleUntil(alarm::isFinishing, 10));
            assertEquals(Activity.RESULT_OK, shadowOf(alarm).getResultCode());
            // The message is the stored string itself, so a failed match prints what the doorbell
            // holds.
            assertTrue(hosts.doorbell.timers.get("1072"), hosts.doorbell.timers.get("1072").contains("#0&2,3,y,0,n,n#set#doorbell"));
            main.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void newTimedRingIsSetWithAutoOffOff() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            ActivityController<DoorbellMainActivity> main = DoorbellMainActivityTest.fromDeviceList(hosts);
            // Turning the timed switch on opens the alarm screen for a new ring.
            main.get().findViewById(R.id.doorbell_switch1).performClick(); // timed ring on
            DoorbellAlarmActivity alarm = Phone.next(main.get(), DoorbellAlarmActivity.class);
            alarm.findViewById(R.id.doorbell_alarm_time_setting).performClick(); // rings at 07:30
            // The time picker is a popup window, read from the application shadow's latest popup.
            View picker = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            ((NumberPicker) picker.findViewById(R.id.hourpicker)).setValue(7);
            ((NumberPicker) picker.findViewById(R.id.minuteicker)).setValue(30);
            picker.findViewById(R.id.doorbell_time_ok_tv).performClick();
            // With no day chosen, the repeat label reads the repeat0 string.
            assertEquals(alarm.getString(R.string.doorbell_alarm_repeat0),
                    ((TextView) alarm.findViewById(R.id.doorbell_alarm_setting_repeat)).getText().toString());
            alarm.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(alarm::isFinishing, 10));
            // no day picked: once ("0")
            assertTrue(hosts.doorbell.timers.toString(), String.valueOf(hosts.doorbell.timers.get("1071"))
                    .matches("alarm#1071#y#[-0-9]+-07:30:00#y#[-0-9]+-07:30:00#n#0&1,\\d,y,0,n,y#set#doorbell"));
            main.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void timedRingOpenedFromTheMainScreenKeepsItsWeekdays() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            hosts.doorbell.timers.put("1071", "alarm#1071#y#2026-12-15-07:30:00#y#2026-12-15-07:30:00#n#2,3,4,5,6&1,4,y,5,y,n#set#doorbell");
            ActivityController<DoorbellMainActivity> main = DoorbellMainActivityTest.fromDeviceList(hosts);
            SwitchButton timed = main.get().findViewById(R.id.doorbell_switch1);
            // Waiting until the switch is checked shows the main screen has read the timer before
            // its settings are opened.
            assertTrue(Phone.idleUntil(timed::getChecked, 10));
            main.get().findViewById(R.id.doorbell_setting1).performClick();
            DoorbellAlarmActivity alarm = Phone.next(main.get(), DoorbellAlarmActivity.class);
            alarm.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(alarm::isFinishing, 10));
            assertTrue(hosts.doorbell.timers.get("1071"), hosts.doorbell.timers.get("1071")
                    .matches("alarm#1071#y#[-0-9]+-07:30:00#y#[-0-9]+-07:30:00#n#2,3,4,5,6&1,4,y,5,y,n#set#doorbell"));
            main.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void wholeHourDelayKeepsItsZeroMinutesInThePicker() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            // rings in 2 h 0 min (50 s more, so the screen still reads 2 h 0 min once it is open)
            String in2h = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date(System.currentTimeMillis() + 2 * 3600000 + 50000));
            hosts.doorbell.timers.put("1072", "alarm#1072#y#" + in2h + "#y#" + in2h + "#n#0&2,3,y,0,n,n#set#doorbell");
            ActivityController<DoorbellMainActivity> main = DoorbellMainActivityTest.fromDeviceList(hosts);
            main.get().findViewById(R.id.doorbell_setting2).performClick();
            DoorbellAlarmActivity alarm = Phone.next(main.get(), DoorbellAlarmActivity.class);
            TextView time = alarm.findViewById(R.id.doorbell_alarm_time_setting);
            String twoHours = time.getText().toString();
            time.performClick();
            View picker = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            assertEquals(2, ((NumberPicker) picker.findViewById(R.id.hourpicker)).getValue());
            assertEquals(0, ((NumberPicker) picker.findViewById(R.id.minuteicker)).getValue());
            picker.findViewById(R.id.doorbell_time_ok_tv).performClick();
            // Confirming the picker without changes leaves the label text as it was.
            assertEquals(twoHours, time.getText().toString());
            main.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
