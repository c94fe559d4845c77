/*
 * Walks the node pairing screen through a failed attempt and then a successful one against the
 * in-process gateway. With nothing in pairing mode, a minute on the main looper clock turns the
 * screen to its failure state. After a pairing entry is added to hosts.kitpro.pairing, "Try again"
 * joins the node. The screen then finishes, starts ConfigSuccessActivity with the new node, and
 * the gateway's node map holds it.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigSuccessActivity;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AddDeviceNodesActivityTest {

    @Test
    public void motionSensorJoinsAndIsNamedNext() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            // The pairing requests need the XMPP login, so the test stops here if it fails.
            assertTrue(Phone.cloudLogin());
            AddDeviceNodesActivity add = Robolectric.buildActivity(AddDeviceNodesActivity.class, new Intent(Phone.app(),
                    AddDeviceNodesActivity.class).putExtra("type", 1).putExtra("deviceMac", hosts.kitpro.mac)).setup().get();
            // the tip and both blinking hands show, no failure yet; the header has no idle "More"
            assertEquals(add.getString(R.string.config_reset_tip), ((TextView) add.findViewById(R.id.text_config_tip)).getText().toString());
            assertNotNull(((ImageView) add.findViewById(R.id.img_hand_1)).getDrawable());
            assertNotNull(((ImageView) add.findViewById(R.id.img_hand_2)).getDrawable());
            assertFalse(add.findViewById(R.id.text_add_failed).isShown() || add.findViewById(R.id.img_node_add_failed).isShown());
            assertFalse(add.commonheaderrightbtn.isShown());

            // no node in pairing mode: a minute on, the screen says adding failed, with its picture
            assertEquals(add.getString(R.string.add_device_node_start), add.btn_start.getText().toString());
            add.btn_start.performClick();
            // 61 seconds is just past the minute the screen waits before reporting failure.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            TextView failed = add.findViewById(R.id.text_add_failed);
            assertTrue(failed.isShown());
            assertEquals(add.getString(R.string.add_device_node_failed), failed.getText().toString());
            ImageView failedPicture = add.findViewById(R.id.img_node_add_failed);
            assertTrue(failedPicture.isShown());
            assertNotNull(failedPicture.getDrawable());

            // the sensor in pairing mode, Try again adds it
            hosts.kitpro.pairing.add("rt_zigbee#00158d0001#1a2b");
            // The same button is tapped again, now after the failure.
            add.findViewById(R.id.btn_start).performClick();
            // The screen finishes only after the node has joined, and the limit here is 15.
            assertTrue(Phone.idleUntil(add::isFinishing, 15));
            Intent next = shadowOf(add).getNextStartedActivity();
            assertEquals(ConfigSuccessActivity.class.getName(), next.getComponent().getClassName());
            DeviceShortCutVO node = (DeviceShortCutVO) next.getSerializableExtra("device");
            // The shortcut mac is the gateway mac, the long address and the short address joined
            // by "#". These are the last two fields of the pairing entry.
            assertEquals(hosts.kitpro.mac + "#00158d0001#1a2b", node.getShortcutMac());
            assertTrue(hosts.kitpro.nodes.containsKey("00158d0001"));
            // Drops the XMPP connection before the try block closes the hosts.
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
