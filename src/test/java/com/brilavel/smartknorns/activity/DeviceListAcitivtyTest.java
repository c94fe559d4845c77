/*
 * Checks the device list screen's tabs and rows. The pager has three pages that the infrared and
 * remote-control buttons select. The device tab's list is present again after moving to the last
 * tab and back. Tapping a stored device that has no password shows a dialog. The last test stops
 * its screen without destroying it.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceListAcitivtyTest {

    @Test
    public void threeTabsFollowTheirButtons() throws Exception {
        Phone.setUp();
        DeviceListAcitivty list = Robolectric.buildActivity(DeviceListAcitivty.class).setup().get();
        ViewPager pages = list.findViewById(R.id.vPager);
        // Pages are indexed from 0: the device tab at 0, remote control at 1 and infrared at 2, as
        // the clicks below assert.
        assertEquals(3, pages.getAdapter().getCount());
        list.findViewById(R.id.infraredButton).performClick();
        assertEquals(2, pages.getCurrentItem());
        list.findViewById(R.id.remoteControlButton).performClick();
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void theDeviceTabComesBackAfterTheInfraredTab() throws Exception {
        Phone.setUp();
        DeviceListAcitivty list = Robolectric.buildActivity(DeviceListAcitivty.class).setup().get();
        ViewPager pages = list.findViewById(R.id.vPager);
        // a swipe to the last tab and back: the device tab's view goes and comes again
        pages.setCurrentItem(2, false);
        pages.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(list.findViewById(R.id.devicelist));
    }

    @Test
    public void aDeviceWithoutAPasswordIsAskedOnATap() throws Exception {
        Phone.setUp();
        // The record sets mac, name and version but no password, which is the case this test
        // covers.
        DeviceModel plug = new DeviceModel();
        plug.setMac("00:15:aa:bb:cc:dd");
        plug.setName("Desk plug");
        plug.setVersion(1);
        DeviceDao.saveDevice(Phone.app(), plug);
        ActivityController<DeviceListAcitivty> screen = Robolectric.buildActivity(DeviceListAcitivty.class).setup();
        DeviceListAcitivty list = screen.get();
        // Idling lets the list fill from the stored record before row 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = list.findViewById(R.id.devicelist);
        // Row 0's own child view is passed to performItemClick, as a real tap would supply it.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the query's timeout comes after this test: a stopped screen lets it pass
        screen.pause().stop();
    }
}
