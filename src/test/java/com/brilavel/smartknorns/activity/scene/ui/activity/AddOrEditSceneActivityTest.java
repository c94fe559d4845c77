/*
 * Drives the scene editor end to end under Robolectric. Each test signs a user in against the
 * hosts started for it and seeds stored devices or cloud scenes. It then walks the selection
 * screens by clicking rows and handing each screen's result intent back to the screen that opened
 * it. Finally it saves and reads what the scene host received. The static helpers hold that walk,
 * and results must be relayed innermost first: the condition or schedule screen to the selection
 * screen, then the selection screen to the editor.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneDao;
import com.brilavel.smartknorns.activity.scene.ui.fragment.HomeSceneFragmentTest;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.component.CycleWheelView;
import com.eques.plug.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AddOrEditSceneActivityTest {

    /** Picks a row of a selection screen's list and hands its result back to the scene screen. */
    static void pick(AddOrEditSceneActivity edit, Activity select, int list, int position) {
        // The row comes from rowOf, so the click works whether or not the list has laid its rows
        // out.
        rowOf(select.findViewById(list), position).performClick();
        // Delivers the selection screen's result as if it had finished; without this step the
        // editor never learns of the pick.
        shadowOf(edit).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /** A list's row at this position, bound as the list binds it. */
    static View rowOf(RecyclerView list, int position) {
        // Creating and binding a holder through the adapter gives a fresh row view with its click
        // listeners. That holds regardless of which rows the list has laid out, but the view is
        // not attached to the list, so it only serves for clicks and reading text.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return row.itemView;
    }

    /** A time trigger, picked and saved as it opens (in ten minutes, every day). */
    static void addTimeTrigger(AddOrEditSceneActivity edit) {
        // The editor's add-trigger button opens the trigger selection screen that the next line
        // takes up.
        edit.findViewById(R.id.btn_add_trigger).performClick();
        SelectTriggerActivity select = Phone.next(edit, SelectTriggerActivity.class);
        // Row 1 of the normal trigger list opens the schedule screen, as the next line expects.
        rowOf(select.findViewById(R.id.trigger_normal_list), 1).performClick();
        SceneScheduleActivity time = Phone.next(select, SceneScheduleActivity.class);
        time.findViewById(R.id.saveTV).performClick();
        // Results go back innermost first: the schedule to the trigger list, then the list's own
        // result to the editor. Reversing the order would hand the editor an empty result.
        shadowOf(select).receiveResult(time.getIntent(), Activity.RESULT_OK, shadowOf(time).getResultIntent());
        shadowOf(edit).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /** Adds the action of the device list's row: its option picked, then set (a delay, a percentage), then saved. */
    static void addDeviceAction(AddOrEditSceneActivity edit, int row, int option, java.util.function.Consumer<SceneTriggerConditionSelectActivity> set) {
        // The editor's add-action button opens the action selection screen; the row index picks
        // the device by its place in the stored device list.
        edit.findViewById(R.id.btn_add_action).performClick();
        SelectActionActivity actions = Phone.next(edit, SelectActionActivity.class);
        rowOf(actions.findViewById(R.id.action_device_list), row).performClick();
        SceneTriggerConditionSelectActivity state = Phone.next(actions, SceneTriggerConditionSelectActivity.class);
        // The option is clicked before set runs. That lets set act on a dialog the option opened,
        // as the curtain percentage does, or on the screen's own rows, as the delay does.
        option(state, option).performClick();
        set.accept(state);
        // Saving the condition screen sets its result intent, which the two relays below pass up
        // to the editor.
        state.findViewById(R.id.saveTV).performClick();
        shadowOf(actions).receiveResult(state.getIntent(), Activity.RESULT_OK, shadowOf(state).getResultIntent());
        shadowOf(edit).receiveResult(actions.getIntent(), Activity.RESULT_OK, shadowOf(actions).getResultIntent());
    }

    /** The option showing this text on a condition screen. */
    static View option(SceneTriggerConditionSelectActivity screen, int text) {
        RecyclerView options = screen.findViewById(R.id.selectListRV);
        // Each row is bound anew and its title compared with the resolved string resource, so the
        // match does not depend on the option's position.
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            TextView title = rowOf(options, i).findViewById(R.id.titleTV);
            if (screen.getString(text).equals(title.getText().toString())) {
                // The title view is returned, so the caller clicks the title rather than the row's
                // root.
                return title;
            }
        }
        // Null when no row shows the text; a caller's click then fails with a NullPointerException
        // instead of silently skipping.
        return null;
    }

    @Test
    public void editedSceneRunsOnWeekdaysAndAboveATemperatureInsteadOfOnTheDoor() throws Exception {
        // Phone.setUp runs before the hosts start, and every test here keeps that order.
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            // The scene built by HomeSceneFragmentTest gets one device trigger on a node of the
            // gateway. In the editor, the schedule is therefore at row 0 and this door trigger at
            // row 1.
            JsonObject morning = HomeSceneFragmentTest.scene(hosts, kim.userId, "s2", "Morning", false);
            morning.getAsJsonObject("payload").getAsJsonObject("triggers").add("deviceTrigger", new JsonParser().parse("[{\"triggerId\":\"1\","
                    + "\"deviceMac\":\"" + hosts.kitpro.mac + "\",\"zigbeeLongAddr\":\"00158d00m1\",\"sequence\":1}]"));
            // A LinkedHashMap keeps the user's scenes in insertion order on the host.
            hosts.scene.scenes.put(kim.userId, new java.util.LinkedHashMap<>());
            hosts.scene.scenes.get(kim.userId).put("s2", morning);
            // The user's last-modify stamp on the host starts at 5.
            hosts.scene.times.put(kim.userId, "5");
            MainActivity main = HomeSceneFragmentTest.sceneTab();
            // Waits, with a limit of 15, for the scene tab to list the Morning row.
            assertTrue(Phone.idleUntil(() -> HomeSceneFragmentTest.row(main, "Morning") != null, 15));
            // the gateway and its door and climate sensors, stored once the start's device sync is done
            Phone.stored(hosts.kitpro, 19, "Gateway");
            Phone.storedNode(hosts.kitpro, "mc_zigbee", "00158d00m1", "1a2b", "");
            Phone.storedNode(hosts.kitpro, "tp_zigbee", "00158d00t1", "3c4d", "T&23.5,55");
            // Tapping the scene's row opens it in the editor.
            HomeSceneFragmentTest.row(main, "Morning").performClick();
            AddOrEditSceneActivity edit = Phone.next(main, AddOrEditSceneActivity.class);
            RecyclerView triggers = edit.findViewById(R.id.list_triggers);

            // the time trigger loses Saturday and Sunday
            rowOf(triggers, 0).performClick();
            // Tapping row 0 opened the schedule trigger in its schedule screen.
            SceneScheduleActivity time = Phone.next(edit, SceneScheduleActivity.class);
            // Each click toggles one day; five days must remain set when the scene is saved.
            time.findViewById(R.id.satTV).performClick();
            time.findViewById(R.id.sunTV).performClick();
            time.findViewById(R.id.saveTV).performClick();
            // Only one relay is needed here, since the schedule screen was opened straight from
            // the editor.
            shadowOf(edit).receiveResult(time.getIntent(), Activity.RESULT_OK, shadowOf(time).getResultIntent());
            // the door trigger goes
            rowOf(triggers, 1).performLongClick();
            // Confirming the delete dialog with its positive button removes the door trigger,
            // leaving the schedule alone.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // a temperature trigger comes: above the wheel's opening value, 26 degrees
            edit.findViewById(R.id.btn_add_trigger).performClick();
            SelectTriggerActivity select = Phone.next(edit, SelectTriggerActivity.class);
            // Row 1 of the device trigger list is the climate sensor among the stored nodes.
            rowOf(select.findViewById(R.id.trigger_device_list), 1).performClick();
            SceneTriggerConditionSelectActivity condition = Phone.next(select, SceneTriggerConditionSelectActivity.class);
            option(condition, R.string.scene_trigger_above_temp).performClick();
            ShadowLooper.idleMainLooper(); // the wheel laid out as shown, OK untouched
            // Confirming without turning the wheel keeps its opening value, which the saved
            // trigger later shows as 26.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirmBT).performClick();
            shadowOf(select).receiveResult(condition.getIntent(), Activity.RESULT_OK, shadowOf(condition).getResultIntent());
            shadowOf(edit).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());

            // The header's right button opens the save form; its Save control is found below by
            // its text in the dialog's view tree.
            edit.findViewById(R.id.commonheaderrightbtn).performClick();
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            HomeSceneFragmentTest.find(form, v -> v instanceof TextView
                    && edit.getString(R.string.common_save).equals(((TextView) v).getText().toString())).performClick();
            // The editor finishes only after the save has gone through, so the host's copy is read
            // after this wait.
            assertTrue(Phone.idleUntil(edit::isFinishing, 10));
            JsonObject sent = hosts.scene.scenes.get(kim.userId).get("s2").getAsJsonObject("payload").getAsJsonObject("triggers");
            // Removing the zeros from the repeat flags leaves one character per chosen day, so
            // Monday to Friday give 5. The flags are in server days, which may shift their
            // positions but not their count.
            assertEquals(sent.toString(), 5, sent.getAsJsonArray("schedule").get(0).getAsJsonObject().get("repeat").getAsString().replace("0", "").length());
            JsonArray device = sent.getAsJsonArray("deviceTrigger");
            // The door trigger is gone, and the temperature trigger is sent as id 10 joined with
            // value 26, on the climate sensor's long address.
            assertTrue(sent.toString(), device.size() == 1 && device.get(0).getAsJsonObject().get("triggerId").getAsString().equals("10_26")
                    && "00158d00t1".equals(device.get(0).getAsJsonObject().get("zigbeeLongAddr").getAsString()));
        }
    }

    /**
     * The 360 by 640 dp configuration is the screen that the visibility checks below measure
     * against.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void newTimedSceneTurnsThePlugOffAfterADelayWithinItsActiveHours() throws Exception {
        // Each test starts from Phone.setUp, then opens the hosts in try-with-resources so they
        // close even when an assertion fails.
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            // The plug is stored before the bulb, so addDeviceAction reaches them as rows 0 and 1
            // of the action device list.
            Phone.stored(hosts.plug, 3, "Desk plug");
            Phone.stored(hosts.bulb, 65, "Desk bulb");
            // Clearing the shared SceneInfo keeps scenes left by earlier tests out of this one.
            SceneInfo.getInstance(Phone.app()).clear();
            // Built without an intent extra, the editor opens for a new scene.
            AddOrEditSceneActivity edit = Robolectric.buildActivity(AddOrEditSceneActivity.class).setup().get();
            addTimeTrigger(edit);
            // the plug: off, 30 seconds later
            addDeviceAction(edit, 0, R.string.scene_action_turn_off, state -> {
                state.findViewById(R.id.delayViewRL).performClick();
                ((CycleWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.timerMinuteWP)).setCurrentPosition(30);
                // The delay wheel's position 30 becomes the saved delay of 30. Confirming the
                // dialog writes the value into the action before the condition screen is saved.
                ShadowDialog.getLatestDialog().findViewById(R.id.confirmBT).performClick();
            });
            // a notification, and the bulb turned on
            edit.findViewById(R.id.btn_add_action).performClick();
            // Row 0 of the normal action list is the notification, so the action list becomes
            // plug, notification and bulb.
            pick(edit, Phone.next(edit, SelectActionActivity.class), R.id.action_normal_list, 0);
            addDeviceAction(edit, 1, R.string.scene_action_turn_on, bulb -> { });
            // one bar on top; each condition and action whole on the 640 dp page once scrolled to; the third action opens
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // a frame: the lists laid out
            // Each row is scrolled into view on its own. It must then be fully visible, with the
            // old top bar still on screen and the newer header hidden.
            for (int list : new int[] {R.id.list_triggers, R.id.list_actions}) {
                RecyclerView rows = edit.findViewById(list);
                for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                    View row = rows.getLayoutManager().findViewByPosition(i);
                    Rect seen = new Rect();
                    if (row != null) {
                        // With immediate set to true, the parents scroll at once, so no extra
                        // frame is needed before the check.
                        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
                    }
                    // The visible rect's height equals the row's height only when no part is
                    // clipped. Phone.texts puts the screen's text into the failure message.
                    assertTrue("row " + i + " of " + rows.getAdapter().getItemCount() + ": " + Phone.texts(edit), row != null
                            && row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight() && Phone.onScreen(row)
                            && Phone.onScreen(edit.findViewById(R.id.commen_top_bar)) && !edit.findViewById(R.id.layout_new_header).isShown());
                }
            }
            ((RecyclerView) edit.findViewById(R.id.list_actions)).getLayoutManager().findViewByPosition(2).performClick();
            // Tapping the third action, the bulb, reopens its condition screen; that screen is
            // left open while the test goes on in the editor.
            Phone.next(edit, SceneTriggerConditionSelectActivity.class);
            // the active hours switched on
            edit.findViewById(R.id.btn_active_duration_setting).performClick();
            TimerActiveSettingActivity hours = Phone.next(edit, TimerActiveSettingActivity.class);
            // Switching the timer on enables the active hours that the saved header reports as
            // enabled.
            hours.findViewById(R.id.open_timer_switch).performClick();
            // an end set at midnight, not after the start: the hint under the days reads "next day"
            hours.findViewById(R.id.text_end_time).performClick();
            // The time picker opens in a popup window, reached through the application's shadow
            // rather than as a dialog.
            View pop = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            ((TimePicker) pop.findViewById(R.id.time_picker)).setCurrentHour(0);
            ((TimePicker) pop.findViewById(R.id.time_picker)).setCurrentMinute(0);
            // Midnight is not after the start, so the end is taken as the next day and the hint
            // appears.
            pop.findViewById(R.id.doorbell_time_ok_tv).performClick();
            TextView nextDay = hours.findViewById(R.id.day_remind);
            assertTrue(Phone.texts(hours), nextDay.isShown() && "next day".equals(nextDay.getText().toString().trim()));
            hours.findViewById(R.id.btn_save).performClick();
            // The active-hours screen was opened by the editor, so its result goes straight back
            // there.
            shadowOf(edit).receiveResult(hours.getIntent(), Activity.RESULT_OK, shadowOf(hours).getResultIntent());

            edit.findViewById(R.id.commonheaderrightbtn).performClick();
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) HomeSceneFragmentTest.find(form, v -> v instanceof EditText)).setText("Desk off");
            HomeSceneFragmentTest.find(form, v -> v instanceof TextView
                    && edit.getString(R.string.common_save).equals(((TextView) v).getText().toString())).performClick();
            assertTrue(Phone.idleUntil(edit::isFinishing, 10));
            // The host holds only this new scene for the user, so its first value is the one just
            // saved.
            JsonObject saved = hosts.scene.scenes.get(kim.userId).values().iterator().next();
            JsonObject action = saved.getAsJsonObject("payload").getAsJsonObject("actions").getAsJsonArray("device").get(0).getAsJsonObject();
            // A timed scene is saved as not manual, with its active hours enabled and one schedule
            // trigger. The plug action carries cmd "1" and the 30 delay.
            assertTrue(saved.toString(), !saved.getAsJsonObject("header").get("manual").getAsBoolean()
                    && saved.getAsJsonObject("header").getAsJsonObject("scheduleInfo").get("enable").getAsBoolean()
                    && saved.getAsJsonObject("payload").getAsJsonObject("triggers").getAsJsonArray("schedule").size() == 1
                    && "1".equals(action.get("cmd").getAsString()) && action.get("delay").getAsInt() == 30
                    && hosts.plug.mac.equals(action.get("deviceMac").getAsString()));
        }
    }

    @Test
    public void backKeyOnChangedActiveHoursAsksBeforeLeaving() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            SceneInfo.getInstance(Phone.app()).clear();
            // A new scene opens with no extra, as in the test above.
            AddOrEditSceneActivity edit = Robolectric.buildActivity(AddOrEditSceneActivity.class).setup().get();
            addTimeTrigger(edit);
            // the active hours switched on, then the phone's back key: the screen stays and asks to save
            edit.findViewById(R.id.btn_active_duration_setting).performClick();
            TimerActiveSettingActivity hours = Phone.next(edit, TimerActiveSettingActivity.class);
            // Switching the timer on is the change that makes the back key ask before leaving.
            hours.findViewById(R.id.open_timer_switch).performClick();
            // Down then up, as a real key press, so a handler on either event sees it.
            hours.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            hours.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(hours.isFinishing());
            android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(ask.isShowing());
            // The message is compared with the resource's text, not a literal, so it holds in any
            // locale.
            assertEquals(hours.getString(R.string.kit_pro_save_schedule), shadowOf(ask).getMessage().toString());
        }
    }

    @Test
    public void manualSceneSetsTheCurtainToAChosenPercentage() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            // The gateway is stored before its curtain node, and with no other device the curtain
            // is row 0 of the action device list.
            Phone.stored(hosts.kitpro, 19, "Gateway");
            Phone.storedNode(hosts.kitpro, "curtain_zigbee", "00158d00c1", "5e6f", "40");
            SceneInfo.getInstance(Phone.app()).clear();
            AddOrEditSceneActivity edit = Robolectric.buildActivity(AddOrEditSceneActivity.class).setup().get();
            edit.findViewById(R.id.btn_add_trigger).performClick();
            // Row 0 of the normal trigger list makes the scene manual, so no schedule screen
            // opens.
            pick(edit, Phone.next(edit, SelectTriggerActivity.class), R.id.trigger_normal_list, 0);
            // the curtain: opened to 70%
            addDeviceAction(edit, 0, R.string.scene_action_curtain_open_custom, curtain -> {
                ((CycleWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.timerHourWP)).setCurrentPosition(70);
                // Picking the custom-open option opens a wheel dialog at once. Its hour wheel
                // carries the percentage, here 70, and confirming it fills in the action.
                ShadowDialog.getLatestDialog().findViewById(R.id.confirmBT).performClick();
            });
            // opened again, only its delay changes: 30 seconds
            rowOf(edit.findViewById(R.id.list_actions), 0).performClick();
            // Tapping the saved action reopens its condition screen with the 70% kept, so only the
            // delay is set this time.
            SceneTriggerConditionSelectActivity again = Phone.next(edit, SceneTriggerConditionSelectActivity.class);
            again.findViewById(R.id.delayViewRL).performClick();
            ((CycleWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.timerMinuteWP)).setCurrentPosition(30);
            ShadowDialog.getLatestDialog().findViewById(R.id.confirmBT).performClick();
            again.findViewById(R.id.saveTV).performClick();
            // The condition screen was opened from the editor, so a single relay returns the
            // edited action.
            shadowOf(edit).receiveResult(again.getIntent(), Activity.RESULT_OK, shadowOf(again).getResultIntent());

            edit.findViewById(R.id.commonheaderrightbtn).performClick();
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) HomeSceneFragmentTest.find(form, v -> v instanceof EditText)).setText("Curtain");
            HomeSceneFragmentTest.find(form, v -> v instanceof TextView
                    && edit.getString(R.string.common_save).equals(((TextView) v).getText().toString())).performClick();
            // This wait is on the host's map of the user's scenes rather than on the editor
            // finishing.
            assertTrue(Phone.idleUntil(() -> hosts.scene.scenes.containsKey(kim.userId) && !hosts.scene.scenes.get(kim.userId).isEmpty(), 10));
            JsonObject saved = hosts.scene.scenes.get(kim.userId).values().iterator().next();
            JsonObject action = saved.getAsJsonObject("payload").getAsJsonObject("actions").getAsJsonArray("device").get(0).getAsJsonObject();
            // The curtain command comes out as 63_70, with the chosen 70 after an underscore, and
            // the delay is kept beside it.
            assertEquals(saved.toString(), "63_70", action.get("cmd").getAsString());
            assertEquals(saved.toString(), 30, action.get("delay").getAsInt());
        }
    }

    @Test
    public void saveRefusedAfterAChangeElsewhereOffersToRefreshTheScenes() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            hosts.scene.scenes.put(kim.userId, new java.util.LinkedHashMap<>());
            hosts.scene.scenes.get(kim.userId).put("s1", HomeSceneFragmentTest.scene(hosts, kim.userId, "s1", "Movie", true));
            // The cloud's stamp for the user starts at 5.
            hosts.scene.times.put(kim.userId, "5");
            SceneInfo.getInstance(Phone.app()).clear();
            // the start's download (MainActivity.initSceneInfo)
            SceneInfo.getInstance(Phone.app()).downloadAllScenes("", kim.userId, null);
            // The stored last_modify_time is the sign that the download has finished.
            assertTrue(Phone.idleUntil(() -> "5".equals(LocalInfoUtil.getValueFromSP(Phone.app(), "scene", "last_modify_time")), 10));
            // then another phone changes the scenes
            hosts.scene.times.put(kim.userId, "7");
            // Holding this reference lets the end check that the host's scene object was not
            // replaced, so the refused save changed nothing.
            JsonObject before = hosts.scene.scenes.get(kim.userId).get("s1");
            AddOrEditSceneActivity edit = Robolectric.buildActivity(AddOrEditSceneActivity.class,
                    new Intent(Phone.app(), AddOrEditSceneActivity.class).putExtra("position", 2)).setup().get();
            // Saves straight away, with no edit made.
            edit.findViewById(R.id.commonheaderrightbtn).performClick();
            // the loading spinner shows until the refusal comes
            String refresh = edit.getString(R.string.dialog_scene_edit_save_failed_title);
            // Waits until a dialog with the save-failed title exists.
            assertTrue(Phone.idleUntil(() -> Phone.dialog(refresh) != null, 10));
            // The positive button asks for a refresh, which downloads the scenes and brings the
            // phone's stamp to 7.
            Phone.dialog(refresh).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> "7".equals(LocalInfoUtil.getValueFromSP(Phone.app(), "scene", "last_modify_time")), 10));
            assertEquals(edit.getString(R.string.toast_scene_refresh_success), ShadowToast.getTextOfLatestToast());
            // The same object means the cloud scene is as it was, and the editor stays open for
            // another try.
            assertTrue(before == hosts.scene.scenes.get(kim.userId).get("s1") && !edit.isFinishing());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void builtInLeaveHomeSceneIsFirstSavedWithTheHomesPlugTurnedOff() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            Phone.stored(hosts.plug, 3, "Desk plug");
            SceneInfo.getInstance(Phone.app()).clear();
            // the scenes list starts with "leave home", not stored yet
            AddOrEditSceneActivity edit = Robolectric.buildActivity(AddOrEditSceneActivity.class,
                    new Intent(Phone.app(), AddOrEditSceneActivity.class).putExtra("position", 0)).setup().get();
            // under the newer header alone: title, subtitle and Save
            Button save = edit.findViewById(R.id.btn_right);
            // In this layout the old top bar is hidden, while the title, subtitle and Save button
            // all sit on the 640 dp screen; the title must also hold text.
            assertTrue(Phone.texts(edit), !edit.findViewById(R.id.commen_top_bar).isShown() && Phone.onScreen(edit.findViewById(R.id.text_title))
                    && ((TextView) edit.findViewById(R.id.text_title)).length() > 0 && Phone.onScreen(edit.findViewById(R.id.text_sub_title)) && Phone.onScreen(save) && edit.getString(R.string.common_save).equals(save.getText().toString()));
            // No name form opens here: Save alone finishes the editor.
            save.performClick();
            assertTrue(Phone.idleUntil(edit::isFinishing, 10));
            // The built-in scene at position 0 is stored under the user id with _0 appended.
            JsonObject saved = hosts.scene.scenes.get(kim.userId).get(kim.userId + "_0");
            JsonObject action = saved.getAsJsonObject("payload").getAsJsonObject("actions").getAsJsonArray("device").get(0).getAsJsonObject();
            // It is saved as manual, with the one stored plug and cmd "1".
            assertTrue(saved.toString(), saved.getAsJsonObject("header").get("manual").getAsBoolean()
                    && hosts.plug.mac.equals(action.get("deviceMac").getAsString()) && "1".equals(action.get("cmd").getAsString()));
            // The local copy in SceneDao carries type 2.
            assertEquals(2, SceneDao.findById(Phone.app(), kim.userId + "_0").getType());
        }
    }

    @Test
    public void manualSceneWithNotificationIsSavedToTheCloudThenLocally() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            SceneInfo.getInstance(Phone.app()).clear();
            // a scene named "Tea time" on the account, downloaded as at the start
            hosts.scene.scenes.put(kim.userId, new java.util.LinkedHashMap<>());
            hosts.scene.scenes.get(kim.userId).put("s1", HomeSceneFragmentTest.scene(hosts, kim.userId, "s1", "Tea time", true));
            hosts.scene.times.put(kim.userId, "5");
            // As in the refusal test, the download stores stamp 5 before the editor opens, so the
            // save is not refused.
            SceneInfo.getInstance(Phone.app()).downloadAllScenes("", kim.userId, null);
            assertTrue(Phone.idleUntil(() -> "5".equals(LocalInfoUtil.getValueFromSP(Phone.app(), "scene", "last_modify_time")), 10));
            AddOrEditSceneActivity edit = Robolectric.buildActivity(AddOrEditSceneActivity.class).setup().get();
            edit.findViewById(R.id.btn_add_trigger).performClick();
            pick(edit, Phone.next(edit, SelectTriggerActivity.class), R.id.trigger_normal_list, 0);
            edit.findViewById(R.id.btn_add_action).performClick();
            // Row 0 of the normal action list adds the notification action.
            pick(edit, Phone.next(edit, SelectActionActivity.class), R.id.action_normal_list, 0);
            // a manual scene has no active hours: no hours row, no hours words
            assertFalse(edit.findViewById(R.id.text_duration_setting).isShown());

            edit.findViewById(R.id.commonheaderrightbtn).performClick();
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            EditText name = (EditText) HomeSceneFragmentTest.find(form, v -> v instanceof EditText);
            View save = HomeSceneFragmentTest.find(form, v -> v instanceof TextView
                    && edit.getString(R.string.common_save).equals(((TextView) v).getText().toString()));
            // the taken name with a trailing space is refused as it would be saved, trimmed
            name.setText("Tea time ");
            // Save stays disabled while the trimmed name matches an existing scene's name.
            assertFalse(save.isEnabled());
            name.setText("Night");
            // A free name enables Save, which sends the scene to the host.
            save.performClick();
            // Two scenes on the host: Tea time and the new one.
            assertTrue(Phone.idleUntil(() -> hosts.scene.scenes.get(kim.userId).size() == 2, 10));
            // reduce keeps the last value, and the host's LinkedHashMap keeps insertion order, so
            // this is the newest scene.
            JsonObject saved = hosts.scene.scenes.get(kim.userId).values().stream().reduce((first, last) -> last).get();
            assertTrue(saved.toString(), saved.getAsJsonObject("header").get("manual").getAsBoolean()
                    && "Night".equals(saved.getAsJsonObject("header").get("sceneName").getAsString())
                    && saved.getAsJsonObject("payload").getAsJsonObject("actions").getAsJsonObject("notification").get("enable").getAsBoolean());
            // The local count reaching 2 shows the scene was also stored on the phone after the
            // cloud accepted it.
            assertTrue(Phone.idleUntil(() -> SceneInfo.getInstance(Phone.app()).getLocalScenesCount() == 2, 5));
        }
    }
}
