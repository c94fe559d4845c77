/*
 * Drives the motion-detection screen from the general setup screen against local test hosts, and
 * checks that picking Low sends a sensitivity of 50 to the camera's profile and that the general
 * screen then reads Low. The camera's settings are loaded into KCloseliSupprot and waited for
 * first, so the general screen opens with them in place.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KCameraMotionDetectionActivityTest {

    @Test
    public void lowSensitivityReachesTheCameraAndTheGeneralScreen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e0d");
            // The current settings are fetched with a callback that stores them in
            // KCloseliSupprot. The next line waits until that store has happened, and its
            // assertion fails if idleUntil gives false.
            CloudManager.getInstance().getCurrentSetting(cam.getSrcId(), "", -1, KCloseliSupprot.getInstance()::setCameraSettingParams);
            assertTrue(Phone.idleUntil(() -> KCloseliSupprot.getInstance().getCameraSettingParams() != null, 5));
            // The extra named CameraInfo carries the camera's source id string, not the CameraInfo
            // object.
            ActivityController<GeneralSetupActivity> screen = Robolectric.buildActivity(GeneralSetupActivity.class,
                    new Intent().putExtra("CameraInfo", cam.getSrcId())).setup();
            GeneralSetupActivity general = screen.get();
            general.findViewById(R.id.motion_detection).performClick();
            KCameraMotionDetectionActivity motion = Phone.next(general, KCameraMotionDetectionActivity.class);
            assertEquals(View.VISIBLE, motion.findViewById(R.id.mediu_image).getVisibility());
            assertTrue(((View) motion.findViewById(R.id.commonheadertitle).getParent()).getBackground() != null); // white title on the bar
            View low = motion.findViewById(R.id.low_lay); // the Low row reads its word, and a finger on it sets it
            Phone.assertKeyReads(low, R.string.low);
            Phone.tap(motion.getWindow().getDecorView(), low);
            assertTrue(Phone.idleUntil(() -> motion.findViewById(R.id.low_image).getVisibility() == View.VISIBLE, 10));
            assertEquals(50, CloudManager.getInstance().getProfile(cam.getSrcId()).getGeneral().getMotionSensitivity().getValue().intValue());
            // Leaving through the header's left button returns to the general screen. That screen
            // is cycled through pause and resume, so its row is read after coming back.
            motion.findViewById(R.id.commonheaderleftbtn).performClick();
            screen.pause().resume();
            assertEquals(general.getString(R.string.low), ((TextView) general.findViewById(R.id.motion_detection_text)).getText().toString());
            screen.pause().stop().destroy();
        }
    }
}
