/*
 * Hosts the three-tab home screen and, on creation, starts the app's background work: push
 * registration whose installation id is reported over the Mina channel, account and scene
 * downloads, camera login, a UDP broadcast service and three broadcast receivers. Tabs are
 * fragments in one container. A switch hides every fragment, then shows or adds the one for the
 * requested tag, and persists that tag so the next launch restores it. Tab changes come from the
 * bottom navigation bar or from a MainActivityEvent on the org.greenrobot EventBus. Scanning is
 * restarted by broadcast on resume and when the screen turns on. onDestroy undoes the receiver and
 * bus registrations made in onCreate, so onCreate must have run to completion first.
 */
package com.brilavel.smartknorns;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.account.model.AccountInfo;
import com.brilavel.smartknorns.activity.account.model.dto.ResponseContent;
import com.brilavel.smartknorns.activity.scene.model.SceneInfo;
import com.brilavel.smartknorns.activity.scene.ui.fragment.HomeSceneFragment;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AppUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.UpdateDatabase;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.HomeDeviceFragmentEvent;
import com.brilavel.smartknorns.event.HomeMeChangedEvent;
import com.brilavel.smartknorns.event.MainActivityEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.event.XmppReloginEvent;
import com.brilavel.smartknorns.home.me.HomeMeFragment;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.ui.HomeDeviceFragment;
import com.brilavel.smartknorns.push.CustomReceiver;
import com.brilavel.smartknorns.receiver.ConnectionChangeReceiver;
import com.brilavel.smartknorns.service.BaseUdpBroadcastService;
import com.brilavel.smartknorns.util.Log;
import com.brilavel.smartknorns.util.SharedPreferenceUtil;
import com.brilavel.smartknorns.util.sharedpreferences.SharedPreferencesUtil;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends RootActivity implements BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener {

    /**
     * Points at the most recently created instance; it is set in onCreate so code elsewhere can
     * reach the activity statically.
     */
    public static MainActivity mainActivity;
    private static final String TAG = "MainActivity";

    /**
     * Each tag is used three ways: as the fragment manager tag, as the value persisted under
     * "current_select_navigation", and as the switch key that maps to a navigation menu item.
     */
    private static final String NAV_DEVICE = "HomeDeviceFragment";
    private static final String NAV_SCENE = "HomeSceneFragment";
    private static final String NAV_MY = "HomeMeFragment";


    /**
     * The fragment last shown by switchFragment; it is null until the first switch.
     */
    private Fragment mCurrentFragment;

    private ConnectionChangeReceiver myReceiver;

    private CustomReceiver pushCustomReceiver;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    private long exitTime = 0;
    private BottomNavigationView navigationBNV;
    /**
     * Cleared on the first confirmed exit, so the device and shortcut rows are reset at most once
     * per instance even if another confirmation arrives before finish takes effect.
     */
    private boolean canExit = true;

    /**
     * Order matters here: the layout must be set before ButterKnife injection and findViewById,
     * and both navigation listeners are attached before initNavDefaultSelect so that restoring the
     * saved tab can use the same selection path as a user tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_pannel);
        /**
         * android 状态栏字体为黑色
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the light status bar flag darkens icons and text, and the layout extends
            // under the status bar; older versions cannot darken the icons, so the bar itself is
            // painted black instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//实现状态栏图标和文字颜色为暗色
        }else {
            StatusBarUtil.setColor(this,getResources().getColor(R.color.black));
        }
        ButterKnife.inject(this);
        Log.INSTANCE.d(TAG, "onCreate");
        ShortCutManager.getInstance().getDataFromLocal(this);
        initCloseli();
        // Rewrites config/server_url on every launch, so the saved value always follows
        // CommonMap.XMPPSERVERADDRESS.
        LocalInfoUtil.saveValue(MainActivity.this, "config", "server_url", CommonMap.XMPPSERVERADDRESS);
        mainActivity = this;
        //获取窗口管理器
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //更新本地数据库--包含新增数据库
        UpdateDatabase.initDatabase(this);
        //将手机的mac和userid绑定
        synchPhoneMacAndUserId();
        //初始化avos推送
        initAVOS();
        //将数据上传到云服务器
        transferData();
        //拉取用户信息
        initUserInfo();
        //拉取设备好友信息
        synchFriends();
        //初始化button view
        navigationBNV = (BottomNavigationView) findViewById(R.id.navigationBNV);
        navigationBNV.setOnNavigationItemSelectedListener(this);
        navigationBNV.setOnNavigationItemReselectedListener(this);
        initNavDefaultSelect();
        EventBus.getDefault().register(this);
        //启动udp广播服务
        startService(new Intent(this, BaseUdpBroadcastService.class));
        registerNetStsReceiver();
        registerScreenActionReceiver();
        initSceneInfo();
        // The tip dialog appears on every launch until "got it" is tapped; it is not cancelable,
        // so back or outside taps cannot dismiss it without writing the scene_tips flag.
        if (!SharedPreferenceUtil.INSTANCE.getBoolean(this,"eques_info","scene_tips")) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.eques_scene_important)
                    .setMessage(R.string.eques_scene_important_message)
                    .setNegativeButton(getResources().getString(R.string.eques_scene_important_got_it), (dialog, i1) -> SharedPreferenceUtil.INSTANCE.saveBoolean(this,"eques_info","scene_tips",true))
                    .setCancelable(false)
                    .create().show();
        }
    }


    /**
     * Checks connectivity each time the activity returns to the foreground, posts a relogin event
     * on the de.greenrobot bus when offline, and then restarts the scan through startNetcmd.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.INSTANCE.d(TAG, "onResume");
        if (!NetUtil.isNetConnect()) {
            XmppReloginEvent xmppReloginEvent =
                    new XmppReloginEvent();
            de.greenrobot.event.EventBus.getDefault().post(xmppReloginEvent);
        }
        startNetcmd();
    }

    /***
     * 初始化
     */
    private void initAVOS() {
        //默认的推送跳转至MainActivity
        PushService.setDefaultPushCallback(this, MainActivity.class);
        // Domestic builds subscribe to the "China" push channel and all others to "America"; both
        // route opened pushes back to this activity.
        if (AppUtil.isDomesticVersion(this)) {
            PushService.subscribe(this, "China", MainActivity.class);
        } else {
            PushService.subscribe(this, "America", MainActivity.class);
        }
        //当前mac的唯一标识
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {

                    // Runs only after the installation was saved without error; a null id ends the
                    // callback without sending anything, leaving the avosinfo values as they were.
                    String installationId = AVInstallation.getCurrentInstallation()
                            .getInstallationId();

                    if (installationId == null) {
                        return;
                    }

                    String mac = NetUtil.getMacAddress(MainActivity.this);
                    // Normalizes the address, e.g. "AA:BB:CC:00:11:22" becomes
                    // "aa-bb-cc-00-11-22"; Locale.ENGLISH keeps lowercasing independent of the
                    // device language.
                    mac = mac.replace(":", "-").toLowerCase(Locale.ENGLISH);
                    //构建消息
                    final String msg = EncryptUtil.minaEncode(mac + "_" + installationId + "_androidupdate");
                    // The plain payload is "<mac>_<installationId>_androidupdate", encoded with
                    // minaEncode and sent with the "saveAVOS:" prefix.
                    String cmd = "saveAVOS:" + msg;
                    try {
                        //将信息发送出去
                        MinaUtil.sendMsg(new MinaHandler(response -> {
                            LogUtil.logMsg(MainActivity.this, "保存AVOS信息" + response + "---" + cmd);
                            // The upload flag and installation id are recorded only inside the
                            // response handler, so a failed or unanswered send leaves them unset.
                            LocalInfoUtil.saveValue(MainActivity.this, "avosinfo", "isAVOSUpdateUploaded", "yes");
                            LocalInfoUtil.saveValue(MainActivity.this, "avosinfo", "installationId", installationId);
                        }, null), cmd);
                    } catch (Exception e1) {
                        // A send failure is only printed; initialization continues.
                        e1.printStackTrace();
                    }
                }
            }
        });

        //获取推送信息
        IntentFilter filter = new IntentFilter();
        // CustomReceiver hears boot, unlock and connectivity changes plus the two push-related
        // custom actions.
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.norvoro.push");
        filter.addAction("com.avos.UPDATE_STATUS");
        pushCustomReceiver = new CustomReceiver();
        // Unregistered in onDestroy, together with myReceiver and screenLockReceiver. From Android 13
        // on, only the app's own broadcasts and the system's reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pushCustomReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushCustomReceiver, filter);
        }
    }

    /**
     * 取消监听事件
     */
    private void uninitEvent() {
         // Unregisters only from the de.greenrobot bus; the org.greenrobot registration made in
         // onCreate is removed separately at the end of onDestroy.
         de.greenrobot.event.EventBus.getDefault().unregister(this);  // 解除事件
    }


    /**
     * Tears down what onCreate set up: the camera list and camera login, the three receivers, the
     * XMPP connection and both bus registrations. unregisterReceiver throws if its receiver was
     * never registered, so this relies on onCreate having finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.INSTANCE.d(TAG, "onDestroy");
        CameraListManager.clear();
        KCloseliSupprot.getInstance().doLogout();
        unregisterReceiver(myReceiver);
        unregisterReceiver(pushCustomReceiver);
        uninitEvent();
        XMPPUtil.getInstance(this).releaseConnection();
        unregisterReceiver(screenLockReceiver);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
    }

    /**
     * 动态注册网络监听器
     */
    private void registerNetStsReceiver() {
        // ConnectionChangeReceiver stays registered for connectivity changes until onDestroy.
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        this.registerReceiver(myReceiver, intentFilter);
    }

    /**
     * When offline, posts a relogin event and starts an XMPP connect attempt; in every case it
     * then broadcasts "startScan" under the norvoro.udpbroadcast action used for the scan
     * commands.
     */
    private void startNetcmd() {
        if (!NetUtil.isNetConnect()) {
            XmppReloginEvent xmppReloginEvent =
                    new XmppReloginEvent();
            de.greenrobot.event.EventBus.getDefault().post(xmppReloginEvent);
            XMPPUtil.getInstance(MainActivity.this).initXMPPConnect();
            Log.INSTANCE.d(TAG, "startNetcmd - xmpp connect");
        }
        Intent intent = new Intent();
        intent.putExtra("msgBody", "startScan");
        intent.setAction("norvoro.udpbroadcast");
        this.sendBroadcast(intent);
    }

    private void stopNetcmd() {
        Intent intent = new Intent();
        intent.putExtra("msgBody", "stopScan");
        intent.setAction("norvoro.udpbroadcast");
        this.sendBroadcast(intent);
    }

    /**
     * Restarts scanning on any received action other than screen off; with the filter registered
     * below, that means screen on only.
     */
    private final BroadcastReceiver screenLockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!Intent.ACTION_SCREEN_OFF.equals(action)) {
                startNetcmd();
            }
        }
    };

    /**
     * Listens for both screen on and screen off; screen off is then filtered out in onReceive.
     */
    private void registerScreenActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        this.registerReceiver(screenLockReceiver, filter);
    }

    @Override
    public void doReceive(Intent intent) {
    }

    /**
     * Requires a second back press within 2000 ms: presses at 10000 ms and 11500 ms exit because
     * 1500 is not above 2000, while presses at 10000 ms and 12500 ms only show the toast again and
     * restart the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same value as KeyEvent.KEYCODE_BACK.
        final int KEYCODE_BACK = 4;

        if ((keyCode == KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            //双击退出
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                if(canExit){
                    canExit = false;
                    // Every device returned for version 1 gets isOnline set to 1 and is saved; its
                    // shortcut, found by the device's mac, gets the same value, and a device
                    // without a shortcut is skipped.
                    List<DeviceModel> deviceModelList = DeviceDao.getDeviceByVersion(this, 1);
                    for (DeviceModel deviceModel : deviceModelList) {
                        deviceModel.setIsOnline(1);
                        DeviceDao.updateDevice(this, deviceModel);

                        ShortCutModel shortCutModel = ShortcutDao.getShortcutByMac(this, deviceModel.getMac());
                        if (shortCutModel == null) {
                            continue;
                        }
                        shortCutModel.setIsOnline(1);
                        ShortcutDao.updateShortcut(this, shortCutModel);
                    }
                }

                // Sets sceneSm/isSceneSmShow to true before finishing.
                LocalInfoUtil.saveValue(this,"sceneSm","isSceneSmShow", true);
                finish();
            }
            // Returning true consumes both back presses, so the default back handling never runs
            // for them; other keys fall through to super.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * new Handler() binds to the looper of the calling thread, which is the main thread when
     * called from onCreate.
     */
    private void synchFriends() {
        ShortCutManager.getInstance().syncDeviceFriends(this, new Handler());
    }


    /**
     * 将数据迁移到云服务器
     */
    private void transferData() {
        // Writes userinfo/isTransfer as true only on success; a failure is ignored and nothing is
        // retried here.
        AccountInfo.getInstance().transferCloudData(this, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object obj) {
                LocalInfoUtil.saveValue(MainActivity.this, "userinfo", "isTransfer", true);
            }

            @Override
            public void onBackFail(String msg) {

            }
        });
    }


    /**
     * 初始化关联用户的信息--获取后台的用户信息
     */
    private void initUserInfo() {
        AccountInfo.getInstance().getUserInfo(this, new AccountInfo.CallBack() {
            @Override
            public void onBackSuccess(Object obj) {
                // The success object is cast to ResponseContent and then stored through
                // AccountInfo.
                ResponseContent userInfo = (ResponseContent) obj;
                AccountInfo.getInstance().saveOrUpdateUserInfo(MainActivity.this, userInfo);
            }

            @Override
            public void onBackFail(String msg) {

            }
        });
    }

    /**
     * Downloads the scene list for the inherited userid.
     */
    private void initSceneInfo() {
        SceneInfo.getInstance(this).downloadAllScenes("", userid, null);
    }

    /**
     * Logs in to the camera service with the application context rather than this activity;
     * onDestroy logs out again.
     */
    private void initCloseli() {
        KCloseliSupprot.getInstance().doLoginNew(getApplicationContext(), userid);
    }

    /**
     * 同步手机mac和userId
     */
    public void synchPhoneMacAndUserId() {
        // The whole body is wrapped in try, so a failing mac lookup or send cannot abort onCreate.
        try {
            String mac = NetUtil.getMacAddress(this);
            mac = mac.replaceAll(":", "-").toLowerCase(Locale.ENGLISH);
            // Nothing is sent when userid is null or empty.
            if (userid != null && !userid.equals("")) {
                StringBuilder sb = new StringBuilder();
                // For mac "aa-bb-cc-00-11-22" and user "42" the plain text is
                // "wan_phone%aa-bb-cc-00-11-22%42%synPhoneAndUserid_req", which is encoded and
                // sent with no response expected.
                sb.append("wan_phone").append("%");
                sb.append(mac).append("%");
                sb.append(userid).append("%");
                sb.append("synPhoneAndUserid_req");
                MinaUtil.sendMsgWithNoResponse(new MinaHandler(), "synPhoneAndUserid:" + EncryptUtil.minaEncode(sb.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换到mainTable
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MainActivityEvent event) {
        // Delivered on the main thread, where fragment transactions must run. Only code 1 switches
        // tabs, and the event's nav tag is passed straight to switchFragment.
        if (1 == event.getCode()) {
            switchFragment(event.getNavTag());
        }
    }

    /**
     * The device tab posts HomeDeviceFragmentEvent code 2 and the other two tabs post code 1
     * before their fragment is switched; the Me tab also posts HomeMeChangedEvent. Returning true
     * lets the bar show the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigationDevice:
                EventBus.getDefault().post(new HomeDeviceFragmentEvent(2));
                switchFragment(NAV_DEVICE);//HomeDeviceFragment
                break;
            case R.id.navigationScene:
                EventBus.getDefault().post(new HomeDeviceFragmentEvent(1));
                switchFragment(NAV_SCENE);// HomeSceneFragment
                break;
            case R.id.navigationMy:
                EventBus.getDefault().post(new HomeDeviceFragmentEvent(1));
                EventBus.getDefault().post(new HomeMeChangedEvent(1));
                switchFragment(NAV_MY);//HomeMeFragment
                break;
        }
        return true;
    }

    @Override
    public void onNavigationItemReselected(@NonNull MenuItem item) {

    }

    /**
     * Restores the tab saved by switchFragment, defaulting to the device tab on first launch.
     */
    private void initNavDefaultSelect() {
        String navTag = SharedPreferencesUtil.INSTANCE.readString(this, "module_main_navigation", "current_select_navigation", NAV_DEVICE);
        switchFragment(navTag);
        // Running the pending add at once lets a later switchFragment for the same tag find the
        // fragment by tag and show it instead of adding a second copy, which matters if
        // setSelectedItemId calls back into onNavigationItemSelected.
        getSupportFragmentManager().executePendingTransactions();
        switch (navTag) {
            case NAV_DEVICE:
                navigationBNV.setSelectedItemId(R.id.navigationDevice);
                break;
            case NAV_SCENE:
                navigationBNV.setSelectedItemId(R.id.navigationScene);
                break;
            case NAV_MY:
                navigationBNV.setSelectedItemId(R.id.navigationMy);
                break;
        }
    }

    private void switchFragment(String targetTag) {
        // Persisting first means whatever tag is requested, including one from a
        // MainActivityEvent, becomes the tab restored on the next launch.
        SharedPreferencesUtil.INSTANCE.saveString(this, "module_main_navigation", "current_select_navigation", targetTag);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // Every attached fragment is hidden, each in its own transaction, so only the target is
        // visible after the show or add below.
        for (Fragment fragment : fragmentList) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }

        // Fragments are created on first use and then reused through their tag, so each tab keeps
        // its state across switches.
        mCurrentFragment = getSupportFragmentManager().findFragmentByTag(targetTag);
        if (mCurrentFragment == null) {
            switch (targetTag) {
                case NAV_DEVICE:
                    mCurrentFragment = new HomeDeviceFragment();
                    break;
                case NAV_SCENE:
                    mCurrentFragment = new HomeSceneFragment();
                    break;
                case NAV_MY:
                    mCurrentFragment = new HomeMeFragment();
                    break;
            }
            // The add registers the tag that later findFragmentByTag calls depend on.
            getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, mCurrentFragment, targetTag).commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(mCurrentFragment).commit();
        }
    }

    @Override
    public void initHongMiHeader() {
    }

}
