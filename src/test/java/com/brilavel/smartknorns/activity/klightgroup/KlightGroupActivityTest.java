/*
 * Drives the light-group screen on a 360x640 dp configuration. A group holding one light is saved
 * through KLightGroupDao, and the screen is opened with the group's MAC list and id. The test then
 * checks the On key, the open panel's look, the night tab's send and the header menu. The light
 * host's state map records what the screen sent.
 */
package com.brilavel.smartknorns.activity.klightgroup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.dao.KLightGroupDao;
import com.brilavel.smartknorns.database.model.KLightGroupModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class KlightGroupActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void groupSwitchTurnsItsLightsOnOverTheLan() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.stored(hosts.light, 60, "Lamp");
            KLightGroupModel group = new KLightGroupModel();
            group.setGroupTitle("Living");
            // The trailing comma matches the groupMac extra later passed to the screen.
            group.setLightmacs(hosts.light.mac + ",");
            group.setPwd(hosts.light.password);
            KLightGroupDao.addKLightGroup(Phone.app(), group);
            Intent open = new Intent(Phone.app(), KlightGroupActivity.class)
                    .putExtra("groupMac", hosts.light.mac + ",").putExtra("groupId", String.valueOf(group.getId()));
            KlightGroupActivity screen = Robolectric.buildActivity(KlightGroupActivity.class, open).setup().get();
            screen.findViewById(R.id.open_close).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.light.state.get("klight")), 10));
            assertTrue("open panel shown after On", Phone.idleUntil(() -> screen.findViewById(R.id.klight_rl).getVisibility() == View.VISIBLE, 10));
            assertFalse("the closed panel's On key is hidden with its panel", screen.findViewById(R.id.open_close).isShown());
            View on = screen.findViewById(R.id.klight_rl), off = screen.findViewById(R.id.klight_rl2);
            // Both backgrounds are cast to ColorDrawable, so a panel with any other drawable fails
            // with a ClassCastException instead of the assertion message.
            assertTrue("open panel has a size and a ground apart from the closed one", on.getHeight() > 0
                    && ((ColorDrawable) on.getBackground()).getColor() != ((ColorDrawable) off.getBackground()).getColor());
            // the night tab sends the group's own night setting, not a fixed colour
            KlightGroupActivity.Mode3Info = "255#96#0#40#3,2.0#1";
            screen.findViewById(R.id.klight_sleep).performClick();
            // Both the group's setting under klight_3 and mode 3 must reach the light host.
            assertTrue(Phone.idleUntil(() -> "255#96#0#40#3,2.0#1".equals(hosts.light.state.get("klight_3"))
                    && "3".equals(hosts.light.state.get("klight_mode")), 10));
            assertTrue(((View) screen.findViewById(R.id.klightheadertitle).getParent()).getBackground() != null); // white title on the bar
            // the menu shows the group's own entries, not the kit hub's firmware entry
            screen.findViewById(R.id.klightheaderrightbtn).performClick();
            Phone.assertMenuUnderBar(screen.findViewById(R.id.klight_top_bar)); // just under the title bar, not off the screen
            // getLatestPopupWindow reads the application shadow, so the header menu has to be the
            // last popup shown.
            View menu = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            assertTrue(menu.findViewById(R.id.edit_group).isShown() && !menu.findViewById(R.id.pop_six).isShown());
        }
    }
}
