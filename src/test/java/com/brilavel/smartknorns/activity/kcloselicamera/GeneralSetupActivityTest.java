/*
 * Loads a camera's current settings into the shared KCloseliSupprot holder, then opens the general
 * setup screen for that camera. An SD card usage with no total makes the SD row read the no-card
 * word, and a tap on the row gives a not-inserted toast. The time zone row opens the zone list.
 * There Tokyo is picked, and its result is handed back to the setup screen, which must set the
 * camera's zone to Asia/Tokyo.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.eques.plug.R;
import com.v2.clhttpclient.CloudManager;
import com.v2.clsdk.model.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class GeneralSetupActivityTest {

    @Test
    public void timeZonePickedByCityIsSetOnTheCamera() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            CameraInfo cam = KCameraLivePreviewActivityTest.camera(hosts, "0a1b2c3d4e0c");
            // getCurrentSetting hands its result to the holder's setter, and the wait keeps the
            // screen from opening before the settings are in.
            CloudManager.getInstance().getCurrentSetting(cam.getSrcId(), "", -1, KCloseliSupprot.getInstance()::setCameraSettingParams);
            assertTrue(Phone.idleUntil(() -> KCloseliSupprot.getInstance().getCameraSettingParams() != null, 5));
            KCloseliSupprot.getInstance().setSdCardInfo(new SDCardInfo.SDCardUsage()); // the camera reports a total of 0
            GeneralSetupActivity general = Robolectric.buildActivity(GeneralSetupActivity.class,
                    new Intent().putExtra("CameraInfo", cam.getSrcId())).setup().get();
            assertEquals(general.getString(R.string.camera_sdcard_no_cart), ((TextView) general.findViewById(R.id.sd_card_text)).getText().toString());
            View sd = general.findViewById(R.id.sd_card); // the SD card row reads its word; a finger on it says there is no card
            Phone.assertKeyReads(sd, R.string.sd_card);
            Phone.tap(general.getWindow().getDecorView(), sd);
            assertEquals(general.getString(R.string.camera_sdcard_not_insert), ShadowToast.getTextOfLatestToast());
            general.findViewById(R.id.time_zone_layout).performClick();
            TimeZoneActivity zones = Phone.next(general, TimeZoneActivity.class);
            ListView list = zones.findViewById(R.id.lv_event_date);
            // Tokyo's position is found by scanning the items' text, so the test does not rely on
            // the list's order.
            int tokyo = 0;
            while (!"Tokyo".equals(list.getAdapter().getItem(tokyo))) {
                tokyo++;
            }
            // performItemClick with a null view still gives the item listener the position, and
            // the zone screen must finish after that.
            list.performItemClick(null, tokyo, tokyo);
            assertTrue(zones.isFinishing());
            // Robolectric does not pass results between activities by itself, so the zone screen's
            // result intent is delivered to the setup screen by hand.
            shadowOf(general).receiveResult(new Intent(general, TimeZoneActivity.class), Activity.RESULT_OK, shadowOf(zones).getResultIntent());
            // The camera's zone is read back by its ID, and the test waits for the new setting to
            // take effect.
            assertTrue(Phone.idleUntil(() -> "Asia/Tokyo".equals(cam.getTimeZone(general).getID()), 10));
        }
    }
}
