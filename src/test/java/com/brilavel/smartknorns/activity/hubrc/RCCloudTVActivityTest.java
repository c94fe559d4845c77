/*
 * Checks how the TV remote is matched by trying keys on a brand's code sets. A key is active only
 * when the current set has it, and Next steps on to the next set. OK uploads "brand#type" to the
 * code library and saves that type on the account; later key presses then send that set's codes.
 * The second test matches an already saved TV from the menu twice, and each match starts again at
 * the brand's first set. The inside helper checks that popup keys fit at a small screen size.
 */
package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.hubrc.model.RemoteControlFactory;
import com.brilavel.smartknorns.activity.kitpro.Kit;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import hosts.AccountHost;
import hosts.CodeHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class RCCloudTVActivityTest {

    /** Whether the popup's key lies whole within the popup, so that it can be tapped. */
    static boolean inside(android.widget.PopupWindow pad, int key) {
        // Compares the key's position in the window with the popup's size. Example: a key at y=600
        // with height 120 in a popup 700 high ends at 720, so it fails. A height of 0 means the
        // key was not laid out, and that fails too.
        View view = pad.getContentView().findViewById(key);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getHeight() > 0 && at[1] + view.getHeight() <= pad.getHeight() && at[0] + view.getWidth() <= pad.getWidth();
    }

    /**
     * At 360x640 dp the pads are small enough that keys could fall outside their popups. That is
     * what the loops below check.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void keysAreTriedOnTheBrandsCodeSetsThenTheOneThatWorksIsSavedAndUsed() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = Hub.ready(hosts, "hub_ir");
            CodeHost.Brand acme = hosts.code.addBrand(2, "Acme", true);
            // t1 lacks minus_vol and t2 has it. So minus being inactive or active shows which set
            // is loaded: inactive on the first, active after Next.
            CodeHost.Type t1 = hosts.code.addType(acme, "t1", "power_on", "mute", "plus_vol");
            CodeHost.Type t2 = hosts.code.addType(acme, "t2", "power_on", "mute", "plus_vol", "minus_vol");
            RemoteControlDeviceShortCutVO tv = new RemoteControlDeviceShortCutVO(
                    RemoteControlFactory.create(Phone.app(), 2, hosts.hub.mac, 0, "", "", 3031, ""));
            // isMatch with brand_id puts the screen into trying acme's code sets for a TV that has
            // not been saved yet.
            ActivityController<RCCloudTVActivity> c = Robolectric.buildActivity(RCCloudTVActivity.class, new Intent()
                    .putExtra("brand_id", acme.id).putExtra("mac", hosts.hub.mac).putExtra("isMatch", true).putExtra("device", tv)).setup();
            RCCloudTVActivity screen = c.get();
            View minus = screen.findViewById(R.id.btn_rc_minus_vol);
            // Mute becoming active marks that the first code set has loaded. Only then can the
            // missing minus_vol show as inactive.
            assertTrue(Phone.idleUntil(() -> screen.findViewById(R.id.btn_rc_mute).isActivated(), 10));
            assertFalse(minus.isActivated());
            // so is a key of the number pad that the code set lacks
            screen.findViewById(R.id.btn_rc_num).performClick();
            android.widget.PopupWindow pad = shadowOf(Phone.app()).getLatestPopupWindow();
            assertFalse(pad.getContentView().findViewById(R.id.btn_rc_num_5).isActivated());
            // Lets the popup lay out before its keys' positions are measured.
            ShadowLooper.idleMainLooper();
            // on a 360x640 dp phone every key of the number and media pads lies within its popup
            for (int key : new int[] {R.id.btn_rc_num_1, R.id.btn_rc_num_2, R.id.btn_rc_num_3, R.id.btn_rc_num_4, R.id.btn_rc_num_5,
                    R.id.btn_rc_num_6, R.id.btn_rc_num_7, R.id.btn_rc_num_8, R.id.btn_rc_num_9, R.id.btn_rc_num_0, R.id.btn_rc_num_comb}) {
                assertTrue(inside(pad, key));
            }
            pad.dismiss();
            screen.findViewById(R.id.btn_rc_media).performClick();
            ShadowLooper.idleMainLooper();
            pad = shadowOf(Phone.app()).getLatestPopupWindow();
            assertTrue(inside(pad, R.id.btn_rc_media_stop));
            pad.dismiss();

            // three keys tried on the first code set offer OK and Next
            for (int key : new int[] {R.id.btn_rc_power_on, R.id.btn_rc_mute, R.id.btn_rc_plus_vol}) {
                screen.findViewById(key).performClick();
            }
            View bottom = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            // The keys are sent with t1's id while the first set is on trial.
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, "operate#3031#emitcode#" + t1.id + "#plus_vol%"), 10));
            bottom.findViewById(R.id.btn_next).performClick();
            // minus_vol turning active shows that Next loaded t2.
            assertTrue(Phone.idleUntil(minus::isActivated, 10));
            for (int key : new int[] {R.id.btn_rc_power_on, R.id.btn_rc_mute, R.id.btn_rc_minus_vol}) {
                screen.findViewById(key).performClick();
            }
            bottom.findViewById(R.id.btn_ok).performClick();
            assertTrue(Phone.idleUntil(() -> !hosts.code.uploads.isEmpty(), 10));
            // The code library records each chosen set as "brand#type". A single upload names t2.
            assertEquals(acme.id + "#" + t2.id, hosts.code.uploads.get(0));
            assertEquals(String.valueOf(t2.id), kim.remotes.values().iterator().next().get("brand_type").getAsString());
            // the home's next refresh takes the new TV back from the cloud
            RemoteControlDTO[] synced = Phone.downloadDeviceList();
            assertTrue(synced != null);
            assertEquals(String.valueOf(t2.id), synced[0].getBrand_type());

            // saved, the title bar's key reads More again (it opens the menu now), and no blank bar stands among the keys
            assertEquals(screen.getString(R.string.common_more), screen.commonheaderrightbtn.getText().toString());
            // The menu's anchor takes no height and is hidden, and the header view has height 0,
            // so the keys leave no empty band.
            View anchor = screen.findViewById(R.id.scene_control_menu);
            assertTrue(anchor.getHeight() == 0 && anchor.getVisibility() != View.VISIBLE);
            assertEquals(0, screen.findViewById(R.id.commonheaderview).getHeight());

            // saved, the screen operates the TV with the code set found
            screen.findViewById(R.id.btn_rc_mute).performClick();
            // After saving, mute goes out with t2's id and no longer t1's.
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, "operate#3031#emitcode#" + t2.id + "#mute%"), 10));
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }

    @Test
    public void aSavedTvMatchedAgainTakesAnotherCodeSetAndOnceMoreStartsAtTheBrandsFirst() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = Hub.ready(hosts, "hub_ir");
            CodeHost.Brand acme = hosts.code.addBrand(2, "Acme", true);
            CodeHost.Type t1 = hosts.code.addType(acme, "t1", "power_on", "mute", "plus_vol");
            CodeHost.Type t2 = hosts.code.addType(acme, "t2", "power_on", "mute", "minus_vol");
            // Saved with t1 as its code set, so the first rematch is seen to move it off t1.
            RemoteControlDeviceShortCutVO tv = Hub.saved(hosts, 2, String.valueOf(acme.id), String.valueOf(t1.id), 3031);
            ActivityController<RCCloudTVActivity> c = Robolectric.buildActivity(RCCloudTVActivity.class,
                    new Intent().putExtra("device", tv)).setup();
            RCCloudTVActivity screen = c.get();
            // Both volume keys are kept to tell from their active state which code set is loaded.
            View plus = screen.findViewById(R.id.btn_rc_plus_vol), minus = screen.findViewById(R.id.btn_rc_minus_vol);
            assertTrue(Phone.idleUntil(() -> screen.findViewById(R.id.btn_rc_mute).isActivated(), 10));

            // matched again: the second code set saved
            matchToTheSecondCodeSet(screen);
            assertTrue(Phone.idleUntil(() -> hosts.code.uploads.size() == 1, 10));
            assertEquals(acme.id + "#" + t2.id, hosts.code.uploads.get(0));
            int id = tv.getSuperRemoteControl().getLocalDataId();
            assertEquals(String.valueOf(t2.id), kim.remotes.get(String.valueOf(id)).get("brand_type").getAsString());
            // Rematching updates the same remote on the account rather than adding a second one.
            assertEquals(1, kim.remotes.size());
            // The local row holds the new code set as well as the cloud.
            assertEquals(String.valueOf(t2.id), RemoteControlDao.getControlById(screen, id).getBrandType());

            // matched once more (the menu closed, as a tap on its item closes it): the brand's first code set is
            // tried, and the one saved is the one reported
            screen.iMenu.dismiss();
            Kit.menu(screen, 1);
            // plus_vol active and minus_vol inactive means t1, the brand's first set, is on trial
            // again.
            assertTrue(Phone.idleUntil(() -> plus.isActivated() && !minus.isActivated(), 10));
            for (int key : new int[] {R.id.btn_rc_power_on, R.id.btn_rc_mute, R.id.btn_rc_plus_vol}) {
                screen.findViewById(key).performClick();
            }
            shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
            // A second upload, now naming t1, is appended after the first. The account's brand
            // type follows it back to t1.
            assertTrue(Phone.idleUntil(() -> hosts.code.uploads.size() == 2, 10));
            assertEquals(acme.id + "#" + t1.id, hosts.code.uploads.get(1));
            assertEquals(String.valueOf(t1.id), kim.remotes.get(String.valueOf(id)).get("brand_type").getAsString());
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }

    /**
     * Match from the menu: the keys are tried on the brand's first code set, Next, then on the second (t2: power,
     * mute, volume down), which OK saves.
     */
    private static void matchToTheSecondCodeSet(RCCloudTVActivity screen) throws Exception {
        // Menu item 1 starts a match.
        Kit.menu(screen, 1);
        // the brand's code sets come from the code library before Next can step through them
        java.lang.reflect.Field types = RCCloudActivity.class.getDeclaredField("mBrandTypeList");
        types.setAccessible(true);
        assertTrue(Phone.idleUntil(() -> {
            try {
                return types.get(screen) != null;
            } catch (IllegalAccessException e) {
                // The checked IllegalAccessException is rethrown as an AssertionError so that the
                // lambda can return a plain boolean.
                throw new AssertionError(e);
            }
        }, 10));
        for (int key : new int[] {R.id.btn_rc_power_on, R.id.btn_rc_mute, R.id.btn_rc_plus_vol}) {
            screen.findViewById(key).performClick();
        }
        // The bottom popup is taken once, after the first keys. The same view serves both Next and
        // OK.
        View bottom = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
        bottom.findViewById(R.id.btn_next).performClick();
        // minus_vol turning active shows that t2 is loaded before its keys are tried.
        assertTrue(Phone.idleUntil(() -> screen.findViewById(R.id.btn_rc_minus_vol).isActivated(), 10));
        for (int key : new int[] {R.id.btn_rc_power_on, R.id.btn_rc_mute, R.id.btn_rc_minus_vol}) {
            screen.findViewById(key).performClick();
        }
        bottom.findViewById(R.id.btn_ok).performClick();
    }
}
