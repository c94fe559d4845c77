/*
 * Checks the scene log screen against logs seeded on the scene host. Only today's logs are listed,
 * and a 31st log arrives as a second page once the list is scrolled to its end and settles. An
 * unreachable cloud shows the no-network view, whose Refresh later puts the list in the same spot.
 * Each expected item count includes one footer row after the logs.
 */
package com.brilavel.smartknorns.activity.scene.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hosts.AccountHost;
import hosts.Hosts;
import hosts.SceneHost;

@RunWith(RobolectricTestRunner.class)
public class SceneLogsActivityTest {

    /**
     * A log entry as the host returns it: a name, a time in milliseconds, a true status and an
     * empty action list.
     */
    static JsonObject log(String name, long time) {
        JsonObject log = new JsonObject();
        log.addProperty("sceneName", name);
        log.addProperty("time", time);
        log.addProperty("sceneStatus", true);
        log.add("actionLogs", new JsonArray());
        return log;
    }

    @Test
    public void todaysLogsOnlyAreListed() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            JsonArray logs = new JsonArray();
            // Three days back, 3 times 86400000 ms, so the entry falls outside today.
            logs.add(log("Old", System.currentTimeMillis() - 3 * 86400000L));
            logs.add(log("Movie", System.currentTimeMillis()));
            hosts.scene.logs.put(kim.userId, logs);

            SceneLogsActivity screen = Robolectric.buildActivity(SceneLogsActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.log_list);
            // one log and the footer row
            assertTrue(Phone.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10));
            // Row 0 is bound by hand so its text can be searched without a layout pass.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
            list.getAdapter().bindViewHolder(row, 0);
            assertTrue(find((ViewGroup) row.itemView, "Movie"));
            // Refresh belongs to the no-network view: none beside the logs
            assertTrue(Phone.texts(screen), !screen.findViewById(R.id.btn_refresh).isShown());
            // the row is as tall as its lines: a log without actions leaves no empty action list
            row.itemView.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // With no actions, the nested action list measures 0 tall even under an unbounded
            // height.
            assertEquals(0, row.itemView.findViewById(R.id.log_action_list).getMeasuredHeight());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theNextPageComesWhenTheListIsScrolledToItsEnd() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            JsonArray logs = new JsonArray();
            // 31 logs, one more than the first page of 30.
            for (int i = 0; i < 31; i++) {
                logs.add(log("Run " + i, System.currentTimeMillis()));
            }
            hosts.scene.logs.put(kim.userId, logs);
            SceneLogsActivity screen = Robolectric.buildActivity(SceneLogsActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.log_list);
            // a page of 30 and the footer row
            assertTrue(Phone.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 31, 10));
            // Position 30 is the footer, the last item of the first page.
            list.scrollToPosition(30);
            // one pass of the looper lays the list out at its end
            Phone.idleUntil(() -> false, 0);
            // the end reached by a drag that then settles
            java.lang.reflect.Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
            listeners.setAccessible(true);
            for (RecyclerView.OnScrollListener l : new java.util.ArrayList<RecyclerView.OnScrollListener>(
                    (java.util.List<RecyclerView.OnScrollListener>) listeners.get(list))) {
                l.onScrolled(list, 0, 40);
                l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
            }
            // 32 items: all 31 logs plus the footer.
            assertTrue(Phone.idleUntil(() -> list.getAdapter().getItemCount() == 32, 10));
        }
    }

    @Test
    public void anUnreachableSceneCloudShowsTheNetworkErrorView() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            AccountHost.User kim = hosts.account.addUser("kim@example.com", "x");
            Phone.signedIn(kim);
            // Stopping the scene host makes the log request fail, which brings the no-network view
            // and a timeout toast.
            hosts.scene.stop();
            SceneLogsActivity screen = Robolectric.buildActivity(SceneLogsActivity.class).setup().get();
            assertTrue(Phone.idleUntil(() -> screen.findViewById(R.id.layout_no_network).getVisibility() == View.VISIBLE, 10));
            assertEquals(screen.getString(R.string.common_timeout), ShadowToast.getTextOfLatestToast());
            // the cloud back, Refresh lists the logs where the no-network view stood: no band above them
            int[] stood = new int[2], at = new int[2];
            // The no-network view's place is recorded before Refresh hides it.
            screen.findViewById(R.id.layout_no_network).getLocationInWindow(stood);
            JsonArray logs = new JsonArray();
            logs.add(log("Movie", System.currentTimeMillis()));
            hosts.scene.logs.put(kim.userId, logs);
            // Restarting on the same host and port lets Refresh reach the logs.
            hosts.scene.start(Hosts.HOST, SceneHost.PORT);
            Phone.tap(screen.getWindow().getDecorView(), screen.findViewById(R.id.btn_refresh));
            RecyclerView list = screen.findViewById(R.id.log_list);
            // Two children: the one log row and the footer.
            assertTrue(Phone.idleUntil(() -> list.isShown() && list.getChildCount() == 2, 10));
            list.getLocationInWindow(at);
            // Equal tops in the window mean no band above the list where the error view stood.
            assertEquals(stood[1], at[1]);
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly. Because && binds
     * tighter than ||, each child matches either as such a TextView or as a group whose subtree
     * matches.
     */
    static boolean find(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof TextView && text.equals(((TextView) g.getChildAt(i)).getText().toString())
                    || g.getChildAt(i) instanceof ViewGroup && find((ViewGroup) g.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
