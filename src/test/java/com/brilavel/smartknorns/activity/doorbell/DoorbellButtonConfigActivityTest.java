/*
 * Runs the button-learning screen end to end against the test hosts. The doorbell screen is opened
 * through the device list, and with no button learnt its setting key starts the learning screen.
 * The hosted doorbell then reports a press, and the screen must store that button locally,
 * register it on the doorbell and hand it back before finishing.
 */
package com.brilavel.smartknorns.activity.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.DoorbellNodeDao;
import com.brilavel.smartknorns.database.model.DoorbellNodeModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DoorbellButtonConfigActivityTest {

    @Test
    public void pressedButtonIsLearntStoredAndHandedBack() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            // The hosted doorbell answers the learn request with button 3, the id that each later
            // check looks for.
            hosts.doorbell.pressed = "3";
            ActivityController<DoorbellMainActivity> bell = DoorbellMainActivityTest.fromDeviceList(hosts);
            bell.get().findViewById(R.id.doorbell_button_setting_button).performClick(); // no button learnt yet
            // Robolectric only records a started Intent, so it is taken off the doorbell screen's
            // queue and fed to a fresh controller.
            ActivityController<DoorbellButtonConfigActivity> screen = Robolectric.buildActivity(DoorbellButtonConfigActivity.class,
                    shadowOf(bell.get()).getNextStartedActivity()).setup();
            DoorbellButtonConfigActivity learn = screen.get();
            assertFalse("no Learn again while learning", learn.findViewById(R.id.doorbell_button_config_cz).isShown());
            // The screen finishes by itself once the press is learnt, and its result is read only
            // after that.
            assertTrue(Phone.idleUntil(learn::isFinishing, 15));
            assertEquals(200, shadowOf(learn).getResultCode());
            List<DoorbellNodeModel> nodes = (List<DoorbellNodeModel>) shadowOf(learn).getResultIntent().getSerializableExtra("doorbell_nodes");
            assertEquals("3", nodes.get(0).getId());
            // Locally the node is keyed by the doorbell's MAC followed by the button id, here mac
            // + "3".
            assertNotNull(DoorbellNodeDao.findDeviceNodeByMacAndNodeId(learn, hosts.doorbell.mac, hosts.doorbell.mac + "3"));
            assertEquals("[3]", hosts.doorbell.buttons.toString());
            screen.pause().stop().destroy();
            bell.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
