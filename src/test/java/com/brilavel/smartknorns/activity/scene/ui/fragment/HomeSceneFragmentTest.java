/*
 * Exercises the home scenes tab against in-process hosts. Each test seeds scene JSON into the
 * scene host's per-user map and its change time, then opens MainActivity and waits until the
 * download writes last_modify_time. It then drives rows, long-press popups and dialogs, and checks
 * both the host's stored JSON and the local SceneDao. The change time held in hosts.scene.times
 * drives the conflict case: when it differs from the phone's copy, the host refuses the change and
 * the phone shows the need-refresh toast.
 */
package com.brilavel.smartknorns.activity.scene.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.activity.scene.model.database.dao.SceneDao;
import com.brilavel.smartknorns.activity.scene.ui.activity.SceneLogsActivity;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.util.sharedpreferences.SharedPreferencesUtil;
import com.brilavel.smartknorns.component.SwitchButton;
import com.eques.plug.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class HomeSceneFragmentTest {

    /** A scene as the app saves it: manual, or with a schedule trigger; its one action is a plug's. */
    public static JsonObject scene(Hosts h, String userId, String id, String name, boolean manual) {
        // The JSON is built by string concatenation, so ids and names must not hold quotes or
        // backslashes. Both kinds carry the same schedule trigger and only the header's manual
        // flag differs. The one device action uses the plug host's mac and password with
        // deviceType 18 and cmd 4.
        return new JsonParser().parse("{\"header\":{\"userId\":\"" + userId + "\",\"sceneId\":\"" + id + "\",\"manual\":" + manual
                + ",\"sceneName\":\"" + name + "\",\"sequence\":0,\"enable\":true},\"payload\":{\"triggers\":{\"schedule\":[{\"enable\":true,"
                + "\"startTime\":0,\"repeat\":\"1111111\",\"sequence\":0}]},\"actions\":{\"device\":[{\"deviceMac\":\"" + h.plug.mac
                + "\",\"devicePassword\":\"" + h.plug.password + "\",\"deviceType\":\"18\",\"cmd\":\"4\"}]}}}")
                .getAsJsonObject();
    }

    /** The list's row showing this title, bound as the list binds it (the stand-in layout shows one row at a time). */
    public static View row(MainActivity main, String title) {
        // Returns null while the list or its adapter is missing, so callers can poll this inside
        // idleUntil.
        RecyclerView list = main.findViewById(R.id.list_scene);
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for every position instead of reading the list's
            // children. Off-screen positions are therefore searched too, and each call returns a
            // newly bound view rather than one the list shows.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The title must match exactly; the first row that matches wins, and null means no row
            // bears it.
            if (title.equals(((TextView) holder.itemView.findViewById(R.id.scene_title)).getText().toString())) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The app started signed in, the scenes downloaded, then the scenes tab. */
    public static MainActivity sceneTab() throws InterruptedException {
        // Clears the shared scene singleton so scenes from an earlier test cannot show in the tab.
        SceneInfo.getInstance(Phone.app()).clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty last_modify_time means the scene download has not finished; the tab is selected
        // only once it has.
        assertTrue(Phone.idleUntil(() -> !LocalInfoUtil.getValueFromSP(main, "scene", "last_modify_time").isEmpty(), 10));
        ((BottomNavigationView) main.findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigationScene);
        return main;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tabShowsBuiltInAndDownloadedScenesAndRunsAManualOne() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            kim.addDevice(hosts.plug.mac, "18", "Desk plug", hosts.plug.password, "0");
            Phone.signedIn(kim);
            // The host keeps each user's scenes in insertion order; "5" is the change time the
            // phone downloads and later sends with its changes.
            hosts.scene.scenes.put(kim.userId, new java.util.LinkedHashMap<>());
            hosts.scene.scenes.get(kim.userId).put("s1", scene(hosts, kim.userId, "s1", "Movie", true));
            hosts.scene.scenes.get(kim.userId).put("s2", scene(hosts, kim.userId, "s2", "Morning", false));
            hosts.scene.times.put(kim.userId, "5");

            MainActivity main = sceneTab();
            assertTrue(Phone.idleUntil(() -> row(main, "Movie") != null && row(main, "Morning") != null, 15));
            // Five rows in all: the two downloaded scenes plus three built-in ones.
            assertEquals(5, ((RecyclerView) main.findViewById(R.id.list_scene)).getAdapter().getItemCount());
            // the tab's rows offer no Share
            assertTrue(row(main, "Movie").findViewById(R.id.sharebutton).getVisibility() != View.VISIBLE);
            // the top bar above the list: a key worded for the scene logs that opens them, one worded Add
            View list = main.findViewById(R.id.refresh_view);
            // The bar is looked up in the refresh view's parent, so it has to be a sibling of the
            // list; a top of 0 and a bottom at or above the list's top mean it sits over the list
            // without overlapping it.
            View bar = ((View) list.getParent()).findViewById(R.id.commen_top_bar);
            assertTrue(bar.getTop() == 0 && bar.getBottom() <= list.getTop());
            assertEquals(main.getString(R.string.add), ((Button) bar.findViewById(R.id.commonheaderrightbtn)).getText().toString());
            Button logs = bar.findViewById(R.id.commonheaderleftbtn);
            assertEquals(main.getString(R.string.scene_log_title), logs.getText().toString());
            logs.performClick();
            // Robolectric only records the started intent, so only the target class is checked.
            assertEquals(SceneLogsActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // The host keys phones as the user id, "#", and the phone mac from BaseApplication;
            // the wait ends once this phone's entry appears.
            assertTrue(Phone.idleUntil(() -> hosts.scene.phones.contains(kim.userId + "#" + BaseApplication.getInstance().getPhoneMac(main)), 10));

            // Runs the manual scene from its row; the log the host then receives is checked below.
            row(main, "Movie").findViewById(R.id.scene_do_btn).performClick();
            // the stand-in makes the user's log list before it adds the log
            assertTrue(Phone.idleUntil(() -> hosts.scene.logs.containsKey(kim.userId) && hosts.scene.logs.get(kim.userId).size() > 0, 10));
            JsonObject log = hosts.scene.logs.get(kim.userId).get(0).getAsJsonObject();
            assertEquals("Movie", log.get("sceneName").getAsString());
            // the log names the action's device as the account lists it
            assertEquals("Desk plug", log.getAsJsonArray("actionLogs").get(0).getAsJsonObject().get("deviceName").getAsString());
        }
    }

    /** Long-presses the row at this position (scrolled into view) and gives the popup's list. */
    static ListView longPress(MainActivity main, int position) throws InterruptedException {
        // Scrolls first, because findViewHolderForAdapterPosition only returns holders for rows
        // the list has laid out.
        RecyclerView list = main.findViewById(R.id.list_scene);
        list.scrollToPosition(position);
        assertTrue(Phone.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5));
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The popup is the latest one Robolectric saw opened, and its content view is cast to
        // ListView.
        return (ListView) Shadows.shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
    }

    public static View find(View view, Predicate<View> test) {
        // Depth-first search. If the view itself passes, the loop never runs and the view is
        // returned; otherwise children are searched in order, the first hit wins, and null means
        // nothing in the subtree passes.
        for (int i = 0; !test.test(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return test.test(view) ? view : null;
    }

    static JsonObject header(Hosts hosts, String userId, String sceneId) {
        JsonObject scene = hosts.scene.scenes.get(userId).get(sceneId);
        // Null once the host has removed the scene, which is how the removal tests see a deletion.
        return scene == null ? null : scene.getAsJsonObject("header");
    }

    @Test
    public void disableRenameAndRemoveAreStoredAfterTheCloudTakesThem() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            hosts.scene.scenes.put(kim.userId, new java.util.LinkedHashMap<>());
            hosts.scene.scenes.get(kim.userId).put("s1", scene(hosts, kim.userId, "s1", "Movie", true));
            hosts.scene.scenes.get(kim.userId).put("s2", scene(hosts, kim.userId, "s2", "Morning", false));
            hosts.scene.times.put(kim.userId, "5");
            MainActivity main = sceneTab();
            assertTrue(Phone.idleUntil(() -> row(main, "Morning") != null, 15));

            // refused while another phone's change is unseen: the switch goes back, nothing stored
            hosts.scene.times.put(kim.userId, "6");
            View swb = row(main, "Morning").findViewById(R.id.scene_do_swb);
            swb.performClick();
            String refresh = main.getString(R.string.scene_response_fail_need_refresh);
            assertTrue(Phone.idleUntil(() -> refresh.equals(ShadowToast.getTextOfLatestToast()), 10));
            // After a refusal the switch must read checked again and the stored scene must still
            // be enabled, so neither the view nor SceneDao keeps the change.
            assertTrue(((SwitchButton) swb).getChecked() && SceneDao.findById(main, "s2").isEnable());
            // Restoring 5 makes the phone's time current again, so the same click is now accepted.
            hosts.scene.times.put(kim.userId, "5");
            // The row is fetched again because each call to row binds a new view.
            row(main, "Morning").findViewById(R.id.scene_do_swb).performClick();
            // and the phone keeps the cloud's new change time, which the next change carries
            assertTrue(Phone.idleUntil(() -> !header(hosts, kim.userId, "s2").get("enable").getAsBoolean()
                    && hosts.scene.times.get(kim.userId).equals(LocalInfoUtil.getValueFromSP(main, "scene", "last_modify_time")), 10));

            // order: leave home, arrive home, manual scenes, sleep, automatic scenes
            longPress(main, 2).performItemClick(null, 0, 0);
            // By the tab order above, position 2 is Movie, the only manual scene, and popup item 0
            // opens the rename form, which is read from the latest dialog's decor view.
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) find(form, v -> v instanceof EditText)).setText("Film");
            // The save key is found by its text, not by an id.
            find(form, v -> v instanceof TextView && main.getString(R.string.common_save).equals(((TextView) v).getText().toString())).performClick();
            // Both the host's header and the list must show the new name before the wait ends.
            assertTrue(Phone.idleUntil(() -> "Film".equals(header(hosts, kim.userId, "s1").get("sceneName").getAsString())
                    && row(main, "Film") != null, 10));

            // Position 4 is Morning, which comes after sleep as the one automatic scene; popup
            // item 1 and then the positive button remove it.
            longPress(main, 4).performItemClick(null, 1, 1);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> header(hosts, kim.userId, "s2") == null && row(main, "Morning") == null, 10));
        }
    }

    @Test
    public void aStoredBuiltInSceneIsClearedBackToItsDefault() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            // The stored copy's id is the user id plus "_0"; the wait below confirms the phone
            // stores it under that id.
            String leaveHome = kim.userId + "_0";
            hosts.scene.scenes.put(kim.userId, new java.util.LinkedHashMap<>());
            hosts.scene.scenes.get(kim.userId).put(leaveHome, scene(hosts, kim.userId, leaveHome, "Leave home", false));
            hosts.scene.times.put(kim.userId, "5");
            MainActivity main = sceneTab();
            assertTrue(Phone.idleUntil(() -> SceneDao.findById(main, leaveHome) != null, 10));

            // Row 0 is the leave-home scene; popup item 0 and then the positive button clear it.
            longPress(main, 0).performItemClick(null, 0, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Clearing has to remove the scene both from the host and from SceneDao.
            assertTrue(Phone.idleUntil(() -> header(hosts, kim.userId, leaveHome) == null && SceneDao.findById(main, leaveHome) == null, 10));
            assertEquals(main.getString(R.string.scene_clear_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void appOpenedAgainOnTheScenesTabHoldsOneScenesTab() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            // the scenes tab was the one left last: the start opens on it
            SharedPreferencesUtil.INSTANCE.saveString(Phone.app(), "module_main_navigation", "current_select_navigation", "HomeSceneFragment");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Counts scene fragments after setup; more than one would mean the tab was added twice
            // during start.
            long tabs = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeSceneFragment).count();
            assertEquals(1, tabs);
        }
    }
}
