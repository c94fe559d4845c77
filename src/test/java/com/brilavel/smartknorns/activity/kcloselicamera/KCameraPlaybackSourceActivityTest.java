/*
 * Checks that choosing the SD card as the playback source is kept. The screen closes after the
 * choice, and a second screen opened with the same intent ticks the SD row and hides the cloud
 * tick. It must also place that tick in the same parent as the SD key, with the two spanning
 * overlapping heights.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.util.SharedPreferenceUtil;
import com.eques.plug.R;
import com.v2.clsdk.model.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.RealSleep.class)
public class KCameraPlaybackSourceActivityTest {

    /**
     * A fixed screen size and density give the layout real sizes, and the position checks below
     * rely on them.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void sdCardChosenIsTickedBesideItsKey() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e10");
            SharedPreferenceUtil.INSTANCE.saveCameraPlayMode(Phone.app(), cam.getSrcId(), 1); // plays back from the cloud
            Intent open = new Intent(Phone.app(), KCameraPlaybackSourceActivity.class).putExtra("CameraInfo", cam.getSrcId());
            KCameraPlaybackSourceActivity source = Robolectric.buildActivity(KCameraPlaybackSourceActivity.class, open).setup().get();
            source.findViewById(R.id.btn_sd).performClick();
            assertTrue(Phone.idleUntil(source::isFinishing, 10));

            KCameraPlaybackSourceActivity again = Robolectric.buildActivity(KCameraPlaybackSourceActivity.class, open).setup().get();
            View tick = again.findViewById(R.id.img_sd), key = again.findViewById(R.id.btn_sd);
            assertTrue(tick.isShown() && !again.findViewById(R.id.img_cloud).isShown());
            // on the SD card's row, beside its key
            assertSame(key.getParent(), tick.getParent());
            // Two vertical spans overlap when each starts above the other's end. For a tick from
            // 10 to 40 and a key from 0 to 48, both 10 < 48 and 0 < 40 hold.
            assertTrue(tick.getTop() < key.getBottom() && key.getTop() < tick.getBottom());
            again.finish();
        }
    }
}
