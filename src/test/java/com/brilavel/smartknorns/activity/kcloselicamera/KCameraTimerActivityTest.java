/*
 * Saves an all-day sleep plan on the timer screen, then deletes it, polling the camera's profile
 * after each step against local test hosts. The screen is opened with empty start and end times,
 * value id 0 and repeat 0. It also checks that all-day hides the start and end rows and that the
 * Save key's parent has a painted background.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;
import com.v2.clhttpclient.CloudManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.settings.bean.ScheduleValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KCameraTimerActivityTest {

    @Test
    public void allDaySleepScheduleIsSavedThenDeleted() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e06");
            KCameraTimerActivity timer = Robolectric.buildActivity(KCameraTimerActivity.class, new Intent()
                    .putExtra("CameraInfo", cam.getSrcId()).putExtra("startTime", "").putExtra("endTime", "")
                    .putExtra("valueId", 0).putExtra("repeat", 0)).setup().get();
            timer.findViewById(R.id.allday_iv).performClick();
            assertTrue(!timer.findViewById(R.id.starttime_layout).isShown() && !timer.findViewById(R.id.startVal).isShown()); // no start/end rows all day
            // the white title and Save stand on the painted bar
            assertTrue(((View) timer.findViewById(R.id.commonheaderrightbtn).getParent()).getBackground() != null);
            timer.findViewById(R.id.commonheaderrightbtn).performClick();
            // Saving must leave exactly one entry in the camera's sleep schedule.
            assertTrue(Phone.idleUntil(() -> CloudManager.getInstance().getProfile(cam.getSrcId()).getGeneral()
                    .getScheduleTurnOff().getSchedules().values.size() == 1, 10));
            ScheduleValue slot = CloudManager.getInstance().getProfile(cam.getSrcId()).getGeneral().getScheduleTurnOff().getSchedules().values.get(0);
            // Start and end are epoch seconds held as strings, and an all-day slot spans 24 × 3600
            // = 86400 seconds.
            assertEquals(24 * 3600, Long.parseLong(slot.getEnd()) - Long.parseLong(slot.getStart()));
            // Deleting from the same timer screen must empty the schedule list again.
            timer.findViewById(R.id.deleteTime).performClick();
            assertTrue(Phone.idleUntil(() -> CloudManager.getInstance().getProfile(cam.getSrcId()).getGeneral()
                    .getScheduleTurnOff().getSchedules().values.isEmpty(), 10));
        }
    }
}
