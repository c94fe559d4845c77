package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ZigBeeSwitchActivityTest {

    @Test
    public void buttonShowsItsPressesAndPushIsSwitchedOff() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            String id = Phone.storedNode(hosts.kitpro, "switch_zigbee", "00158d0007", "3a4b", null);
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            hosts.kitpro.records.put("00158d0007", Arrays.asList("2020-01-02 10:00:00&1"));
            hosts.kitpro.state.put("00158d0007#push", "open");
            ZigBeeSwitchActivity screen = Robolectric.buildActivity(ZigBeeSwitchActivity.class,
                    new Intent(Phone.app(), ZigBeeSwitchActivity.class).putExtra("deviceId", id)).setup().get();
            SwitchButton push = screen.findViewById(R.id.switch_push);
            assertTrue(Phone.idleUntil(push::isChecked, 10));
            assertTrue(Phone.idleUntil(() -> ((android.widget.ListView) screen.findViewById(R.id.list_switch_logs)).getAdapter().getCount() == 1, 10));
            push.performClick();
            assertTrue(Phone.idleUntil(() -> "close".equals(hosts.kitpro.state.get("00158d0007#push")), 10));
        }
    }
}
