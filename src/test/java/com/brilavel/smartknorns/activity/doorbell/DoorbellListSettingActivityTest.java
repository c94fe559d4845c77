/*
 * Checks tone choice for a learnt doorbell button. The path runs from the device list through the
 * doorbell screen and the button screen to the tone list. A custom tone saved locally for this
 * doorbell must be listed before the built-in ones, and each tapped tone must ring on the hosted
 * doorbell. Leaving with the header's back key must hand back the id of the last tone tapped.
 */
package com.brilavel.smartknorns.activity.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.DoorbellSoundDao;
import com.brilavel.smartknorns.database.model.DoorbellSoundModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DoorbellListSettingActivityTest {

    @Test
    public void tappedTonesRingOnTheDoorbellCustomOnesFirstAndTheLastIsChosen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            DoorbellSoundModel custom = new DoorbellSoundModel("Hello");
            custom.setId("28d98a0000051700000000");
            custom.setMac(hosts.doorbell.mac);
            // Being marked not a system tone is why the test expects it at position 0, ahead of
            // the built-in tones.
            custom.setSystem(false);
            DoorbellSoundDao.saveDoorbellSound(Phone.app(), custom);
            // One learnt button on the doorbell gives the grid the single item that is tapped at
            // position 0.
            hosts.doorbell.buttons.add("1");
            ActivityController<DoorbellMainActivity> bell = DoorbellMainActivityTest.fromDeviceList(hosts);
            ((GridView) bell.get().findViewById(R.id.doorbell_button_grid)).performItemClick(null, 0, 0);
            DoorbellButtonActivity button = Phone.next(bell.get(), DoorbellButtonActivity.class);
            button.findViewById(R.id.doorbell_button_sound_setting).performClick(); // the button's tone, the first one yet
            DoorbellListSettingActivity tones = Phone.next(button, DoorbellListSettingActivity.class);
            ListView list = tones.findViewById(R.id.doorbell_setting_list);
            list.performItemClick(null, 0, 0);
            // A tapped custom tone rings as music# followed by its stored id.
            assertTrue(Phone.idleUntil(() -> ("music#" + custom.getId()).equals(hosts.doorbell.ringing), 10));
            // Position 2 is a built-in tone whose id is 2. It rings as music#2 and, being tapped
            // last, is the one handed back on leaving.
            list.performItemClick(null, 2, 2);
            assertTrue(Phone.idleUntil(() -> "music#2".equals(hosts.doorbell.ringing), 10));
            tones.findViewById(R.id.commonheaderleftbtn).performClick();
            assertEquals("2", shadowOf(tones).getResultIntent().getStringExtra("select_sound_id"));
            bell.pause().stop().destroy();
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
