/*
 * Checks that the icon picker, opened with flag set for one stored node given by its MAC and long
 * address, writes the chosen kind straight into that node's stored model: the window choice stores
 * 2 and the door choice 1, each read back from the database right after its click.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class McIconSelectActivityTest {

    @Test
    public void aDoorSensorNodeBecomesAWindowAndBack() throws Exception {
        Phone.setUp();
        DeviceNodeModel node = new DeviceNodeModel();
        node.setMac("28-d9-8a-00-00-09");
        node.setNodeLongAdress("00124b0001");
        // Starts at 1, the value the door choice writes, so only the window click can move it to 2
        // first.
        node.setNodeModel(1);
        DeviceNodeDao.saveDeviceNode(Phone.app(), node);

        // Both the MAC and the long address must match the stored node, since the lookup below
        // finds it by that pair.
        McIconSelectActivity icons = Robolectric.buildActivity(McIconSelectActivity.class, new Intent().putExtra("flag", true)
                .putExtra("mac", "28-d9-8a-00-00-09").putExtra("longmac", "00124b0001")).setup().get();
        icons.findViewById(R.id.mc_window).performClick();
        assertEquals(2, DeviceNodeDao.findDeviceNodeByLongAddress(icons, "28-d9-8a-00-00-09", "00124b0001").getNodeModel());
        icons.findViewById(R.id.mc_door).performClick();
        assertEquals(1, DeviceNodeDao.findDeviceNodeByLongAddress(icons, "28-d9-8a-00-00-09", "00124b0001").getNodeModel());
    }
}
