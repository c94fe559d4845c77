package com.brilavel.smartknorns.activity.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.model.DoorbellNodeModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DoorbellMainActivityTest {

    @Test
    public void showsTheDoorbellsTimerAndButtonsAndLongPressRingsTheButtonsTone() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            hosts.doorbell.timers.put("1071", "alarm#1071#y#2026-12-15-07:30:00#y#2026-12-15-07:40:00#n#1,2,3,4,5&1,4,y,5,y#set#doorbell");
            String in2h = TimerUtil.getDelayTimeDate("2:0");
            hosts.doorbell.timers.put("1072", "alarm#1072#y#" + in2h + "#y#" + in2h + "#n#0&2,3,y,0,n,n#set#doorbell");
            assertTrue(Phone.cloudLogin());

            ArrayList<DoorbellNodeModel> nodes = new ArrayList<DoorbellNodeModel>();
            nodes.add(new DoorbellNodeModel("1", true));
            Intent intent = new Intent(Phone.app(), DoorbellMainActivity.class)
                    .putExtra("mac", hosts.doorbell.mac).putExtra("doorbell_nodes", nodes);
            DoorbellMainActivity bell = Robolectric.buildActivity(DoorbellMainActivity.class, intent).setup().get();
            TextView timing = bell.findViewById(R.id.doorbell_timing_text);
            assertTrue(Phone.idleUntil(() -> timing.getText().toString().contains("07:30"), 10));
            assertEquals("1" + bell.getString(R.string.hour) + "59" + bell.getString(R.string.minute) + bell.getString(R.string.doorbell_alarm_open),
                    ((TextView) bell.findViewById(R.id.doorbell_delay_text)).getText().toString());
            bell.findViewById(R.id.doorbell_switch1).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.doorbell.timers.get("1071").startsWith("alarm#1071#n#"), 10));
            assertTrue(Phone.texts(bell).contains(bell.getString(R.string.doorbell_button_name)));

            GridView grid = bell.findViewById(R.id.doorbell_button_grid);
            grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
            assertTrue(Phone.idleUntil(() -> "node#1".equals(hosts.doorbell.ringing), 10));
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void heldRecordButtonSendsAVoiceMessageTheDoorbellPlays() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            assertTrue(Phone.cloudLogin());
            Intent intent = new Intent(Phone.app(), DoorbellMainActivity.class)
                    .putExtra("mac", hosts.doorbell.mac).putExtra("doorbell_nodes", new ArrayList<DoorbellNodeModel>());
            ActivityController<DoorbellMainActivity> screen = Robolectric.buildActivity(DoorbellMainActivity.class, intent).setup();
            DoorbellSoundActivityTest.holdRecord(screen.get(), R.id.doorbell_record_button, "fileName", "hello".getBytes("UTF-8"))
                    .findViewById(R.id.doorbell_record_send).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.doorbell.ringing != null && hosts.doorbell.ringing.startsWith("voice#"), 10));
            screen.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
