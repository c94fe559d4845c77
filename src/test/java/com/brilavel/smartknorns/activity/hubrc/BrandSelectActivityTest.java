/*
 * Drives an RF hub's add-a-curtain flow under Robolectric. The add screen's RF grid opens the type
 * list, a roll type is readied and confirmed through the match screens, and the remote is saved on
 * the account. The curtain screen then sends its keys to the hub and renames the remote. Each
 * screen is taken from the one before it with Phone.next, so the steps must run in this order.
 * They all share one set of started hosts, one signed-in user and the list of commands the hub has
 * received. Hub commands and cloud saves are not in place when a click returns, so the checks poll
 * them with Phone.idleUntil.
 */
package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.hubrc.model.vo.SuperRemoteControl;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import hosts.AccountHost;
import hosts.CodeHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class BrandSelectActivityTest {

    @Test
    public void anRfCurtainTypeIsPickedItsMotorPairedThenOperated() throws Exception {
        Phone.setUp();
        // The try-with-resources closes the hosts when the test ends, whether it passes or an
        // assertion fails.
        try (Hosts hosts = Hosts.start()) {
            // Signs a user in, stores the hub with subtype hub_rf and logs in to the cloud. The
            // returned user is read later for the remotes saved on the account.
            AccountHost.User kim = Hub.ready(hosts, "hub_rf");
            // the code library's curtain motors, brand 38 as the app asks for them
            CodeHost.Brand curtains = hosts.code.addBrand(3, "Curtains", false);
            // The map is keyed by the old id, so the brand is removed before its id changes and is
            // put back under the new key afterwards.
            hosts.code.brands.remove(curtains.id);
            curtains.id = 38;
            hosts.code.brands.put(38, curtains);
            // The roll type's id goes into every expected emit command below. The second type,
            // added next, makes the list's expected count 2.
            CodeHost.Type roll = hosts.code.addType(curtains, "1_Roll", "match", "open", "close", "stop");
            hosts.code.addType(curtains, "2_Open", "match", "open", "close", "stop");

            ActivityController<AddDeviceActivity> c = Robolectric.buildActivity(AddDeviceActivity.class,
                    new Intent().putExtra("deviceId", hosts.hub.mac).putExtra("subtype", "hub_rf")).setup();
            AddDeviceActivity add = c.get();
            // The row's index is the curtain string's position in the remote_control_rf array, so
            // the click follows that array's order. Hub.row binds a holder for the row rather than
            // finding a child that has been laid out.
            Hub.row(add.findViewById(R.id.rf_grid), Arrays.asList(add.getResources().getStringArray(R.array.remote_control_rf))
                    .indexOf(add.getString(R.string.rc_plug_rf_curtain))).performClick();
            BrandSelectActivity select = Phone.next(add, BrandSelectActivity.class);
            ListView types = select.findViewById(R.id.brand_list);
            // The type list fills from the code library after the screen opens, so the test polls
            // for the two types it added.
            assertTrue(Phone.idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2, 10));

            // a "1_" type is readied first: the hub keeps sending the motor the match code
            types.performItemClick(null, 0, 0);
            MatchPrepareActivity prepare = Phone.next(select, MatchPrepareActivity.class);
            // Each check appends a key name and "%" to this prefix. Example:
            // "operate#3035#emitcode#<roll id>#open%".
            String emit = "operate#3035#emitcode#" + roll.id + "#";
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, emit + "match%"), 10));
            prepare.findViewById(R.id.btn_next).performClick();
            MatchConfigActivity config = Phone.next(prepare, MatchConfigActivity.class);
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, emit + "open%"), 10));
            // Done waits for the tick
            assertFalse(config.findViewById(R.id.btn_done).isEnabled());
            // Takes the first CheckBox anywhere under the screen's decor view. Ticking it is what
            // the assertion above shows Done needs.
            Hub.find(config.getWindow().getDecorView(), CheckBox.class, null).setChecked(true);
            config.findViewById(R.id.btn_done).performClick();
            // Saving ends by starting the curtain screen, so a started intent shows that the save
            // went through.
            assertTrue(Phone.idleUntil(() -> shadowOf(config).peekNextStartedActivity() != null, 10));
            // The account holds only this remote, so its first value is the one just saved.
            JsonObject saved = kim.remotes.values().iterator().next();
            assertEquals("38", saved.get("brand").getAsString());
            assertEquals(String.valueOf(roll.id), saved.get("brand_type").getAsString());

            // the paired curtain is operated with the library's codes
            RCCloudCurtainActivity curtain = Phone.next(config, RCCloudCurtainActivity.class);
            // a roll curtain shows no side-opening curtain's pictures
            assertFalse(curtain.findViewById(R.id.curtain_left).isShown() || curtain.findViewById(R.id.curtain_right).isShown());
            // its unused side-opening frame lies under the roll curtain's, not below it as a blank band
            assertEquals(curtain.findViewById(R.id.frame_v_curtain).getTop(), curtain.findViewById(R.id.frame_h_curtain).getTop());
            // the blind and its rod have pictures, which the code moves to show how far it stands open
            Phone.assertPictured(curtain, R.id.curtain_roll, R.id.curtain_roll_top);
            curtain.findViewById(R.id.closeButton).performClick();
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, emit + "close%"), 10));
            // The remote is read back from the curtain screen's "device" extra. That gives the
            // extra model and the local id that the DAO reads below use.
            SuperRemoteControl rc = ((RemoteControlDeviceShortCutVO) curtain.getIntent().getSerializableExtra("device")).getSuperRemoteControl();
            assertEquals(1, rc.getExtraModel());
            // renamed from its screen, it keeps the new name on the remote, its home tile and its title after a download of the account
            curtain.modifyName();
            // The rename dialog's name field is the first EditText in the latest dialog. Its Save
            // key is found by its text.
            Hub.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null).setText("Bedroom blind");
            Hub.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, curtain.getString(R.string.common_save)).performClick();
            assertTrue(Phone.idleUntil(() -> "Bedroom blind".equals(curtain.commonheadertitle.getText().toString()), 10));
            // The DAO reads come after the download, so they show that the new name survived it.
            assertNotNull(Phone.downloadDeviceList());
            assertEquals("Bedroom blind", RemoteControlDao.getControlById(curtain, rc.getLocalDataId()).getName());
            assertEquals("Bedroom blind", ShortcutDao.getShortCutModelByControlId(curtain, rc.getLocalDataId()).getTitle());
            curtain.finish();
            // A fresh screen built from the same intent reads its title on creation, so the name
            // is checked from stored data and not from the old screen's view.
            RCCloudCurtainActivity again = Robolectric.buildActivity(RCCloudCurtainActivity.class, curtain.getIntent()).setup().get();
            assertEquals("Bedroom blind", again.commonheadertitle.getText().toString());
            again.finish();
            // The add screen's controller is still open from the start of the test and is torn
            // down here.
            c.pause().stop().destroy();
            // Releases the XMPP connection, so no connection is left open after the test.
            Hub.logOut();
        }
    }
}
