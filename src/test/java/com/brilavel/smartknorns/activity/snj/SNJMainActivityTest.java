package com.brilavel.smartknorns.activity.snj;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Gallery;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Device;

@RunWith(RobolectricTestRunner.class)
public class SNJMainActivityTest {

    @Test
    public void eachOfThe5ModesTheApplianceReportsIsTheOneSelected() throws Exception {
        Phone.setUp();
        Device snj = new Device("28-d9-8a-00-00-06", "snjpwd6", "d101");
        Phone.stored(snj, 0, "Yoghurt maker");
        for (int mode = 1; mode <= 5; mode++) {
            // 1 h 30 min at 40.0 degrees in this mode
            snj.answer("wan_phone%x%snjpwd6%F1D101E0011E28000" + mode + "005AFA%trans_req", false);
            String state = snj.answer("wan_phone%x%snjpwd6%F1D101E2A5FA%trans_req", false);
            Intent open = new Intent(Phone.app(), SNJMainActivity.class).putExtra("mac", snj.mac).putExtra("backMsg", state);
            SNJMainActivity screen = Robolectric.buildActivity(SNJMainActivity.class, open).setup().get();
            assertEquals(mode - 1, ((Gallery) screen.findViewById(R.id.Gallery01)).getSelectedItemPosition() % 5);
            screen.finish();
        }
    }
}
