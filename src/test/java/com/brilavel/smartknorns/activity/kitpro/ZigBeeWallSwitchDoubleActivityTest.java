/*
 * A single Robolectric test that opens the two-gang wall switch screen for a stored node. It taps
 * only the second key and checks that the hub host's state for that MAC becomes off,on. That value
 * is a comma list with one entry per gang, in key order.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeWallSwitchDoubleActivityTest {

    @Test
    public void secondGangSwitchesOnAlone() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // The node is stored with null as its last argument, and the test expects the first
            // gang to read off after the tap.
            String id = Phone.storedNode(hosts.kitpro, "wall-switch2g_zigbee", "00158d0006", "1e2f", null);
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            ZigBeeWallSwitchDoubleActivity screen = Robolectric.buildActivity(ZigBeeWallSwitchDoubleActivity.class,
                    new Intent(Phone.app(), ZigBeeWallSwitchDoubleActivity.class).putExtra("deviceId", id)).setup().get();
            screen.findViewById(R.id.btn_switch_2).performClick();
            assertTrue(Phone.idleUntil(() -> "off,on".equals(hosts.kitpro.state.get("00158d0006")), 10));
            // The process-wide XMPPUtil connection is released inside the try block, so it is
            // closed before the hosts shut down.
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
