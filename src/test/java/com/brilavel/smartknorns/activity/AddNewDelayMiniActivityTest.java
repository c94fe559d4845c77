package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AddNewDelayMiniActivityTest {

    @Test
    public void aNodeCountdownReachesTheHubAndIsReturnedOnItsAck() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 9, "Hub");
            DeviceNodeModel node = new DeviceNodeModel();
            node.setMac(hosts.plug.mac);
            node.setNodeLongAdress("00124b0001");
            node.setNodeType("1");
            DeviceNodeDao.saveDeviceNode(Phone.app(), node);
            assertTrue(Phone.cloudLogin());

            AddNewDelayMiniActivity delay = Robolectric.buildActivity(AddNewDelayMiniActivity.class, new Intent()
                    .putExtra("mac", hosts.plug.mac).putExtra("nodeLongAddress", "00124b0001")
                    .putExtra("delay_repeat_value", new boolean[7]).putExtra("update", false)).setup().get();
            delay.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(delay::isFinishing, 10));
            assertEquals("alarm#1023#" + hosts.plug.state.get("00124b0001#1023"),
                    shadowOf(delay).getResultIntent().getStringExtra("miniDelayStr"));
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
