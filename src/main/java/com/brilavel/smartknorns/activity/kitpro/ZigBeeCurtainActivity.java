/*
 * Runs the control screen for a ZigBee curtain motor: it shows the open percentage on a seek bar
 * and scales two curtain images, sends open-by-progress commands, and runs the limit-point reset
 * and travel-reverse flows. The shared field progress holds the last known position; only 0 to 100
 * counts as limit points set, and 101 is written while a reset or reverse is running. Starting
 * either flow sends the command, stores status 101, shows the resetting view and starts
 * checkStatusTask on checkHandler. That task ticks once a second, polls the device every fifth
 * tick once the XMPP ack has set isResetSuccess, and gives up at the timeout. Status replies
 * arrive in getCheckZigBeeStatusResponse, which updates progress; a value back in range switches
 * to the control view and ends the task at its next tick.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.hubrc.model.OpenCurtainAnimation;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeCheck;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeControl;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeVersionInfo;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.ZigBeeCurtain;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecheck.CurtainCheck;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.MotorControl;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.MotorOpenByProgress;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.MotorResetLimitedPoint;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.MotorReverse;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.interfaces.OnOptionClickListener;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.MotionReserve;
import com.brilavel.smartknorns.base.model.menu.items.RemoveZigBeeDevice;
import com.brilavel.smartknorns.base.model.menu.items.ResetLimitPoint;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.model.vo.status.MotorStatus;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class ZigBeeCurtainActivity extends ZigBeeDeviceRootActivity {
    /**
     * Counted in ticks of checkStatusTask, which reposts itself every 1000 ms, so 120 ticks is
     * about two minutes.
     */
    private final static long RESET_LIMITED_POINT_TIMEOUT = 120L;
    @InjectView(R.id.device_vol_progress)
    IndicatorSeekBar curtainControlSeekBar;
    @InjectView(R.id.text_open_progress_num)
    TextView text_open_progress_num;
    @InjectView(R.id.curtain_left)
    ImageView curtain_left;//制作窗帘打开动画，right
    @InjectView(R.id.curtain_right)
    ImageView curtain_right;//left
    @InjectView(R.id.btn_reset)
    Button btn_reset;
    @InjectView(R.id.text_current_status)
    TextView text_current_status;
    @InjectView(R.id.loading_1)
    ImageView loading_1;
    @InjectView(R.id.loading_2)
    ImageView loading_2;
    @InjectView(R.id.loading_3)
    ImageView loading_3;
    @InjectView(R.id.progress_text)
    TextView progress_text;
    @InjectView(R.id.progress_bar)
    LinearLayout progress_bar;
    @InjectView(R.id.text_close_all)
    TextView text_close_all;
    @InjectView(R.id.text_open_half)
    TextView text_open_half;
    @InjectView(R.id.text_open_all)
    TextView text_open_all;

    @InjectView(R.id.bottom_dialog_text)
    TextView bottom_dialog_text;
    @InjectView(R.id.layout_zigbee_offline)
    RelativeLayout layout_zigbee_offline;
    /**
     * Tick counter of checkStatusTask; set to 0 when a reset or reverse starts and also read to
     * decide whether a status reply earns a success toast.
     */
    private long time;
    private Handler checkHandler;
    /**
     * Open percentage 0 to 100; any value outside that range means the limit points are not set,
     * and 101 is stored while setting them.
     */
    private int progress;
    /**
     * Set in onDestroy so that pending runs of checkStatusTask stop rescheduling themselves.
     */
    private boolean isActivityDestroy;
    /**
     * Cleared when the resetting view is shown and set 5 seconds after the device ack arrives;
     * until then the task animates but does not poll.
     */
    private boolean isResetSuccess;

    @OnClick(R.id.layout_zigbee_offline)
    public void clickOffline() {
        //启动webview
        String url = "file:///android_asset/html/networkerror.html";
        // Shows a page bundled in the app assets rather than a remote page.
        DataUtil.openWeb(this,url);
    }

    /**
     * Exit checks run in order: destroyed activity, limit point now set, then timeout; only when
     * none applies does it poll, animate and reschedule.
     */
    private Runnable checkStatusTask = new Runnable() {
        @Override
        public void run() {
           // Stops once the activity is destroyed, whether or not the app is in the foreground.
           if(isActivityDestroy){
               return;
           }
            // progress is put back into 0 to 100 by getCheckZigBeeStatusResponse, which is how a
            // successful reset ends this loop.
            if (isSetLimitPoint(progress)) {
                return;
            }
            // time grows by exactly one per tick from 0, so this equality is reached on the 121st
            // run; progress stays 101 and the not-set view with the reset button returns.
            if (time == RESET_LIMITED_POINT_TIMEOUT) {
                ToastUtils.showToast(ZigBeeCurtainActivity.this, getResources().getString(R.string.zigbee_curtain_set_limit_point_failed));
                showResetLimitPointView();
                return;
            }
            //每隔5秒请求状态
           if(time%5==0&&isResetSuccess){
               zigBeeDevice.checkDevice();
           }
            showLoadingImg();
            time++;
            // The task reschedules itself, so one post from startResetLimitPoint or reserveCurtain
            // keeps it running until an exit check returns.
            checkHandler.postDelayed(checkStatusTask, 1000);
        }
    };

    @OnClick(R.id.btn_reset)
    public void onResetLimitPoint() {
        startResetLimitPoint();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_curtain);
        // Injection must follow setContentView so the views exist; initData runs before initView
        // because initView reads progress and casts zigBeeDevice for the animation.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued posts are not removed; they run once more and return on this flag.
        isActivityDestroy = true;
    }

    @Override
    public void initHongMiHeader() {
    }

    @Override
    public void doReceive(Intent data) {

    }
    /**
     * XMPP断开时显示离线提示
     */
    @Override
    protected void showXMPPDisconnectDialog() {
        // The seek bar is enabled only while isXMPPConnect is true, so an offline screen cannot
        // send progress commands.
        curtainControlSeekBar.setEnabled(isXMPPConnect);
        bottom_dialog_text.setText(R.string.kit_pro_offline_tip);
        bottom_dialog_text.setCompoundDrawablePadding(ScreenUtil.dip2px(this, 10));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_warming_red);
        // setCompoundDrawables draws with the bounds the drawable already has, so they must be set
        // first or the icon may not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        bottom_dialog_text.setCompoundDrawables(drawable, null, null, null);
        layout_zigbee_offline.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideXMPPDisconnectDialog() {
        curtainControlSeekBar.setEnabled(isXMPPConnect);
        layout_zigbee_offline.setVisibility(View.GONE);
    }


    private void initData() {
        // A no-argument Handler binds to the looper of the creating thread, here the main thread,
        // so checkStatusTask can touch views.
        checkHandler = new Handler();
        // Commands go out through openfireService while status checks go through minaService.
        IZigBeeControl zigBeeControl = new MotorControl();
        zigBeeControl.setService(openfireService);
        zigBeeDevice.setZigBeeControl(zigBeeControl);
        IZigBeeCheck zigBeeCheck = new CurtainCheck();
        zigBeeCheck.setService(minaService);
        zigBeeDevice.setZigBeeCheck(zigBeeCheck);
        // Assumes the shortcut's status is a MotorStatus; any other type throws ClassCastException
        // here.
        progress = ((MotorStatus) shortCutVO.getDeviceStatus()).getProgress();
        //限位点设置中，查询设备状态
        if (progress == 101) {
            zigBeeDevice.checkDevice();
        }
    }

    private void initTopBar() {
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iMenu.show(commonheaderrightbtn);
            }
        });
    }
    private void initView() {
        ((ZigBeeCurtain) zigBeeDevice).initDeviceControlAnimation(new OpenCurtainAnimation(), curtain_left, curtain_right);
        curtainControlSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Re-applies the connection state during a drag, so a link lost mid-drag disables
                // the bar.
                seekParams.seekBar.setEnabled(isXMPPConnect);
                text_open_progress_num.setText(seekParams.progress + "%");
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                ((ZigBeeCurtain) zigBeeDevice).stopDeviceControlAnimation();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                ((ZigBeeCurtain) zigBeeDevice).startDeviceControlAnimation(3, progress, seekBar.getProgress());
                MotorOpenByProgress motorOpenByProgress = new MotorOpenByProgress();
                motorOpenByProgress.setProgress(seekBar.getProgress());
                zigBeeDevice.controlDevice(motorOpenByProgress);
                progress = seekBar.getProgress();
                // Stores the status as "none&" plus the percentage, the same format used for
                // "none&101" during a reset.
                shortCutVO.updateDeviceStatus(ZigBeeCurtainActivity.this, "none&" + progress);
            }
        });
        curtainControlSeekBar.setProgress(progress);
        // Each curtain image shrinks with opening: progress 0 gives scale 1.0, 50 gives 0.6, 100
        // gives 0.2.
        float n = 1 - (progress * 0.8f / 100);
        curtain_left.setScaleX(n);
        curtain_right.setScaleX(n);
        // A stored 101 or any other out-of-range value shows the not-set view with the reset
        // button.
        if (!isSetLimitPoint(progress)) {
            showResetLimitPointView();
        }
    }

    @Override
    protected void initMenu(IMenu menu) {
        // DeviceInfo is the fourth option added, the one hasNewVersion switches by index 3 if the
        // menu counts from zero.
        menu.addOption(new ModifyName(new OnOptionClickListener() {
            @Override
            public void onOptionItemClick() {
                modifyNodeName();
            }
        }));
        menu.addOption(new ResetLimitPoint(new OnOptionClickListener() {
            @Override
            public void onOptionItemClick() {
                showResetLimitPointDialog();
            }
        }));
        menu.addOption(new MotionReserve(new OnOptionClickListener() {
            @Override
            public void onOptionItemClick() {
                showReserveCurtainDialog();
            }
        }));
        menu.addOption(new DeviceInfo(new OnOptionClickListener() {
            @Override
            public void onOptionItemClick() {
                showZigBeeDeviceInfo();
            }
        }));
        menu.addOption(new RemoveZigBeeDevice(new OnOptionClickListener() {
            @Override
            public void onOptionItemClick() {
                deleteDevice();
            }
        }));
    }

    private void showResetLimitPointDialog() {
        // Empty title; only the confirm button starts the reset, and cancel has no listener.
        AlertUtil.showDialog(this, "", getResources().getString(R.string.zigbee_curtain_delete_limit_point), getResources().getString(R.string.common_settings), getResources().getString(R.string.common_cancel), new AlertUtil.AlertDialogOKListener() {
            public void OnOK(DialogInterface dialog, int which) {
                startResetLimitPoint();
            }
        }, null);

    }

    private void showReserveCurtainDialog() {
        AlertUtil.showDialog(this, "", getResources().getString(R.string.zigbee_curtain_revers), getResources().getString(R.string.common_settings), getResources().getString(R.string.common_cancel), new AlertUtil.AlertDialogOKListener() {
            public void OnOK(DialogInterface dialog, int which) {
                reserveCurtain();
            }
        }, null);
    }

    /**
     * 重置限位点
     * 1.发送请求
     * 2.刷新界面
     * 3.启动timer
     */
    private void startResetLimitPoint() {
        // Order matters: showResettingLimitPointView clears isResetSuccess so polling waits for a
        // new ack, time restarts the timeout, and 101 keeps the task's limit-point check from
        // ending it on the first run.
        MotorResetLimitedPoint motorResetLimitedPoint = new MotorResetLimitedPoint();
        zigBeeDevice.controlDevice(motorResetLimitedPoint);
        shortCutVO.updateDeviceStatus(ZigBeeCurtainActivity.this, "none&101");
        showResettingLimitPointView();
        time = 0;
        progress = 101;
        checkHandler.post(checkStatusTask);
    }

    /**
     * 反转行程
     */
    private void reserveCurtain() {
        // Reverse reuses the whole reset flow, so the screen waits for the device to report a
        // position in range before showing controls.
        MotorReverse motorReverse = new MotorReverse();
        zigBeeDevice.controlDevice(motorReverse);
        shortCutVO.updateDeviceStatus(ZigBeeCurtainActivity.this, "none&101");
        showResettingLimitPointView();
        time = 0;
        progress = 101;
        checkHandler.post(checkStatusTask);
    }

    private void showResetLimitPointView() {
        commonheaderrightbtn.setEnabled(true);
        btn_reset.setVisibility(View.VISIBLE);
        text_current_status.setText(R.string.zigbee_curtain_not_set_limit_point);
        text_open_progress_num.setText("");
        progress_bar.setVisibility(View.INVISIBLE);
        progress_text.setVisibility(View.INVISIBLE);
        curtainControlSeekBar.setVisibility(View.INVISIBLE);
        text_close_all.setVisibility(View.INVISIBLE);
        text_open_half.setVisibility(View.INVISIBLE);
        text_open_all.setVisibility(View.INVISIBLE);
        // Curtains are drawn at a fixed half scale because no position is known.
        curtain_left.setScaleX(0.5f);
        curtain_right.setScaleX(0.5f);
    }

    private void showResettingLimitPointView() {
        // Polling is held off until the next Reverse or ResetLimitedPoint ack arrives.
        isResetSuccess=false;
        commonheaderrightbtn.setEnabled(false);
        btn_reset.setVisibility(View.INVISIBLE);
        text_current_status.setText(R.string.zigbee_curtain_setting_limit_point_manual);
        text_open_progress_num.setText("");
        progress_bar.setVisibility(View.VISIBLE);
        progress_text.setVisibility(View.VISIBLE);
        curtainControlSeekBar.setVisibility(View.INVISIBLE);
        text_close_all.setVisibility(View.INVISIBLE);
        text_open_half.setVisibility(View.INVISIBLE);
        text_open_all.setVisibility(View.INVISIBLE);
    }

    private void ShowControlCurtainView() {
        commonheaderrightbtn.setEnabled(true);
        btn_reset.setVisibility(View.INVISIBLE);
        text_current_status.setText(R.string.zigbee_curtain_open_progress);
        // Text, image scale and seek bar all come from progress, so it must already hold the value
        // reported by the device.
        text_open_progress_num.setText(progress + "%");
        float n = 1 - (progress * 0.8f / 100);
        curtain_left.setScaleX(n);
        curtain_right.setScaleX(n);
        curtainControlSeekBar.setProgress(progress);
        progress_bar.setVisibility(View.INVISIBLE);
        progress_text.setVisibility(View.INVISIBLE);
        curtainControlSeekBar.setVisibility(View.VISIBLE);
        text_close_all.setVisibility(View.VISIBLE);
        text_open_half.setVisibility(View.VISIBLE);
        text_open_all.setVisibility(View.VISIBLE);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        String msg = event.msg;
        // Only acks ending in "%zigbeeack" for a Reverse or ResetLimitedPoint command count; any
        // other message is ignored here.
        if (msg.endsWith("%zigbeeack") && (msg.contains("#Reverse%") || msg.contains("#ResetLimitedPoint%"))) {
            //收到确认后，延迟5秒再开始查询状态
            checkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Polling starts 5 seconds after the ack rather than at once; this posted
                    // runnable does not check isActivityDestroy.
                    isResetSuccess=true;
                }
            },5000);
        }
    }

    @Override
    protected void hasNewVersion(boolean isHasNew) {

        // The ignore flag is keyed by device MAC, new software version and long address, so
        // ignoring one version does not hide the next.
        boolean isIgnore = LocalInfoUtil.getBooleanValueFromSP(
                this,
                "update_device_" + mDeviceMac + ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getNewSoftVer() + mLongAddress,
                "is_ignore_latest_" + mDeviceMac + ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getNewSoftVer() + mLongAddress,
                false);

        // The red menu icon appears only for a new version the user has not ignored.
        if (isHasNew && !isIgnore) {
            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_red_selector);
        } else {
            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_selector);
        }
        //切换设备信息选项的更新提示图标
        iMenu.switchOptionIcon(3, isHasNew && !isIgnore);
    }

    @Override
    protected void hideOfflineDialog() {
        layout_zigbee_offline.setVisibility(View.GONE);
    }

    @Override
    protected void showOfflineDialog() {
        layout_zigbee_offline.setVisibility(View.VISIBLE);
    }

    @Override
    protected void getCheckZigBeeStatusResponse(DeviceNodeBean node) {
        if (node == null) {
            return;
        }
        // Replies for other nodes on the same gateway are dropped.
        if (node.getLongAddress().equals(mLongAddress)) {
            // The status must be a numeric string; anything else throws NumberFormatException.
            progress = Integer.parseInt((String) node.getStatus());
            shortCutVO.updateDeviceStatus(ZigBeeCurtainActivity.this, "none&" + progress);
            if (isSetLimitPoint(progress)) {
                ShowControlCurtainView();
                // A nonzero time means a reset or reverse has ticked at least once; a reply to the
                // check sent from initData arrives with time 0 and shows no toast.
                if(time!=0)
                ToastUtils.showToast(this, getResources().getString(R.string.zigbee_curtain_set_limit_point_successful));
            }
        }
    }

    public void showLoadingImg() {
        // Cycles three frames by tick: time 0 sets dots 1, 2, 3 on loading_1 to loading_3; time 1
        // sets 2, 1, 2; time 2 sets 3, 2, 1.
        if (time % 3 == 0) {
            loading_3.setImageResource(R.mipmap.ic_common_loading_dot_3);
            loading_2.setImageResource(R.mipmap.ic_common_loading_dot_2);
            loading_1.setImageResource(R.mipmap.ic_common_loading_dot_1);

        } else if (time % 3 == 1) {
            loading_3.setImageResource(R.mipmap.ic_common_loading_dot_2);
            loading_2.setImageResource(R.mipmap.ic_common_loading_dot_1);
            loading_1.setImageResource(R.mipmap.ic_common_loading_dot_2);

        } else {
            loading_3.setImageResource(R.mipmap.ic_common_loading_dot_1);
            loading_2.setImageResource(R.mipmap.ic_common_loading_dot_2);
            loading_1.setImageResource(R.mipmap.ic_common_loading_dot_3);

        }

    }

    private boolean isSetLimitPoint(int progress) {
        // Both ends inclusive: 0 and 100 count as set, while 101 and negative values do not.
        return progress >= 0 && progress <= 100;
    }
}
