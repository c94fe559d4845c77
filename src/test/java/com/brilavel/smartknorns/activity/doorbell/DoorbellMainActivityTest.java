/*
 * Tests the doorbell's main screen as the program reaches it from the device list. fromDeviceList,
 * also used by the other doorbell tests, opens the home with the device fragment and taps the
 * stored doorbell until the home starts the doorbell screen. It then closes the home, logs in
 * again and builds the doorbell screen from the captured Intent, returning it once the timer line
 * has text. The tests check the timer and delay lines, a timer switch that changes the hosted
 * timer, and the button grid with its long-press ring. They also check a held record key whose
 * voice message the hosted doorbell plays.
 */
package com.brilavel.smartknorns.activity.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.DoorbellNodeDao;
import com.brilavel.smartknorns.database.model.DoorbellNodeModel;
import com.brilavel.smartknorns.fragment.DeviceFragment;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DoorbellMainActivityTest {

    /**
     * The doorbell screen as the program opens it: the device list (MainActivity hosting DeviceFragment) tapped on the
     * signed-in owner's stored doorbell, its auth check and node list over the cloud, the Intent it starts; the home is
     * then closed (it takes the cloud session along: logged in again) and the screen waits for the doorbell's timer list.
     */
    static ActivityController<DoorbellMainActivity> fromDeviceList(Hosts hosts) throws InterruptedException {
        // The hosted doorbell's owner is set to the user id the app keeps in its userinfo
        // preferences, so callers need not set it themselves.
        hosts.doorbell.owner = LocalInfoUtil.getValueFromSP(Phone.app(), "userinfo", "userid");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        DeviceFragment devices = new DeviceFragment();
        // commitNow attaches the fragment at once, so its view and list exist on the next line.
        main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, devices).commitNow();
        ListView list = devices.getView().findViewById(R.id.devicelist);
        // The tap below clicks position 0, so the adapter must hold at least one row first.
        assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() > 0, 10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list's own delayed load, done before the home goes
        // a tap whose check got no answer on a busy machine is made again after 5 s, as a user would
        long[] tapAt = {0};
        assertTrue(Phone.idleUntil(() -> {
            if (System.currentTimeMillis() > tapAt[0]) {
                tapAt[0] = System.currentTimeMillis() + 5000;
                list.getOnItemClickListener().onItemClick(list, null, 0, 0);
            }
            // Peeking leaves the Intent queued for getNextStartedActivity right after the wait.
            return shadowOf(main.get()).peekNextStartedActivity() != null;
        }, 20));
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DoorbellMainActivity.class.getName(), open.getComponent().getClassName());
        main.pause().stop().destroy();
        assertTrue(Phone.cloudLogin());
        ActivityController<DoorbellMainActivity> screen = Robolectric.buildActivity(DoorbellMainActivity.class, open).setup();
        TextView timing = screen.get().findViewById(R.id.doorbell_timing_text);
        // An empty timer line means the doorbell's timer list has not come in yet.
        assertTrue(Phone.idleUntil(() -> timing.length() > 0, 10));
        return screen;
    }

    @Test
    public void deviceListTapShowsTheDoorbellsTimerAndButtonsAndLongPressRingsTheButtonsTone() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            DoorbellNodeModel gate = new DoorbellNodeModel(hosts.doorbell.mac + "1", false);
            gate.setMac(hosts.doorbell.mac);
            gate.setName("Gate");
            DoorbellNodeDao.saveDeviceNode(Phone.app(), gate);
            hosts.doorbell.buttons.add("1");
            // The field after the timer id reads y here, and it must read n once the first switch
            // is clicked.
            hosts.doorbell.timers.put("1071", "alarm#1071#y#2026-12-15-07:30:00#y#2026-12-15-07:40:00#n#1,2,3,4,5&1,4,y,5,y#set#doorbell");
            String in2h = TimerUtil.getDelayTimeDate("2:0");
            // The second timer is set two hours ahead using the app's own TimerUtil format, and
            // both its times are the same.
            hosts.doorbell.timers.put("1072", "alarm#1072#y#" + in2h + "#y#" + in2h + "#n#0&2,3,y,0,n,n#set#doorbell");

            ActivityController<DoorbellMainActivity> screen = fromDeviceList(hosts);
            DoorbellMainActivity bell = screen.get();
            TextView timing = bell.findViewById(R.id.doorbell_timing_text);
            assertTrue(Phone.idleUntil(() -> timing.getText().toString().contains("07:30"), 10));
            // Worked example: a timer set 2:0 ahead is expected to read 1 hour 59 minutes plus the
            // alarm-open text. The text is built from the app's string resources, so the check
            // follows the resource values.
            assertEquals("1" + bell.getString(R.string.hour) + "59" + bell.getString(R.string.minute) + bell.getString(R.string.doorbell_alarm_open),
                    ((TextView) bell.findViewById(R.id.doorbell_delay_text)).getText().toString());
            bell.findViewById(R.id.doorbell_switch1).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.doorbell.timers.get("1071").startsWith("alarm#1071#n#"), 10));
            // The node saved locally as Gate must be named somewhere on the screen.
            assertTrue(Phone.texts(bell).contains("Gate"));

            GridView grid = bell.findViewById(R.id.doorbell_button_grid);
            assertEquals(1, grid.getAdapter().getCount()); // the empty slots left out
            // The listener is called directly with a null view, so the handler must work from the
            // position alone.
            grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
            // A button's tone rings as node# followed by the button id.
            assertTrue(Phone.idleUntil(() -> "node#1".equals(hosts.doorbell.ringing), 10));
            screen.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void heldRecordButtonSendsAVoiceMessageTheDoorbellPlays() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            ActivityController<DoorbellMainActivity> screen = fromDeviceList(hosts);
            // the record key shows its picture before it is first held
            Drawable record = ((ImageButton) screen.get().findViewById(R.id.doorbell_record_button)).getDrawable();
            // The message carries the drawable, so a failure shows what the key holds instead.
            assertTrue("record key picture " + record, record != null && shadowOf(record).getCreatedFromResId() == R.drawable.doorbell_record_button);
            // The given bytes are written into the file named by the screen's fileName field, and
            // the send pop-up comes back once the key is released.
            View pop = DoorbellSoundActivityTest.holdRecord(screen.get(), R.id.doorbell_record_button, "fileName", "hello".getBytes("UTF-8"));
            assertEquals("Send", ((TextView) pop.findViewById(R.id.doorbell_record_send)).getText().toString());
            // the pop-up's square has a solid ground of its own, on which Cancel and Send read
            Drawable ground = pop.getBackground();
            // The ground must be a fully opaque ColorDrawable, because the words are judged
            // against that one colour.
            assertTrue("the pop-up's ground " + ground, ground instanceof ColorDrawable && ground.getAlpha() == 255);
            for (int id : new int[] {R.id.doorbell_record_cancel, R.id.doorbell_record_send}) {
                Phone.assertWordReadable(pop.findViewById(id), ((ColorDrawable) ground).getColor());
            }
            DoorbellSoundActivityTest.tapSend(pop);
            // ringing is null until something plays, hence the null check before startsWith.
            assertTrue(Phone.idleUntil(() -> hosts.doorbell.ringing != null && hosts.doorbell.ringing.startsWith("voice#"), 10));
            screen.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
