/*
 * Tests the rename screen for strip relays, a new strip, a strip whose stored name lists too few
 * sockets, and a ZigBee node. A strip's name is one comma-separated string: the strip title first,
 * then one name per socket. The relayType extra selects which field is rewritten. Results are read
 * back from DeviceDao, tile titles from ShortcutDao, and, for the node, from the binding the mina
 * host received. storedStrip links a stored strip to its tile so that a rename can reach both.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.AccountHost;
import hosts.Device;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class UpdateTitleActivityTest {

    @Test
    public void renamingOneRelayOfAStripKeepsTheOtherNames() throws Exception {
        Phone.setUp();
        // This test uses no hosts; the strip exists only in the phone's database.
        Device d = new Device("28-d9-8a-00-00-02", "strippwd2", "hv2");
        storedStrip(d, "Strip,A,B,C,D");

        // "relay2" selects field 2 of "Strip,A,B,C,D", counting the title as field 0. B becomes
        // Lamp, which gives Strip,A,Lamp,C,D.
        UpdateTitleActivity screen = Robolectric.buildActivity(UpdateTitleActivity.class, new Intent()
                .putExtra("title", d.mac).putExtra("type", "deviceInfo").putExtra("relayType", "relay2").putExtra("name", "Strip,A,B,C,D"))
                .setup().get();
        ((EditText) screen.findViewById(R.id.update_title_edit)).setText("Lamp");
        screen.findViewById(R.id.update_title_ok).performClick();
        // isFinishing shows that the screen closed itself when the rename was confirmed.
        assertTrue(screen.isFinishing());
        assertEquals("Strip,A,Lamp,C,D", DeviceDao.getDeviceByMac(Phone.app(), d.mac).getName());
        // The tile keeps "Strip" because a relay rename changes only a socket field, not the title
        // field the tile shows.
        assertEquals("Strip", ShortcutDao.getShortcutByMac(Phone.app(), d.mac).getTitle());
    }

    @Test
    public void renamingARelayOfAStripWhoseNameHoldsThreeSocketNamesGivesTheFourthItsDefaultName() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // the four-socket strip's name in the account holds only three socket names
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            // For a four-socket strip the stored name has a title and only three socket names.
            kim.addDevice(hosts.strip.mac, "8", "Strip,A,B,C", hosts.strip.password, "0");
            Phone.signedIn(kim);
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            // Starting MainActivity downloads the account's devices into DeviceDao. Once the row
            // exists, its name is Strip,A,B,C.
            assertTrue(Phone.idleUntil(() -> DeviceDao.getDeviceByMac(Phone.app(), hosts.strip.mac) != null, 15));

            UpdateTitleActivity screen = Robolectric.buildActivity(UpdateTitleActivity.class, new Intent()
                    .putExtra("title", hosts.strip.mac).putExtra("type", "deviceInfo").putExtra("relayType", "relay1").putExtra("name", "Strip,A,B,C"))
                    .setup().get();
            ((EditText) screen.findViewById(R.id.update_title_edit)).setText("Lamp");
            screen.findViewById(R.id.update_title_ok).performClick();
            assertTrue(screen.isFinishing());
            // relay1 replaces field 1, so A becomes Lamp, and the missing fourth socket is filled
            // in as Socket 4. The result is the title plus four socket names.
            assertEquals("Strip,Lamp,B,C,Socket 4", DeviceDao.getDeviceByMac(Phone.app(), hosts.strip.mac).getName());
            home.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void namingANewStripGivesEachSocketItsDefaultName() throws Exception {
        Phone.setUp();
        Device d = new Device("28-d9-8a-00-00-03", "strippwd3", "hv2");
        storedStrip(d, "Strip");
        // This intent has isConfig set and no relayType, and the typed text becomes the strip's
        // title.
        UpdateTitleActivity screen = Robolectric.buildActivity(UpdateTitleActivity.class, new Intent()
                .putExtra("title", d.mac).putExtra("type", "deviceInfo").putExtra("isConfig", true)).setup().get();
        ((EditText) screen.findViewById(R.id.update_title_edit)).setText("Desk");
        screen.findViewById(R.id.update_title_ok).performClick();
        // Desk is followed by Socket 1 to Socket 4, one default per socket, replacing the
        // one-field name "Strip".
        assertEquals("Desk,Socket 1,Socket 2,Socket 3,Socket 4", DeviceDao.getDeviceByMac(Phone.app(), d.mac).getName());
    }

    /** A four-socket strip stored on the phone with its tile, as the home lists it. */
    private static void storedStrip(Device d, String name) {
        // Phone.stored returns the saved model. Its id is written into the tile found by mac as
        // relatedid, and the tile is saved again to link the two.
        DeviceModel strip = Phone.stored(d, 8, name);
        ShortCutModel s = ShortcutDao.getShortcutByMac(Phone.app(), d.mac);
        s.setRelatedid(strip.getId());
        ShortcutDao.updateShortcut(Phone.app(), s);
    }

    @Test
    public void renamingAZigBeeNodeRenamesItsRowAndTileAndTellsTheCloud() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            Phone.storedNode(hosts.kitpro, "socket10a_zigbee", "00158d000d", "bdce", null);
            // Cloud login is asserted before the screen opens, because the rename is also sent to
            // the cloud.
            assertTrue(Phone.cloudLogin());

            // The name extra carries the node's current name, and longAddress picks the node under
            // the gateway mac given as title.
            UpdateTitleActivity screen = Robolectric.buildActivity(UpdateTitleActivity.class, new Intent()
                    .putExtra("name", "socket10a_zigbee").putExtra("title", hosts.kitpro.mac).putExtra("longAddress", "00158d000d")
                    .putExtra("type", "fox_zigbee_node")).setup().get();
            ((EditText) screen.findViewById(R.id.update_title_edit)).setText("Desk lamp");
            screen.findViewById(R.id.update_title_ok).performClick();
            assertTrue(screen.isFinishing());
            assertEquals("Desk lamp", DeviceNodeDao.findDeviceNodeByLongAddress(Phone.app(), hosts.kitpro.mac, "00158d000d").getNodeName());
            // The node's tile is found by a raw where clause: the gateway mac as deviceMac and the
            // node's long address as pluginMac.
            assertEquals("Desk lamp", ShortcutDao.getShortcutByWhere(Phone.app(),
                    "deviceMac='" + hosts.kitpro.mac + "' and pluginMac='00158d000d'").get(0).getTitle());
            // The cloud receives the name asynchronously, and the mina host keys it as "name#"
            // followed by the long address.
            assertTrue(Phone.idleUntil(() -> "Desk lamp".equals(hosts.mina.bindings.get("name#00158d000d")), 10));
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
