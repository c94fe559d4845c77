package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.MasterRemoteControlPannelDao;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import hosts.Hosts;

/** The universal remote's button editor: a stored key dragged off the grid is gone after Save. */
@RunWith(RobolectricTestRunner.class)
public class MasterControlActivityTest {

    private static MasterRemoteControlPannelModel key(int cpid, int id, String tag, String title) {
        MasterRemoteControlPannelModel key = new MasterRemoteControlPannelModel();
        key.setId(id);
        key.setCpid(cpid);
        // stored as the app stores a key, by its index (1: the named key)
        key.setIcon(1);
        key.setAuto(true);
        key.setTitle(title);
        key.setTag(tag);
        MasterRemoteControlPannelDao.saveMasterRemoteControlPannelWithId(Phone.app(), key);
        return key;
    }

    @Test
    public void keyDraggedOffTheGridIsDeletedOnSaveAndTheRemoteOpens() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            RemoteControlDeviceShortCutVO remote = AirControlActivityTest.savedRemote(hosts, 4, "", "", 3031);
            int cpid = remote.getSuperRemoteControl().getLocalDataId();
            key(cpid, 7, "btn1", "Fan");
            key(cpid, 8, "btn2", "Lamp");
            ActivityController<MasterControlActivity> c = Robolectric.buildActivity(MasterControlActivity.class,
                    new Intent().putExtra("device", remote).putExtra("controlId", cpid)).setup();
            FrameLayout grid = c.get().findViewById(R.id.dragview);
            android.view.View lamp = grid.getChildAt(grid.getChildCount() - 1);
            long t = SystemClock.uptimeMillis();
            lamp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
            lamp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 100000, 0));
            assertEquals(-1, grid.indexOfChild(lamp));
            c.get().findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(() -> c.get().isFinishing(), 15));
            assertEquals(ShowMasterRCActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
            List<MasterRemoteControlPannelModel> keys = MasterRemoteControlPannelDao.getMasterRemoteControlPannelByCpid(Phone.app(), cpid);
            assertEquals(1, keys.size());
            assertEquals("Fan", keys.get(0).getTitle());
            // the cloud keeps the universal remote with its one key
            assertEquals(1, hosts.account.users.values().iterator().next().remotes.get(String.valueOf(cpid)).getAsJsonArray("buttons").size());
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
