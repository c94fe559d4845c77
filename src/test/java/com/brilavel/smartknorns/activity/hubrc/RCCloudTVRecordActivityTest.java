package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneActionFactory;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.CodeHost;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class RCCloudTVRecordActivityTest {

    @Test
    public void keysRecordedForASceneActionAreSentLiveAndHandedBack() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Hub.ready(hosts, "hub_ir");
            CodeHost.Brand acme = hosts.code.addBrand(2, "Acme", true);
            CodeHost.Type t1 = hosts.code.addType(acme, "t1", "power_on", "mute", "plus_vol");
            RemoteControlDeviceShortCutVO tv = Hub.saved(hosts, 2, String.valueOf(acme.id), String.valueOf(t1.id), 3031);
            RemoteControlActionVO action = (RemoteControlActionVO) SceneActionFactory.createRemoteControlAction(
                    DeviceDao.getDeviceByMac(Phone.app(), hosts.hub.mac), RemoteControlDao.getControlById(Phone.app(), tv.getSuperRemoteControl().getLocalDataId()));
            Activity scene = Robolectric.buildActivity(Activity.class).setup().get();
            action.selectSceneAction(scene);
            ActivityController<RCCloudTVRecordActivity> c = Robolectric.buildActivity(RCCloudTVRecordActivity.class,
                    shadowOf(scene).getNextStartedActivityForResult().intent).setup();
            RCCloudTVRecordActivity record = c.get();
            View mute = record.findViewById(R.id.btn_rc_mute);
            assertTrue(Phone.idleUntil(mute::isActivated, 10));
            assertFalse(record.findViewById(R.id.btn_rc_menu).isActivated());

            record.findViewById(R.id.recordOrStopIV).performClick();
            mute.performClick();
            record.findViewById(R.id.btn_rc_plus_vol).performClick();
            assertTrue(Phone.idleUntil(() -> Hub.got(hosts.hub, "operate#3031#emitcode#" + t1.id + "#plus_vol%"), 10));
            record.findViewById(R.id.recordOrStopIV).performClick();
            record.findViewById(R.id.saveIV).performClick();
            RemoteControlActionVO back = (RemoteControlActionVO) shadowOf(record).getResultIntent().getSerializableExtra("object");
            assertEquals("mute,plus_vol", back.getRecordButtonCode());
            assertEquals(record.getString(R.string.scene_action_rc_mute) + "," + record.getString(R.string.scene_action_rc_vol_plus),
                    back.getRecordDescription());
            assertTrue(back.getRecordCmd(), back.getRecordCmd().endsWith("mute,plus_vol"));
            c.pause().stop().destroy();
            Hub.logOut();
        }
    }
}
