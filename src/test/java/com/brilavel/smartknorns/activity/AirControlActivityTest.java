package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.hubrc.Hub;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RCAirActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RCGarageActionVO;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AirControlActivityTest {

    /** Signs in with the hub stored and on the cloud, and saves a remote of it as the hub screens do. */
    static RemoteControlDeviceShortCutVO savedRemote(Hosts hosts, int type, String brand, String brandType, int port) throws Exception {
        Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
        Phone.stored(hosts.hub, 13, "Hall hub");
        // Refreshes room info once the hub is stored, before the cloud login and the save.
        RoomDao.updateRoomInfoAfterUpdateRoomDevice(Phone.app());
        assertTrue(Phone.cloudLogin());
        // Type, brand, brand type and port pass straight to the hub helper; the air tests use type
        // 1, brand&type Acme&123 and port 3031.
        return Hub.saved(hosts.hub.mac, type, brand, brandType, port);
    }

    @Test
    public void modeKeyStepsOnlyThroughTheModesTheCodeSetHas() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // the code set knows cold (b) and dry (d), no heating (c)
            hosts.ir.codeSets.put("Acme&123", Arrays.asList("bbdi", "bbci", "bddi", "bdci"));
            RemoteControlDeviceShortCutVO air = savedRemote(hosts, 1, "Acme", "123", 3031);
            // Keeps the local row id so that the wait below can reread the row.
            int id = air.getSuperRemoteControl().getLocalDataId();
            ActivityController<AirControlActivity> c = Robolectric.buildActivity(AirControlActivity.class,
                    new Intent().putExtra("device", air)).setup();
            // Rereads the remote's row from the database on each poll until its status is not
            // empty, and only then presses keys.
            assertTrue(Phone.idleUntil(() -> !"".equals(FinalDb.create(Phone.app()).findById(id, RemoteControlModel.class).getStatus() + ""), 10));
            c.get().findViewById(R.id.openButton).performClick();
            // The on key sends the first code of the set, bbdi, inside an emityun command.
            assertTrue(Phone.idleUntil(() -> hosts.hub.received.toString().contains("emityun#Acme&123#bbdi"), 10));
            c.get().findViewById(R.id.functionButton).performClick();
            // Only the prefix bd is checked, so the step must skip c; the characters after it are
            // not pinned.
            assertTrue(Phone.idleUntil(() -> hosts.hub.received.toString().contains("emityun#Acme&123#bd"), 10));
            // The screen is torn down before the connection is released.
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void remoteSyncedSwitchedOnWithNoHistoryYetOpensSwitchedOff() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            hosts.ir.codeSets.put("Acme&123", Arrays.asList("bbdi"));
            RemoteControlDeviceShortCutVO air = savedRemote(hosts, 1, "Acme", "123", 3031);
            // an older "air" remote of the cloud sync comes with its on flag and no history yet
            FinalDb db = FinalDb.create(Phone.app());
            // The row is reread by its local id, changed and written back before the screen is
            // built, so setup reads the changed row.
            RemoteControlModel remote = db.findById(air.getSuperRemoteControl().getLocalDataId(), RemoteControlModel.class);
            remote.setModel(1);
            db.update(remote);
            ActivityController<AirControlActivity> c = Robolectric.buildActivity(AirControlActivity.class,
                    new Intent().putExtra("device", air)).setup();
            // The mode status view must be INVISIBLE, the switched-off look that the test name
            // expects.
            assertEquals(View.INVISIBLE, c.get().findViewById(R.id.moduleStatus).getVisibility());
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void sceneRecorderSavesTheSwitchOnAsTheRemotesEmitCommand() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            RemoteControlDeviceShortCutVO air = savedRemote(hosts, 1, "Acme", "123", 3031);
            RCAirActionVO action = new RCAirActionVO();
            action.setSuperDeviceMac(hosts.hub.mac);
            action.setRemoteControlInfoName(air.getSuperRemoteControl().getRcInfoName());
            AirControlRecordActivity rec = Robolectric.buildActivity(AirControlRecordActivity.class,
                    new Intent().putExtra("object", action)).setup().get();
            // Record, then the on key, then record again to stop; the press in between is what
            // gets recorded.
            rec.findViewById(R.id.recordOrStopIV).performClick();
            rec.findViewById(R.id.openButton).performClick();
            rec.findViewById(R.id.recordOrStopIV).performClick();
            // Play and Delay, white again after the recording, stand on their own dark paint
            assertTrue(rec.findViewById(R.id.playOrPauseTV).getBackground() instanceof ColorDrawable
                    && rec.findViewById(R.id.delayTimeTV).getBackground() instanceof ColorDrawable);
            // Save finishes the screen and puts the action back under the same object extra.
            rec.findViewById(R.id.saveIV).performClick();
            assertTrue(rec.isFinishing());
            RCAirActionVO saved = (RCAirActionVO) shadowOf(rec).getResultIntent().getSerializableExtra("object");
            // The command is port, emityun and brand&type, then a code of which only the leading b
            // is checked; the command itself serves as the failure message.
            assertTrue(saved.getRecordCmd(), saved.getRecordCmd().startsWith("3031#emityun#Acme&123#b"));
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void sceneRecorderKeepsTheSavedCommandWhenOnlyTheDelayChanges() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            RemoteControlDeviceShortCutVO air = savedRemote(hosts, 1, "Acme", "123", 3031);
            // an action recorded before: the switch on, sent as cold, wind 1, 25 degrees
            RCAirActionVO action = new RCAirActionVO();
            action.setSuperDeviceMac(hosts.hub.mac);
            action.setRemoteControlInfoName(air.getSuperRemoteControl().getRcInfoName());
            // Button code and description come from the app's strings, so the action reads as a
            // recorded switch on.
            action.setRecordButtonCode(Phone.app().getString(R.string.air_condition_open));
            action.setRecordDescription(Phone.app().getString(R.string.air_control_record_switch_on));
            action.setRecordCmd("3031#emityun#Acme&123#bbbi");
            AirControlRecordActivity rec = Robolectric.buildActivity(AirControlRecordActivity.class,
                    new Intent().putExtra("object", action)).setup().get();
            // the delay wheel's choice: 30 s
            rec.onDelaySelectChanged(0, 30);
            rec.findViewById(R.id.saveIV).performClick();
            RCAirActionVO saved = (RCAirActionVO) shadowOf(rec).getResultIntent().getSerializableExtra("object");
            // With no record pressed, the new delay of 30 is saved and the earlier command stays
            // bbbi.
            assertEquals(30, saved.getDelay());
            assertEquals("3031#emityun#Acme&123#bbbi", saved.getRecordCmd());
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void garageRecorderSavesTheLearntOpenKeyAsItsEmitCommand() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            // Type 9 with an empty brand and brand type on port 3035; its key is the learnt code
            // saved below.
            RemoteControlDeviceShortCutVO garage = savedRemote(hosts, 9, "", "", 3035);
            RemoteControlCodeModel open = new RemoteControlCodeModel();
            open.setRemoteControlId(garage.getSuperRemoteControl().getLocalDataId());
            open.setButtonEName(Phone.app().getString(R.string.garage_open));
            open.setCodeNo(42);
            // Code 42 is tied to the remote by its local id and named with the app's garage open
            // string, so the open key has a code to record.
            RemoteControlCodeDao.save(Phone.app(), open);
            RCGarageActionVO action = new RCGarageActionVO();
            action.setSuperDeviceMac(hosts.hub.mac);
            action.setRemoteControlInfoName(garage.getSuperRemoteControl().getRcInfoName());
            GarageControlRecordActivity rec = Robolectric.buildActivity(GarageControlRecordActivity.class,
                    new Intent().putExtra("object", action)).setup().get();
            // The Play key's paint is checked before any recording.
            assertTrue(rec.findViewById(R.id.playOrPauseTV).getBackground() instanceof ColorDrawable);
            rec.findViewById(R.id.recordOrStopIV).performClick();
            rec.findViewById(R.id.openButton).performClick();
            rec.findViewById(R.id.saveIV).performClick();
            RCGarageActionVO saved = (RCGarageActionVO) shadowOf(rec).getResultIntent().getSerializableExtra("object");
            // Anything may stand between emit# and #42; the port leads and the learnt code number
            // ends the command.
            assertTrue(saved.getRecordCmd(), saved.getRecordCmd().matches("3035#emit#.*#42"));
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
