package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.component.CycleWheelView;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import hosts.CodeHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class CurtainControlRecordActivityTest {

    /** Scrolls the view into the screen's window as a finger would, and taps it there once it lies there whole. */
    static void tap(Activity screen, View view) {
        Phone.tap(screen.getWindow().getDecorView(), view);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aKeyIsRecordedThenPlayedBackWithItsKeysInTheWindow() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Hub.ready(hosts, "hub_rf");
            CodeHost.Brand curtains = hosts.code.addBrand(3, "Curtains", false);
            CodeHost.Type open = hosts.code.addType(curtains, "2_Open", "match", "open", "close", "stop");
            ActivityController<CurtainControlRecordActivity> c = Hub.recordScreen(hosts, 3, curtains, open, CurtainControlRecordActivity.class);
            CurtainControlRecordActivity record = c.get();
            TextView play = record.findViewById(R.id.playOrPauseTV);
            TextView delay = record.findViewById(R.id.delayTimeTV);
            // a side-opening curtain shows no roll curtain's pictures
            assertFalse(record.findViewById(R.id.curtain_roll).isShown() || record.findViewById(R.id.curtain_roll_top).isShown());
            // and its unused roll frame lies under the side-opening one, not below it as a blank band
            assertEquals(record.findViewById(R.id.frame_h_curtain).getTop(), record.findViewById(R.id.frame_v_curtain).getTop());

            // on a 360x640 dp phone Record and Play are reached by scrolling; one key ends the recording
            tap(record, record.findViewById(R.id.recordOrStopIV));
            tap(record, record.findViewById(R.id.openButton));
            assertEquals(record.getString(R.string.scene_control_record_successful_title), ShadowToast.getTextOfLatestToast());
            // the delay word, white again, stands on dark grey
            assertEquals(Color.WHITE, delay.getCurrentTextColor());
            assertEquals(record.getColor(R.color.gray_38), ((ColorDrawable) delay.getBackground()).getColor());
            String key = "#emitcode#" + open.id + "#open%";
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, key), 10));
            synchronized (hosts.hub) {
                hosts.hub.received.clear();
            }
            tap(record, play);
            String finished = record.getString(R.string.scene_control_playing_end);
            assertTrue(Phone.idleUntil(() -> finished.equals(ShadowToast.getTextOfLatestToast()), 10));
            // playing back sends the recorded key to the hub again
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, key), 10));
            // an action of 80 s: its Delay picker opens on 01:20, so OK keeps it
            RemoteControlActionVO action = (RemoteControlActionVO) record.getIntent().getSerializableExtra("object");
            action.setDelay(80);
            c.pause().stop().destroy();
            c = Robolectric.buildActivity(CurtainControlRecordActivity.class, record.getIntent().putExtra("object", action)).setup();
            tap(c.get(), c.get().findViewById(R.id.delayTimeTV));
            assertNotNull("picker has its own ground", ((View) ShadowDialog.getLatestDialog().findViewById(R.id.titleTV).getParent()).getBackground());
            // a slow stroke up the seconds wheel: once it stops, its middle label stands in the middle row
            CycleWheelView seconds = ShadowDialog.getLatestDialog().findViewById(R.id.timerMinuteWP);
            assertEquals("opens on 01:20", 20, seconds.getCurrentPosition());
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i <= 8; i++) {
                seconds.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, 400 - Math.min(i, 7) * 25, 0));
            }
            ShadowLooper.idleMainLooper();
            TextView middle = (TextView) seconds.getChildAt(seconds.getCurrentPosition() - seconds.getFirstVisiblePosition());
            assertEquals("settled label " + middle.getText(), seconds.getHeight() / 5 * 2, middle.getTop());
            ShadowDialog.getLatestDialog().findViewById(R.id.confirmBT).performClick();
            assertEquals("Delay 1 min " + middle.getText() + " s", ((TextView) c.get().findViewById(R.id.delayTimeTV)).getText().toString());
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }
}
