package com.brilavel.smartknorns.activity.hubrc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import com.brilavel.smartknorns.activity.scene.model.vo.actionvo.RemoteControlActionVO;
import com.brilavel.smartknorns.activity.scene.model.vo.factory.SceneActionFactory;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import hosts.CodeHost;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.hubrc.model.DeviceSupport;
import com.brilavel.smartknorns.activity.hubrc.model.RemoteControlFactory;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.dao.RoomDao;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;
import com.eques.plug.R;

import hosts.AccountHost;
import hosts.Hosts;

/** Test support: a signed-in phone whose account holds the hub stand-in, and remotes saved on it. */
public final class Hub {

    private Hub() {
    }

    /** Signs in, stores the hub (a HubRC, version 13) and logs in to the cloud the hub answers on. */
    static AccountHost.User ready(Hosts hosts, String subType) throws Exception {
        AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
        Phone.signedIn(kim);
        hosts.hub.subType = subType;
        Phone.stored(hosts.hub, 13, "Hall hub");
        // the default room, as a login's sync leaves it
        RoomDao.updateRoomInfoAfterUpdateRoomDevice(Phone.app());
        ShortCutManager.getInstance().getDataFromLocal(Phone.app());
        assertTrue(Phone.cloudLogin());
        return kim;
    }

    /** A remote of the hub saved as the add screens save it: on the account cloud, then locally. */
    static RemoteControlDeviceShortCutVO saved(Hosts hosts, int type, String brand, String brandType, int port) throws Exception {
        return saved(hosts.hub.mac, type, brand, brandType, port);
    }

    /** A remote of this gateway (the hub or a kit) saved as the add screens save it: on the account cloud, then locally. */
    public static RemoteControlDeviceShortCutVO saved(String gatewayMac, int type, String brand, String brandType, int port) throws Exception {
        RemoteControlDeviceShortCutVO vo = new RemoteControlDeviceShortCutVO(RemoteControlFactory.create(Phone.app(), type,
                gatewayMac, DeviceSupport.createRemoteControlId(), brand, brandType, port, ""));
        boolean[] done = {false};
        vo.saveNewDevice(Phone.app(), vo.assignRoom(Phone.app()), "", new DeviceShortCutVO.SaveDeviceCallback() {
            @Override
            public void onSaved(String info) {
                done[0] = true;
            }

            @Override
            public void onSaveFailed(String info) {
            }
        });
        assertTrue(Phone.idleUntil(() -> done[0], 10));
        return vo;
    }

    /** The record screen of a scene's action for a remote of the hub (code set t of brand, port 3031), started as the scene's action list starts it. */
    static <T extends Activity> ActivityController<T> recordScreen(Hosts hosts, int type, CodeHost.Brand brand, CodeHost.Type t, Class<T> screen) throws Exception {
        RemoteControlDeviceShortCutVO rc = saved(hosts, type, String.valueOf(brand.id), String.valueOf(t.id), 3031);
        RemoteControlActionVO action = (RemoteControlActionVO) SceneActionFactory.createRemoteControlAction(
                DeviceDao.getDeviceByMac(Phone.app(), hosts.hub.mac), RemoteControlDao.getControlById(Phone.app(), rc.getSuperRemoteControl().getLocalDataId()));
        Activity scene = Robolectric.buildActivity(Activity.class).setup().get();
        action.selectSceneAction(scene);
        return Robolectric.buildActivity(screen, shadowOf(scene).getNextStartedActivityForResult().intent).setup();
    }

    /**
     * A scene action's record screen of a remote of that type, matched to a code set holding both keys: keys a and b
     * recorded, then played back, each goes to the hub again.
     */
    static void recordsAndPlaysBack(int type, Class<? extends Activity> screen, int a, String keyA, int b, String keyB) throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            ready(hosts, "hub_ir");
            CodeHost.Brand acme = hosts.code.addBrand(type, "Acme", true);
            CodeHost.Type t1 = hosts.code.addType(acme, "t1", keyA, keyB);
            ActivityController<? extends Activity> c = recordScreen(hosts, type, acme, t1, screen);
            Activity record = c.get();
            View first = record.findViewById(a);
            assertTrue(Phone.idleUntil(first::isActivated, 10));

            record.findViewById(R.id.recordOrStopIV).performClick();
            first.performClick();
            record.findViewById(b).performClick();
            record.findViewById(R.id.recordOrStopIV).performClick();
            String emit = "operate#3031#emitcode#" + t1.id + "#";
            // each key goes out on its own thread: both are in before the record is cleared
            assertTrue(Phone.idleUntil(() -> got(hosts.hub, emit + keyA + "%") && got(hosts.hub, emit + keyB + "%"), 10));
            synchronized (hosts.hub) {
                hosts.hub.received.clear();
            }

            // the white Play and delay words stand on the bar colour
            assertTrue(record.findViewById(R.id.playOrPauseTV).getBackground() != null && record.findViewById(R.id.delayTimeTV).getBackground() != null);
            record.findViewById(R.id.playOrPauseTV).performClick();
            assertTrue(Phone.idleUntil(() -> got(hosts.hub, emit + keyA + "%") && got(hosts.hub, emit + keyB + "%"), 10));
            c.pause().stop().destroy();
            logOut();
        }
    }

    /** Clicks row i of a RecyclerView the way a tap on it would (rows are not laid out under Robolectric). */
    static View row(RecyclerView list, int i) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** True once the hub received a command holding part. */
    static boolean got(hosts.Device hub, String part) {
        synchronized (hub) {
            return hub.received.stream().anyMatch(r -> r.contains(part));
        }
    }

    /** The first view of the type (and text, when given) under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((android.widget.TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            T v = find(((android.view.ViewGroup) root).getChildAt(i), type, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static void logOut() {
        XMPPUtil.getInstance(Phone.app()).releaseConnection();
    }
}
