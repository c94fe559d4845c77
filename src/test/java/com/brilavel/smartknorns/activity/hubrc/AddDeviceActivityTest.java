/*
 * Tests AddDeviceActivity for IR and RF hubs against simulated hosts. Hub.ready signs a user in
 * with a hub of the given subtype, open builds the screen for that hub, and tile finds a grid tile
 * by its label. For an IR hub, the hub's "seen" state sets what the hub reports for a remote it
 * learns. From that report the tests check the dialogs shown, the next activity started and the
 * remotes saved on the user's account. Each test destroys its screen before Hub.logOut.
 */
package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.AirControlActivity;
import com.brilavel.smartknorns.activity.MasterControlActivity;
import com.eques.plug.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import hosts.AccountHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    /**
     * The screen is opened for the hub's mac and subtype only, with no component set on the
     * Intent, and is returned already set up.
     */
    private static ActivityController<AddDeviceActivity> open(Hosts hosts, String subtype) {
        return Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent().putExtra("deviceId", hosts.hub.mac).putExtra("subtype", subtype)).setup();
    }

    private static View tile(AddDeviceActivity add, int grid, int names, int name) {
        // The label's index in the string array is taken as the tile's position in the grid; a
        // label missing from the array gives indexOf −1.
        return Hub.row(add.findViewById(grid), Arrays.asList(add.getResources().getStringArray(names)).indexOf(add.getString(name)));
    }

    @Test
    public void irHubLearnsAnAirConditionerByCloudMatch() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = Hub.ready(hosts, "hub_ir");
            ActivityController<AddDeviceActivity> c = open(hosts, "hub_ir");
            AddDeviceActivity add = c.get();
            // An IR hub hides the RF grid entirely (GONE), not just empties it.
            assertEquals(View.GONE, add.findViewById(R.id.rf_grid).getVisibility());

            // the air conditioner's remote, pointed at the hub, is matched by the cloud to brand Acme, code set 123
            hosts.hub.state.put("seen", "Acme&123");
            tile(add, R.id.ir_grid, R.array.remote_control_ir, R.string.rc_plug_ir_air).performClick();
            // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity
            // call that follows.
            assertTrue(Phone.idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null, 20));
            assertEquals(AirControlActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
            // Only one remote is expected on the account, so the first value of the map is the one
            // just saved.
            JsonObject air = kim.remotes.values().iterator().next();
            assertEquals("Acme", air.get("brand").getAsString());
            assertEquals("123", air.get("brand_type").getAsString());
            c.pause().stop().destroy();
            // The screen is destroyed before logging out, so it does not act on the logged-out
            // state.
            Hub.logOut();
        }
    }

    @Test
    public void airMatchOffersTheCandidatesOrTellsNoMatchAndNoServer() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = Hub.ready(hosts, "hub_ir");
            ActivityController<AddDeviceActivity> c = open(hosts, "hub_ir");
            AddDeviceActivity add = c.get();
            View air = tile(add, R.id.ir_grid, R.array.remote_control_ir, R.string.rc_plug_ir_air);
            // nothing the cloud knows, then the cloud unreachable from the hub ("114")
            String[] seen = {"", "114"};
            // seen and told are parallel arrays: each hub report pairs with the message expected
            // for it.
            int[] told = {R.string.unrecognized_remote_control_1314, R.string.unable_connect_server_30};
            for (int i = 0; i < 2; i++) {
                hosts.hub.state.put("seen", seen[i]);
                air.performClick();
                String text = add.getString(told[i]);
                // A dialog from the previous round may still be the latest, so the wait requires
                // the expected message, not just some dialog.
                assertTrue(Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                        && text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 15));
            }

            // two candidates: the one picked is saved
            hosts.hub.state.put("seen", "Acme&123#Bco&456");
            air.performClick();
            assertTrue(Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 15));
            AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
            // Position 1 picks the second candidate, Bco with 456, which the next assertions
            // expect.
            choice.getListView().performItemClick(null, 1, 1);
            choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The choice is saved to the account only after the positive button, so the wait
            // follows the click.
            assertTrue(Phone.idleUntil(() -> !kim.remotes.isEmpty(), 10));
            assertEquals("Bco", kim.remotes.values().iterator().next().get("brand").getAsString());
            assertEquals("456", kim.remotes.values().iterator().next().get("brand_type").getAsString());
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }

    @Test
    public void rfHubAddsAGarageDoorAndHandsAUniversalRemoteOn() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = Hub.ready(hosts, "hub_rf");
            ActivityController<AddDeviceActivity> c = open(hosts, "hub_rf");
            AddDeviceActivity add = c.get();
            tile(add, R.id.rf_grid, R.array.remote_control_rf, R.string.rc_plug_rf_garage).performClick();
            assertTrue(Phone.idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null, 10));
            // The garage screen is kept so it can be finished before the controller is destroyed.
            RCGarageActivity garage = Phone.next(add, RCGarageActivity.class);
            assertEquals(1, kim.remotes.size());
            // The garage remote is saved once on the account under the plugname rf_module.
            assertEquals("rf_module", kim.remotes.values().iterator().next().get("plugname").getAsString());

            tile(add, R.id.rf_grid, R.array.remote_control_rf, R.string.rc_plug_rf_universal).performClick();
            MasterControlActivity master = Phone.next(add, MasterControlActivity.class);
            // 0 is the default for a missing extra, so 3035 proves the port was handed on.
            assertEquals(3035, master.getIntent().getIntExtra("port", 0));
            garage.finish();
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }
}
