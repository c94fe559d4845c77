package com.brilavel.smartknorns;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.model.dto.DeviceInfoDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RoomDTO;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.RoomDeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import hosts.AccountHost;

/** The phone the tests run the app on: an id, Wi-Fi on this machine's loopback net, the permissions granted. */
public final class Phone {

    private Phone() {
    }

    private static final java.util.TimeZone ZONE = java.util.TimeZone.getDefault();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Call first in each test: the device id, Wi-Fi 127.0.0.1/24 (the LAN stand-ins hear 127.0.0.255), permissions. */
    public static void setUp() throws Exception {
        Application app = app();
        // the machine's time zone, which a test may have changed
        java.util.TimeZone.setDefault(ZONE);
        // the home device list of an earlier test in this JVM
        com.brilavel.smartknorns.home.model.ShortCutManager.getInstance().clear();
        // the camera session and camera list of an earlier test's account, dropped as a logout drops them
        com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot.getInstance().doLogout();
        // singletons that register on the bus once, when made: let the next use make them on the fresh bus below
        com.brilavel.smartknorns.biz.model.DeviceVersionInfo.getInstance().clearInfo();
        com.brilavel.smartknorns.activity.kitpro.model.DeviceNodeInfo.getInstance().release();
        // no cloud session yet: an earlier test's one may not have seen its server go, and its client (made on a
        // former application) may still wait on a connect to that server, which turns this test's connects away
        com.brilavel.smartknorns.commonutil.XMPPUtil.getInstance(app).releaseConnection();
        java.lang.reflect.Field xmpp = com.brilavel.smartknorns.commonutil.XMPPUtil.class.getDeclaredField("instance");
        xmpp.setAccessible(true);
        xmpp.set(null, null);
        // both event buses fresh, as in a new app process: screens of earlier tests stay subscribed otherwise
        for (Class<?> bus : new Class<?>[] {de.greenrobot.event.EventBus.class, org.greenrobot.eventbus.EventBus.class}) {
            java.lang.reflect.Field instance = bus.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x00FFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("127.0.0.1"));
        // the web clients keep the context they were first made with (a former test's application) and their
        // connections to a former test's servers: dropped as a logout drops them
        com.brilavel.smartknorns.biz.RetrofitService.WebServerManager.clearAllRetrofitInstances();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** What a login leaves behind (AccountInfo and LoginPresenter): the app then starts signed in. */
    public static void signedIn(AccountHost.User user) {
        Context c = app();
        LocalInfoUtil.saveValue(c, "userinfo", "username", user.userName);
        LocalInfoUtil.saveValue(c, "userinfo", "userid", user.userId);
        LocalInfoUtil.saveValue(c, "userinfo", "token", user.token);
        LocalInfoUtil.saveValue(c, "KSmartLoginInfo", "AUTO_ISCHECK", true);
        // the account client names this user in every request header (an earlier test's login left its own)
        com.brilavel.smartknorns.activity.account.model.AccountInfo.getInstance().setUsername(user.userName);
    }

    /** A device of the account stored as a login leaves it: its row, its home shortcut and its room entry. */
    public static DeviceModel stored(hosts.Device d, int version, String name) {
        DeviceModel m = new DeviceModel();
        m.setMac(d.mac);
        m.setPassword(d.password);
        m.setName(name);
        m.setVersion(version);
        m.setIsAuth("y");
        m.setIsOnline(1);
        DeviceDao.saveDevice(app(), m);
        ShortCutModel s = new ShortCutModel();
        s.setDeviceMac(d.mac);
        s.setPluginMac("");
        s.setShortcutType("device");
        s.setTitle(name);
        s.setIsOnline(1);
        ShortcutDao.saveShortcut(app(), s);
        RoomDeviceModel r = new RoomDeviceModel();
        r.setRoomId("kk01");
        r.setDeviceId(d.mac);
        r.setDeviceType(version);
        RoomDeviceDao.save(app(), r);
        return DeviceDao.getDeviceByMac(app(), d.mac);
    }

    /** A ZigBee node of a stored gateway as the node list leaves it: its row, its shortcut (with statusInfo) and its room; gives its shortcut id. */
    public static String storedNode(hosts.Device gateway, String type, String longAddress, String shortAddress, String statusInfo) {
        com.brilavel.smartknorns.database.model.DeviceNodeModel node = new com.brilavel.smartknorns.database.model.DeviceNodeModel();
        node.setMac(gateway.mac);
        node.setNodeType(type);
        node.setNodeLongAdress(longAddress);
        node.setNodeShortAdress(shortAddress);
        node.setNodeName(type);
        node.setState("online");
        com.brilavel.smartknorns.database.dao.DeviceNodeDao.saveDeviceNode(app(), node);
        ShortcutDao.saveOrUpdateShortcutForFox(app(), node, -1, null);
        ShortCutModel s = ShortcutDao.getShortcutByDeviceNode(app(), node);
        s.setStatusInfo(statusInfo);
        ShortcutDao.updateShortcut(app(), s);
        String id = gateway.mac + "#" + longAddress + "#" + shortAddress;
        RoomDeviceModel r = new RoomDeviceModel();
        r.setRoomId("kk01");
        r.setDeviceId(id);
        RoomDeviceDao.save(app(), r);
        return id;
    }

    /**
     * Downloads the device list as the home's refresh of a phone that holds none of it does (another phone's: the stored
     * timestamps cleared, since the answers to this phone's own writes carry the account's new one): the remotes it gave
     * back, null when none came in 10 s.
     */
    public static RemoteControlDTO[] downloadDeviceList() throws InterruptedException {
        LocalInfoUtil.saveValue(app(), "userinfo", "timestamp", "");
        LocalInfoUtil.saveValue(app(), "userinfo", "rc_timestamp", "");
        AtomicReference<RemoteControlDTO[]> remotes = new AtomicReference<>();
        AccountInfo.getInstance().getDeviceAndRoomAllFromCloud(app(), new AccountInfo.OnGetDeviceAllListener() {
            public void onGetAllDevice(DeviceInfoDTO[] d, RoomDTO[] r, RemoteControlDTO[] rc) {
                remotes.set(rc);
            }
            public void onGetRemoteControls(RemoteControlDTO[] rc) { }
            public void onGetShortcutDevices(DeviceInfoDTO[] d, RoomDTO[] r) { }
            public void onGetNone() { }
            public void onGetFailed() { }
        });
        idleUntil(() -> remotes.get() != null, 10);
        return remotes.get();
    }

    /** Runs the main looper, letting the stand-ins' answers in, until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /**
     * Logs the app in to the cloud (XMPP), trying again after a failed login as XMPPUtil.sendMessage does (the XMPP
     * stand-in sometimes breaks a login off, and a connect an earlier test left going to its stopped server fails first).
     */
    public static boolean cloudLogin() throws InterruptedException {
        return idleUntil(() -> {
            com.brilavel.smartknorns.commonutil.XMPPUtil.getInstance(app()).initXMPPConnect();
            return com.brilavel.smartknorns.commonutil.XMPPUtil.isLogin();
        }, 30);
    }

    /** The next screen an activity started, created and shown as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * The showing alert dialog with this title, or null. Not "the latest dialog": a loading spinner (a ProgressDialog
     * is an AlertDialog) or a dialog the screen shows on its own may stand above the one a step waits for.
     */
    public static android.app.AlertDialog dialog(String title) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.AlertDialog && d.isShowing()
                    && title.contentEquals(shadowOf((android.app.AlertDialog) d).getTitle())) {
                return (android.app.AlertDialog) d;
            }
        }
        return null;
    }

    /** Every shown text of the screen, one string. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The open device menu: every row it shows carries a word; what carries none is a thin divider, no blank band. */
    public static void assertShownRowsWorded(View menu) {
        menu.measure(0, 0);
        ViewGroup rows = (ViewGroup) ((ViewGroup) menu).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            org.junit.Assert.assertTrue(menu.getResources().getResourceEntryName(row.getId()), row.getVisibility() != View.VISIBLE
                    || row instanceof TextView && ((TextView) row).getText().length() > 0
                    || row.getMeasuredHeight() <= 2 * menu.getResources().getDisplayMetrics().density);
        }
    }

    /** Whether the view stands whole on the screen: some height, its top and foot within the screen's height. */
    public static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= view.getResources().getDisplayMetrics().heightPixels;
    }

    /** A key a finger can find: a view with some height that reads its word. */
    public static void assertKeyReads(View key, int word) {
        org.junit.Assert.assertTrue(key + " reads " + app().getString(word), key instanceof TextView && key.getHeight() > 0
                && app().getString(word).contentEquals(((TextView) key).getText()));
    }

    /** Each picture view shows a picture with a size, which a screen can measure and scale. */
    public static void assertPictured(Activity screen, int... pictures) {
        for (int id : pictures) {
            android.graphics.drawable.Drawable picture = ((android.widget.ImageView) screen.findViewById(id)).getDrawable();
            org.junit.Assert.assertTrue(screen.getResources().getResourceEntryName(id),
                    picture != null && picture.getIntrinsicWidth() > 0 && picture.getIntrinsicHeight() > 0);
        }
    }

    /** The view and every view after it in its parent are gone (a block of unwired views at a layout's foot). */
    public static void assertGoneFrom(View first) {
        ViewGroup parent = (ViewGroup) first.getParent();
        for (int i = parent.indexOfChild(first); i < parent.getChildCount(); i++) {
            org.junit.Assert.assertEquals(View.GONE, parent.getChildAt(i).getVisibility());
        }
    }

    /** Scrolls the view into the window (a screen's decor view or a pop-up's root) as a finger would, and taps it there once it lies there whole. */
    public static void tap(View window, View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        org.junit.Assert.assertTrue(view.getContentDescription() + " at " + at[1] + "+" + view.getHeight() + " in " + window.getHeight(),
                view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= window.getHeight());
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** A finger on a row of the screen's list (the list clicks once the row has shown pressed): the screen it started. */
    public static Intent tapRow(Activity screen, View row) throws InterruptedException {
        tap(screen.getWindow().getDecorView(), row);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        org.junit.Assert.assertTrue(idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10));
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The key's word reads on its picture's ground (the placeholder's first pixel): contrast 4.5 or more. */
    public static void assertWordReadable(TextView key) {
        assertWordReadable(key, ((android.graphics.drawable.BitmapDrawable) key.getBackground().getCurrent()).getBitmap().getPixel(0, 0));
    }

    /** The word reads on the ground colour given: contrast 4.5 or more. */
    public static void assertWordReadable(TextView word, int ground) {
        double contrast = android.support.v4.graphics.ColorUtils.calculateContrast(word.getCurrentTextColor(), ground);
        org.junit.Assert.assertTrue(word.getText() + " contrast " + contrast, contrast >= 4.5);
    }

    /**
     * The device menu last opened (a popup dropped from the screen's scene_control_menu) has its top between the foot of
     * the title bar and 80 dp below it, and all its rows within the screen's height.
     */
    public static void assertMenuUnderBar(View bar) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View menu = shadowOf(app()).getLatestPopupWindow().getContentView().getRootView();
        int top = ((android.view.WindowManager.LayoutParams) menu.getLayoutParams()).y;
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        int foot = at[1] + bar.getHeight();
        android.util.DisplayMetrics screen = bar.getResources().getDisplayMetrics();
        org.junit.Assert.assertTrue("menu top " + top + " under the bar's foot " + foot, top >= foot && top <= foot + 80 * screen.density);
        org.junit.Assert.assertTrue("menu foot " + (top + menu.getHeight()) + " within " + screen.heightPixels,
                menu.getHeight() > 0 && top + menu.getHeight() <= screen.heightPixels);
    }

    /**
     * SystemClock.sleep that waits for real on a worker thread (Robolectric's only moves its clock on, so a worker's
     * once-a-second loop would spin and flood the main looper). Use with @Config(shadows = Phone.RealSleep.class).
     */
    @Implements(value = android.os.SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
