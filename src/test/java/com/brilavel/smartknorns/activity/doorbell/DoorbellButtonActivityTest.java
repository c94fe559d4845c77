/*
 * Tests the doorbell button screen opened from the grid on DoorbellMainActivity. One test edits an
 * existing button's quiet period, volume, tone and push and then deletes the button. Another turns
 * quiet on for a newly paired button that has no ring entry yet, and the third renames a button
 * through UpdateTitleActivity. Saves are checked in hosts.doorbell.timers, deletion in both that
 * map and DoorbellNodeDao, and the rename in the messages hosts.mina received. Each test adds
 * button "3" before the main screen opens, so the grid has one entry at position 0.
 */
package com.brilavel.smartknorns.activity.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.DoorbellNodeDao;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DoorbellButtonActivityTest {

    @Test
    public void buttonQuietPeriodToneVolumeAndPushAreSavedOnTheDoorbellThenTheButtonIsDeleted() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            hosts.doorbell.buttons.add("3");
            // Entry 1073 is the ring setting that belongs to button 3 in this test.
            hosts.doorbell.timers.put("1073", "alarm#1073#y#2026-12-15-22:00:00#y#2026-12-15-07:30:00#n#0&2,3,n,3#set#doorbell");
            ActivityController<DoorbellMainActivity> main = DoorbellMainActivityTest.fromDeviceList(hosts);
            GridView grid = main.get().findViewById(R.id.doorbell_button_grid);
            // performItemClick with a null view calls the grid's item listener for position 0
            // directly, without needing a laid-out child.
            grid.performItemClick(null, 0, 0);
            DoorbellButtonActivity button = Phone.next(main.get(), DoorbellButtonActivity.class);
            button.findViewById(R.id.doorbell_button_silence_end_text).performClick(); // quiet until 6:45
            View picker = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            ((NumberPicker) picker.findViewById(R.id.hourpicker)).setValue(6);
            ((NumberPicker) picker.findViewById(R.id.minuteicker)).setValue(45);
            picker.findViewById(R.id.doorbell_time_ok_tv).performClick();
            ((SeekBar) button.findViewById(R.id.doorbell_alarm_voice_bar)).setProgress(0); // lowest volume
            button.findViewById(R.id.doorbell_button_sound_setting).performClick();
            DoorbellListSettingActivity tones = Phone.next(button, DoorbellListSettingActivity.class);
            ((ListView) tones.findViewById(R.id.doorbell_setting_list)).performItemClick(null, 3, 3);
            tones.findViewById(R.id.commonheaderleftbtn).performClick();
            // Robolectric does not hand results back by itself, so the tone screen's result intent
            // is passed to the button screen here, with the tone screen's own intent as the
            // request.
            shadowOf(button).receiveResult(tones.getIntent(), Activity.RESULT_OK, shadowOf(tones).getResultIntent());
            button.findViewById(R.id.doorbell_switch2).performClick();
            button.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(button::isFinishing, 10));
            assertTrue(hosts.doorbell.timers.get("1073"), hosts.doorbell.timers.get("1073")
                    .matches("alarm#1073#y#[-0-9]+-22:00:00#y#[-0-9]+-06:45:00#y#0&4,1,y,3#set#doorbell"));

            grid.performItemClick(null, 0, 0);
            DoorbellButtonActivity again = Phone.next(main.get(), DoorbellButtonActivity.class);
            again.findViewById(R.id.doorbell_button_delete).performClick();
            // The negative button carries the confirm label, so this click confirms the delete.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // labelled "confirm"
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(Phone.idleUntil(again::isFinishing, 10));
            assertFalse(hosts.doorbell.timers.containsKey("1073"));
            // The node's id is the doorbell MAC followed by "3".
            assertNull(DoorbellNodeDao.findDeviceNodeByMacAndNodeId(again, hosts.doorbell.mac, hosts.doorbell.mac + "3"));
            main.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void newlyPairedButtonsQuietPeriodStartsFromTheDefaultTimesAndIsSaved() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            hosts.doorbell.buttons.add("3"); // no ring entry yet
            ActivityController<DoorbellMainActivity> main = DoorbellMainActivityTest.fromDeviceList(hosts);
            ((GridView) main.get().findViewById(R.id.doorbell_button_grid)).performItemClick(null, 0, 0);
            DoorbellButtonActivity button = Phone.next(main.get(), DoorbellButtonActivity.class);
            // The quiet times stay hidden while quiet is off, so the switch must be turned on
            // before they can be tapped.
            assertFalse("no quiet times while quiet is off", button.findViewById(R.id.doorbell_button_silence_start_text).isShown());
            button.findViewById(R.id.doorbell_switch1).performClick();
            button.findViewById(R.id.doorbell_button_silence_start_text).performClick(); // quiet from 22:30
            View picker = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            // The start picker opens at hour 22 by default, and only the minutes are changed, to
            // 30.
            assertEquals(22, ((NumberPicker) picker.findViewById(R.id.hourpicker)).getValue());
            ((NumberPicker) picker.findViewById(R.id.minuteicker)).setValue(30);
            picker.findViewById(R.id.doorbell_time_ok_tv).performClick();
            button.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(button::isFinishing, 10));
            // The new entry's key is not known in advance, so any entry may match; its end time is
            // the default 08:00.
            assertTrue(hosts.doorbell.timers.toString(), hosts.doorbell.timers.values().stream()
                    .anyMatch(t -> t.matches("alarm#\\d+#y#[-0-9]+-22:30:00#y#[-0-9]+-08:00:00#y#0&.*,3#set#doorbell")));
            main.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void renamedButtonIsSavedTellsTheCloudAndIsShownAgain() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            Phone.stored(hosts.doorbell, 61, "Front door");
            hosts.doorbell.buttons.add("3");
            ActivityController<DoorbellMainActivity> main = DoorbellMainActivityTest.fromDeviceList(hosts);
            GridView grid = main.get().findViewById(R.id.doorbell_button_grid);
            grid.performItemClick(null, 0, 0);
            // The screen is built through a controller so its pause and resume can be driven
            // around the rename.
            ActivityController<DoorbellButtonActivity> screen = Robolectric.buildActivity(DoorbellButtonActivity.class,
                    shadowOf(main.get()).getNextStartedActivity()).setup();
            screen.get().findViewById(R.id.doorbell_button_name).performClick();
            // The pause comes before the rename screen is taken; the resume afterwards makes the
            // button screen show the new name.
            screen.pause();
            UpdateTitleActivity rename = Phone.next(screen.get(), UpdateTitleActivity.class);
            ((EditText) rename.findViewById(R.id.update_title_edit)).setText("Gate");
            rename.findViewById(R.id.update_title_ok).performClick();
            screen.resume();
            assertEquals("Gate", ((TextView) screen.get().findViewById(R.id.doorbell_button_name)).getText().toString());
            // The expected message names the node as the MAC plus "_3", then the signed-in user's
            // id and the new name.
            String sent = "saveDeviceName:wan_phone%" + hosts.doorbell.mac + "_3%" + kim.userId + "%Gate%saveDeviceName";
            // The received list is filled from the host's side, so it is read while holding its
            // lock.
            assertTrue(Phone.idleUntil(() -> { synchronized (hosts.mina.received) { return hosts.mina.received.contains(sent); } }, 10));
            screen.pause().stop().destroy();
            main.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
