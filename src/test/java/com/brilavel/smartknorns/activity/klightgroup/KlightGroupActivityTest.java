package com.brilavel.smartknorns.activity.klightgroup;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.dao.KLightGroupDao;
import com.brilavel.smartknorns.database.model.KLightGroupModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KlightGroupActivityTest {

    @Test
    public void groupSwitchTurnsItsLightsOnOverTheLan() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.stored(hosts.light, 60, "Lamp");
            KLightGroupModel group = new KLightGroupModel();
            group.setGroupTitle("Living");
            group.setLightmacs(hosts.light.mac + ",");
            group.setPwd(hosts.light.password);
            KLightGroupDao.addKLightGroup(Phone.app(), group);
            Intent open = new Intent(Phone.app(), KlightGroupActivity.class)
                    .putExtra("groupMac", hosts.light.mac + ",").putExtra("groupId", String.valueOf(group.getId()));
            KlightGroupActivity screen = Robolectric.buildActivity(KlightGroupActivity.class, open).setup().get();
            screen.findViewById(R.id.open_close).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.light.state.get("klight")), 10));
        }
    }
}
