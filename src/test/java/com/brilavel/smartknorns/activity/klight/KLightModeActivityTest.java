/*
 * Tests the light's mode screen in music mode and then shake mode. A fake accelerometer is
 * registered on Robolectric's SensorManager shadow so that shake input can be sent. After each
 * send the test resets klight_mode to 1 on the light host and waits for it to become 4 again, so
 * every wait proves a new send. tabWordsReadOnGround samples the tab background bitmap under each
 * tab to check text contrast and that the picked tab's ground differs from the other.
 */
package com.brilavel.smartknorns.activity.klight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KLightModeActivityTest {

    @Test
    public void musicThenShakeModeEachGiveTheGroupAColour() throws Exception {
        Phone.setUp();
        SensorManager sensors = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added to the shadow before the screen is built.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        try (Hosts hosts = Hosts.start()) {
            Phone.stored(hosts.light, 60, "Lamp");
            // The MAC list ends with a comma, the same form the group screen gets; Kmodel is
            // passed as the string 1.
            Intent open = new Intent(Phone.app(), KLightModeActivity.class).putExtra("deviceMac", hosts.light.mac + ",")
                    .putExtra("devicePwd", hosts.light.password).putExtra("Kmodel", "1");
            KLightModeActivity screen = Robolectric.buildActivity(KLightModeActivity.class, open).setup().get();
            // each colour of these modes is a "set#r#g#b#20#4,..." of mode 4
            assertTrue(Phone.idleUntil(() -> "4".equals(hosts.light.state.get("klight_mode")), 10));
            // Resetting to 1 lets the next wait tell a new mode-4 send apart from the one already
            // seen.
            hosts.light.state.put("klight_mode", "1");
            assertTrue(((View) screen.findViewById(R.id.shaketab).getParent()).getBackground() != null); // white tab word on the tab ground
            // The music tab is the picked one at this point, and its ground is kept to compare
            // after switching tabs.
            int pickedGround = tabWordsReadOnGround(screen, R.id.musictab);
            screen.findViewById(R.id.shaketab).performClick();
            assertEquals("the picked tab stands on the picked ground", pickedGround, tabWordsReadOnGround(screen, R.id.shaketab));
            assertTrue(Phone.idleUntil(() -> "4".equals(hosts.light.state.get("klight_mode")), 10));
            hosts.light.state.put("klight_mode", "1");
            // A single event with 15 on x and 9.8 on z must be enough to make the screen send mode
            // 4 again.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {15f, 0f, 9.8f}).setTimestamp(1L).build());
            assertTrue(Phone.idleUntil(() -> "4".equals(hosts.light.state.get("klight_mode")), 10));
            screen.finish();
        }
    }

    /** Each tab word reads on the ground beneath it (contrast 4.5 or more), the picked one's differs; gives the picked ground. */
    private static int tabWordsReadOnGround(KLightModeActivity screen, int picked) {
        Bitmap bar = ((BitmapDrawable) screen.findViewById(R.id.tabbg).getBackground()).getBitmap();
        int pickedGround = 0, otherGround = 0;
        for (int tab : new int[] {R.id.musictab, R.id.shaketab}) {
            // The pixel is taken at half height, a quarter of the way across for the music tab and
            // three quarters for the shake tab; for a bar 400 pixels wide that is x 100 and x 300.
            int ground = bar.getPixel(tab == R.id.musictab ? bar.getWidth() / 4 : bar.getWidth() * 3 / 4, bar.getHeight() / 2);
            Phone.assertWordReadable((Button) screen.findViewById(tab), ground);
            // If picked matches neither tab id, pickedGround stays 0 and that 0 is returned.
            if (tab == picked) pickedGround = ground; else otherGround = ground;
        }
        // The two grounds must differ, which is how the picked tab is told apart.
        assertNotEquals(otherGround, pickedGround);
        return pickedGround;
    }
}
