package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.dao.PlcDevicesDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.LinkageDetailModel;
import com.brilavel.smartknorns.database.model.LinkageModel;
import com.brilavel.smartknorns.database.model.PlcDevicesModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.SceneDetailModel;
import com.brilavel.smartknorns.database.model.SceneModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.eques.plug.R;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import hosts.Hosts;

/**
 * The older scene editor and its triggers, chosen from the trigger list (whose getData shows rows 0-1 only: rows 3, 5 and 7
 * of its click handler are run as the handler takes them). A trigger goes to the cloud as a linkage that its host device keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailNewActivityTest {

    @Test
    public void manualSceneWithADeviceTaskIsSaved() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            signedInWithPlug(hosts);
            ActivityController<SceneDetailNewActivity> c = newSceneWithPlugTask(hosts);
            SceneDetailNewActivity scene = c.get();
            // the trigger: "manual" from the trigger list
            manualStart(scene);
            ((EditText) scene.findViewById(R.id.scene_title)).setText("Morning");
            // the white Save word stands on the bar's green, here and on the trigger screens below
            assertEquals(scene.getColor(R.color.bamboo_green), ((ColorDrawable) scene.commen_top_bar.getBackground()).getColor());
            scene.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(scene::isFinishing, 10));
            List<SceneModel> saved = FinalDb.create(Phone.app()).findAllByWhere(SceneModel.class, "sceneName='Morning'");
            assertEquals(1, saved.size());
            assertEquals(1, FinalDb.create(Phone.app()).findAllByWhere(SceneDetailModel.class, "sceneId=" + saved.get(0).getId()).size());
            c.pause().stop().destroy();
        }
    }

    /** A task on a remote of list type 8 (a remote of kind 7), as its record screen hands it back, is saved with its remote. */
    @Test
    public void manualSceneWithARemoteTaskIsSaved() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            signedInWithPlug(hosts);
            RemoteControlModel fan = new RemoteControlModel();
            fan.setId(7);
            fan.setMac(hosts.plug.mac);
            fan.setName("Fan");
            fan.setType(7);
            fan.setPort(3031);
            RemoteControlDao.saveRemoteControlWithId(Phone.app(), fan);
            ActivityController<SceneDetailNewActivity> c = editor(null, "manually");
            SceneDetailNewActivity scene = c.get();
            scene.findViewById(R.id.addtask).performClick();
            shadowOf(scene).receiveResult(shadowOf(scene).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                    .putExtra("operationType", "add").putExtra("title", "Fan").putExtra("type", "8").putExtra("controlId", "7")
                    .putExtra("recordIdx", "2"));
            manualStart(scene);
            ((EditText) scene.findViewById(R.id.scene_title)).setText("Breeze");
            scene.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(scene::isFinishing, 10));
            List<SceneModel> saved = FinalDb.create(Phone.app()).findAllByWhere(SceneModel.class, "sceneName='Breeze'");
            List<SceneDetailModel> tasks = FinalDb.create(Phone.app()).findAllByWhere(SceneDetailModel.class, "sceneId=" + saved.get(0).getId());
            assertEquals("8 7 2", tasks.get(0).getType() + " " + tasks.get(0).getControlId() + " " + tasks.get(0).getRecordIdx());
            c.pause().stop().destroy();
        }
    }

    /** A time trigger (list row 1) goes to the cloud with the scene's action and the host plug keeps it, until the scene is set back to manual. */
    @Test
    public void timeTriggerIsSetOnTheHostPlug() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            signedInWithPlug(hosts);
            ActivityController<SceneDetailNewActivity> c = newSceneWithPlugTask(hosts);
            SceneDetailNewActivity scene = c.get();
            ((ListView) openTriggers(scene).findViewById(R.id.scene_linkage_list)).performItemClick(null, 1, 1);
            Intent set = shadowOf(scene).peekNextStartedActivity();
            SceneLinkageTimerActivity timer = Phone.next(scene, SceneLinkageTimerActivity.class);
            TimePicker picker = (TimePicker) timer.findViewById(R.id.tpPicker);
            // the picker and its OK show once the time is touched
            boolean pickerShownBefore = picker.isShown() || timer.findViewById(R.id.timerset_set_ok).isShown();
            timer.findViewById(R.id.linkage_timer_point).performClick();
            assertTrue(!pickerShownBefore && picker.isShown());
            picker.setCurrentHour(7);
            // the label follows only a change: the picker opens at now + 12 min, which may already be 07:30
            picker.setCurrentMinute(31);
            picker.setCurrentMinute(30);
            timer.findViewById(R.id.timer_repeat_date_1).performClick();
            assertTrue(timer.commen_top_bar.getBackground() instanceof ColorDrawable);
            timer.findViewById(R.id.commonheaderrightbtn).performClick();
            shadowOf(scene).receiveResult(set, Activity.RESULT_OK, shadowOf(timer).getResultIntent());
            ((EditText) scene.findViewById(R.id.scene_title)).setText("Wake up");
            saveLinkedScene(scene);
            String kept = hosts.plug.state.get("linkage#17");
            assertTrue(kept, kept.matches("17#\\d{4}-\\d\\d-\\d\\d-07:30:00#none#2"));
            assertTrue(hosts.mina.linkages.values().iterator().next().endsWith("%%" + hosts.plug.mac + "#plugpwd1#3#1#0"));
            c.pause().stop().destroy();
            // opened again (as the scene list does) and set back to a manual start: the linkage leaves the plug and the phone
            String id = sceneId("Wake up");
            c = editor(id, "timer");
            scene = c.get();
            assertEquals(scene.getString(R.string.time_654) + "07:30", ((TextView) scene.findViewById(R.id.linkage_detail)).getText().toString());
            // saved unchanged: the linkage is sent again as an update, its old condition unset first
            scene.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(scene::isFinishing, 10));
            String update = hosts.mina.received.get(hosts.mina.received.size() - 1);
            assertTrue(update, update.matches("addlinkage:wan_phone%%\\d+#update%%" + hosts.plug.mac + "#plugpwd1#17#none#none#none#unset%"
                    + hosts.plug.mac + "#plugpwd1#17#[-:\\d]+07:30:00#none#2#set%%.*"));
            c.pause().stop().destroy();
            c = editor(id, "timer");
            scene = c.get();
            manualStart(scene);
            scene.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(scene::isFinishing, 10));
            assertEquals(null, hosts.plug.state.get("linkage#17"));
            assertTrue(hosts.mina.linkages.isEmpty());
            assertEquals(0, FinalDb.create(Phone.app()).findAllByWhere(LinkageDetailModel.class, "linkageId='" + id + "'").size());
            c.pause().stop().destroy();
        }
    }

    /** A plug's state as trigger of a saved scene (list row 5): "turns on" of the chosen plug is set on that plug. */
    @Test
    public void deviceStateTriggerIsSetOnTheChosenPlug() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            signedInWithPlug(hosts);
            Phone.stored(hosts.strip, 2, "Hall plug");
            // a saved manual scene, opened again
            ActivityController<SceneDetailNewActivity> c = newSceneWithPlugTask(hosts);
            ((EditText) c.get().findViewById(R.id.scene_title)).setText("Hall on");
            c.get().findViewById(R.id.commonheaderrightbtn).performClick();
            c.pause().stop().destroy();
            String id = sceneId("Hall on");
            c = editor(id, "manually");
            SceneDetailNewActivity scene = c.get();
            ((ListView) openTriggers(scene).findViewById(R.id.scene_linkage_list)).performItemClick(null, 5, 5);
            Intent set = shadowOf(scene).peekNextStartedActivity();
            SceneLinkageDeviceActivity device = Phone.next(scene, SceneLinkageDeviceActivity.class);
            // with its timer switch off, no timer times and no picker show
            assertTrue(Phone.texts(device), !device.findViewById(R.id.linkage_timer_opentime).isShown() && !device.findViewById(R.id.tpPicker).isShown());
            device.findViewById(R.id.linkage_body_layout).performClick();
            pressOk(); // the first plug of versions 2, 5, 7, 11
            pressOk(); // "turns on"
            // with the timer on, On 05:35
            View window = device.getWindow().getDecorView();
            Phone.tap(window, device.findViewById(R.id.timer_sbt));
            Phone.tap(window, device.findViewById(R.id.linkage_timer_opentime));
            ((TimePicker) device.findViewById(R.id.tpPicker)).setHour(5);
            ((TimePicker) device.findViewById(R.id.tpPicker)).setMinute(35);
            assertTrue(device.commen_top_bar.getBackground() instanceof ColorDrawable);
            device.findViewById(R.id.commonheaderrightbtn).performClick();
            shadowOf(scene).receiveResult(set, Activity.RESULT_OK, shadowOf(device).getResultIntent());
            scene.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(scene::isFinishing, 10));
            assertEquals("37#open#none#none", hosts.strip.state.get("linkage#37"));
            c.pause().stop().destroy();
            // reopened from the editor, the trigger reads its saved On time
            c = editor(id, "deviceState");
            ((ListView) openTriggers(c.get()).findViewById(R.id.scene_linkage_list)).performItemClick(null, 5, 5);
            device = Phone.next(c.get(), SceneLinkageDeviceActivity.class);
            assertEquals("05:35", ((TextView) device.findViewById(R.id.linkage_timer_opentime)).getText().toString());
            // saved again unchanged, the plug takes both lines and the editor closes
            c.get().findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue("saved again", Phone.idleUntil(c.get()::isFinishing, 10));
            c.pause().stop().destroy();
        }
    }

    /** A sensor trigger (list row 3, humidity): "below 60%" of the plug's sensor module is set on that plug. */
    @Test
    public void humidityTriggerIsSetOnTheSensorsPlug() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            signedInWithPlug(hosts);
            ShortCutModel sensor = new ShortCutModel();
            sensor.setDeviceMac(hosts.plug.mac);
            sensor.setShortcutType("tp_module");
            sensor.setTitle("Desk sensor");
            ShortcutDao.saveShortcut(Phone.app(), sensor);
            ActivityController<SceneDetailNewActivity> c = newSceneWithPlugTask(hosts);
            SceneDetailNewActivity scene = c.get();
            ((ListView) openTriggers(scene).findViewById(R.id.scene_linkage_list)).performItemClick(null, 3, 3);
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
            pressOk(); // humidity
            Intent set = shadowOf(scene).peekNextStartedActivity();
            SceneLinkageHumSetActivity hum = Phone.next(scene, SceneLinkageHumSetActivity.class);
            ((ListView) hum.findViewById(R.id.linkage_sensor_list)).setItemChecked(0, true);
            ((RadioGroup) hum.findViewById(R.id.linkage_compare)).getChildAt(1).performClick();
            ((NumberPicker) hum.findViewById(R.id.linkage_value)).setValue(60);
            hum.findViewById(R.id.commonheaderrightbtn).performClick();
            shadowOf(scene).receiveResult(set, Activity.RESULT_OK, shadowOf(hum).getResultIntent());
            ((EditText) scene.findViewById(R.id.scene_title)).setText("Dry air");
            saveLinkedScene(scene);
            assertEquals("8#60#none#none", hosts.plug.state.get("linkage#8"));
            c.pause().stop().destroy();
        }
    }

    /** A one-time security window (list row 2) goes to the cloud as the scene's linkage, kept on its host plug; the trigger list closes. */
    @Test
    public void oneTimeSecurityWindowIsSetOnTheHostPlug() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            signedInWithPlug(hosts);
            ActivityController<SceneDetailNewActivity> c = newSceneWithPlugTask(hosts);
            SceneDetailNewActivity scene = c.get();
            SceneLinkageListActivity triggers = openTriggers(scene);
            ((ListView) triggers.findViewById(R.id.scene_linkage_list)).performItemClick(null, 2, 2);
            Intent set = shadowOf(scene).peekNextStartedActivity();
            SceneLinkageSetActivity window = Phone.next(scene, SceneLinkageSetActivity.class);
            ((CheckBox) window.findViewById(R.id.push_all_day)).setChecked(false);
            ((TimePicker) window.findViewById(R.id.push_start_picker)).setCurrentHour(22);
            ((TimePicker) window.findViewById(R.id.push_start_picker)).setCurrentMinute(0);
            ((TimePicker) window.findViewById(R.id.push_end_picker)).setCurrentHour(6);
            ((TimePicker) window.findViewById(R.id.push_end_picker)).setCurrentMinute(30);
            ((CheckBox) ((ViewGroup) window.findViewById(R.id.timer_repeat_days)).getChildAt(0)).setChecked(true);
            window.findViewById(R.id.commonheaderrightbtn).performClick();
            shadowOf(scene).receiveResult(set, Activity.RESULT_OK, shadowOf(window).getResultIntent());
            assertTrue(triggers.isFinishing());
            ((EditText) scene.findViewById(R.id.scene_title)).setText("Night watch");
            saveLinkedScene(scene);
            assertEquals("17#22:00:00#06:30:00#1", hosts.plug.state.get("linkage#17"));
            c.pause().stop().destroy();
        }
    }

    /** A PLC trigger (list row 7): a device joining a PLC that has no linkage yet takes its first number, shown again when reopened. */
    @Test
    public void plcTriggerIsSetOnThePlc() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            signedInWithPlug(hosts);
            Phone.stored(hosts.strip, 7, "Home PLC");
            ShortCutModel plc = ShortcutDao.getDevicesShortcut(Phone.app(), hosts.strip.mac);
            plc.setIcon(R.drawable.home_plc);
            ShortcutDao.updateShortcut(Phone.app(), plc);
            PlcDevicesModel laptop = new PlcDevicesModel();
            laptop.setMac(hosts.strip.mac);
            laptop.setDeviceMac("0a-0b-0c-0d-0e-0f");
            laptop.setDeviceName("Laptop");
            PlcDevicesDao.saveDevices(Phone.app(), laptop);
            ActivityController<SceneDetailNewActivity> c = newSceneWithPlugTask(hosts);
            SceneDetailNewActivity scene = c.get();
            ((ListView) openTriggers(scene).findViewById(R.id.scene_linkage_list)).performItemClick(null, 7, 7);
            Intent set = shadowOf(scene).peekNextStartedActivity();
            SceneLinkagePLCActivity plcScreen = Phone.next(scene, SceneLinkagePLCActivity.class);
            plcScreen.findViewById(R.id.linkage_body_layout).performClick();
            pressOk(); // the PLC
            pressOk(); // the laptop on it
            plcScreen.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(plcScreen::isFinishing, 10));
            shadowOf(scene).receiveResult(set, Activity.RESULT_OK, shadowOf(plcScreen).getResultIntent());
            ((EditText) scene.findViewById(R.id.scene_title)).setText("Laptop home");
            saveLinkedScene(scene);
            assertEquals("64#0a-0b-0c-0d-0e-0f#none#none", hosts.strip.state.get("linkage#64"));
            c.pause().stop().destroy();
            String id = sceneId("Laptop home");
            c = editor(id, "plc");
            assertEquals(scene.getString(R.string.device_access_1336), ((TextView) c.get().findViewById(R.id.linkage_detail)).getText().toString());
            c.pause().stop().destroy();
        }
    }

    /** Saves the scene; waits until the screen has closed and the linkage's push setting (off) has come back from the cloud. */
    private static void saveLinkedScene(SceneDetailNewActivity scene) throws InterruptedException {
        scene.findViewById(R.id.commonheaderrightbtn).performClick();
        assertTrue(Phone.idleUntil(() -> scene.isFinishing()
                && !FinalDb.create(Phone.app()).findAllByWhere(LinkageModel.class, "needPush='n'").isEmpty(), 10));
    }

    /** OK of the dialog shown last (its click runs on the main looper). */
    private static void pressOk() throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idleUntil(() -> true, 1);
    }

    private static void signedInWithPlug(Hosts hosts) {
        Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
        Phone.stored(hosts.plug, 3, "Desk plug");
    }

    /** A new scene in the editor, the plug's task added as the task list hands it back. */
    private static ActivityController<SceneDetailNewActivity> newSceneWithPlugTask(Hosts hosts) {
        ActivityController<SceneDetailNewActivity> c = editor(null, "manually");
        addPlugTask(c.get(), hosts);
        return c;
    }

    private static void addPlugTask(SceneDetailNewActivity scene, Hosts hosts) {
        scene.findViewById(R.id.addtask).performClick();
        Intent pick = shadowOf(scene).getNextStartedActivity();
        assertEquals(AddSceneDeviceListActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(scene).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("operationType", "add")
                .putExtra("title", "Desk plug").putExtra("type", "3").putExtra("mac", hosts.plug.mac)
                .putExtra("isNew", "n").putExtra("status", "online").putExtra("deviceName", "Desk plug").putExtra("action", "1"));
    }

    /** The editor as the scene list opens it: a new scene, or the saved one of that id with its trigger kind. */
    private static ActivityController<SceneDetailNewActivity> editor(String sceneId, String dotype) {
        return Robolectric.buildActivity(SceneDetailNewActivity.class, new Intent().putExtra("dotype", dotype)
                .putExtra("type", sceneId == null ? "add" : "update").putExtra("sceneId", sceneId)).setup();
    }

    private static String sceneId(String name) {
        return "" + FinalDb.create(Phone.app()).findAllByWhere(SceneModel.class, "sceneName='" + name + "'").get(0).getId();
    }

    /** "Manual" from the trigger list. */
    private static void manualStart(SceneDetailNewActivity scene) {
        scene.findViewById(R.id.linkage_detail_layout).performClick();
        Intent choose = shadowOf(scene).peekNextStartedActivity();
        SceneLinkageListActivity triggers = Phone.next(scene, SceneLinkageListActivity.class);
        ((ListView) triggers.findViewById(R.id.scene_linkage_list)).performItemClick(null, 0, 0);
        shadowOf(scene).receiveResult(choose, Activity.RESULT_OK, shadowOf(triggers).getResultIntent());
    }

    private static SceneLinkageListActivity openTriggers(SceneDetailNewActivity scene) {
        scene.findViewById(R.id.linkage_detail_layout).performClick();
        return Phone.next(scene, SceneLinkageListActivity.class);
    }
}
