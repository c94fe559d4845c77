package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;
import com.v2.clhttpclient.CloudManager;
import com.v2.clsdk.model.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KCameraSettingActivityTest {

    @Test
    public void renameSleepAndStatusLightOffReachTheCamera() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e02");
            Phone.app().getApplicationInfo().nativeLibraryDir = Phone.app().getFilesDir().getPath(); // where Fresco looks for its libraries
            ActivityController<KCameraSettingActivity> screen = Robolectric.buildActivity(KCameraSettingActivity.class,
                    new Intent().putExtra("CameraInfo", cam.getSrcId())).setup();
            KCameraSettingActivity settings = screen.get();
            assertTrue(Phone.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10));

            settings.findViewById(R.id.rename_iv).performClick();
            ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) box.getChildAt(1)).setText("Garden");
            ((ViewGroup) box.getChildAt(3)).getChildAt(1).performClick();
            assertTrue(Phone.idleUntil(() -> "Garden".equals(cam.getName()), 10));

            settings.findViewById(R.id.switch_bnt).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the first time: it stops detecting
            assertTrue(Phone.idleUntil(() -> "OffByManual".equals(cam.getDeviceStatus()), 10));

            settings.findViewById(R.id.common_layout).performClick();
            GeneralSetupActivity general = Phone.next(settings, GeneralSetupActivity.class);
            general.findViewById(R.id.switchBnt1).performClick();
            assertTrue(Phone.idleUntil(() -> "Off".equalsIgnoreCase(
                    CloudManager.getInstance().getProfile(cam.getSrcId()).getGeneral().getStatusLight().getValue()), 10));
            general.finish();
            screen.pause().stop().destroy();
        }
    }
}
