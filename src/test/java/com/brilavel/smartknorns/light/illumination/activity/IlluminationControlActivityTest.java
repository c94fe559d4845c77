/*
 * Drives a light from its home tile through its control screens in one Robolectric test, checking
 * every step against the state the fake light host records. It signs in with the light on the
 * account and taps the tile. It then builds each started screen from its captured intent and walks
 * the power button, an unconfigured music mode, the timer menu, colour mode, the wheel and disk
 * callbacks, the brightness-and-colour screen and the music screen's sound and shake input. Each
 * step waits on Phone.idleUntil, and later expectations build on earlier ones: the drags start
 * from the brightness 50 that the wheel step sets. The public helpers timerList and drag are
 * shared with other screens' tests.
 */
package com.brilavel.smartknorns.light.illumination.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.device.timer_delay.timer.timer_list.TimerListActivity;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.brilavel.smartknorns.util.devicecontrol.light.IlluminationControl;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class IlluminationControlActivityTest {

    @Test
    public void lightTileOpensItsScreenWhosePowerButtonModesWheelDiskMusicAndShakeDriveTheLight() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // The light host holds one timer, which the timer list's intent must carry later.
            hosts.light.timers.put("1", "alarm#1#y#2026-12-15-07:30:00#y#2026-12-15-22:00:00#n#0#set#relay");
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.light, "60", "Hall light");
            // tapTile hands back the intent the home started rather than launching it, so the
            // screen is built from that intent on the next lines.
            Intent intent = HomeDeviceFragmentTest.tapTile(main.get());
            assertEquals(IlluminationControlActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<IlluminationControlActivity> screen = Robolectric.buildActivity(IlluminationControlActivity.class, intent).setup();
            assertTrue(screen.get().findViewById(R.id.titleTV).getBackground() != null); // the closed view's white title on the bar colour
            screen.get().findViewById(R.id.openCloseIV).performClick();
            // The host's power reads "open" only once the button's command has reached it, polled
            // for up to 10 s.
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.light.power()), 10));
            IlluminationControlActivity light = screen.get();
            // the light's answer turns the screen to its open view
            assertTrue(Phone.idleUntil(() -> light.findViewById(R.id.controlRootViewLL).getVisibility() == View.VISIBLE, 10));
            // the light's reply holds no config for music mode (4): switching to it leaves the light as it is
            IlluminationControl control = new IlluminationControl(light, null).setBaseControlCMD(hosts.light.mac, hosts.light.password, true);
            // The mode is set through a separate IlluminationControl bound to the same mac and
            // password, not through a screen button.
            control.setIlluminationMode(IlluminationControl.MODE_MUSIC);
            assertTrue(control.getIlluminationIsOpen());
            // assertFalse on idleUntil passes only if mode "4" never appears in the whole 3 s
            // window.
            assertFalse(Phone.idleUntil(() -> "4".equals(hosts.light.state.get("klight_mode")), 3));
            // the Timer menu opens the list of the light's own timers
            Intent timers = timerList(light);
            assertEquals(TimerListActivity.class.getName(), timers.getComponent().getClassName());
            // The device passed to the timer list carries the host's timer entry without its
            // leading "alarm#" field.
            assertTrue(((DeviceShortCutVO) timers.getSerializableExtra("device")).getTimer().startsWith("1#y#2026-12-15-07:30:00#y#"));
            light.findViewById(R.id.colorModeTV).performClick();
            // Colour mode is mode "2", which reappears as the "#2," field in the klight_2 values
            // checked below.
            assertTrue(Phone.idleUntil(() -> "2".equals(hosts.light.state.get("klight_mode")), 10));
            // what the brightness wheel and the colour disk report when they come to rest
            light.onItemSelectoedChanged(49, false);
            // The wheel reports index 49, which shows in the light's state as brightness 50.
            assertTrue(Phone.idleUntil(() -> hosts.light.state.get("klight_2").contains("#50#2,"), 10));
            light.onColourDiskChanged(Color.RED, 0f);
            // Color.RED becomes the leading fields 255, 0 and 0, while brightness 50 from the
            // wheel step is kept.
            assertTrue(Phone.idleUntil(() -> hosts.light.state.get("klight_2").startsWith("255#0#0#50#2,"), 10));

            // its brightness and colour screen: a drag of a quarter of its bars down dims 50 to 26, one across moves the colour a quarter on
            light.findViewById(R.id.changeColorAndBrightIV).performClick();
            // getNextStartedActivityForResult takes the started intent off the queue, so each
            // screen's intent is read only once.
            ActivityController<IlluminationOperationActivity> operation = Robolectric.buildActivity(IlluminationOperationActivity.class,
                    shadowOf(light).getNextStartedActivityForResult().intent).setup();
            View adjust = operation.get().findViewById(R.id.colorAndBrightAdjustView);
            // quarter is a quarter of the decoded seekbar_bt bitmap's height, so the drag distance
            // follows the drawable's resolved size and not a fixed pixel count.
            float quarter = BitmapFactory.decodeResource(adjust.getResources(), R.drawable.seekbar_bt).getHeight() / 4f;
            drag(adjust, 0, quarter);
            // The first drag is straight down, so only the state's suffix is checked.
            assertTrue(Phone.idleUntil(() -> hosts.light.state.get("klight_2").endsWith("#26#2,3.14#1"), 10));
            drag(adjust, quarter, 0);
            assertTrue(Phone.idleUntil(() -> hosts.light.state.get("klight_2").endsWith("#26#2,-1.57#1"), 10));
            operation.pause().stop().destroy();

            // music mode: a sound level, then a shake, each gives the light a colour of mode 4
            SensorManager sensors = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
            // The accelerometer is added before the music screen opens, so getDefaultSensor below
            // finds one.
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            light.findViewById(R.id.musicModeTV).performClick();
            ActivityController<IlluminationMusicModeActivity> music = Robolectric.buildActivity(IlluminationMusicModeActivity.class,
                    shadowOf(light).getNextStartedActivityForResult().intent).setup();
            // A sound level of 45 is fed straight into the screen's recording callback, with no
            // real microphone involved.
            music.get().onRecordDataChanged(45f);
            assertTrue(Phone.idleUntil(() -> "4".equals(hosts.light.state.get("klight_mode")), 10));
            // The host is set back to mode "2", so the next wait sees a "4" that the shake sent
            // and not the one left by the sound level.
            hosts.light.state.put("klight_mode", "2");
            music.get().findViewById(R.id.shakeModeTV).performClick();
            Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // An x reading of 20 alongside 9.8 on z is delivered to every listener registered on
            // the accelerometer.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {20f, 0f, 9.8f}).build());
            assertTrue(Phone.idleUntil(() -> "4".equals(hosts.light.state.get("klight_mode")), 10));
            // Screens are torn down in the reverse order of their creation.
            music.pause().stop().destroy();
            screen.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }

    /** Taps the screen's menu, then its Timer option (again while the screen waits for the timers): the screen it starts. */
    public static Intent timerList(Activity screen) throws Exception {
        // The result is ignored: if nothing starts within 15 s, getNextStartedActivity returns
        // null and the caller fails on it.
        Phone.idleUntil(() -> {
            screen.findViewById(R.id.menuIV).performClick();
            // the Timer row, scrolled to, which a frame lays out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView options = shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_list);
            // The Timer row sits at adapter position 1.
            options.scrollToPosition(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder timer = options.findViewHolderForAdapterPosition(1);
            // The holder stays null until a frame has laid the row out; that round then clicks
            // nothing, and the next round opens the menu again.
            if (timer != null) {
                timer.itemView.performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // peek leaves the intent queued for getNextStartedActivity at the end.
            return shadowOf(screen).peekNextStartedActivity() != null;
        }, 15);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A finger drag on the view, a frame drawn before and after the move as the screen would. */
    public static void drag(View view, float dx, float dy) {
        // An 800 by 800 ARGB bitmap serves as an offscreen canvas, since the view is never
        // attached to a real window.
        Canvas frame = new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
        view.draw(frame);
        // All three events share down time 0 and step forward 10 ms each, starting at (100, 100)
        // and ending offset by dx and dy.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.draw(frame);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }
}
