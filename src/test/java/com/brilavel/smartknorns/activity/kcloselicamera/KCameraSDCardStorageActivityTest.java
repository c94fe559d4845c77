/*
 * Tests the SD-card storage screen against local test hosts. One recorded span fills the card's
 * use line and progress bar, and confirming Format empties the card and closes the screen. A
 * second case taps Format before the card's use has been read, and expects the screen to stay open
 * and show the emptied card.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.eques.plug.R;
import com.v2.clhttpclient.CloudManager;
import com.v2.clsdk.model.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KCameraSDCardStorageActivityTest {

    @Test
    public void cardUseIsShownAndFormattingEmptiesTheCard() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e0a");
            long now = System.currentTimeMillis();
            // The record runs from 1100 minutes ago to 76 minutes ago, 1024 minutes long, which
            // the screen is expected to show as 1.0G of 30.0G.
            CloudManager.addRecord(cam.getSrcId(), now - 1100 * 60_000L, now - 76 * 60_000L, null); // 1024 minutes: 1 GB
            KCameraSDCardStorageActivity sd = Robolectric.buildActivity(KCameraSDCardStorageActivity.class,
                    new Intent().putExtra("CameraInfo", cam.getSrcId())).setup().get();
            TextView use = sd.findViewById(R.id.camera_sdcard_local_storage_data);
            assertTrue(Phone.idleUntil(() -> "1.0G/30.0G".contentEquals(use.getText()), 10));
            ProgressBar bar = sd.findViewById(R.id.local_storage_progress);
            // The ratio is taken in whole percent by integer division: 1 GB of 30 gives 100 / 30 =
            // 3, whatever scale the bar uses.
            assertEquals("the bar shows 1 GB of 30 GB used", 3, bar.getProgress() * 100 / bar.getMax());
            sd.findViewById(R.id.btn_format).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the tasks the confirm click queued on the main looper before the wait for the
            // screen to finish begins.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(Phone.idleUntil(sd::isFinishing, 10));
            // 30L << 30 is 30 × 2^30 bytes, or 32212254720, so after formatting the free size
            // equals the whole card.
            assertEquals(30L << 30, KCloseliSupprot.getInstance().getSdCardInfo().freesize);
        }
    }

    @Test
    public void aCardReplyThatComesBeforeTheFormatLeavesTheScreenOpen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e0a");
            KCameraSDCardStorageActivity sd;
            // the camera is slow to give the card's use: Format is tapped before it has answered
            synchronized (CloudManager.getInstance()) {
                sd = Robolectric.buildActivity(KCameraSDCardStorageActivity.class,
                        new Intent().putExtra("CameraInfo", cam.getSrcId())).setup().get();
                sd.findViewById(R.id.btn_format).performClick();
            }
            TextView use = sd.findViewById(R.id.camera_sdcard_local_storage_data);
            assertTrue(Phone.idleUntil(() -> "0.0G/30.0G".contentEquals(use.getText()), 10));
            assertFalse(sd.isFinishing());
        }
    }
}
