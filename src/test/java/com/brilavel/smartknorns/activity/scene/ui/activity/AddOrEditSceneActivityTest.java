package com.brilavel.smartknorns.activity.scene.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.activity.scene.ui.fragment.HomeSceneFragmentTest;
import com.eques.plug.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AddOrEditSceneActivityTest {

    /** Picks a row of a selection screen's list and hands its result back to the scene screen. */
    static void pick(AddOrEditSceneActivity edit, Activity select, int list, int position) {
        RecyclerView view = select.findViewById(list);
        RecyclerView.ViewHolder row = view.getAdapter().createViewHolder(view, view.getAdapter().getItemViewType(position));
        view.getAdapter().bindViewHolder(row, position);
        row.itemView.performClick();
        shadowOf(edit).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    @Test
    public void manualSceneWithNotificationIsSavedToTheCloudThenLocally() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            SceneInfo.getInstance(Phone.app()).clear();
            AddOrEditSceneActivity edit = Robolectric.buildActivity(AddOrEditSceneActivity.class).setup().get();
            edit.findViewById(R.id.btn_add_trigger).performClick();
            pick(edit, Phone.next(edit, SelectTriggerActivity.class), R.id.trigger_normal_list, 0);
            edit.findViewById(R.id.btn_add_action).performClick();
            pick(edit, Phone.next(edit, SelectActionActivity.class), R.id.action_normal_list, 0);

            edit.findViewById(R.id.commonheaderrightbtn).performClick();
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) HomeSceneFragmentTest.find(form, v -> v instanceof EditText)).setText("Night");
            HomeSceneFragmentTest.find(form, v -> v instanceof TextView
                    && edit.getString(R.string.common_save).equals(((TextView) v).getText().toString())).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.scene.scenes.containsKey(kim.userId) && !hosts.scene.scenes.get(kim.userId).isEmpty(), 10));
            JsonObject saved = hosts.scene.scenes.get(kim.userId).values().iterator().next();
            assertTrue(saved.toString(), saved.getAsJsonObject("header").get("manual").getAsBoolean()
                    && "Night".equals(saved.getAsJsonObject("header").get("sceneName").getAsString())
                    && saved.getAsJsonObject("payload").getAsJsonObject("actions").getAsJsonObject("notification").get("enable").getAsBoolean());
            assertTrue(Phone.idleUntil(() -> SceneInfo.getInstance(Phone.app()).getLocalScenesCount() == 1, 5));
        }
    }
}
