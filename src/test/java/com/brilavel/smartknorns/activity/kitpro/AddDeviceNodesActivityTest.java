package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigSuccessActivity;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceNodesActivityTest {

    @Test
    public void motionSensorJoinsAndIsNamedNext() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            hosts.kitpro.pairing.add("rt_zigbee#00158d0001#1a2b");
            assertTrue(Phone.cloudLogin());
            AddDeviceNodesActivity add = Robolectric.buildActivity(AddDeviceNodesActivity.class, new Intent(Phone.app(),
                    AddDeviceNodesActivity.class).putExtra("type", 1).putExtra("deviceMac", hosts.kitpro.mac)).setup().get();
            add.findViewById(R.id.btn_start).performClick();
            assertTrue(Phone.idleUntil(add::isFinishing, 15));
            Intent next = shadowOf(add).getNextStartedActivity();
            assertEquals(ConfigSuccessActivity.class.getName(), next.getComponent().getClassName());
            DeviceShortCutVO node = (DeviceShortCutVO) next.getSerializableExtra("device");
            assertEquals(hosts.kitpro.mac + "#00158d0001#1a2b", node.getShortcutMac());
            assertTrue(hosts.kitpro.nodes.containsKey("00158d0001"));
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
