package com.brilavel.smartknorns.activity.kitpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.eques.plug.R;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import hosts.Hosts;

/** Support of the Kit Pro tests: a signed-in phone with the gateway, its node screens' menu and polls. */
public final class Kit {

    private Kit() {
    }

    /** Signed in, the gateway stored, the phone logged in to XMPP. */
    public static hosts.AccountHost.User online(Hosts hosts) throws Exception {
        hosts.AccountHost.User user = hosts.account.addUser("kim@example.com", "x");
        Phone.signedIn(user);
        Phone.stored(hosts.kitpro, 19, "Gateway");
        assertTrue(Phone.cloudLogin());
        return user;
    }

    /** A node the gateway has joined and the phone has stored, in the given state; its shortcut id. */
    public static String node(Hosts hosts, String type, String longAddress, String shortAddress, String state) {
        hosts.kitpro.nodes.put(longAddress, shortAddress + "#" + type + "#");
        if (state != null) {
            hosts.kitpro.state.put(longAddress, state);
        }
        String id = Phone.storedNode(hosts.kitpro, type, longAddress, shortAddress, null);
        com.brilavel.smartknorns.home.model.ShortCutManager.getInstance().getDataFromLocal(Phone.app());
        return id;
    }

    /** The screen is the task's top one, as the node screens' polls check (AppUtil.isForeground). */
    public static void front(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Taps option i of the screen's top-right menu (the popup's rows are not laid out here: the option itself is run). */
    public static void menu(com.brilavel.smartknorns.base.RootActivity screen, int i) throws Exception {
        screen.commonheaderrightbtn.performClick();
        RecyclerView list = shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_list);
        assertTrue(list.getAdapter().getItemCount() > i);
        Class<?> c = screen.getClass();
        while (!hasField(c, "iMenu")) {
            c = c.getSuperclass();
        }
        java.lang.reflect.Field f = c.getDeclaredField("iMenu");
        f.setAccessible(true);
        Object menu = f.get(screen);
        java.lang.reflect.Field items = menu.getClass().getDeclaredField("menuOptionItemList");
        items.setAccessible(true);
        ((java.util.List<com.brilavel.smartknorns.base.interfaces.MenuOptionItem>) items.get(menu)).get(i).doClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean hasField(Class<?> c, String name) {
        for (java.lang.reflect.Field f : c.getDeclaredFields()) {
            if (f.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Lets the screen's clock run a second at a time (its polls are timed) until the condition holds. */
    public static boolean seconds(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 4; i++) {
            if (Phone.idleUntil(condition, 0)) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
        return Phone.idleUntil(condition, 1);
    }

    public static void logOut() {
        XMPPUtil.getInstance(Phone.app()).releaseConnection();
    }
}
