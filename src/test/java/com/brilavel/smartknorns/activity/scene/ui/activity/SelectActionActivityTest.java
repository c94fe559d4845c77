package com.brilavel.smartknorns.activity.scene.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.hubrc.RCCloudTVRecordActivity;
import com.brilavel.smartknorns.activity.hubrc.model.DeviceSupport;
import com.brilavel.smartknorns.activity.hubrc.model.RemoteControlFactory;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.CodeHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class SelectActionActivityTest {

    @Test
    public void recordedRemoteKeysBecomeTheAction() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            CodeHost.Type codes = hosts.code.addType(hosts.code.addBrand(2, "Acme", true), "t1", "power_on", "mute");
            Phone.stored(hosts.kitpro, 19, "Gateway");
            RoomDao.updateRoomInfoAfterUpdateRoomDevice(Phone.app());
            // a TV remote of the gateway, saved as the add screens save it
            RemoteControlDeviceShortCutVO tv = new RemoteControlDeviceShortCutVO(RemoteControlFactory.create(Phone.app(), 2,
                    hosts.kitpro.mac, DeviceSupport.createRemoteControlId(), "Acme", "" + codes.id, 3031, ""));
            boolean[] saved = {false};
            tv.saveNewDevice(Phone.app(), tv.assignRoom(Phone.app()), "", new DeviceShortCutVO.SaveDeviceCallback() {
                @Override
                public void onSaved(String info) {
                    saved[0] = true;
                }

                @Override
                public void onSaveFailed(String info) {
                }
            });
            assertTrue(Phone.idleUntil(() -> saved[0], 10));
            SceneInfo.getInstance(Phone.app()).clear();
            AddOrEditSceneActivity edit = Robolectric.buildActivity(AddOrEditSceneActivity.class).setup().get();
            edit.findViewById(R.id.btn_add_action).performClick();
            SelectActionActivity select = Phone.next(edit, SelectActionActivity.class);
            // the gateway's own action, then its remote
            RecyclerView devices = select.findViewById(R.id.action_device_list);
            AddOrEditSceneActivityTest.rowOf(devices, devices.getAdapter().getItemCount() - 1).performClick();
            RCCloudTVRecordActivity record = Phone.next(select, RCCloudTVRecordActivity.class);
            // the keys the remote's code set has become usable
            assertTrue(Phone.idleUntil(() -> record.findViewById(R.id.btn_rc_mute).isActivated(), 10));
            record.findViewById(R.id.recordOrStopIV).performClick();
            record.findViewById(R.id.btn_rc_power_on).performClick();
            record.findViewById(R.id.btn_rc_mute).performClick();
            record.findViewById(R.id.recordOrStopIV).performClick();
            record.findViewById(R.id.saveIV).performClick();
            shadowOf(select).receiveResult(record.getIntent(), Activity.RESULT_OK, shadowOf(record).getResultIntent());
            shadowOf(edit).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());

            RemoteControlActionVO action = (RemoteControlActionVO) SceneInfo.getInstance(Phone.app()).getSceneActionVOList().get(0);
            assertTrue(action.getRecordButtonCode(), "power_on,mute".equals(action.getRecordButtonCode()));
            RecyclerView list = edit.findViewById(R.id.list_actions);
            assertTrue(list.getAdapter().getItemCount() == 1);
        }
    }
}
