/*
 * Exercises the gateway's home screen under Robolectric against fake hosts that are opened with
 * try-with-resources, so they close even when an assertion fails. The first test seeds a log
 * entry, an alarm trigger and a joined node. It then waits for the alarm log line and checks that
 * the line survives a node-status poll and changes once a newer entry is put first. Last, it arms
 * and disarms through one button, checking both the host state and the status text. The second
 * test hands the gateway fragment a reply that carries only a string and checks that the log line
 * stays as it was.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.fragment.GatewayFragment;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmInfo;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.LongSupplier;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KitProMainActivityTest {

    @Test
    public void homeShowsLatestLogAndArmsThenDisarms() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // The log list is read from its front: the newer entry is added at index 0 below, so
            // this entry is what the line shows first in place of its placeholder.
            hosts.kitpro.logs.add("1&2020-01-02 10:00:00");
            // One stored trigger is what lets isHasAlarmTriggers turn true once the alarm settings
            // have been fetched.
            hosts.kitpro.settings.get("alarmId").getAsJsonObject("triggers").addProperty("0001", "1");
            // a joined node: the page polls the nodes' status every 5 s
            Kit.node(hosts, "wall-switch1g_zigbee", "00158d0009", "6e7f", "on");
            // AlarmInfo is a shared singleton, so it is cleared before the activity fills it;
            // otherwise a trigger left by an earlier test could pass the wait below.
            AlarmInfo.getInstance().clear();
            KitProMainActivity home = Robolectric.buildActivity(KitProMainActivity.class,
                    new Intent(Phone.app(), KitProMainActivity.class).putExtra("deviceId", hosts.kitpro.mac)).setup().get();
            // it opens on the Gateway page, its tab marked
            assertTrue(((RadioButton) home.findViewById(R.id.button0)).isChecked());
            // the phone is online: no "Offline" at the foot
            assertFalse(home.findViewById(R.id.layout_bottom_offline).isShown());
            TextView log = home.findViewById(R.id.text_alarm_log);
            // The line starts as the kit_pro_alarm_log_info placeholder, so waiting until it
            // differs proves that the log reply has been handled.
            assertTrue(Phone.idleUntil(() -> !log.getText().toString().equals(home.getString(R.string.kit_pro_alarm_log_info)), 10));
            assertTrue(Phone.idleUntil(() -> AlarmInfo.getInstance().isHasAlarmTriggers(), 10));
            // the node polls' answers carry the gateway's recent alarms: the line keeps its alarm across a poll, then shows a newer one
            String first = log.getText().toString();
            // received is read under its own lock because the app may still be sending while the
            // count is taken; only commands starting with getNodesStatus: are counted.
            LongSupplier polls = () -> {
                synchronized (hosts.mina.received) {
                    return hosts.mina.received.stream().filter(c -> c.startsWith("getNodesStatus:")).count();
                }
            };
            long before = polls.getAsLong();
            // Requires at least one poll after the first alarm showed, with the line still reading
            // that alarm, so a poll answer carrying the same alarms must not blank or change it.
            assertTrue(Kit.seconds(() -> polls.getAsLong() > before && log.getText().toString().equals(first), 10));
            // Putting the newer entry at index 0 makes the next poll answer report it; the 15
            // second window covers the 5 second poll at least twice.
            hosts.kitpro.logs.add(0, "2&2020-01-03 11:00:00");
            assertTrue(Kit.seconds(() -> !log.getText().toString().equals(first)
                    && !log.getText().toString().equals(home.getString(R.string.kit_pro_alarm_log_info)), 15));

            // The first click arms: the host's alarm state must read open before the status text
            // reads kitpro_alarm_on.
            home.findViewById(R.id.btn_switch_alarm).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.kitpro.state.get("alarm")), 10));
            TextView status = home.findViewById(R.id.text_alarm_status);
            assertTrue(Phone.idleUntil(() -> home.getString(R.string.kitpro_alarm_on).equals(status.getText().toString()), 10));
            // The second click disarms; the status text is awaited first, and the host state is
            // then checked at once, expecting close.
            home.findViewById(R.id.btn_switch_alarm).performClick();
            assertTrue(Phone.idleUntil(() -> home.getString(R.string.kitpro_alarm_off).equals(status.getText().toString()), 10));
            assertEquals("close", hosts.kitpro.state.get("alarm"));
            // Releases the connection held by the XMPPUtil singleton so it does not carry into the
            // next test.
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void aLogReplyWithoutItsFieldsIsPassedOver() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            com.brilavel.smartknorns.home.model.ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            KitProMainActivity home = Robolectric.buildActivity(KitProMainActivity.class,
                    new Intent(Phone.app(), KitProMainActivity.class).putExtra("deviceId", hosts.kitpro.mac)).setup().get();
            // The gateway page is found among the support fragments; get() fails the test if no
            // GatewayFragment is attached.
            GatewayFragment gateway = (GatewayFragment) home.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof GatewayFragment).findFirst().get();
            TextView log = home.findViewById(R.id.text_alarm_log);
            String shown = log.getText().toString();
            // The message's obj is a bare string rather than a reply with its fields, so the
            // handler must pass it over and leave the line's text as it was.
            gateway.handleMessage(Message.obtain(null, 142, "fail"));
            assertEquals(shown, log.getText().toString());
            // Kit.logOut ends the session that Kit.online began.
            Kit.logOut();
        }
    }
}
