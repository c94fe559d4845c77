package com.brilavel.smartknorns.activity.mini;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class MiniRootActivityTest {

    @Test
    public void switchTurnsThePlugOnWhileTheTimerPollRuns() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 18, "Desk plug");
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            Intent open = new Intent(Phone.app(), MiniRootActivity.class).putExtra("deviceId", hosts.plug.mac);
            MiniRootActivity mini = Robolectric.buildActivity(MiniRootActivity.class, open).setup().get();
            mini.findViewById(R.id.mini_switch_btn).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.plug.state.get("relay")), 10));
            assertTrue(Phone.idleUntil(() -> Phone.texts(mini).contains(mini.getString(R.string.plug_power_on)), 10));
        }
    }
}
