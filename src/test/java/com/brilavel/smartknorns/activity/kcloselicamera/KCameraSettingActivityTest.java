/*
 * Walks a camera's settings screen end to end against local test hosts, opened from the live view
 * of its home tile. The stored sleep plan is shown in the camera's time zone, the unpaid cloud
 * offer is turned down, and an all-day plan made on the timer screen replaces the old one. The
 * camera is then renamed and switched off, and the general screen's status light, rotation, HD and
 * night-vision controls each reach the camera's profile. Each change is checked by polling the
 * profile or the CameraInfo until it shows the new value.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;
import com.v2.clhttpclient.CloudManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.ScheduleValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.RealSleep.class)
public class KCameraSettingActivityTest {

    @Test
    public void renameSleepAndStatusLightOffReachTheCamera() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e02");
            // where the camera stands (UTC+14) it sleeps from 22:00 to 07:30
            long asleep = ZonedDateTime.now(ZoneId.of("Pacific/Kiritimati")).withHour(22).withMinute(0).withSecond(0).toEpochSecond();
            // Kept in stored and polled later: the later checks rely on the timer's save changing
            // this same object.
            Profile.General stored = CloudManager.getInstance().getProfile(cam.getSrcId()).getGeneral();
            stored.set(new com.v2.settings.bean.TimeZone("Pacific/Kiritimati"));
            stored.getScheduleTurnOff().getSchedules().values.add(new ScheduleValue("" + asleep, "" + (asleep + 34200), "1000", "127"));
            Phone.app().getApplicationInfo().nativeLibraryDir = Phone.app().getFilesDir().getPath(); // where Fresco looks for its libraries
            // opened from the live view of its home tile
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            ActivityController<KCameraLivePreviewActivity> live = KCameraLivePreviewActivityTest.fromTile(home.get());
            live.get().findViewById(R.id.tv_settings).performClick();
            ActivityController<KCameraSettingActivity> screen = Robolectric.buildActivity(KCameraSettingActivity.class,
                    shadowOf(live.get()).getNextStartedActivity()).setup();
            KCameraSettingActivity settings = screen.get();
            // Waits until the most recently shown dialog has closed before reading the screen's
            // text.
            assertTrue(Phone.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10));
            TextView plan = settings.findViewById(R.id.time_close_tv);
            assertEquals("22:00 - 07:30", plan.getText().toString());
            // unpaid, as the camera cloud has it unless bought
            assertEquals(settings.getString(R.string.camera_cloud_service_no), ((TextView) settings.findViewById(R.id.cloud_service)).getText().toString());
            settings.findViewById(R.id.setlayout3).performClick(); // Cloud events
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("the offer says what Cloud events need", "Events need the cloud service.", shadowOf(offer).getMessage().toString());
            offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // a plan of the whole day, made on the timer screen
            settings.findViewById(R.id.dormancy_time_layout).performClick();
            // The request intent is read before Phone.next so that it can be handed back with the
            // timer's result later. Peeking leaves it queued.
            Intent ask = shadowOf(settings).peekNextStartedActivityForResult().intent;
            KCameraTimerActivity timer = Phone.next(settings, KCameraTimerActivity.class);
            timer.findViewById(R.id.allday_iv).performClick();
            timer.findViewById(R.id.commonheaderrightbtn).performClick();
            // A single entry whose start differs from the old 22:00 value shows that the plan was
            // replaced, not added beside the old one.
            assertTrue(Phone.idleUntil(() -> stored.getScheduleTurnOff().getSchedules().values.size() == 1
                    && !stored.getScheduleTurnOff().getSchedules().values.get(0).getStart().equals("" + asleep), 10));
            timer.onBackPressed();
            // Robolectric does not pass a finished activity's result to the one that started it.
            // The timer's result code and intent are therefore delivered to the settings screen by
            // hand.
            shadowOf(settings).receiveResult(ask, shadowOf(timer).getResultCode(), shadowOf(timer).getResultIntent());
            assertEquals(settings.getString(R.string.all_day), plan.getText().toString());

            settings.findViewById(R.id.rename_iv).performClick();
            // The rename dialog is reached by position: child 1 of its first content view is the
            // name field, and child 1 of child 3 is the button pressed. Any change to that
            // dialog's layout moves these indices.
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
            // image flipped, HD off, night vision on its third mode
            Profile.General camera = CloudManager.getInstance().getProfile(cam.getSrcId()).getGeneral();
            general.findViewById(R.id.switchBnt2).performClick();
            assertTrue(Phone.idleUntil(() -> camera.getCameraImageRotate().getValue() == 180, 10));
            general.findViewById(R.id.switchBnt3).performClick();
            assertTrue(Phone.idleUntil(() -> "Off".equals(camera.getHdVideo().getValue()), 10));
            general.findViewById(R.id.night_model_layout).performClick();
            AlertDialog night = Phone.dialog(general.getString(R.string.dh_nightmode_title));
            // Item index 2 is the third night-vision choice. After confirming, the profile must
            // hold the string 2 and the row must read the third status text.
            shadowOf(night).clickOnItem(2);
            night.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> "2".equals(camera.getNightVision().getValue()), 10));
            assertEquals(general.getString(R.string.dh_nightmode_status3), ((TextView) general.findViewById(R.id.night_txt)).getText().toString());
            general.finish();
            // Screens are torn down in reverse of the order they were opened: settings, then the
            // live view, then home.
            screen.pause().stop().destroy();
            live.pause().stop().destroy();
            home.pause().stop().destroy();
        }
    }
}
