package com.brilavel.smartknorns.activity.healthpot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.healthpot.fragment.HealthPotZMFragment;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import hosts.Device;

@RunWith(RobolectricTestRunner.class)
public class HealthPotActivityTest {

    @Test
    public void eachOfThe13ModesThePotReportsOpensItsOwnPanel() throws Exception {
        Phone.setUp();
        Device pot = new Device("28-d9-8a-00-00-07", "potpwd5", "d102");
        Phone.stored(pot, 0, "Kettle");
        Set<String> shown = new HashSet<>();
        Set<String> all = new HashSet<>();
        for (int mode = 1; mode <= 13; mode++) {
            all.add(Phone.app().getString(HealthPotActivity.modelname[mode - 1]));
            // 60 min, power 8, 100 degrees, keep warm 1:00, no order, the mode byte
            pot.answer("wan_phone%x%potpwd5%F1D102E03C0864010000000" + Integer.toHexString(mode) + "0AFA%trans_req", false);
            String state = pot.answer("wan_phone%x%potpwd5%F1D102E2A6FA%trans_req", false);
            Intent open = new Intent(Phone.app(), HealthPotActivity.class).putExtra("mac", pot.mac).putExtra("backMsg", state);
            // destroyed, not just finished: the mode panels are shared instances, free for the next screen then (and its
            // status polling, stopped on pause, would go on asking the next test's devices)
            ActivityController<HealthPotActivity> screen = Robolectric.buildActivity(HealthPotActivity.class, open).setup();
            shown.add(((TextView) screen.get().findViewById(R.id.healthpot_model_name)).getText().toString());
            screen.pause().stop().destroy();
        }
        assertEquals(all, shown);
    }

    @Test
    public void boilingPanelHelpOpensThePageTheHelpSettingNames() throws Exception {
        Phone.setUp();
        Device pot = new Device("28-d9-8a-00-00-07", "potpwd5", "d102");
        Phone.stored(pot, 0, "Kettle");
        pot.answer("wan_phone%x%potpwd5%F1D102E03C0864010000000b0AFA%trans_req", false);
        String state = pot.answer("wan_phone%x%potpwd5%F1D102E2A6FA%trans_req", false);
        Intent open = new Intent(Phone.app(), HealthPotActivity.class).putExtra("mac", pot.mac).putExtra("backMsg", state);
        ActivityController<HealthPotActivity> screen = Robolectric.buildActivity(HealthPotActivity.class, open).setup();
        HealthPotZMFragment.getInstanceFragment().getView().findViewById(R.id.healthpot_make).performClick();
        assertEquals(screen.get().getString(R.string.url_healthpot_help) + "zhumian.html",
                shadowOf(screen.get()).getNextStartedActivity().getStringExtra("url"));
        // the menu words and shows Share and History, and leaves the QR code row it does not wire hidden
        screen.get().findViewById(R.id.commonheaderrightbtn).performClick();
        View menu = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
        assertEquals("Share|Device history|0|0|8", ((TextView) menu.findViewById(R.id.device_share)).getText() + "|" + ((TextView) menu.findViewById(R.id.device_histroy)).getText()
                + "|" + menu.findViewById(R.id.device_share).getVisibility() + "|" + menu.findViewById(R.id.device_histroy).getVisibility() + "|" + menu.findViewById(R.id.device_qrcode).getVisibility());
        Phone.assertShownRowsWorded(menu);
        screen.pause().stop().destroy();
    }
}
