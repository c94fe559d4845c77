package com.brilavel.smartknorns.activity.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.model.DoorbellDelayModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DoorbellAlarmActivityTest {

    @Test
    public void delayedRingIsSetOnTheDoorbell() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            XMPPUtil.getInstance(Phone.app()).initXMPPConnect();
            assertTrue(Phone.idleUntil(XMPPUtil::isLogin, 15));
            DoorbellDelayModel delay = new DoorbellDelayModel();
            delay.setOn(true);
            delay.setDelayOpenRealTime("1:30");
            delay.setSoundId("2");
            delay.setVoiceValue("3");
            delay.setAutoOffTime("0");
            delay.setEnableManu(true);
            Intent open = new Intent(Phone.app(), DoorbellAlarmActivity.class).putExtra("request", 1002)
                    .putExtra("mac", hosts.doorbell.mac).putExtra("setting_delay", delay);
            DoorbellAlarmActivity alarm = Robolectric.buildActivity(DoorbellAlarmActivity.class, open).setup().get();
            alarm.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(alarm::isFinishing, 10));
            assertEquals(Activity.RESULT_OK, shadowOf(alarm).getResultCode());
            assertTrue(hosts.doorbell.timers.get("1072"), hosts.doorbell.timers.get("1072").contains("#0&2,3,y,0,n,n#set#doorbell"));
        } finally {
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
