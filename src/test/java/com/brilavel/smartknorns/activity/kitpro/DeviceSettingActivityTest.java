/*
 * Checks the gateway settings screen's prompt volume. The gateway's "prompt" entry must show on
 * the seek bar, and a new value set there must be written back to the gateway. The screen is
 * reached from the gateway's main screen through its header menu.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.model.DeviceNodeInfo;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

    @Test
    public void gatewaySettingsSetThePromptVolume() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // The gateway starts with a prompt volume of 3.
            hosts.kitpro.state.put("prompt", "3");
            // Reloading the shortcuts lets the main screen find the gateway by its mac as
            // "deviceId".
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            ActivityController<KitProMainActivity> c = Robolectric.buildActivity(KitProMainActivity.class,
                    new Intent(Phone.app(), KitProMainActivity.class).putExtra("deviceId", hosts.kitpro.mac)).setup();
            // The main screen's read of the gateway fills DeviceNodeInfo, which the settings
            // screen shows.
            assertTrue(Phone.idleUntil(() -> DeviceNodeInfo.getInstance().getPromptVol() == 3, 10));
            // Kit.menu runs the fourth option of the header menu (index 3) by reflection, since
            // the popup's rows are not laid out.
            Kit.menu(c.get(), 3);
            DeviceSettingActivity settings = Phone.next(c.get(), DeviceSettingActivity.class);
            SeekBar volume = settings.findViewById(R.id.alarm_vol_progress);
            assertEquals(3, volume.getProgress());
            volume.setProgress(7);
            // setProgress does not call onStopTrackingTouch, so the listener is called as a
            // released drag would.
            shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
            // The gateway holds the new value as a string.
            assertTrue(Phone.idleUntil(() -> "7".equals(hosts.kitpro.state.get("prompt")), 10));
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }
}
