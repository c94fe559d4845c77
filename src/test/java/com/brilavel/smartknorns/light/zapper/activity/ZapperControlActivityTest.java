/*
 * Drives a zapper from its home tile through its control screen, its UV screen and its
 * brightness-and-colour screen in one Robolectric test, checking each step against the fake zapper
 * host. It reuses the home test's sign-in and tile tap, and the light test's timerList and drag
 * helpers. The host's kill counts "3#40" are set before sign-in. The total, 40, shows up in the
 * screen's private mTotalCount, and both counts later reach the UV screen as its "today" and
 * "total" extras, 3 and 40.
 */
package com.brilavel.smartknorns.light.zapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.device.timer_delay.timer.timer_list.TimerListActivity;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragmentTest;
import com.brilavel.smartknorns.light.illumination.activity.IlluminationControlActivityTest;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ZapperControlActivityTest {

    @Test
    public void zapperTileOpensItsScreenWhosePowerTurnsItOnAndWhoseUVScreenGetsTheKillCounts() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            hosts.zapper.state.put("kills", "3#40");
            hosts.zapper.timers.put("1", "alarm#1#y#2026-12-15-19:00:00#y#2026-12-15-23:00:00#y#0#set#relay");
            ActivityController<MainActivity> main = HomeDeviceFragmentTest.signedInWith(hosts, hosts.zapper, "63", "Porch zapper");
            Intent intent = HomeDeviceFragmentTest.tapTile(main.get());
            assertEquals(ZapperControlActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<ZapperControlActivity> controller = Robolectric.buildActivity(ZapperControlActivity.class, intent).setup();
            ZapperControlActivity screen = controller.get();
            assertTrue(screen.findViewById(R.id.titleTV).getBackground() != null); // the closed view's white title on the bar colour
            screen.findViewById(R.id.openCloseTV).performClick();
            // For this device the power state is recorded under the host key "klight".
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.zapper.state.get("klight")), 10));
            // mTotalCount is private, so it is read by reflection after setAccessible.
            Field total = ZapperControlActivity.class.getDeclaredField("mTotalCount");
            total.setAccessible(true);
            assertTrue(Phone.idleUntil(() -> {
                try {
                    return total.getInt(screen) == 40;
                } catch (IllegalAccessException e) {
                    // The checked exception is wrapped because the polling lambda cannot throw it.
                    throw new AssertionError(e);
                }
            }, 10));
            // the Timer menu opens the list of the zapper's own timers
            Intent timers = IlluminationControlActivityTest.timerList(screen);
            assertEquals(TimerListActivity.class.getName(), timers.getComponent().getClassName());
            assertTrue(((DeviceShortCutVO) timers.getSerializableExtra("device")).getTimer().startsWith("1#y#2026-12-15-19:00:00#y#"));
            screen.findViewById(R.id.openViewZapperTV).performClick();
            // The UV screen is only checked through its intent, which is taken off the queue here.
            Intent uv = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(ZapperUVControlActivity.class.getName(), uv.getComponent().getClassName());
            // Both extras default to 0 when absent, so missing counts would show as "0 0".
            assertEquals("3 40", uv.getIntExtra("today", 0) + " " + uv.getIntExtra("total", 0));
            // its brightness and colour screen (the mode shown: 1): a drag down dims, a drag across changes the colour
            screen.findViewById(R.id.changeColorAndBrightIV).performClick();
            ActivityController<ZapperOperationActivity> operation = Robolectric.buildActivity(ZapperOperationActivity.class,
                    shadowOf(screen).getNextStartedActivityForResult().intent).setup();
            View adjust = operation.get().findViewById(R.id.colorAndBrightAdjustView);
            float quarter = BitmapFactory.decodeResource(adjust.getResources(), R.drawable.seekbar_bt).getHeight() / 4f;
            IlluminationControlActivityTest.drag(adjust, 0, quarter);
            // The key klight_1 and the "#1," field follow the mode 1 the screen shows, and the
            // same quarter drag dims to 26, as on the light.
            assertTrue(Phone.idleUntil(() -> hosts.zapper.state.get("klight_1").endsWith("#26#1,3.14#1"), 10));
            IlluminationControlActivityTest.drag(adjust, quarter, 0);
            assertTrue(Phone.idleUntil(() -> hosts.zapper.state.get("klight_1").endsWith("#26#1,-1.57#1"), 10));
            operation.pause().stop().destroy();
            // Screens are torn down in the reverse order of their creation.
            controller.pause().stop().destroy();
            main.pause().stop().destroy();
        }
    }
}
