/*
 * Checks the firmware part of the camera's device-info screen against a camera cloud that offers
 * version 1.1.0. In the first test, the update key is tapped until a confirm dialog appears, and
 * the positive button is pressed. The screen must then toast success, and the cloud must report
 * 1.1.0 as installed. In the second test the camera only reconnects through CLMessageManager: no
 * success toast may appear, and the key must still read the update label and stay clickable. Both
 * tests end the screen's lifecycle through its controller before the hosts close.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;
import com.v2.clhttpclient.CloudManager;
import com.v2.clsdk.model.CameraInfo;
import com.v3.clsdk.CLMessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KCameraDeviceInfoActivityTest {

    @Test
    public void offeredFirmwareIsInstalledOnTheCamera() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "xxxxS_0a1b2c3d4e08");
            CloudManager.offerFirmware(cam.getSrcId(), "1.1.0");
            ActivityController<KCameraDeviceInfoActivity> screen = Robolectric.buildActivity(KCameraDeviceInfoActivity.class,
                    new Intent().putExtra("CameraInfo", cam.getSrcId())).setup();
            KCameraDeviceInfoActivity info = screen.get();
            // The tap is repeated on every poll because the key may do nothing until the offered
            // version has loaded. The loop stops as soon as any dialog exists.
            assertTrue(Phone.idleUntil(() -> {
                info.findViewById(R.id.update_firmware_btn).performClick();
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }, 10));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Running the main looper lets the work posted by the confirm button start before the
            // wait for the toast.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(Phone.idleUntil(() -> info.getString(R.string.firmware_update_success).equals(ShadowToast.getTextOfLatestToast()), 10));
            // The installed version is read back from the cloud itself, not from the screen.
            assertEquals("1.1.0", CloudManager.getInstance().getFirmwareVersion(cam.getSrcId()));
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void cameraBackOnlineWithoutAnUpdateKeepsTheOfferedFirmware() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "xxxxS_0a1b2c3d4e18");
            CloudManager.offerFirmware(cam.getSrcId(), "1.1.0");
            ActivityController<KCameraDeviceInfoActivity> screen = Robolectric.buildActivity(KCameraDeviceInfoActivity.class,
                    new Intent().putExtra("CameraInfo", cam.getSrcId())).setup();
            KCameraDeviceInfoActivity info = screen.get();
            TextView update = info.findViewById(R.id.update_firmware_btn);
            // Waiting for the update label first makes sure the offer has loaded before the
            // reconnect, so the checks after it start from a known state.
            assertTrue(Phone.idleUntil(() -> info.getString(R.string.dh_updateversion).contentEquals(update.getText()), 10));
            CLMessageManager.getInstance().notifyCameraOnline(cam.getSrcId()); // it reconnects, not updated
            // Idling delivers the online notice to the screen on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals(info.getString(R.string.firmware_update_success), ShadowToast.getTextOfLatestToast());
            // The label must be unchanged and the key still usable, so the offer stays open after
            // the reconnect.
            assertTrue(info.getString(R.string.dh_updateversion).contentEquals(update.getText()) && update.isClickable());
            screen.pause().stop().destroy();
        }
    }
}
