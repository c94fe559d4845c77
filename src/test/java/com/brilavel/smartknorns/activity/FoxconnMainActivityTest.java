package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hosts.Hosts;

/** The older kit hub's home: one-key arming, its USB port through the quick button, and arming per sensor. */
@RunWith(RobolectricTestRunner.class)
public class FoxconnMainActivityTest {

    @Test
    public void armingSwitchFollowsTheHubAndTheQuickButtonSwitchesUsb() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);
            ActivityController<FoxconnMainActivity> c = FoxconnAddTPNodeActivityTest.fromTile(hosts, home);
            FoxconnMainActivity kit = c.get();
            // the device grid's first slot (the USB port, no plug-in) shows its picture
            GridView grid = kit.findViewById(R.id.gridview);
            ImageView picture = grid.getAdapter().getView(0, null, grid).findViewById(R.id.fox_img);
            assertNotNull(picture.getDrawable());
            // the menu shows the hub's firmware, shortcut and rename entries, not the light group's
            kit.findViewById(R.id.commonheaderrightbtn).performClick();
            View menu = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            assertTrue(menu.findViewById(R.id.pop_six).isShown() && menu.findViewById(R.id.pop_addshortcut).isShown()
                    && menu.findViewById(R.id.pop_updatename).isShown() && !menu.findViewById(R.id.edit_group).isShown());
            shadowOf(Phone.app()).getLatestPopupWindow().dismiss();
            assertTrue(Phone.idleUntil(() -> hosts.plug.received.toString().contains("check%defence"), 10));
            SwitchButton arm = kit.findViewById(R.id.fox_swt);
            arm.performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.plug.state.get("defence")) && arm.isChecked(), 10));

            // the quick button opens the USB port's screen, which switches it over the cloud chat
            assertTrue(Phone.cloudLogin());
            kit.findViewById(R.id.fox_fast_usb).performClick();
            FoxUSBMainActivity usb = Phone.next(kit, FoxUSBMainActivity.class);
            assertTrue(Phone.idleUntil(() -> hosts.plug.received.toString().contains("check%usb"), 10));
            // the port's answer comes back after the hub heard the check: a tap before it sends nothing
            View port = usb.findViewById(R.id.fox_usb_btn);
            assertTrue(Phone.idleUntil(() -> shadowOf(port.getBackground()).getCreatedFromResId() == R.drawable.kit_off_icon, 10));
            port.performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.plug.state.get("usb")), 10));
            usb.finish();
            c.pause().stop().destroy();
            home.pause().stop().destroy();
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void perSensorArmingListsThePushStatesAndSwitchesOne() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            hosts.mina.bindings.put("00158d00a1#push", "open");
            hosts.mina.bindings.put("00158d00b2#push", "close");
            hosts.mina.bindings.put("00158d00c3#push", "open");
            // a motion (201) and two door (202) sensors of the hub
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);
            ActivityController<FoxconnMainActivity> c = FoxconnAddTPNodeActivityTest.fromTile(hosts, home,
                    "00158d00a1#1a2b", "201", "00158d00b2#3c4d", "202", "00158d00c3#5e6f", "202");
            c.get().findViewById(R.id.one_layout).performClick();
            c.pause();
            FoxconnArmingActivity arming = Phone.next(c.get(), FoxconnArmingActivity.class);
            ListView rows = arming.findViewById(R.id.armlistview);
            // the list shows every sensor, each row its own sensor's push: the motion sensor's on, the door sensors' off and on
            assertTrue(Phone.idleUntil(() -> rows.getChildCount() == 3
                    && ((SwitchButton) rows.getChildAt(0).findViewById(R.id.armswitch)).isChecked()
                    && !((SwitchButton) rows.getChildAt(1).findViewById(R.id.armswitch)).isChecked()
                    && ((SwitchButton) rows.getChildAt(2).findViewById(R.id.armswitch)).isChecked(), 10));
            assertEquals("00158d00a1", ((DeviceNodeModel) rows.getChildAt(0).findViewById(R.id.armswitch).getTag(R.id.foxconnarmitemvalue)).getNodeLongAdress());
            rows.getChildAt(1).findViewById(R.id.armswitch).performClick();
            assertTrue(Phone.idleUntil(() -> "open".equals(hosts.mina.bindings.get("00158d00b2#push")), 10));
            assertTrue("open".equals(hosts.mina.bindings.get("00158d00a1#push")));
            arming.finish();
            c.stop().destroy();
            home.pause().stop().destroy();
        }
    }
}
