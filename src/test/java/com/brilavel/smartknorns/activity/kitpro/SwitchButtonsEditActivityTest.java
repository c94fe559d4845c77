/*
 * Checks that renaming a key of a two-key wall switch reaches both the gateway and the switch
 * screen. The switch screen opens the key list from its menu. A tap on a row builds the key
 * editor, and saving there writes the new name back. Resuming the switch screen must then show
 * that name. A second test opens the key list with no keys and expects it to close.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Base64;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class SwitchButtonsEditActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void renamedButtonIsKeptOnTheSwitch() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // A key name is stored on the gateway as Base64 of its UTF-8 bytes followed by &1,
            // under the node address joined with #buttonws2.
            hosts.kitpro.state.put("00158d0006#buttonws2", Base64.getEncoder().encodeToString("Porch".getBytes("UTF-8")) + "&1");
            // Kit.node returns the id that the switch screen is opened with; the status on,off
            // gives the first key on.
            String id = Kit.node(hosts, "wall-switch2g_zigbee", "00158d0006", "1e2f", "on,off");
            ActivityController<ZigBeeWallSwitchDoubleActivity> c = Robolectric.buildActivity(ZigBeeWallSwitchDoubleActivity.class,
                    new Intent(Phone.app(), ZigBeeWallSwitchDoubleActivity.class).putExtra("deviceId", id)).setup();
            ZigBeeWallSwitchDoubleActivity screen = c.get();
            Kit.front(screen);
            TextView first = screen.findViewById(R.id.text_switch_status_1);
            // Waits until the first key reads common_on_upcase, so the switch's status has arrived
            // before the menu is used.
            assertTrue(Kit.seconds(() -> screen.getString(R.string.common_on_upcase).equals(first.getText().toString()), 10));
            // Menu item 2 opens the key list; the switch screen is paused as it would be when
            // another screen covers it.
            Kit.menu(screen, 2);
            c.pause();
            SwitchButtonsListActivity list = Phone.next(screen, SwitchButtonsListActivity.class);
            // the second key's row shows its name, and a finger on it opens the key editor
            View row = ((ListView) list.findViewById(R.id.buttons_list)).getChildAt(1);
            assertEquals("Porch", ((TextView) row.findViewById(R.id.text)).getText().toString());
            // Phone.tapRow yields the intent that a tap on the row starts, and the editor is built
            // from it.
            SwitchButtonsEditActivity edit = Robolectric.buildActivity(SwitchButtonsEditActivity.class, Phone.tapRow(list, row)).setup().get();
            ((EditText) edit.findViewById(R.id.edit_button_name)).setText("Hall");
            // The header's right button saves the name and closes the editor.
            edit.commonheaderrightbtn.performClick();
            assertTrue(Phone.idleUntil(edit::isFinishing, 10));
            // After the resume, the gateway must hold Hall encoded the same way, with the &1
            // suffix kept.
            c.resume();
            assertEquals(Base64.getEncoder().encodeToString("Hall".getBytes("UTF-8")) + "&1", hosts.kitpro.state.get("00158d0006#buttonws2"));
            TextView name = screen.findViewById(R.id.switch_name_2);
            assertTrue(Kit.seconds(() -> "Hall".equals(name.getText().toString()), 10));
            Kit.logOut();
        }
    }

    @Test
    public void theKeyListOpenedWithoutKeysCloses() throws Exception {
        Phone.setUp();
        // the two-key switch opens it so before the switch's first status has come
        SwitchButtonsListActivity list = Robolectric.buildActivity(SwitchButtonsListActivity.class,
                new Intent(Phone.app(), SwitchButtonsListActivity.class)).setup().get();
        // Opened with an empty intent, the list finishes during setup.
        assertTrue(list.isFinishing());
    }
}
