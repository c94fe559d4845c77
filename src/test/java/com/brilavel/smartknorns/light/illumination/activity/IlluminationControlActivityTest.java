package com.brilavel.smartknorns.light.illumination.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class IlluminationControlActivityTest {

    @Test
    public void lightTileOpensItsScreenWhosePowerButtonTurnsTheLightOn() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.light, "60", "Hall light");
            Intent intent = HomeDeviceFragmentTest.tapTile(main.get());
            assertEquals(IlluminationControlActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<IlluminationControlActivity> screen = Robolectric.buildActivity(IlluminationControlActivity.class, intent).setup();
            screen.get().findViewById(R.id.openCloseIV).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.light.power()), 10));
            screen.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }
}
