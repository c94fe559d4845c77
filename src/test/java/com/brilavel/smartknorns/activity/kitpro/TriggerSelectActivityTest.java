/*
 * Checks which stored nodes the alarm trigger screen offers and what ticking one stores on the
 * fake gateway. The helper opens the screen for alarmId with no trigger chosen, waits for a single
 * row and taps its tick. A motion sensor is stored at once. A door sensor first offers a popup
 * asking whether it triggers when opened or closed.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmInfo;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class TriggerSelectActivityTest {

    /** The gateway's alarm trigger screen, opened with no trigger chosen: its one listed node's tick is tapped. */
    static void tickTheOnlyListedNode(Hosts hosts) throws InterruptedException {
        // Cleared so that no trigger is already chosen and the list starts from the stored nodes
        // alone.
        AlarmInfo.getInstance().clear();
        TriggerSelectActivity screen = Robolectric.buildActivity(TriggerSelectActivity.class, new Intent(Phone.app(),
                TriggerSelectActivity.class).putExtra("mac", hosts.kitpro.mac).putExtra("type_id", "alarmId")).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_triggers);
        // Exactly one row must appear; in the first test the tp_zigbee node stored alongside is
        // left out, so only the motion sensor is listed.
        assertTrue(Phone.idleUntil(() -> list.getChildCount() == 1, 5));
        list.getChildAt(0).findViewById(R.id.item_btn_checked).performClick();
    }

    @Test
    public void motionSensorBecomesAnAlarmTrigger() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            Phone.storedNode(hosts.kitpro, "rt_zigbee", "00158d0008", "5c6d", null);
            Phone.storedNode(hosts.kitpro, "tp_zigbee", "00158d0009", "7e8f", null);
            tickTheOnlyListedNode(hosts);
            // The trigger is keyed by the node's address in the gateway's alarmId triggers.
            assertTrue(Phone.idleUntil(() -> hosts.kitpro.settings.get("alarmId").getAsJsonObject("triggers").has("00158d0008"), 10));
            // A motion sensor trigger is stored with the value 2.
            assertEquals("2", hosts.kitpro.settings.get("alarmId").getAsJsonObject("triggers").get("00158d0008").getAsString());
            // The app's own trigger list must also end up holding exactly one device.
            assertTrue(Phone.idleUntil(() -> AlarmInfo.getInstance().getTriggerDeviceList() != null
                    && AlarmInfo.getInstance().getTriggerDeviceList().size() == 1, 10));
        }
    }

    @Test
    public void doorSensorTriggersWhenOpenedOrClosed() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            Phone.storedNode(hosts.kitpro, "mc_zigbee", "00158d000a", "1a2b", null);
            tickTheOnlyListedNode(hosts);
            // For a door sensor the tick opens a popup instead of storing at once; its list offers
            // Opened at position 0 and Closed at position 1.
            ListView choices = shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.list_choose);
            assertEquals("Opened", choices.getAdapter().getItem(0));
            assertEquals("Closed", choices.getAdapter().getItem(1));
            // performItemClick needs a row view, so the adapter builds one for position 0, with no
            // view to reuse.
            choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
            assertTrue(Phone.idleUntil(() -> hosts.kitpro.settings.get("alarmId").getAsJsonObject("triggers").has("00158d000a"), 10));
            // Choosing Opened stores the value 0 for the door sensor.
            assertEquals("0", hosts.kitpro.settings.get("alarmId").getAsJsonObject("triggers").get("00158d000a").getAsString());
        }
    }
}
