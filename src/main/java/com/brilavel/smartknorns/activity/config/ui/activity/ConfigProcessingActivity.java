/*
 * Runs the connecting screen that waits for a camera to finish configuration. onCreate starts the
 * UDP broadcast service if needed, listens for ConfigEvent posts and camera SDK messages, and
 * passes the "ap_ssid" extra to the presenter. It then starts a 100-second progress animation,
 * whose start calls presenter.startConfig. The first camera message saves the device and starts a
 * background thread that polls the server camera list every two seconds until the camera appears,
 * which becomes a "success" ConfigEvent. If the animation ends without being cancelled, a "failed"
 * event is posted. configFlag is the switch shared with the polling thread; failure and onDestroy
 * clear it.
 */
package com.brilavel.smartknorns.activity.config.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.google.gson.Gson;
import com.brilavel.smartknorns.activity.config.interfaces.IDeviceConfig;
import com.brilavel.smartknorns.activity.config.interfaces.view.IConfigProcessingView;
import com.brilavel.smartknorns.activity.config.model.DeviceSupport;
import com.brilavel.smartknorns.activity.config.presenter.ConfigProcessingPresenter;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SDKInstance;
import com.brilavel.smartknorns.component.DonutProgress;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.device.model.config.ModelCameraConfig;
import com.brilavel.smartknorns.event.ConfigEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.service.BaseUdpBroadcastService;
import com.brilavel.smartknorns.util.Log;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.v3.clsdk.protocol.OnCameraMessageListener;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class ConfigProcessingActivity extends RootActivity implements IConfigProcessingView {
    private static final String TAG = "ConfigProcessingActivity";
    private ConfigProcessingPresenter presenter;

    @InjectView(R.id.donut_progress)
    DonutProgress donut_progress;
    private ObjectAnimator anim;
    /**
     * Reset on animation start and set on cancel. onAnimationEnd reads it to tell a timeout from a
     * cancel, because a cancelled animation also reports an end.
     */
    private boolean isAnimationCancel;
    /**
     * Created in init on the main thread. It is given to presenter.startConfig and holds the
     * delayed success step; onDestroy drops all its pending work.
     */
    private Handler handler;
    /**
     * Only the first camera message after prepare is acted on, because prepare resets this flag.
     */
    private boolean isFinishConfig = false;            // 标识是否完成配置， 作为真实开关
    /**
     * Written on the main thread and read by the polling thread, hence volatile; the poll loop
     * runs only while it is true.
     */
    private volatile boolean configFlag = false;       // 标识当前是否处于配置状态

    /**
     * 配置状态监听
     */
    private OnCameraMessageListener onCameraMessageListener = new OnCameraMessageListener() {
        @Override
        public void onCameraOnline(String topic, String method, Object data) {}

        @Override
        public void onCameraOffline(String topic, String method, Object data) {}

        @Override
        public void onCameraMessage(OnCameraMessageListener.MessageType type, Object msg, Map<String, String> map) {

            // The flag is set before the null check, so even a message with a null type or body
            // uses up the single attempt.
            if (!isFinishConfig) {
                isFinishConfig = true;
                if (type == null || msg == null) {
                    return;
                }
                String typeStr = type.toString();
                String msgStr = msg.toString();
                // For AddNewCamera, the message text itself serves as the device MAC for saving
                // and polling. Other types are only logged but still count as the attempt.
                if ("AddNewCamera".equals(typeStr)) {
                    DeviceSupport.saveDevice(ConfigProcessingActivity.this, msgStr, 500, "", "", "online", "", "");
                    checkCameraList(msgStr);
                } else if ("AddNewCameraError".equals(typeStr)) {
                    // The error message is JSON parsed into ModelCameraConfig, and its device id
                    // is used as the MAC. A device already in the local database is treated as
                    // added: it is saved online, its shortcut is set online, and it is then
                    // confirmed by polling.
                    ModelCameraConfig cameraConfig = new Gson().fromJson(msgStr, ModelCameraConfig.class);
                    String cameraMac = cameraConfig.getDeviceid();
                    if (DeviceDao.getDeviceByMac(ConfigProcessingActivity.this, cameraMac) != null) {
                        DeviceSupport.saveDevice(ConfigProcessingActivity.this, cameraMac, 500, "", "", "online", "", "");
                        ShortCutModel shortCutModel = ShortcutDao.getCameraShortcutByDeviceMac(ConfigProcessingActivity.this, cameraMac);
                        if (shortCutModel != null) {
                            shortCutModel.setIsOnline(1);
                            ShortcutDao.updateShortcut(ConfigProcessingActivity.this, shortCutModel);
                        }
                        checkCameraList(cameraMac);
                    } else {
                        // An unknown device becomes a failed result with an empty MAC, handled by
                        // calling ConfigEvent directly rather than through EventBus.
                        ConfigEvent configEvent = new ConfigEvent();
                        configEvent.mac = "";
                        configEvent.msg = "failed";
                        ConfigEvent(configEvent);
                    }
                }
                Log.INSTANCE.d(TAG, "添加方式：" + typeStr + " 添加时携带的信息：" + msgStr);
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The service is started only when its static flag reports it destroyed.
        if (BaseUdpBroadcastService.isUdpBroadcastServiceDestroy){
            startService(new Intent(this, BaseUdpBroadcastService.class));
        }

        setContentView(R.layout.activity_config_processing);
        // Injection must precede init, because initAnim animates donut_progress.
        ButterKnife.inject(this);
        BaseApplication.getInstance().addActivity(this);
        initCommonHeader(-1);
        initTopBar();
        init();
        start();
    }

    private void start() {
        // prepare resets the flags before startConfigAnim, whose start listener launches the
        // configuration.
        prepare();
        startConfigAnim();
    }

    private void prepare() {
        configFlag = true;                      // 启动配置
        isFinishConfig = false;                 // 重置配置结果
        presenter.prepare(getIntent().getStringExtra("ap_ssid"));
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent broadcastIntent) {

    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    protected void onDestroy() {
        // EventBus and SDK listeners are dropped, so no result reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        // Clearing configFlag ends the poll loop after its current sleep, and the recheck after
        // the sleep then skips the success call.
        configFlag = false;
        // Cancelling makes onAnimationEnd run with isAnimationCancel true, so no failure is posted
        // while closing.
        stopConfigAnim();
        // Also drops a success step still waiting out its 5-second delay.
        handler.removeCallbacksAndMessages(null);
        SDKInstance.getInstance().unRegisterCameraMessageListener(onCameraMessageListener);
        super.onDestroy();

    }

    private void init() {
        initEvent();

        // The handler must exist before initAnim, because onAnimationStart passes it to the
        // presenter.
        handler = new Handler();
        presenter = new ConfigProcessingPresenter(this, this,
                (IDeviceConfig) getIntent().getSerializableExtra("device"));
        initAnim();
    }

    private void initAnim() {
        // Progress goes linearly from 0 to 100 over 100000 ms, one point per second; this duration
        // is the configuration timeout.
        anim = ObjectAnimator.ofInt(donut_progress, "progress", 0, 100);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(100000L);
        anim.setRepeatCount(0);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.INSTANCE.configDLog(TAG, "onAnimationStart");
                isAnimationCancel = false;
                // Configuration itself begins here, so it starts when startConfigAnim runs and not
                // when the presenter is built.
                presenter.startConfig(handler);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                Log.INSTANCE.configDLog(TAG, "onAnimationEnd isAnimationCancel = " + isAnimationCancel);
                // presenter.cancel runs on every end, whether from timeout or from stopConfigAnim.
                presenter.cancel();
                if (!isAnimationCancel) {
                    // Only a natural end posts failed, carrying the presenter's device MAC, and
                    // only if ConfigEvent is still registered with EventBus.
                    EventBus.getDefault().post(new ConfigEvent("failed", presenter.getDeviceMac()));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.INSTANCE.configELog(TAG, "onAnimationCancel");
                isAnimationCancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.INSTANCE.configDLog(TAG, "onAnimationRepeat");
            }
        });
    }

    private void initEvent() {
        // Subscribes the method named "ConfigEvent" for ConfigEvent posts; renaming that method
        // breaks delivery.
        EventBus.getDefault().register(this, "ConfigEvent", ConfigEvent.class);
        SDKInstance.getInstance().registerCameraMessageListener(onCameraMessageListener);
    }

    private void initTopBar(){
        commonheadertitle.setText(getResources().getText(R.string.connecting));

        // Resource 0 removes the left button's background, so the button shows only the cancel
        // text set below.
        commonheaderleftbtn.setBackgroundResource(0);
        commonheaderrightbtn.setVisibility(View.INVISIBLE);

        commonheaderleftbtn.setText(getResources().getText(R.string.common_cancel));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commonheaderleftbtn.getLayoutParams();
        // 20 dp is converted to pixels for the current screen density.
        params.leftMargin = ScreenUtil.dip2px(this, 20);
        commonheaderleftbtn.setLayoutParams(params);

        commonheaderleftbtn.setTextColor(getResources().getColor(R.color.green_3fb9b7));
        commonheaderleftbtn.setOnClickListener(view -> {
            AlertUtil.showDialog(ConfigProcessingActivity.this,
                    getString(R.string.dialog_title_config_device_cancel),
                    getResources().getString(R.string.config_quit),
                    getResources().getString(R.string.common_exit),
                    getResources().getString(R.string.common_cancel),
                    (dialog, which) -> {
                        // Confirming opens AddNewDevicesActivity and closes this screen; the
                        // dialog's cancel button has no listener.
                        startActivity(new Intent(ConfigProcessingActivity.this, AddNewDevicesActivity.class));
                        finish();
                    }, null);
        });
    }

    public void startConfigAnim(){
        if (anim != null) {
            anim.start();
        }
    }

    public void stopConfigAnim(){
        if (anim != null) {
            anim.cancel();
            anim.clearAllAnimations();
            donut_progress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Can run off the main thread, for example from the polling thread through sendConfigSuccess,
     * so presenter calls are moved to the UI thread.
     */
    public void ConfigEvent(final ConfigEvent event) {
        if ("success".equals(event.msg)) {
            Log.INSTANCE.configDLog(TAG, "ConfigEvent receive success");

            // Success waits 5000 ms on the main handler. It then hands the MAC to the presenter,
            // stops the animation, removes all tracked activities and finishes.
            handler.postDelayed(() -> {
                runOnUiThread(() -> presenter.onConfigSuccess(event.mac, new Handler()));
                stopConfigAnim();
                BaseApplication.getInstance().removeAllActivity();
                finish();
            }, 5000);

        }else if ("failed".equals(event.msg)){
            // Clearing configFlag stops any polling still running.
            configFlag = false;
            Log.INSTANCE.configELog(TAG, "ConfigEvent receive failed：msg -> " + event.msg + " mac -> " + event.mac);
            runOnUiThread(() -> {
                presenter.onConfigFail(event.mac);
            });
        }else if ("mac_not_register".equals(event.msg)){
            Log.INSTANCE.configELog(TAG, "ConfigEvent receive failed: mac not register");
            runOnUiThread(() -> {
                presenter.onConfigMacNotRegister(event.mac);
            });

        }

        // After any message, even an unrecognised one, this object stops receiving ConfigEvent
        // posts. Direct calls from the camera listener and the poller still reach this method.
        EventBus.getDefault().unregister(this, ConfigEvent.class);
    }

    @Override
    public void skipToConfigFailActivity(IDeviceConfig startDevice, String mac) {
        // The failure screen receives both the device and the MAC; this screen then finishes.
        Intent intent = new Intent(this, ConfigFailActivity.class);
        intent.putExtra("device", startDevice);
        intent.putExtra("deviceMac", mac);
        startActivity(intent);
        finish();
    }

    @Override
    public void showMacNotRegisterDialog(String mac) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_mac_not_register, null);
        TextView textView = (TextView) view.findViewById(R.id.device_mac);
        textView.setText(getResources().getString(R.string.offline_detection_device_mac) + mac);

        Button btn_copy_mac = (Button) view.findViewById(R.id.btn_copy_mac);
        Button btn_got_it = (Button) view.findViewById(R.id.btn_got_it);

        btn_got_it.setOnClickListener(view1 -> {
            // Clears every tracked activity first, then opens AddNewDevicesActivity and finishes
            // this one.
            BaseApplication.getInstance().removeAllActivity();
            startActivity(new Intent(ConfigProcessingActivity.this, AddNewDevicesActivity.class));
            finish();
        });

        btn_copy_mac.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("mac", mac));
            // The toast uses the application context, so it does not depend on this activity
            // staying open.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.offline_detection_copy_to_clip), Toast.LENGTH_SHORT).show();
        });

        // The inflated view with its two buttons becomes the body of the failure dialog.
        AlertUtil.showCustomDialog(ConfigProcessingActivity.this, getResources().getString(R.string.camera_conf_fail_title), view);
    }

    /**
     * 发送配置成功事件
     * @param mac               设备mac地址
     */
    private void sendConfigSuccess(String mac) {
        ConfigEvent configEvent = new ConfigEvent();
        configEvent.mac = mac;
        configEvent.msg = "success";
        ConfigEvent(configEvent);
    }

    /**
     * 判断设备是否配置成功
     * @param mac               设备mac地址
     */
    private void checkCameraList(String mac) {
        new Thread(() -> {
            Log.INSTANCE.d(TAG, "configFlag = " + configFlag);
            // There is no retry limit: the loop ends only on success, on configFlag turning false,
            // or when the activity is finishing.
            while (configFlag) {
                if (isFinishing()) {
                    return;
                }
                // Requests a fresh list and sleeps 2000 ms before looking up the MAC, so a camera
                // that shows up on the third refresh is found about 6 seconds in.
                CameraListManager.getInstance().getCameraListFromServer(null);
                SystemClock.sleep(2000);

                // configFlag is checked again after the sleep, so a failure or onDestroy during
                // the wait does not report success.
                if (configFlag && CameraListManager.getInstance().getCameraInfo(mac) != null) {
                    sendConfigSuccess(mac);
                    break;
                }
                Log.INSTANCE.d(TAG, "checkCameraListManager");
            }

        }).start();
    }

}
