package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeCurtainActivityTest {

    @Test
    public void curtainOpensToThePercentageChosen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            String id = Phone.storedNode(hosts.kitpro, "curtain_zigbee", "00158d0005", "9c0d", "none&40");
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            XMPPUtil.getInstance(Phone.app()).initXMPPConnect();
            assertTrue(Phone.idleUntil(XMPPUtil::isLogin, 15));
            ZigBeeCurtainActivity screen = Robolectric.buildActivity(ZigBeeCurtainActivity.class,
                    new Intent(Phone.app(), ZigBeeCurtainActivity.class).putExtra("deviceId", id)).setup().get();
            SeekBar seek = screen.findViewById(R.id.device_vol_progress);
            assertTrue(seek.getProgress() == 40);
            seek.setProgress(70);
            shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
            assertTrue(Phone.idleUntil(() -> "70".equals(hosts.kitpro.state.get("00158d0005")), 10));
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
