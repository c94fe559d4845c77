/*
 * Robolectric tests of the node grid on the hub's main screen. Each test brings the hub online,
 * stores nodes with a state on the hub host, and opens KitProMainActivity with the hub's MAC as
 * deviceId. Rows are then bound by hand through row and tapped, and the results are checked in the
 * hub host's state map, keyed by node MAC. Position 0 of the grid is a header, so node rows start
 * at 1 and each item count is the node count plus one. Each test takes its activity through pause,
 * stop and destroy and signs out before the hosts close.
 */
package com.brilavel.smartknorns.activity.kitpro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.AddDeviceNodeListActivity;
import com.brilavel.smartknorns.activity.kitpro.Kit;
import com.brilavel.smartknorns.activity.kitpro.KitProMainActivity;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class DevicesFragmentTest {

    @Test
    public void nodeStatusFromTheCloudDrivesTheQuickSwitch() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // The shared cache is loaded before the node below is stored.
            ShortCutManager.getInstance().getDataFromLocal(Phone.app());
            // switched on at the wall: the app's own record still says off
            String id = Kit.node(hosts, "wall-switch1g_zigbee", "00158d0009", "6e7f", "on");
            ActivityController<KitProMainActivity> c = Robolectric.buildActivity(KitProMainActivity.class,
                    new Intent(Phone.app(), KitProMainActivity.class).putExtra("deviceId", hosts.kitpro.mac)).setup();
            // The shared ShortCutManager entry must first report the switch as on; the grid's own
            // rows are checked only after that.
            assertTrue(Phone.idleUntil(() -> ShortCutManager.getInstance().getDeviceShortCutVOById(id).getSingleSwitchStatus(), 10));
            RecyclerView list = c.get().findViewById(R.id.kit_pro_node_list);
            // the screen refills its rows from the stored state after the shared list took the cloud's answer
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getItemCount() == 2
                    && ReflectionHelpers.<List<DeviceShortCutVO>>getField(list.getAdapter(), "data").get(0).getSingleSwitchStatus(), 10));
            // The check above reads data.get(0) for the switch while the grid shows it at position
            // 1, so the adapter's private data list leaves out the header row.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
            list.getAdapter().bindViewHolder(row, 1);
            row.itemView.findViewById(R.id.btn_single_switch).performClick();
            // The node started as on, so one tap on its row is expected to leave off on the hub
            // host.
            assertTrue(Phone.idleUntil(() -> "off".equals(hosts.kitpro.state.get("00158d0009")), 10));
            // the Devices page's foot key reads its word, and a touch on it opens the list of nodes to add
            c.get().findViewById(R.id.button1).performClick();
            View add = c.get().findViewById(R.id.kit_pro_add_node);
            Phone.assertKeyReads(add, R.string.add_sub_note_1240);
            add.performClick();
            // getNextStartedActivity removes the recorded intent as it returns it, so it can be
            // read only once.
            assertEquals(AddDeviceNodeListActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
            // The controller is taken down before logOut and before the hosts close at the end of
            // the try block.
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }

    @Test
    public void climateSensorStaysListedWithTheCloudsReading() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // The state 23.5#55 has two parts joined by #; the test checks only that the second
            // part shows as 55% in status_2 of row 1.
            Kit.node(hosts, "tp_zigbee", "00158d0004", "7a8b", "23.5#55");
            ActivityController<KitProMainActivity> c = Robolectric.buildActivity(KitProMainActivity.class,
                    new Intent(Phone.app(), KitProMainActivity.class).putExtra("deviceId", hosts.kitpro.mac)).setup();
            RecyclerView list = c.get().findViewById(R.id.kit_pro_node_list);
            // Two items means the header plus the sensor.
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getItemCount() == 2
                    && "55%".equals(((TextView) row(list, 1).findViewById(R.id.status_2)).getText().toString()), 10));
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }

    @Test
    public void gangAndCurtainRowsControlTheirNodes() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Kit.online(hosts);
            // In on,off the first gang is on and the second is off.
            Kit.node(hosts, "wall-switch2g_zigbee", "00158d0006", "1e2f", "on,off");
            // a curtain whose limit points are not set (101) refuses to move; one at 40% opens
            Kit.node(hosts, "curtain_zigbee", "00158d0005", "9c0d", "101");
            Kit.node(hosts, "curtain_zigbee", "00158d0015", "9c1d", "40");
            ActivityController<KitProMainActivity> c = Robolectric.buildActivity(KitProMainActivity.class,
                    new Intent(Phone.app(), KitProMainActivity.class).putExtra("deviceId", hosts.kitpro.mac)).setup();
            RecyclerView list = c.get().findViewById(R.id.kit_pro_node_list);
            // Four items are the header, the two-gang switch and the two curtains; the gang list
            // must also be visible before its adapter is used.
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getItemCount() == 4 && row(list, 1).findViewById(R.id.shortcut_button_list).getVisibility() == View.VISIBLE, 10));
            RecyclerView gangs = row(list, 1).findViewById(R.id.shortcut_button_list);
            // The gang rows are created with view type 0, and binding position 1 gives the second
            // gang's key.
            RecyclerView.ViewHolder second = gangs.getAdapter().createViewHolder(gangs, 0);
            gangs.getAdapter().bindViewHolder(second, 1);
            second.itemView.findViewById(R.id.btn_switch).performClick();
            // Tapping the second gang turns on,off into on,on; the first gang is left as it was.
            assertTrue(Phone.idleUntil(() -> "on,on".equals(hosts.kitpro.state.get("00158d0006")), 10));

            row(list, 2).findViewById(R.id.radio_btn_open).performClick();
            row(list, 3).findViewById(R.id.radio_btn_open).performClick();
            // The curtain that stood at 40 goes to 100 after its Open tap.
            assertTrue(Phone.idleUntil(() -> "100".equals(hosts.kitpro.state.get("00158d0015")), 10));
            // The 101 curtain is read only after the other curtain changed, which gives the screen
            // time to send for both; it must still hold 101.
            assertEquals("101", hosts.kitpro.state.get("00158d0005"));
            c.pause().stop().destroy();
            Kit.logOut();
        }
    }

    /** Row i of the node grid (0 is the remote-control header), bound. */
    private static View row(RecyclerView list, int i) {
        // Each call creates a new holder of the item's own view type and binds it to the adapter
        // data as it is at that moment. The holder is never attached to the list, so separate
        // calls return separate views.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }
}
