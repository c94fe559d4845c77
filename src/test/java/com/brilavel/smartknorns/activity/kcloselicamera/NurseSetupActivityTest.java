package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
public class NurseSetupActivityTest {

    @Test
    public void faceDetectionAndPushAreSwitchedOn() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e0b");
            // what the settings screen leaves: the camera's settings as read from the camera cloud
            CloudManager.getInstance().getCurrentSetting(cam.getSrcId(), "", -1, KCloseliSupprot.getInstance()::setCameraSettingParams);
            assertTrue(Phone.idleUntil(() -> KCloseliSupprot.getInstance().getCameraSettingParams() != null, 5));
            ActivityController<NurseSetupActivity> screen = Robolectric.buildActivity(NurseSetupActivity.class,
                    new Intent().putExtra("CameraInfo", cam.getSrcId())).setup();
            NurseSetupActivity nurse = screen.get();
            nurse.findViewById(R.id.faceSwitch).performClick();
            assertTrue(Phone.idleUntil(() -> "On".equals(
                    CloudManager.getInstance().getProfile(cam.getSrcId()).getGeneral().getFaceDetection().getValue()), 10));
            nurse.findViewById(R.id.notificationSwitch).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.mina.bindings.get(cam.getSrcId() + "#push")), 10));
            screen.pause().stop().destroy();
        }
    }
}
