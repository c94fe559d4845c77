package com.brilavel.smartknorns.activity.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.DoorbellSoundDao;
import com.brilavel.smartknorns.database.model.DoorbellSoundModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
            custom.setSystem(false);
            DoorbellSoundDao.saveDoorbellSound(Phone.app(), custom);
            assertTrue(Phone.cloudLogin());
            DoorbellListSettingActivity tones = Robolectric.buildActivity(DoorbellListSettingActivity.class, new Intent()
                    .putExtra("request", 1020).putExtra("mac", hosts.doorbell.mac).putExtra("select_sound_id", "1")
                    .putExtra("select_value", Phone.app().getResources().getStringArray(R.array.doorbell_sounds_list)[0])).setup().get();
            ListView list = tones.findViewById(R.id.doorbell_setting_list);
            list.performItemClick(null, 0, 0);
            assertTrue(Phone.idleUntil(() -> ("music#" + custom.getId()).equals(hosts.doorbell.ringing), 10));
            list.performItemClick(null, 2, 2);
            assertTrue(Phone.idleUntil(() -> "music#2".equals(hosts.doorbell.ringing), 10));
            tones.findViewById(R.id.commonheaderleftbtn).performClick();
            assertEquals("2", shadowOf(tones).getResultIntent().getStringExtra("select_sound_id"));
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
