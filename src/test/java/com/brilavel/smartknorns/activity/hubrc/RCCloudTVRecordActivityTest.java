/*
 * Drives the cloud-code TV record screen end to end. A fake hub and code host are started, and a
 * brand is registered with a code type that offers three keys. The screen is opened for that type.
 * Keys the type offers light up once their codes arrive, and a key it lacks stays dark. While
 * recording, each tap is sent live to the hub and also collected. Stopping brings up the playback
 * and delay controls. Saving returns a scene action whose codes, descriptions and command all
 * follow the tap order.
 */
package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.CodeHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class RCCloudTVRecordActivityTest {

    @Test
    public void keysRecordedForASceneActionAreSentLiveAndHandedBack() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Hub.ready(hosts, "hub_ir");
            CodeHost.Brand acme = hosts.code.addBrand(2, "Acme", true);
            CodeHost.Type t1 = hosts.code.addType(acme, "t1", "power_on", "mute", "plus_vol");
            ActivityController<RCCloudTVRecordActivity> c = Hub.recordScreen(hosts, 2, acme, t1, RCCloudTVRecordActivity.class);
            RCCloudTVRecordActivity record = c.get();
            View mute = record.findViewById(R.id.btn_rc_mute);
            // Activation shows that the key has a code for this type; menu is not in the type's
            // key list, so it must stay inactive.
            assertTrue(Phone.idleUntil(mute::isActivated, 10));
            assertFalse(record.findViewById(R.id.btn_rc_menu).isActivated());

            record.findViewById(R.id.recordOrStopIV).performClick();
            mute.performClick();
            record.findViewById(R.id.btn_rc_plus_vol).performClick();
            // Recording does not swallow taps: the later key must reach the hub as an emit frame
            // for this type before the test goes on.
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, "operate#3031#emitcode#" + t1.id + "#plus_vol%"), 10));
            record.findViewById(R.id.recordOrStopIV).performClick();
            assertTrue(record.findViewById(R.id.playOrPauseTV).getBackground() != null && record.findViewById(R.id.delayTimeTV).getBackground() != null);
            record.findViewById(R.id.saveIV).performClick();
            // The action comes back under the result extra "object"; the tap order, mute then
            // plus_vol, is what the three checks below expect in each field.
            RemoteControlActionVO back = (RemoteControlActionVO) shadowOf(record).getResultIntent().getSerializableExtra("object");
            assertEquals("mute,plus_vol", back.getRecordButtonCode());
            assertEquals(record.getString(R.string.scene_action_rc_mute) + "," + record.getString(R.string.scene_action_rc_vol_plus),
                    back.getRecordDescription());
            assertTrue(back.getRecordCmd(), back.getRecordCmd().endsWith("mute,plus_vol"));
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }
}
