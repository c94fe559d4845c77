/*
 * Checks the clip screen, which cuts a stretch of a camera's cloud recording and saves it as a
 * file in the app's record directory. The single test opens the screen twice through saveClip on
 * the same ten-minute record. The first time there is no cloud service: saving must fail with a
 * toast and write nothing, and the screen must still show its end-time pickers and a Back key that
 * finishes it. After setServiceStatus(1), the same save must produce one .mp4.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.eques.plug.R;
import com.v2.clhttpclient.CloudManager;
import com.v2.clsdk.model.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.TimeZone;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KCameraClipsActivityTest {

    /**
     * Opens the clip screen for one camera and start time, checks that the header's Save key
     * stands on a drawn background, and taps it. The caller then waits on the download's outcome.
     */
    static KCameraClipsActivity saveClip(String srcId, long start) {
        KCameraClipsActivity clips = Robolectric.buildActivity(KCameraClipsActivity.class, new Intent()
                .putExtra("cameraSrcId", srcId).putExtra("startTime", start)).setup().get();
        assertTrue(((View) clips.findViewById(R.id.commonheaderrightbtn).getParent()).getBackground() != null); // white Save on the bar
        clips.findViewById(R.id.commonheaderrightbtn).performClick();
        return clips;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aMinuteOfThePaidCloudRecordingIsCutAndDownloadedButNotWithoutService() throws Exception {
        Phone.setUp();
        TimeZone.setDefault(KCameraLivePreviewActivityTest.midday());
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e03");
            cam.setTimeZone(TimeZone.getDefault().getID()); // the camera's day is the phone's
            // The record runs from one hour ago to fifty minutes ago, and each clip starts one
            // minute into it.
            long start = System.currentTimeMillis() - 3600_000;
            CloudManager.addRecord(cam.getSrcId(), start, start + 600_000, "Motion");
            File dir = new File(SystemUtils.getRecordDirectory(Phone.app()));

            KCameraClipsActivity unpaid = saveClip(cam.getSrcId(), start + 60_000);
            assertTrue(Phone.idleUntil(() -> unpaid.getString(R.string.common_download_fail).equals(ShadowToast.getTextOfLatestToast()), 10));
            // A failed download must leave no file of any kind in the record directory.
            assertEquals(0, dir.list().length);
            View minutes = unpaid.findViewById(R.id.tpPickerMin); // the end-time pickers (with Cancel and Confirm) show once End is tapped
            boolean shownAtOpen = minutes.isShown();
            unpaid.findViewById(R.id.rl_end).performClick();
            assertTrue(!shownAtOpen && minutes.isShown() && unpaid.findViewById(R.id.tv_confirm).isShown());
            View back = unpaid.findViewById(R.id.commonheaderleftbtn); // Back with its word in the bar closes the screen
            assertTrue(back.getParent() == unpaid.findViewById(R.id.commonheadertitle).getParent()
                    && back instanceof TextView && unpaid.getString(R.string.common_back).contentEquals(((TextView) back).getText()));
            back.performClick();
            assertTrue(unpaid.isFinishing());

            // Status 1 is the paid state here, and the second screen is opened on the same camera
            // object.
            cam.setServiceStatus(1);
            saveClip(cam.getSrcId(), start + 60_000);
            // Only names ending in .mp4 are counted, so other files in the directory do not change
            // the result.
            assertTrue(Phone.idleUntil(() -> dir.list((d, n) -> n.endsWith(".mp4")).length == 1, 10));
        }
    }
}
