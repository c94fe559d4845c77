/*
 * Tests that a scene action can be built from a gateway's remote control. `remote` seeds a
 * signed-in account, a code set and a stored gateway with its saved remote. `pickRemote` walks the
 * scene editor into the action picker and taps the last device row, and each test then records
 * keys on the record screen that opens. Robolectric does not deliver activity results by itself,
 * so the first test hands each result back by hand, from the record screen to the picker and from
 * the picker to the editor.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.hubrc.Hub;
import com.brilavel.smartknorns.activity.hubrc.RCCloudTVRecordActivity;
import com.brilavel.smartknorns.activity.hubrc.RCDVDRecordActivity;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.CodeHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class SelectActionActivityTest {

    /** A remote of the gateway of that type, matched to a code set holding the keys and saved as the add screens save it. */
    static void remote(Hosts hosts, int type, String... keys) throws Exception {
        Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
        // The id of the type added here ties the saved remote to its keys; it is passed to
        // Hub.saved as a string.
        CodeHost.Type codes = hosts.code.addType(hosts.code.addBrand(type, "Acme", true), "t1", keys);
        Phone.stored(hosts.kitpro, 19, "Gateway");
        RoomDao.updateRoomInfoAfterUpdateRoomDevice(Phone.app());
        Hub.saved(hosts.kitpro.mac, type, "Acme", "" + codes.id, 3031);
        // Empties the shared scene singleton so actions left by an earlier test cannot count
        // toward the list sizes asserted later.
        SceneInfo.getInstance(Phone.app()).clear();
    }

    /** The new scene's action list: the gateway's own action, then its remote, which is picked. */
    static SelectActionActivity pickRemote(AddOrEditSceneActivity edit) {
        edit.findViewById(R.id.btn_add_action).performClick();
        SelectActionActivity select = Phone.next(edit, SelectActionActivity.class);
        RecyclerView devices = select.findViewById(R.id.action_device_list);
        // The remote is taken to be the last row (item count - 1), after the gateway's own action;
        // rowOf from the editor's test gives the view at that position.
        AddOrEditSceneActivityTest.rowOf(devices, devices.getAdapter().getItemCount() - 1).performClick();
        return select;
    }

    @Test
    public void recordedRemoteKeysBecomeTheAction() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            remote(hosts, 2, "power_on", "mute"); // a TV
            AddOrEditSceneActivity edit = Robolectric.buildActivity(AddOrEditSceneActivity.class).setup().get();
            SelectActionActivity select = pickRemote(edit);
            // The remote type decides which record screen the picker starts: type 2 leads to the
            // TV screen here, type 13 to the DVD screen below.
            RCCloudTVRecordActivity record = Phone.next(select, RCCloudTVRecordActivity.class);
            // the keys the remote's code set has become usable
            assertTrue(Phone.idleUntil(() -> record.findViewById(R.id.btn_rc_mute).isActivated(), 10));
            // Recording is bracketed by two clicks on the same record/stop key, and keys pressed
            // between them are kept in press order, which is why the code read back is
            // "power_on,mute".
            record.findViewById(R.id.recordOrStopIV).performClick();
            record.findViewById(R.id.btn_rc_power_on).performClick();
            record.findViewById(R.id.btn_rc_mute).performClick();
            record.findViewById(R.id.recordOrStopIV).performClick();
            record.findViewById(R.id.saveIV).performClick();
            // The record screen's result goes to the picker, and the picker's own result then goes
            // to the editor; without either step the scene gets no action.
            shadowOf(select).receiveResult(record.getIntent(), Activity.RESULT_OK, shadowOf(record).getResultIntent());
            shadowOf(edit).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());

            // Index 0 is this test's only action, because remote cleared the singleton before the
            // editor opened.
            RemoteControlActionVO action = (RemoteControlActionVO) SceneInfo.getInstance(Phone.app()).getSceneActionVOList().get(0);
            assertTrue(action.getRecordButtonCode(), "power_on,mute".equals(action.getRecordButtonCode()));
            RecyclerView list = edit.findViewById(R.id.list_actions);
            // One row in the editor's list shows that the returned action was added once.
            assertTrue(list.getAdapter().getItemCount() == 1);
        }
    }

    @Test
    public void aDvdsOpenKeyReadsAsTheDvds() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            remote(hosts, 13, "power_on", "dvd_open");
            AddOrEditSceneActivity edit = Robolectric.buildActivity(AddOrEditSceneActivity.class).setup().get();
            SelectActionActivity select = pickRemote(edit);
            RCDVDRecordActivity record = Phone.next(select, RCDVDRecordActivity.class);
            assertTrue(Phone.idleUntil(() -> record.findViewById(R.id.btn_rc_open).isActivated(), 10));
            record.findViewById(R.id.recordOrStopIV).performClick();
            record.findViewById(R.id.btn_rc_open).performClick();
            record.findViewById(R.id.recordOrStopIV).performClick();
            record.findViewById(R.id.saveIV).performClick();
            // Here the result intent is read directly instead of being passed back; the action
            // travels in it as a serializable extra under "object".
            RemoteControlActionVO action = (RemoteControlActionVO) shadowOf(record).getResultIntent().getSerializableExtra("object");
            assertEquals("dvd_open", action.getRecordButtonCode());
            // The description is resolved against the record screen's resources, so the dvd_open
            // key has to map to the tray wording.
            assertEquals("Open tray", action.getActionDescription(record)); // not the curtain's open
        }
    }
}
