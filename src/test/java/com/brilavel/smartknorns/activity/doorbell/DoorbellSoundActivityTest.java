/*
 * Drives the doorbell's tone manager through a real recording gesture. holdRecord and tapSend,
 * also used by the doorbell screen test, press the record key with touch events and write the
 * voice bytes under the screen's file name. They check the recording pop-up's pictures, release
 * the key, and tap Send only once its keys are found whole. The test uploads a recording and waits
 * for the naming screen. It checks that the hosted doorbell fetched the same bytes and that one
 * tone was stored. It then names the tone and checks that the row's edit key reveals Delete.
 */
package com.brilavel.smartknorns.activity.doorbell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.DoorbellSoundDao;
import com.brilavel.smartknorns.database.model.DoorbellSoundModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DoorbellSoundActivityTest {

    /**
     * Holds the record button 2 s as a finger does (the recording pop-up takes the window focus; its record icon and
     * timer line show their pictures meanwhile), then lets go.
     */
    static View holdRecord(android.app.Activity screen, int button, String fileField, byte[] voice) throws Exception {
        View record = screen.findViewById(button);
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN is at time t and the ACTION_UP below is at t + 2000, so the event times
        // themselves span the 2 s hold.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The activity's window is told it lost focus, as it does when the pop-up takes it.
        screen.getWindow().getDecorView().dispatchWindowFocusChanged(false);
        // getDeclaredField looks only at the screen's own class, so fileField must be declared
        // there and not in a superclass. It is read after the press and must hold a name by then,
        // since a null child name makes the File constructor throw.
        Field name = screen.getClass().getDeclaredField(fileField);
        name.setAccessible(true);
        // The bytes are written to external storage under that name, and the test later compares
        // the doorbell's copy with these same bytes.
        Files.write(new File(Environment.getExternalStorageDirectory(), (String) name.get(screen)).toPath(), voice);
        Thread.sleep(2000); // held 2 s: the screen times the hold by the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // its frames meanwhile start the timer line
        View recording = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
        for (int id : new int[] {R.id.doorbell_voice_record_icon, R.id.doorbell_voice_record_line_green}) {
            ImageView shown = recording.findViewById(id);
            // Each picture must be both shown and set, and the resource entry name says which one
            // failed.
            assertTrue(screen.getResources().getResourceEntryName(id) + " shows a picture while recording", shown.isShown() && shown.getDrawable() != null);
        }
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 1, 1, 0));
        // After release, the latest pop-up is the one holding Play, Cancel and Send, which callers
        // check and tap.
        return shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
    }

    /** Taps Send (Save) where it stands in the recording pop-up, once Play, Cancel and Send stand whole in its square. */
    static void tapSend(View pop) {
        // Idling first runs pending layout, so heights, widths and visible rectangles are
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[] {R.id.doorbell_voice_play, R.id.doorbell_record_cancel, R.id.doorbell_record_send}) {
            View key = pop.findViewById(id);
            Rect seen = new Rect();
            // A key counts as whole only when its visible rectangle has its full width and height,
            // so a key clipped by the pop-up's square fails.
            assertTrue(pop.getResources().getResourceEntryName(id) + " whole in the pop-up", key.isShown() && key.getHeight() > 0
                    && key.getGlobalVisibleRect(seen) && seen.width() == key.getWidth() && seen.height() == key.getHeight());
        }
        Phone.tap(pop.getRootView(), pop.findViewById(R.id.doorbell_record_send));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void recordedToneIsUploadedFetchedByTheDoorbellAndNamed() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            ActivityController<DoorbellMainActivity> bell = DoorbellMainActivityTest.fromDeviceList(hosts);
            bell.get().findViewById(R.id.doorbell_sound_manage).performClick();
            ActivityController<DoorbellSoundActivity> screen = Robolectric.buildActivity(DoorbellSoundActivity.class,
                    shadowOf(bell.get()).getNextStartedActivity()).setup();
            DoorbellSoundActivity sounds = screen.get();
            // the record key shows its picture before it is first held
            assertEquals(R.drawable.doorbell_record_button, shadowOf(((ImageButton) sounds.findViewById(R.id.doorbell_record_button)).getDrawable()).getCreatedFromResId());

            byte[] voice = "#!AMR\n ding dong".getBytes("UTF-8");
            tapSend(holdRecord(sounds, R.id.doorbell_record_button, "fileName", voice));
            // Each poll also advances the main looper by 500 ms, so delayed steps of the upload
            // can run.
            assertTrue(Phone.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return shadowOf(sounds).peekNextStartedActivity() != null;
            }, 15));
            Intent name = shadowOf(sounds).getNextStartedActivity();
            assertEquals(UpdateTitleActivity.class.getName(), name.getComponent().getClassName());
            // The naming Intent's sound_id is the key under which the hosted doorbell holds the
            // bytes it fetched.
            String id = name.getStringExtra("sound_id");
            assertArrayEquals(voice, hosts.doorbell.sounds.get(id));
            assertEquals(1, DoorbellSoundDao.findDoorbellSoundByMac(sounds, hosts.doorbell.mac).size());
            // The tone screen is paused while the naming screen is on top and resumed after OK,
            // and then its first row must carry the new name.
            screen.pause();
            UpdateTitleActivity naming = Robolectric.buildActivity(UpdateTitleActivity.class, name).setup().get();
            ((EditText) naming.findViewById(R.id.update_title_edit)).setText("Chime");
            naming.findViewById(R.id.update_title_ok).performClick();
            screen.resume();
            ListView list = sounds.findViewById(R.id.doorbell_sound_list);
            assertEquals("Chime", ((DoorbellSoundModel) list.getAdapter().getItem(0)).getName());
            // Lets pending row layout settle before Delete's visibility is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean before = list.getChildAt(0).findViewById(R.id.doorbell_sound_delete).isShown();
            list.getChildAt(0).findViewById(R.id.doorbell_sound_edit_img).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // before is read first, so the assertion needs Delete hidden before the edit key is
            // tapped and shown after.
            assertTrue("Delete shows once the row's edit key opens its panel", !before && list.getChildAt(0).findViewById(R.id.doorbell_sound_delete).isShown());
            screen.pause().stop().destroy();
            bell.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
