/*
 * Checks, under Robolectric, that a universal remote key with no stored code first learns one
 * through the hub and then emits it. The test saves a remote and one learnable key bound to it,
 * then opens ShowMasterRCActivity with that remote. The first tap must leave a "code#<port>#"
 * state on the hub and a code row in the local FinalDb. The second tap must send "#emit#" to the
 * hub. The whole flow runs once per port, each time with a fresh Phone setup and fresh hosts.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.MasterRemoteControlPannelDao;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

/** A universal IR or RF remote: a key without a code learns one from the hub, then emits it. */
@RunWith(RobolectricTestRunner.class)
public class ShowMasterRCActivityTest {

    /**
     * The same flow runs for both ports the test name calls IR and RF, one after the other.
     */
    @Test
    public void unlearntKeyLearnsFromTheHubThenEmitsTheLearntCodeOnTheIrAndRfPorts() throws Exception {
        for (int port : new int[] {3031, 3035}) {
            learnThenEmit(port);
        }
    }

    /**
     * The port number also serves as the key's id, so it becomes the buttonId of the stored code
     * and part of the hub state key.
     */
    private static void learnThenEmit(int port) throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The key built below attaches to this remote through its local data id.
            RemoteControlDeviceShortCutVO remote = AirControlActivityTest.savedRemote(hosts, 4, "", "", port);
            MasterRemoteControlPannelModel key = new MasterRemoteControlPannelModel();
            key.setId(port);
            key.setCpid(remote.getSuperRemoteControl().getLocalDataId());
            key.setIcon(1); // the named key's index, as the app stores it
            key.setAuto(true);
            key.setTitle("Fan");
            key.setTag("fan");
            // The key is saved before the activity is built, so it is present when the screen lays
            // out its keys.
            MasterRemoteControlPannelDao.saveMasterRemoteControlPannelWithId(Phone.app(), key);

            ActivityController<ShowMasterRCActivity> c = Robolectric.buildActivity(ShowMasterRCActivity.class,
                    new Intent().putExtra("device", remote)).setup();
            Phone.assertWordReadable(c.get().findViewById(R.id.commonheaderrightbtn));
            FrameLayout keys = c.get().findViewById(R.id.mainview);
            // This relies on the saved key being the last view added to mainview.
            View fan = keys.getChildAt(keys.getChildCount() - 1);
            assertEquals("Fan", ((TextView) fan).getText().toString());
            // The hub state is set before the tap, so it is already in place when the learning
            // request reaches the hub.
            hosts.hub.state.put("seen", "ir-fan");
            fan.performClick();
            assertTrue(Phone.idleUntil(() -> hosts.hub.hasState("code#" + port + "#"), 20));
            // the screen keeps the learnt code only after the hub's answer and the cloud's: the next tap emits it
            assertTrue(Phone.idleUntil(() -> !FinalDb.create(Phone.app()).findAllByWhere(RemoteControlCodeModel.class,
                    "remoteControlId=" + key.getCpid() + " and buttonId=" + port).isEmpty(), 10));
            // By now a code is stored for this key, so this tap emits instead of learning again.
            fan.performClick();
            assertTrue(Phone.idleUntil(() -> hosts.hub.received.toString().contains("#emit#"), 10));
            // Cleanup happens inside the try, while the hosts are still running and before the
            // next port's run calls Phone.setUp.
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
