/*
 * Checks the history screens of a motion node and a door node behind the kitpro gateway. Each
 * screen lists the records the host holds for its long address and shows the push switch from the
 * host's state. On the motion screen, the switch also turns push off on the host. open builds a
 * screen from its class with the node id that Phone.storedNode returns.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import hosts.Hosts;

/** History of the ZigBee motion and door sensors (cloud queryRtNew / queryMc). */
@RunWith(RobolectricTestRunner.class)
public class BodyInductionActivityTest {

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, String id) throws Exception {
        return Robolectric.buildActivity(screen, new Intent(Phone.app(), screen).putExtra("deviceId", id)).setup();
    }

    @Test
    public void motionAndDoorSensorsListTheirRecordsAndPushSwitches() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            String motion = Phone.storedNode(hosts.kitpro, "rt_zigbee", "00158d00a1", "1a2b", null);
            String door = Phone.storedNode(hosts.kitpro, "mc_zigbee", "00158d00b2", "3c4d", null);
            // Called after both nodes are stored, so the shortcut manager reads them.
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            // Records are keyed by long address: the motion node has two and the door node one
            // start-end pair, so the lists await 2 and 1 rows.
            hosts.kitpro.records.put("00158d00a1", Arrays.asList("2020-01-02 10:00:00", "2020-01-01 09:00:00"));
            hosts.kitpro.records.put("00158d00b2", Arrays.asList("2020-01-03 08:00:00-2020-01-03 08:05:00"));
            // Push states are keyed long address#push, and both start as open, so both switches
            // are awaited checked.
            hosts.kitpro.state.put("00158d00a1#push", "open");
            hosts.kitpro.state.put("00158d00b2#push", "open");

            ActivityController<BodyInductionActivity> m = open(BodyInductionActivity.class, motion);
            BodyInductionActivity moves = m.get();
            ListView moveList = moves.findViewById(R.id.lstv);
            SwitchButton movePush = moves.findViewById(R.id.switch_push);
            assertTrue(Phone.idleUntil(() -> moveList.getAdapter().getCount() == 2 && movePush.isChecked(), 10));
            // A click turns push off: the host's value becomes close and the switch is unchecked.
            movePush.performClick();
            assertTrue(Phone.idleUntil(() -> "close".equals(hosts.kitpro.state.get("00158d00a1#push")) && !movePush.isChecked(), 10));

            // The motion screen is torn down before the door screen opens.
            m.pause().stop().destroy();
            ActivityController<McHistoryActivity> d = open(McHistoryActivity.class, door);
            McHistoryActivity openings = d.get();
            ListView openList = openings.findViewById(R.id.lstv);
            assertTrue(Phone.idleUntil(() -> openList.getAdapter().getCount() == 1
                    && ((SwitchButton) openings.findViewById(R.id.switch_push)).isChecked(), 10));
            d.pause().stop().destroy();
        }
    }
}
