/*
 * Exercises the camera's live view end to end against the fake hosts. The tests cover live play,
 * pan-tilt, snapshot, recording into the record directory, the full-screen layout, events, waking
 * a sleeping camera, sound and push-to-talk, recording while offline, and timeline playback from
 * the SD card and the cloud. The static helpers are shared with the other camera screen tests.
 * camera prepares a signed-in account, a stored home tile and a logged-in camera cloud. midday
 * fixes a time zone. watch and fromTile open the screen and wait for the live label. touch and
 * dragBack feed raw touch events. Every test calls Phone.setUp before any helper and ends each
 * screen it opened through its controller.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.WebActivity;
import com.brilavel.smartknorns.activity.kcloselicamera.eventlist.CloseLiEventActivity;
import com.brilavel.smartknorns.activity.kcloselicamera.widget.LiveView;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.util.SharedPreferenceUtil;
import com.eques.plug.R;
import com.v2.clhttpclient.CloudManager;
import com.v2.clsdk.CLXDeviceSession;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.player.CLXPlayerController;
import com.v2.clsdk.player.CLXPlayerControllerInterface;
import com.v2.clsdk.widget.TimelineView;
import com.v2.settings.bean.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import hosts.AccountHost;
import hosts.Device;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.RealSleep.class)
public class KCameraLivePreviewActivityTest {

    /** A camera of the signed-in account in the camera cloud, with its home tile; the cloud logged in. */
    static CameraInfo camera(Hosts hosts, String srcId) throws Exception {
        KCloseliSupprot.getInstance().doLogout(); // no camera data of an earlier test in this JVM
        // The account gets the device with type "500" and name Porch, which match the locally
        // stored device added below.
        AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
        kim.addDevice(srcId, "500", "Porch", "", "0");
        Phone.signedIn(kim);
        CameraInfo cam = new CameraInfo();
        cam.setSrcId(srcId);
        cam.setName("Porch");
        // The camera is also registered with the cloud fake so that the login below can find it.
        CloudManager.addCamera(cam);
        Phone.stored(new Device(srcId, "", "camera"), 500, "Porch");
        // Reloads the shortcut data from local storage so the home screen has the camera's tile.
        ShortCutManager.getInstance().getDataFromLocal(Phone.app());
        // The login fills CameraListManager, and the next line waits up to 10 seconds until it
        // knows this source id.
        KCloseliSupprot.getInstance().doLoginNew(Phone.app(), kim.userId);
        assertTrue(Phone.idleUntil(() -> CameraListManager.getInstance().getCameraInfo(srcId) != null, 10));
        return cam;
    }

    /** Waits while the main looper's clock runs on (the screens ask for permissions 100 ms after a tap). */
    static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Each poll first moves the main looper's clock 100 ms forward, so delayed posts run
        // before the condition is checked.
        return Phone.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, seconds);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void liveViewPtzSnapshotRecordAndTheUnpaidCloudOffersThePurchasePage() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = camera(hosts, "0a1b2c3d4e01");
            SharedPreferenceUtil.INSTANCE.saveCameraPlayMode(Phone.app(), cam.getSrcId(), 1); // plays back from the cloud
            ActivityController<KCameraLivePreviewActivity> screen = Robolectric.buildActivity(KCameraLivePreviewActivity.class,
                    new Intent(Phone.app(), KCameraLivePreviewActivity.class).putExtra("deviceId", cam.getSrcId())).setup();
            KCameraLivePreviewActivity live = screen.get();
            TextView stat = live.findViewById(R.id.tv_play_stat);
            // The screen must reach the live label even with the cloud play mode saved.
            assertTrue(Phone.idleUntil(() -> live.getString(R.string.camera_live).contentEquals(stat.getText()), 10));
            assertTrue(stat.getBackground() != null); // the white "Live" stands on black

            long t = SystemClock.uptimeMillis();
            // Only ACTION_DOWN is sent, as if the left key were held. The check expects the
            // session's first PTZ coordinate to reach -10.
            live.findViewById(R.id.player_ib_left).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertTrue(Phone.idleUntil(() -> new CLXDeviceSession(cam).getCmdSession().getPtzPosition(cam.getSrcId())[0] == -10, 5));

            File dir = new File(SystemUtils.getRecordDirectory(live));
            live.findViewById(R.id.tv_screen_cut).performClick();
            // waitFor is used because the snapshot follows the delayed permission request. Exactly
            // one .jpg must appear.
            assertTrue(waitFor(() -> dir.list((d, n) -> n.endsWith(".jpg")).length == 1, 5));
            // The first tap starts recording, and the timer shows it. The second tap stops it,
            // which must leave exactly one .mp4.
            live.findViewById(R.id.tv_record).performClick();
            assertTrue(waitFor(() -> live.findViewById(R.id.tv_record_time).isShown(), 5));
            live.findViewById(R.id.tv_record).performClick();
            assertTrue(waitFor(() -> dir.list((d, n) -> n.endsWith(".mp4")).length == 1, 5));

            // no cloud-recording service: the events ask to buy it, and the purchase page opens
            live.findViewById(R.id.tv_care).performClick();
            // The dialog is read right after the tap, so the offer must be shown within the click
            // itself.
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("the offer says what Events need", "Events need the cloud service.", shadowOf(offer).getMessage().toString());
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the queued Intent, so later peeks in this test start
            // from an empty queue.
            Intent page = shadowOf(live).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            // The purchase URL must name the camera by its source id.
            assertTrue(page.getStringExtra("url").contains(cam.getSrcId()));

            // portrait shows none of the full-screen keys; the Full screen key (scrolled to) turns the phone, and
            // Exit, Record, Snapshot and Mute show within the window at once; Exit turns back to the portrait keys
            assertTrue(!live.findViewById(R.id.btn_exit_full).isShown() && !live.findViewById(R.id.btn_record_type_switch_full).isShown()
                    && !live.findViewById(R.id.tv_back_live).isShown());
            // ScrollView clamps scrollTo, so the large offset only means the bottom, where the
            // full-screen key becomes visible.
            live.findViewById(R.id.sv_live_preview).scrollTo(0, 100_000);
            live.findViewById(R.id.btn_full_screen).performClick();
            // Robolectric does not turn the screen by itself. The requested orientation is
            // checked, then the land qualifier and configurationChange apply the turn.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, live.getRequestedOrientation());
            RuntimeEnvironment.setQualifiers("+land");
            screen.configurationChange();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(!live.findViewById(R.id.iv_cloud_word).isShown() && !live.findViewById(R.id.commonheaderleftbtn).isShown() // nor the bar,
                    && !live.findViewById(R.id.btn_sound_switch).isShown() && !live.findViewById(R.id.btn_thumb).isShown()); // portrait sound, thumb
            // Each full-screen key must be shown, and its vertical span, taken from the top edge
            // in window coordinates plus its height, must fit inside the decor view.
            for (int id : new int[] {R.id.btn_exit_full, R.id.btn_record_full, R.id.btn_screen_cut_full, R.id.btn_mute_full}) {
                View key = live.findViewById(id);
                int[] at = new int[2];
                key.getLocationInWindow(at);
                assertTrue(key.isShown() && at[1] >= 0 && at[1] + key.getHeight() <= live.getWindow().getDecorView().getHeight());
            }
            live.findViewById(R.id.btn_exit_full).performClick();
            // The turn back follows the same pattern with the port qualifier. The portrait record
            // and full-screen keys must return, and Exit must hide.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
            RuntimeEnvironment.setQualifiers("+port");
            screen.configurationChange();
            assertTrue(live.findViewById(R.id.tv_record).isShown() && live.findViewById(R.id.btn_full_screen).isShown()
                    && !live.findViewById(R.id.btn_exit_full).isShown());
            // Ends the screen's lifecycle inside the try block, before the hosts close.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void paidCloudEventsOpenGroupedByDayAndFilteredByType() throws Exception {
        Phone.setUp();
        // The zone is set before the records are added, so both events, ten and five minutes back,
        // fall on the same local day.
        TimeZone.setDefault(midday());
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = camera(hosts, "0a1b2c3d4e04");
            // Status 1 with seven service days is the paid state, so Events opens the event list
            // instead of the purchase offer seen in the first test.
            cam.setServiceStatus(1);
            cam.setServiceDays(7);
            long now = System.currentTimeMillis();
            CloudManager.addRecord(cam.getSrcId(), now - 600_000, now - 590_000, "Motion");
            CloudManager.addRecord(cam.getSrcId(), now - 300_000, now - 290_000, "Sound");
            ActivityController<KCameraLivePreviewActivity> screen = Robolectric.buildActivity(KCameraLivePreviewActivity.class,
                    new Intent(Phone.app(), KCameraLivePreviewActivity.class).putExtra("deviceId", cam.getSrcId())).setup();
            KCameraLivePreviewActivity live = screen.get();
            // The tap is repeated inside the poll because the camera's service state may not be
            // known yet when the screen first opens.
            assertTrue(waitFor(() -> {
                live.findViewById(R.id.tv_care).performClick();
                return shadowOf(live).peekNextStartedActivity() != null;
            }, 10));
            CloseLiEventActivity events = Phone.next(live, CloseLiEventActivity.class);
            RecyclerView list = events.findViewById(R.id.eventList);
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getItemCount() == 3, 5)); // the day, then both events
            ((RadioButton) events.findViewById(R.id.moveEvent)).setChecked(true);
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getItemCount() == 2, 5));
            // The event screen built by Phone.next is finished before the live view is torn down.
            events.finish();
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void sleepingCameraIsWokenAndGoesLive() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = camera(hosts, "0a1b2c3d4e05");
            // The off state is set both on the CameraInfo and in the cloud profile's general
            // status, so the screen and the cloud agree that the camera was switched off by hand.
            cam.setDeviceStatus("OffByManual");
            CloudManager.getInstance().getProfile(cam.getSrcId()).getGeneral().set(new Status("OffByManual"));
            ActivityController<KCameraLivePreviewActivity> screen = Robolectric.buildActivity(KCameraLivePreviewActivity.class,
                    new Intent(Phone.app(), KCameraLivePreviewActivity.class).putExtra("deviceId", cam.getSrcId())).setup();
            KCameraLivePreviewActivity live = screen.get();
            View wake = live.findViewById(R.id.btn_wake);
            assertTrue(Phone.idleUntil(wake::isShown, 10));
            assertNull(((LiveView) live.findViewById(R.id.video)).getPlayerController().captureFrame()); // asleep: nothing on screen
            TextView status = live.findViewById(R.id.tv_camera_status);
            assertTrue("the line above Wake says the camera is off", status.isShown()
                    && live.getString(R.string.camera_turned_off).contentEquals(status.getText()));
            // Waking must turn the status to On, hide the Wake key and reach the live label, all
            // within 15 seconds.
            wake.performClick();
            TextView stat = live.findViewById(R.id.tv_play_stat);
            assertTrue(Phone.idleUntil(() -> "On".equals(cam.getDeviceStatus()) && !wake.isShown()
                    && live.getString(R.string.camera_live).contentEquals(stat.getText()), 15));
            // Talk, snapshot and record must be enabled once the camera is awake.
            assertTrue(live.findViewById(R.id.tv_talk).isEnabled() && live.findViewById(R.id.tv_screen_cut).isEnabled()
                    && live.findViewById(R.id.tv_record).isEnabled());
            screen.pause().stop().destroy();
        }
    }

    /** The live view of the camera, once it shows the live stream. */
    static ActivityController<KCameraLivePreviewActivity> watch(Intent intent) throws InterruptedException {
        // The Intent must name the live view, because the screen is built from it directly.
        assertEquals(KCameraLivePreviewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<KCameraLivePreviewActivity> screen = Robolectric.buildActivity(KCameraLivePreviewActivity.class, intent).setup();
        TextView stat = screen.get().findViewById(R.id.tv_play_stat);
        assertTrue(Phone.idleUntil(() -> screen.get().getString(R.string.camera_live).contentEquals(stat.getText()), 10));
        return screen;
    }

    /** The live view opened from the camera's home tile (the only tile), once it shows the live stream. */
    static ActivityController<KCameraLivePreviewActivity> fromTile(MainActivity home) throws InterruptedException {
        // A one-element array lets the lambda hand the found tile out, since captured locals must
        // be effectively final.
        View[] tile = new View[1];
        assertTrue(waitFor(() -> {
            RecyclerView tiles = home.findViewById(R.id.grid_shortcut);
            // The list is measured and laid out by hand at 800 by 800 pixels. A RecyclerView
            // creates no child views until it is laid out, so a tile can exist only after this.
            int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
            if (tiles != null) try {
                tiles.measure(size, size);
                tiles.layout(0, 0, 800, 800);
                tile[0] = tiles.getChildAt(0);
            } catch (IndexOutOfBoundsException listChangedMeanwhile) {
                // the home's refresh fills the list off the main thread and posts the notify: look again
            }
            return tile[0] != null;
        }, 10));
        tile[0].performClick();
        // waitFor keeps moving the main looper's clock until the tile tap has queued an Intent.
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10));
        // The queued Intent is removed from the queue and the live view is built from it.
        return watch(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Builds a single-pointer event at x and y 1, with the current uptime as both down time and
     * event time, and dispatches it straight to the view rather than through the window.
     */
    static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 1, 0));
    }

    /** Drags the timeline by its width: two hours back. */
    /** A zone in which it is now about midday: recordings of the last hours stay on today's date whenever the test runs. */
    static TimeZone midday() {
        // Gives the minutes from the current UTC time of day to noon. At 18:00 UTC, now % day is
        // 64_800_000, so (43_200_000 - 64_800_000) / 60_000 = -360, and in a zone six hours behind
        // UTC it is 12:00. The value runs from +720 just after UTC midnight to about -720 just
        // before it, and the division truncates toward zero.
        int minutes = (int) ((43_200_000L - System.currentTimeMillis() % 86_400_000L) / 60_000);
        // Writes the sign, then hours and minutes in two digits each. For example, -360 gives
        // GMT-06:00 and 0 gives GMT+00:00.
        return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60));
    }

    /**
     * Sends a press at x 0, a move by the full width and a release, with no steps in between. Each
     * call drags further, so calls repeated inside a poll move the timeline further back each
     * time.
     */
    static void dragBack(View timeline) {
        touch(timeline, MotionEvent.ACTION_DOWN, 0);
        touch(timeline, MotionEvent.ACTION_MOVE, timeline.getWidth());
        touch(timeline, MotionEvent.ACTION_UP, timeline.getWidth());
    }

    @Test
    public void soundSwitchesAndHeldTalkGoesToTheCamera() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            camera(hosts, "0a1b2c3d4e0e");
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            ActivityController<KCameraLivePreviewActivity> screen = fromTile(home.get());
            KCameraLivePreviewActivity live = screen.get();
            LiveView video = live.findViewById(R.id.video);
            CLXPlayerController player = video.getPlayerController();
            assertEquals(0f, player.getVolume(), 0f); // opens muted
            live.findViewById(R.id.btn_sound_switch).performClick();
            // Each tap of the sound key switches the volume between 0 and 1.
            assertEquals(1f, player.getVolume(), 0f);
            live.findViewById(R.id.btn_sound_switch).performClick();
            assertEquals(0f, player.getVolume(), 0f);

            // held over a second: the phone talks (sound on) until a second after release
            View talk = live.findViewById(R.id.tv_talk);
            touch(talk, MotionEvent.ACTION_DOWN, 0);
            assertTrue(waitFor(() -> video.getStreamSession().isTalking(), 5));
            // The press is held for 1.1 s of wall-clock time, just over the one second that the
            // section's comment names.
            long held = System.currentTimeMillis() + 1100;
            assertTrue(Phone.idleUntil(() -> System.currentTimeMillis() > held, 3));
            touch(talk, MotionEvent.ACTION_UP, 0);
            // Talk must still be on right after the release, and it may stop only once the main
            // clock has run a second.
            assertTrue(video.getStreamSession().isTalking());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertTrue(!video.getStreamSession().isTalking() && player.getVolume() == 1f);

            // a tap only shows how to talk, and the sound goes off
            touch(talk, MotionEvent.ACTION_DOWN, 0);
            // An immediate release counts as a tap, and the toast shows the talk hint.
            touch(talk, MotionEvent.ACTION_UP, 0);
            assertEquals(live.getString(R.string.dh_call_toast_txt), ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertTrue(!video.getStreamSession().isTalking() && player.getVolume() == 0f);
            screen.pause().stop().destroy();
            // The home screen is torn down after the live view it launched.
            home.pause().stop().destroy();
        }
    }

    @Test
    public void talkPressedAgainWithinASecondOfTheReleaseGoesOnWhileHeld() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = camera(hosts, "0a1b2c3d4e16");
            ActivityController<KCameraLivePreviewActivity> screen = watch(new Intent(Phone.app(), KCameraLivePreviewActivity.class)
                    .putExtra("deviceId", cam.getSrcId()));
            KCameraLivePreviewActivity live = screen.get();
            LiveView video = live.findViewById(R.id.video);
            View talk = live.findViewById(R.id.tv_talk);
            touch(talk, MotionEvent.ACTION_DOWN, 0);
            assertTrue(waitFor(() -> video.getStreamSession().isTalking(), 5));
            long held = System.currentTimeMillis() + 1100;
            assertTrue(Phone.idleUntil(() -> System.currentTimeMillis() > held, 3));
            touch(talk, MotionEvent.ACTION_UP, 0);
            // After this second press, the stop that the release scheduled a second later must not
            // end the talk while the key is held.
            touch(talk, MotionEvent.ACTION_DOWN, 0); // pressed again at once, and held on
            // 1.5 s of main-looper time covers that one-second stop with some margin.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertTrue(video.getStreamSession().isTalking());
            // The release means no press is left down when the screen is torn down.
            touch(talk, MotionEvent.ACTION_UP, 0);
            screen.pause().stop().destroy();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void fullScreenRecordOfACameraOfflineSinceOpeningRecordsNothing() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = camera(hosts, "0a1b2c3d4e17");
            // The camera is marked offline before the screen opens, so the screen shows the
            // waiting status instead of a stream.
            cam.setOnline(false);
            ActivityController<KCameraLivePreviewActivity> screen = Robolectric.buildActivity(KCameraLivePreviewActivity.class,
                    new Intent(Phone.app(), KCameraLivePreviewActivity.class).putExtra("deviceId", cam.getSrcId())).setup();
            KCameraLivePreviewActivity live = screen.get();
            assertTrue(waitFor(() -> live.findViewById(R.id.tv_camera_status_wait).isShown(), 10));
            live.findViewById(R.id.sv_live_preview).scrollTo(0, 100_000);
            live.findViewById(R.id.btn_full_screen).performClick();
            RuntimeEnvironment.setQualifiers("+land");
            screen.configurationChange();
            shadowOf(Looper.getMainLooper()).idle();
            // With no stream, a record tap must neither select the key nor show the timer, even
            // after 500 ms.
            live.findViewById(R.id.btn_record_full).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(!live.findViewById(R.id.btn_record_full).isSelected() && !live.findViewById(R.id.tv_record_time).isShown());
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void timelinePlaysBackTheSdCardAndTheCloudOnlyWhenPaid() throws Exception {
        Phone.setUp();
        TimeZone.setDefault(midday());
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = camera(hosts, "0a1b2c3d4e0f");
            cam.setTimeZone(TimeZone.getDefault().getID()); // the camera's day is the phone's
            long start = System.currentTimeMillis() - 3600_000;
            CloudManager.addRecord(cam.getSrcId(), start, start + 600_000, null); // on the SD card and in the cloud
            Intent open = new Intent(Phone.app(), KCameraLivePreviewActivity.class).putExtra("deviceId", cam.getSrcId());
            ActivityController<KCameraLivePreviewActivity> screen = watch(open);
            KCameraLivePreviewActivity live = screen.get();
            CLXPlayerController player = ((LiveView) live.findViewById(R.id.video)).getPlayerController();
            TimelineView line = live.findViewById(R.id.player_tv_timeline);
            TextView stat = live.findViewById(R.id.tv_play_stat);
            // the SD card (found at once): dragged two hours back, it plays from the recording's start
            assertTrue(waitFor(() -> {
                dragBack(line);
                return player.getCurrentTime() >= start && player.getCurrentTime() < start + 600_000;
            }, 5));
            assertTrue(waitFor(() -> live.getString(R.string.camera_playback).contentEquals(stat.getText()), 5));
            live.findViewById(R.id.tv_back_live).performClick();
            // Back to live must switch the controller's play type back to live.
            assertEquals(CLXPlayerControllerInterface.PLAY_TYPE_LIVE, player.getPlayTypeForCamera());

            // the cloud as source, unpaid: no recordings, the timeline stays put
            screen.pause();
            // The mode is changed between pause and resume, after the player reports status 0, so
            // the resumed screen starts with the cloud as its source.
            assertTrue(Phone.idleUntil(() -> player.getPlayStatus() == 0, 5));
            SharedPreferenceUtil.INSTANCE.saveCameraPlayMode(Phone.app(), cam.getSrcId(), 1);
            screen.resume();
            dragBack(line);
            // Without the service, the drag must leave the controller in live play.
            assertEquals(CLXPlayerControllerInterface.PLAY_TYPE_LIVE, player.getPlayTypeForCamera());
            screen.pause().stop().destroy();

            // paid: its day is offered, and picking it plays the cloud recording
            cam.setServiceStatus(1);
            cam.setServiceDays(7);
            screen = watch(open);
            KCameraLivePreviewActivity paid = screen.get();
            // Clears earlier dialogs so the latest dialog has to come from the date key.
            ShadowAlertDialog.reset();
            assertTrue(waitFor(() -> {
                paid.findViewById(R.id.btn_date_switch).performClick();
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }, 10));
            ListView days = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_event_date);
            // Clicks the first offered day, which holds the record from one hour back.
            days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
            CLXPlayerController cloud = ((LiveView) paid.findViewById(R.id.video)).getPlayerController();
            // Checked right after the click, so the pick must already have moved the new player
            // into the record.
            assertTrue(cloud.getCurrentTime() >= start && cloud.getCurrentTime() < start + 600_000);
            screen.pause().stop().destroy();
        }
    }

}
