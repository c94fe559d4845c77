/*
 * Checks that the alarm log screen loads the gateway's logs a page at a time. The test fetches the
 * first page itself, through AlarmInfo, the shared singleton the screen reads. It then opens the
 * screen and fakes a fling to the end of the list through the list's own scroll listener. That
 * must fetch the rest, so the count goes from 13 to 15.
 */
package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmInfo;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class AlarmLogsActivityTest {

    @Test
    public void logsLoadAPageAtATime() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            Phone.signedIn(hosts.account.addUser("kim@example.com", "x"));
            Phone.stored(hosts.kitpro, 19, "Gateway");
            // Fifteen entries, added in falling day order, so the list holds more than one page.
            for (int i = 15; i > 0; i--) {
                hosts.kitpro.logs.add("1&2020-01-" + (10 + i) + " 10:00:00");
            }
            // what the gateway page fetched: the first page
            AlarmInfo.getInstance().clear();
            // Asks for page 0. The handler stands in for the gateway page, parsing the reply and
            // storing the page in the singleton.
            AlarmInfo.getInstance().getAlarmLogs(Phone.app(), DeviceDao.getDeviceByMac(Phone.app(), hosts.kitpro.mac), 0,
                    new android.os.Handler(m -> {
                        try {
                            // The reply is split on '%' and its fourth field carries the log list.
                            AlarmInfo.getInstance().setAlarmLogs(CommendUtil.parseAlarmLog(Phone.app(), ((String) m.obj).split("%")[3]));
                        } catch (Exception e) {
                            // Rethrown as an AssertionError so a parse failure fails the test
                            // instead of being lost on the handler's thread.
                            throw new AssertionError(e);
                        }
                        return true;
                    }));
            assertTrue(Phone.idleUntil(() -> AlarmInfo.getInstance().getAlarmLogs() != null, 10));
            // The first page holds 13 of the 15 entries.
            assertEquals(13, AlarmInfo.getInstance().getAlarmLogs().size());
            AlarmLogsActivity logs = Robolectric.buildActivity(AlarmLogsActivity.class,
                    new Intent(Phone.app(), AlarmLogsActivity.class).putExtra("mac", hosts.kitpro.mac)).setup().get();
            RecyclerView list = logs.findViewById(R.id.list_logs);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // The result is ignored; the call is here for the idling it does after the scroll.
            Phone.idleUntil(() -> false, 0);
            // the user flings up to the end of the list and lets go
            java.lang.reflect.Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
            f.setAccessible(true);
            RecyclerView.OnScrollListener scroll = ((java.util.List<RecyclerView.OnScrollListener>) f.get(list)).get(0);
            scroll.onScrolled(list, 0, 40);
            // A downward scroll followed by going idle at the end of the list is the sequence the
            // listener reacts to.
            scroll.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            // The second page brings the total to all 15.
            assertTrue(Phone.idleUntil(() -> AlarmInfo.getInstance().getAlarmLogs().size() == 15, 10));
        }
    }
}
