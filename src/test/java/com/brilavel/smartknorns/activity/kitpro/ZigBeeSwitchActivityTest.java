/*
 * Robolectric tests of the ZigBee button screen, run against the in-process hosts. Each test first
 * calls button to sign in and store the hub and the button node. It then seeds the hub host's
 * records or state map, opens ZigBeeSwitchActivity with the node's id as the deviceId extra,
 * drives its views, and waits for the hub host's state to change. The state map is keyed by the
 * node MAC plus a suffix such as #push or #push_timer. The tests use it both to feed the screen
 * and to read back what the screen sent.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.SceneLinkageSetActivity;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeSwitchActivityTest {

    /** Signed in with the Kit Pro and its emergency button stored: the button's device id. */
    static String button(Hosts hosts) throws Exception {
        // The user is signed in before the hub and node are stored, and ShortCutManager is
        // reloaded from local storage only after both exist, so its shared list includes the new
        // node.
        Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
        Phone.stored(hosts.kitpro, 19, "Gateway");
        String id = Phone.storedNode(hosts.kitpro, "switch_zigbee", "00158d0007", "3a4b", null);
        ShortCutManager.getInstance().getDataFromLocal(Phone.app());
        return id;
    }

    @Test
    public void buttonShowsItsPressesAndPushIsSwitchedOff() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            String id = button(hosts);
            // One record for the node's MAC; the log list is later expected to hold exactly one
            // row for it.
            hosts.kitpro.records.put("00158d0007", Arrays.asList("2020-01-02 10:00:00&1"));
            // Push starts as open, so the switch must show checked before the click, and the click
            // is then expected to turn it to close.
            hosts.kitpro.state.put("00158d0007#push", "open");
            ZigBeeSwitchActivity screen = Robolectric.buildActivity(ZigBeeSwitchActivity.class,
                    new Intent(Phone.app(), ZigBeeSwitchActivity.class).putExtra("deviceId", id)).setup().get();
            SwitchButton push = screen.findViewById(R.id.switch_push);
            // Clicking only after the switch reads checked makes close the one expected next
            // value; a click before the state arrives would toggle from a different starting
            // point.
            assertTrue(Phone.idleUntil(push::isChecked, 10));
            assertTrue(Phone.idleUntil(() -> ((android.widget.ListView) screen.findViewById(R.id.list_switch_logs)).getAdapter().getCount() == 1, 10));
            push.performClick();
            assertTrue(Phone.idleUntil(() -> "close".equals(hosts.kitpro.state.get("00158d0007#push")), 10));
        }
    }

    @Test
    public void pushWindowOpensAtItsOwnTimesAndKeepsItsDays() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            String id = button(hosts);
            // The node entry for the MAC repeats the short address and type given to storedNode,
            // joined by #.
            hosts.kitpro.nodes.put("00158d0007", "3a4b#switch_zigbee#");
            // The value holds a start of 21:40:00, an end of 23:00:00 and a seven-letter y/n
            // string with one letter per repeat-day box.
            hosts.kitpro.state.put("00158d0007#push_timer", "21:40:00#23:00:00#ynnnnny");
            ZigBeeSwitchActivity screen = Robolectric.buildActivity(ZigBeeSwitchActivity.class,
                    new Intent(Phone.app(), ZigBeeSwitchActivity.class).putExtra("deviceId", id)).setup().get();
            TextView shown = screen.findViewById(R.id.text_push_time);
            // The stored 21:40 is shown as 09:40 PM, so the label uses 12-hour times with AM/PM,
            // joined to the end time by a dash.
            assertTrue(Phone.idleUntil(() -> "09:40 PM-11:00 PM".contentEquals(shown.getText()), 10));
            screen.findViewById(R.id.layout_push_time_setting).performClick();
            SceneLinkageSetActivity window = Phone.next(screen, SceneLinkageSetActivity.class);
            // The picker opens at the stored start hour, 21, rather than at the current time.
            assertEquals(21, ((TimePicker) window.findViewById(R.id.push_start_picker)).getCurrentHour().intValue());
            ((CheckBox) ((ViewGroup) window.findViewById(R.id.timer_repeat_days)).getChildAt(1)).setChecked(true);
            // The second day box was checked just before saving, so only the second letter
            // changes: ynnnnny becomes yynnnny, and both times stay as stored.
            window.findViewById(R.id.commonheaderrightbtn).performClick();
            // The hub state is compared only after the window is finishing, that is after the save
            // has been handled.
            assertTrue(Phone.idleUntil(window::isFinishing, 10));
            assertEquals("21:40:00#23:00:00#yynnnny", hosts.kitpro.state.get("00158d0007#push_timer"));
        }
    }
}
