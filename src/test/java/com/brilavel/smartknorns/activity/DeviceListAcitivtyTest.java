package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListAcitivtyTest {

    @Test
    public void threeTabsFollowTheirButtons() throws Exception {
        Phone.setUp();
        DeviceListAcitivty list = Robolectric.buildActivity(DeviceListAcitivty.class).setup().get();
        ViewPager pages = list.findViewById(R.id.vPager);
        assertEquals(3, pages.getAdapter().getCount());
        list.findViewById(R.id.infraredButton).performClick();
        assertEquals(2, pages.getCurrentItem());
        list.findViewById(R.id.remoteControlButton).performClick();
        assertEquals(1, pages.getCurrentItem());
    }
}
