/*
 * Checks that a short press of a learnt doorbell button can become a scene's trigger. The linkage
 * screen's timer switch, time picker and On time are exercised first. A tap on the body then opens
 * three single-choice dialogs in turn, device, button and action, each confirmed through
 * confirmLatest. Saving must return dotype doorbell and leave a doorbell command in
 * SceneDetailNewActivity's static field. A second linkage screen bound to the same press must be
 * refused with a toast and stay open.
 */
package com.brilavel.smartknorns.activity.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.SceneDetailNewActivity;
import com.brilavel.smartknorns.activity.SceneLinkageListActivity;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class SceneLinkageDoorbellActivityTest {

    /** Confirms the first choice of the single-choice dialog that came up last, once it is there. */
    static void confirmLatest(String title) throws InterruptedException {
        // contentEquals compares the expected String with the dialog's CharSequence title, so a
        // dialog left from an earlier step with another title does not count.
        assertTrue(Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 10));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posts, such as the next dialog in the chain.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void shortPressOfALearntButtonBecomesTheScenesTrigger() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.doorbell, 61, "Front door");
            hosts.doorbell.buttons.add("3");
            // No device list is opened here, so the cloud login is made directly.
            assertTrue(Phone.cloudLogin());
            // The condition list stays created through both linkage screens and is destroyed only
            // at the end.
            ActivityController<SceneLinkageListActivity> conditions = Robolectric.buildActivity(SceneLinkageListActivity.class,
                    new Intent().putExtra("sceneId", "").putExtra("dotype", "manually")).setup();
            SceneLinkageDoorbellActivity linkage = Robolectric.buildActivity(SceneLinkageDoorbellActivity.class,
                    new Intent().putExtra("sceneId", "")).setup().get();
            // with its timer switch off, no timer times and no picker show
            assertTrue(Phone.texts(linkage), !linkage.findViewById(R.id.linkage_timer_opentime).isShown() && !linkage.findViewById(R.id.tpPicker).isShown());
            // with the timer on, a time set in the picker opened by a touch on On time reads in On
            View window = linkage.getWindow().getDecorView();
            Phone.tap(window, linkage.findViewById(R.id.timer_sbt));
            Phone.tap(window, linkage.findViewById(R.id.linkage_timer_opentime));
            ((TimePicker) linkage.findViewById(R.id.tpPicker)).setHour(6);
            ((TimePicker) linkage.findViewById(R.id.tpPicker)).setMinute(10);
            // The picker's 6 and 10 come back zero-padded as 06:10.
            assertEquals("06:10", ((TextView) linkage.findViewById(R.id.linkage_timer_opentime)).getText().toString());
            // switching the timer off takes the open picker with it
            Phone.tap(window, linkage.findViewById(R.id.timer_sbt));
            assertTrue("picker shown with the timer off", !linkage.findViewById(R.id.timepicker_main).isShown());

            // Each confirmLatest takes the first choice of its dialog: the stored doorbell, the
            // learnt button 3, then an action. Together these must yield short-3 in the command
            // checked below.
            linkage.findViewById(R.id.linkage_body_layout).performClick();
            confirmLatest(linkage.getString(R.string.doorbell_linkage_select_device));
            confirmLatest(linkage.getString(R.string.doorbell_linkage_select_node));
            confirmLatest(linkage.getString(R.string.select_an_action_626));
            linkage.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(linkage::isFinishing, 10));
            assertEquals("doorbell", shadowOf(linkage).getResultIntent().getStringExtra("dotype"));
            // The command holds the doorbell's MAC and password, then 82 and short-3, in that
            // order, each followed by #.
            assertTrue(SceneDetailNewActivity.linakgeCMD,
                    SceneDetailNewActivity.linakgeCMD.contains(hosts.doorbell.mac + "#" + hosts.doorbell.password + "#82#short-3#"));
            // that scene saved, the doorbell keeps its linkage (as MinaHost's addlinkage sets it): a second scene
            // bound to the same press is refused and its screen stays
            hosts.doorbell.state.put("linkage#82", "82#short-3#none#none");
            SceneLinkageDoorbellActivity second = Robolectric.buildActivity(SceneLinkageDoorbellActivity.class,
                    new Intent().putExtra("sceneId", "")).setup().get();
            second.findViewById(R.id.linkage_body_layout).performClick();
            confirmLatest(second.getString(R.string.doorbell_linkage_select_device));
            confirmLatest(second.getString(R.string.doorbell_linkage_select_node));
            confirmLatest(second.getString(R.string.select_an_action_626));
            second.findViewById(R.id.commonheaderrightbtn).performClick();
            // The wait is for the toast alone, and the screen is checked once afterwards to be
            // still open.
            assertTrue(Phone.idleUntil(() -> second.getString(R.string.doorbell_linkage_too_more).equals(ShadowToast.getTextOfLatestToast()), 10)
                    && !second.isFinishing());
            conditions.destroy();
        } finally {
            // linakgeCMD is static, so it is emptied here, pass or fail, to keep this scene's
            // command out of later tests.
            SceneDetailNewActivity.linakgeCMD = "";
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
