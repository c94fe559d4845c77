package com.brilavel.smartknorns.light.illumination.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class IlluminationControlActivityTest {

    @Test
    public void lightTileOpensItsScreenWhosePowerButtonModesWheelDiskMusicAndShakeDriveTheLight() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.light, "60", "Hall light");
            Intent intent = HomeDeviceFragmentTest.tapTile(main.get());
            assertEquals(IlluminationControlActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<IlluminationControlActivity> screen = Robolectric.buildActivity(IlluminationControlActivity.class, intent).setup();
            screen.get().findViewById(R.id.openCloseIV).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.light.power()), 10));
            IlluminationControlActivity light = screen.get();
            // the light's answer turns the screen to its open view
            assertTrue(Phone.idleUntil(() -> light.findViewById(R.id.controlRootViewLL).getVisibility() == View.VISIBLE, 10));
            light.findViewById(R.id.colorModeTV).performClick();
            assertTrue(Phone.idleUntil(() -> "2".equals(hosts.light.state.get("klight_mode")), 10));
            // what the brightness wheel and the colour disk report when they come to rest
            light.onItemSelectoedChanged(49, false);
            assertTrue(Phone.idleUntil(() -> hosts.light.state.get("klight_2").contains("#50#2,"), 10));
            light.onColourDiskChanged(Color.RED, 0f);
            assertTrue(Phone.idleUntil(() -> hosts.light.state.get("klight_2").startsWith("255#0#0#50#2,"), 10));

            // music mode: a sound level, then a shake, each gives the light a colour of mode 4
            SensorManager sensors = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            light.findViewById(R.id.musicModeTV).performClick();
            ActivityController<IlluminationMusicModeActivity> music = Robolectric.buildActivity(IlluminationMusicModeActivity.class,
                    shadowOf(light).getNextStartedActivityForResult().intent).setup();
            music.get().onRecordDataChanged(45f);
            assertTrue(Phone.idleUntil(() -> "4".equals(hosts.light.state.get("klight_mode")), 10));
            hosts.light.state.put("klight_mode", "2");
            music.get().findViewById(R.id.shakeModeTV).performClick();
            Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {20f, 0f, 9.8f}).build());
            assertTrue(Phone.idleUntil(() -> "4".equals(hosts.light.state.get("klight_mode")), 10));
            music.pause().stop().destroy();
            screen.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }
}
