package com.brilavel.smartknorns.device.timer_delay;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.device.timer_delay.timer.timer_list.TimerListActivity;
import com.brilavel.smartknorns.home.model.vo.shortcut.CommonDeviceShortCutVO;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class TimerListActivityTest {

    @Test
    public void itsSwitchTurnsTheTimerOffThenLongPressAndYesDeletesItOnThePlug() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            String entry = "1#y#2026-12-15-07:30:00#y#2026-12-15-22:00:00#n#0";
            hosts.plug.timers.put("1", "alarm#" + entry + "#set#relay");
            Phone.stored(hosts.plug, 3, "Desk plug");
            CommonDeviceShortCutVO vo = new CommonDeviceShortCutVO(hosts.plug.mac);
            vo.setTimer(entry);
            Intent intent = new Intent(Phone.app(), TimerListActivity.class).putExtra("device", vo);
            TimerListActivity screen = Robolectric.buildActivity(TimerListActivity.class, intent).setup().get();
            RecyclerView list = screen.findViewById(R.id.timerList);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            // its switch turns the timer off on the plug
            list.getChildAt(0).findViewById(R.id.switchButton).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.plug.timers.get("1").startsWith("alarm#1#n#"), 10));
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            list.getChildAt(0).performLongClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Phone.idleUntil(() -> hosts.plug.timers.isEmpty() && list.getVisibility() == View.GONE, 10));
        }
    }
}
