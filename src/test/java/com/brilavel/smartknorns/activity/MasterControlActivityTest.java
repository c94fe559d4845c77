/*
 * Drives the universal remote's key editor under Robolectric against the local Hosts. A helper
 * stores keys under a remote's local id. Each test then builds the editor on that remote, moves a
 * key with synthetic touch events and presses the header's right button to save. It then checks
 * the keys stored for that id and the activity started next, and, in the first test, the buttons
 * the account host keeps. Every test calls Phone.setUp first and works inside a Hosts block that
 * closes at its end. It also destroys its activity and releases the XMPP connection before
 * leaving.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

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

/** The universal remote's button editor: a stored key dragged off the grid is gone after Save; a palette key dropped on it is saved and
 * shows on the remote. */
@RunWith(RobolectricTestRunner.class)
public class MasterControlActivityTest {

    /**
     * Builds one key for the given cpid with the id the test picks and saves it at once, so the
     * editor finds it when it opens on that cpid; the returned model is not used by the tests.
     */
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
            // Shares the remote-saving helper of the air control test; the local id of this
            // remote's super remote is the cpid that every key below is stored under and looked up
            // by.
            RemoteControlDeviceShortCutVO remote = AirControlActivityTest.savedRemote(hosts, 4, "", "", 3031);
            int cpid = remote.getSuperRemoteControl().getLocalDataId();
            key(cpid, 7, "btn1", "Fan");
            key(cpid, 8, "btn2", "Lamp");
            ActivityController<MasterControlActivity> c = Robolectric.buildActivity(MasterControlActivity.class,
                    new Intent().putExtra("device", remote).putExtra("controlId", cpid)).setup();
            FrameLayout grid = c.get().findViewById(R.id.dragview);
            // The grid's last child; that Fan is the one key left after the save shows this is the
            // Lamp key.
            android.view.View lamp = grid.getChildAt(grid.getChildCount() - 1);
            long t = SystemClock.uptimeMillis();
            // Pressed at the key's own origin and released 100000 px below it, far outside any
            // grid, so the editor treats it as dragged off and takes the view out of the grid
            // before any save.
            lamp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
            lamp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 100000, 0));
            assertEquals(-1, grid.indexOfChild(lamp));
            // The header's right button saves; the editor finishes only once the save is done, so
            // the test polls for isFinishing instead of checking right after the click.
            c.get().findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(() -> c.get().isFinishing(), 15));
            assertEquals(ShowMasterRCActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
            // Read back by cpid: a single row titled Fan means the dragged-off Lamp row was
            // deleted from storage, not only hidden on screen.
            List<MasterRemoteControlPannelModel> keys = MasterRemoteControlPannelDao.getMasterRemoteControlPannelByCpid(Phone.app(), cpid);
            assertEquals(1, keys.size());
            assertEquals("Fan", keys.get(0).getTitle());
            // the cloud keeps the universal remote with its one key
            assertEquals(1, hosts.account.users.values().iterator().next().remotes.get(String.valueOf(cpid)).getAsJsonArray("buttons").size());
            // Lifecycle teardown in order, then the shared XMPP connection is released so it does
            // not carry over into the next test.
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void paletteKeyDroppedOnTheGridIsSavedAsAKey() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            RemoteControlDeviceShortCutVO remote = AirControlActivityTest.savedRemote(hosts, 4, "", "", 3031);
            int cpid = remote.getSuperRemoteControl().getLocalDataId();
            ActivityController<MasterControlActivity> c = Robolectric.buildActivity(MasterControlActivity.class,
                    new Intent().putExtra("device", remote).putExtra("controlId", cpid)).setup();
            FrameLayout grid = c.get().findViewById(R.id.dragview);
            // Child count of the still empty grid, the baseline for the drag checks below.
            int squares = grid.getChildCount();
            // The AV palette key and its margins in its RelativeLayout parent; the release point
            // below is given relative to the key, so these margins are taken off to aim at a spot
            // in the grid.
            android.view.View av = c.get().findViewById(R.id.masterbtn2);
            RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) av.getLayoutParams();
            long t = SystemClock.uptimeMillis();
            av.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // The press alone already puts a dragged copy into the grid, one child more than the
            // baseline.
            assertEquals(squares + 1, grid.getChildCount());
            // released over the grid's second column, first row (150, 60 in the grid; the touch adds the key's margins less 8)
            av.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 158 - at.leftMargin, 68 - at.topMargin, 0));
            // Still one extra child after the release: the copy stays where it was dropped, unlike
            // the off-grid drag that removes its view.
            assertEquals(squares + 1, grid.getChildCount());
            c.get().findViewById(R.id.commonheaderrightbtn).performClick();
            assertTrue(Phone.idleUntil(() -> c.get().isFinishing(), 15));
            List<MasterRemoteControlPannelModel> keys = MasterRemoteControlPannelDao.getMasterRemoteControlPannelByCpid(Phone.app(), cpid);
            assertEquals(1, keys.size());
            // The saved key takes the palette key's title AV.
            assertEquals("AV", keys.get(0).getTitle());
            // the remote opens with the key, which shows its word
            ShowMasterRCActivity remoteScreen = Robolectric.buildActivity(ShowMasterRCActivity.class,
                    shadowOf(c.get()).getNextStartedActivity()).setup().get();
            // The remote screen is built from the exact intent the editor started; its keys sit in
            // mainview, and the newest one is the last child.
            FrameLayout remoteKeys = remoteScreen.findViewById(R.id.mainview);
            assertEquals("AV", ((Button) remoteKeys.getChildAt(remoteKeys.getChildCount() - 1)).getText().toString());
            c.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
