/*
 * Tests the face-detection and push screen against local test hosts. The camera's settings are
 * loaded into KCloseliSupprot first, as the settings screen would leave them. Face detection and
 * push are then switched on and checked at the camera's profile and in the hosts' stored bindings.
 * A push window set on the linkage screen is stored as a single string, shown on the screen after
 * a pause and resume, and offered with its start hour when the window screen is opened again.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.SceneLinkageSetActivity;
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

    /**
     * Sets the picker to the given hour with minute zero, so every time in this test falls on the
     * whole hour.
     */
    static void set(TimePicker picker, int hour) {
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(0);
    }

    @Test
    public void faceDetectionAndPushAreSwitchedOnAndThePushWindowIsSet() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e0b");
            // what the settings screen leaves: the camera's settings as read from the camera cloud
            CloudManager.getInstance().getCurrentSetting(cam.getSrcId(), "", -1, KCloseliSupprot.getInstance()::setCameraSettingParams);
            assertTrue(Phone.idleUntil(() -> KCloseliSupprot.getInstance().getCameraSettingParams() != null, 5));
            ActivityController<NurseSetupActivity> screen = Robolectric.buildActivity(NurseSetupActivity.class,
                    new Intent().putExtra("CameraInfo", cam.getSrcId())).setup();
            NurseSetupActivity nurse = screen.get();
            // Phone.texts must hold the three sensitivity words as consecutive lines in this
            // order.
            assertTrue("the sensitivity rows read High, Medium and Low", Phone.texts(nurse).contains(nurse.getString(R.string.high) + "\n"
                    + nurse.getString(R.string.medium) + "\n" + nurse.getString(R.string.low) + "\n"));
            nurse.findViewById(R.id.faceSwitch).performClick();
            assertTrue(Phone.idleUntil(() -> "On".equals(
                    CloudManager.getInstance().getProfile(cam.getSrcId()).getGeneral().getFaceDetection().getValue()), 10));
            nurse.findViewById(R.id.notificationSwitch).performClick();
            // Push is checked in the hosts' bindings under the source id plus #push, not in the
            // profile.
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.mina.bindings.get(cam.getSrcId() + "#push")), 10));

            // the push window, 22:00 to 07:00 on Sundays: kept by the camera cloud, shown, and offered as set next time
            nurse.findViewById(R.id.push_layout).performClick();
            SceneLinkageSetActivity window = Phone.next(nurse, SceneLinkageSetActivity.class);
            ((CheckBox) window.findViewById(R.id.push_all_day)).setChecked(false);
            set(window.findViewById(R.id.push_start_picker), 22);
            set(window.findViewById(R.id.push_end_picker), 7);
            ((CheckBox) ((ViewGroup) window.findViewById(R.id.timer_repeat_days)).getChildAt(0)).setChecked(true);
            // Saving must close the window screen. It must store the start, end and repeat fields
            // joined with '#', here 22:00:00 and 07:00:00, with all-day unchecked and the first
            // repeat-day box ticked.
            window.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(window::isFinishing, 10));
            assertEquals("22:00:00#07:00:00#1", hosts.mina.bindings.get(cam.getSrcId() + "#push_timer"));
            screen.pause().resume();
            TextView shown = nurse.findViewById(R.id.image_overturn);
            // The shown window drops seconds, so 22:00:00 and 07:00:00 become 22:00-07:00.
            assertTrue(Phone.idleUntil(() -> "22:00-07:00".contentEquals(shown.getText()), 10));
            nurse.findViewById(R.id.push_layout).performClick();
            // Reopening takes the next started window screen, whose start picker must begin at 22,
            // the hour just saved.
            TimePicker start = Phone.next(nurse, SceneLinkageSetActivity.class).findViewById(R.id.push_start_picker);
            assertEquals(22, start.getCurrentHour().intValue());
            screen.pause().stop().destroy();
        }
    }
}
