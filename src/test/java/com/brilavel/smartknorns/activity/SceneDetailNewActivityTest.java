package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.database.model.SceneDetailModel;
import com.brilavel.smartknorns.database.model.SceneModel;
import com.eques.plug.R;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import hosts.Hosts;

/** The older scene editor: a manual scene (trigger chosen from its list) with one device task is kept with its task. */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailNewActivityTest {

    @Test
    public void manualSceneWithADeviceTaskIsSaved() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.plug, 3, "Desk plug");
            ActivityController<SceneDetailNewActivity> c = Robolectric.buildActivity(SceneDetailNewActivity.class,
                    new Intent().putExtra("type", "add").putExtra("dotype", "manually")).setup();
            SceneDetailNewActivity scene = c.get();
            scene.findViewById(R.id.addtask).performClick();
            Intent pick = shadowOf(scene).getNextStartedActivity();
            assertEquals(AddSceneDeviceListActivity.class.getName(), pick.getComponent().getClassName());
            shadowOf(scene).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("operationType", "add")
                    .putExtra("title", "Desk plug").putExtra("type", "3").putExtra("mac", hosts.plug.mac)
                    .putExtra("isNew", "n").putExtra("status", "online").putExtra("deviceName", "Desk plug").putExtra("action", "1"));
            // the trigger: "manual" from the trigger list
            scene.findViewById(R.id.linkage_detail_layout).performClick();
            Intent choose = shadowOf(scene).peekNextStartedActivity();
            SceneLinkageListActivity triggers = Phone.next(scene, SceneLinkageListActivity.class);
            ((ListView) triggers.findViewById(R.id.scene_linkage_list)).performItemClick(null, 0, 0);
            shadowOf(scene).receiveResult(choose, Activity.RESULT_OK, shadowOf(triggers).getResultIntent());
            ((EditText) scene.findViewById(R.id.scene_title)).setText("Morning");
            scene.findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(scene::isFinishing, 10));
            List<SceneModel> saved = FinalDb.create(Phone.app()).findAllByWhere(SceneModel.class, "sceneName='Morning'");
            assertEquals(1, saved.size());
            assertEquals(1, FinalDb.create(Phone.app()).findAllByWhere(SceneDetailModel.class, "sceneId=" + saved.get(0).getId()).size());
            c.pause().stop().destroy();
        }
    }
}
