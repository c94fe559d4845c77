package com.brilavel.smartknorns.activity.healthpot;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import hosts.Device;

@RunWith(RobolectricTestRunner.class)
public class HealthPotActivityTest {

    @Test
    public void eachOfThe13ModesThePotReportsOpensItsOwnPanel() throws Exception {
        Phone.setUp();
        Device pot = new Device("28-d9-8a-00-00-05", "potpwd5", "d102");
        Phone.stored(pot, 0, "Kettle");
        Set<String> shown = new HashSet<>();
        Set<String> all = new HashSet<>();
        for (int mode = 1; mode <= 13; mode++) {
            all.add(Phone.app().getString(HealthPotActivity.modelname[mode - 1]));
            // 60 min, power 8, 100 degrees, keep warm 1:00, no order, the mode byte
            pot.answer("wan_phone%x%potpwd5%F1D102E03C0864010000000" + Integer.toHexString(mode) + "0AFA%trans_req", false);
            String state = pot.answer("wan_phone%x%potpwd5%F1D102E2A6FA%trans_req", false);
            Intent open = new Intent(Phone.app(), HealthPotActivity.class).putExtra("mac", pot.mac).putExtra("backMsg", state);
            HealthPotActivity screen = Robolectric.buildActivity(HealthPotActivity.class, open).setup().get();
            shown.add(((TextView) screen.findViewById(R.id.healthpot_model_name)).getText().toString());
            screen.finish();
        }
        assertEquals(all, shown);
    }
}
