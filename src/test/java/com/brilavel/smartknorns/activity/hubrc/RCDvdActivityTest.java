/*
 * Opens the DVD remote screen for a saved remote whose type offers power_on, ok and num_5. It
 * checks that a key inside the number pad popup is sent to the hub like a key on the screen
 * itself. It then checks the title bar. The old menu anchor and the common header take no space,
 * and the right key reads More and is readable. After the menu's Replace entry is chosen, the key
 * reads Help and opens the suggestion popup.
 */
package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.Kit;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.CodeHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class RCDvdActivityTest {

    @Test
    public void aKeyOfTheNumberPadSendsItsCode() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Hub.ready(hosts, "hub_ir");
            CodeHost.Brand acme = hosts.code.addBrand(13, "Acme", true);
            CodeHost.Type t1 = hosts.code.addType(acme, "t1", "power_on", "ok", "num_5");
            RemoteControlDeviceShortCutVO dvd = Hub.saved(hosts, 13, String.valueOf(acme.id), String.valueOf(t1.id), 3031);
            // an earlier match's "don't mention again": the suggestions open only from Help
            LocalInfoUtil.saveValue(Phone.app(), "hubrc", "match_suggestion", false);
            // The saved shortcut goes in under the extra "device", which gives the screen the
            // brand and type ids used for the codes.
            ActivityController<RCDvdActivity> c = Robolectric.buildActivity(RCDvdActivity.class, new Intent().putExtra("device", dvd)).setup();
            RCDvdActivity screen = c.get();
            // Waiting for ok to activate keeps the test from tapping before the type's codes are
            // in.
            assertTrue(Phone.idleUntil(() -> screen.findViewById(R.id.btn_rc_ok).isActivated(), 10));

            screen.findViewById(R.id.btn_rc_num).performClick();
            // The number pad is a popup rather than part of the layout, so its five key is found
            // in the latest popup window's content view.
            View five = shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_rc_num_5);
            assertTrue(Phone.idleUntil(five::isActivated, 10));
            five.performClick();
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, "operate#3031#emitcode#" + t1.id + "#num_5%"), 10));

            // no blank bar among the keys; the title bar's key reads More and opens the menu, and reads Help while
            // matching (the menu's Replace), where it opens the suggestions
            View anchor = screen.findViewById(R.id.scene_control_menu);
            // A zero height and a non-visible state are both checked, because a view can be
            // invisible yet still hold its space.
            assertTrue(anchor.getHeight() == 0 && anchor.getVisibility() != View.VISIBLE);
            assertEquals(0, screen.findViewById(R.id.commonheaderview).getHeight());
            assertEquals(screen.getString(R.string.common_more), screen.commonheaderrightbtn.getText().toString());
            Phone.assertWordReadable(screen.commonheaderrightbtn);
            Kit.menu(screen, 1);
            assertEquals(screen.getString(R.string.common_help), screen.commonheaderrightbtn.getText().toString());
            Phone.assertWordReadable(screen.commonheaderrightbtn);
            // In matching mode, Help must open the suggestion popup even though the stored flag
            // above turned the suggestions off; the not-mention button identifies that popup.
            screen.commonheaderrightbtn.performClick();
            PopupWindow tips = shadowOf(Phone.app()).getLatestPopupWindow();
            assertTrue(tips.isShowing() && tips.getContentView().findViewById(R.id.btn_not_mention) != null);
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }
}
