/*
 * Drives the control screen of a dimmable bulb: colour temperature from a circular picker,
 * brightness from a seek bar, four preset modes, a custom slot, on/off, and timer and delay
 * display. User actions go through sendControlCmd, which chooses OpenfireService or LanService by
 * comparing the saved BSSID with the current Wi-Fi. Replies arrive as Messages on mHandler, which
 * the services are built with, or as XMPP events that doReceiveMsg turns into Messages.
 * handleMessage parses them to update the views and the shared fields mDeviceStatus, hasSaveMode,
 * mSaveCTP and mSaveLUM. While the screen is resumed, timerHandler polls bulb status every 3 s and
 * the timer list every 500 ms, and a java.util.Timer posts message 4004 every 5 s to refresh the
 * timer and delay text.
 */
package com.brilavel.smartknorns.activity.k2light;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.DeviceDetailActivity;
import com.brilavel.smartknorns.activity.k2light.view.ColorPickerCircleView;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.MenuCreateGroup;
import com.brilavel.smartknorns.base.model.menu.items.MenuDelay;
import com.brilavel.smartknorns.base.model.menu.items.MenuShare;
import com.brilavel.smartknorns.base.model.menu.items.MenuTimer;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.VoiceService;
import com.brilavel.smartknorns.biz.LanService;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CountDownTimerUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart2GetInfoUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.device.light.group.CreateOrEditLightGroupActivity;
import com.brilavel.smartknorns.device.timer_delay.TimerAndDelayUtil;
import com.brilavel.smartknorns.device.timer_delay.delay.delay_detail.DelayDetailActivity;
import com.brilavel.smartknorns.device.timer_delay.timer.timer_list.TimerListActivity;
import com.brilavel.smartknorns.event.DeviceConfigSuccessEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.model.vo.status.LightStatus;
import com.brilavel.smartknorns.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class K2LightMainActivity extends K2LightRootActivity implements Handler.Callback {
    private static final String TAG = "K2LightMainActivity";

    @InjectView(R.id.root_view)
    RelativeLayout root_view;

    @InjectView(R.id.k2_light_mode1_txt)
    TextView k2_light_mode1_txt;
    @InjectView(R.id.k2_light_mode2_txt)
    TextView k2_light_mode2_txt;
    @InjectView(R.id.k2_light_mode3_txt)
    TextView k2_light_mode3_txt;
    @InjectView(R.id.k2_light_mode4_txt)
    TextView k2_light_mode4_txt;

    @InjectView(R.id.k2_light_color_picker)
    ColorPickerCircleView k2_light_color_picker;//颜色选择器

    @InjectView(R.id.k2_light_small_icon)
    ImageView k2_light_small_icon;//选择器中间显示的用户选择的值
    @InjectView(R.id.k2_light_switch_btn)
    ImageButton k2_light_switch_btn;//点击可以控制关灯
    @InjectView(R.id.k2_light_color_value1)
    TextView k2_light_color_value1;//显示用户设置的色温
    @InjectView(R.id.k2_light_color_value2)
    TextView k2_light_color_value2;//显示用户设置的亮度百分比

    @InjectView(R.id.k2_light_seek_bar)
    SeekBar k2_light_seek_bar;//亮度滚动条

    @InjectView(R.id.k2_light_mode_text)
    TextView k2_light_mode_text;//当前模式说明
    @InjectView(R.id.k2_light_mode_layout)
    RelativeLayout k2_light_mode_layout;

    @InjectView(R.id.k2light_close_layout)
    RelativeLayout k2light_close_layout;//处于关闭状态时的显示
    @InjectView(R.id.k2_light_open)
    ImageButton k2_light_open;//处于关闭状态时的开灯按钮

    @InjectView(R.id.k2_light_timer_text)
    TextView k2_light_timer_text;//定时显示
    @InjectView(R.id.k2_light_delay_text)
    TextView k2_light_delay_text;//延时显示

    @InjectView(R.id.k2_light_close_back)
    Button k2_light_close_back;//处于关闭状态时的返回按钮
    @InjectView(R.id.k2_light_close_right)
    Button k2_light_close_right;//处于关闭状态时的右上菜单按钮
    @InjectView(R.id.k2_light_close_title)
    TextView k2_light_close_title;//处于关闭状态时的标题
    @InjectView(R.id.k2light_open_layout)
    RelativeLayout k2light_open_layout;//处于开启状态时的布局框

    @InjectView(R.id.k2_light_bottom)
    LinearLayout k2_light_bottom;//底部布局
    @InjectView(R.id.k2_light_custom)
    TextView k2_light_custom;

    /**
     * Status text of the bulb: first the LightStatus string, then "open" or "close" from initView,
     * then the status part of query replies and message 115. The switch handlers act only while it
     * is non-empty.
     */
    private String mDeviceStatus;
    /**
     * mSaveCTP and mSaveLUM are the custom slot's colour temperature and brightness as reported by
     * the bulb. updateModeView("6") applies them. hasSaveMode records whether the bulb reported
     * such a slot.
     */
    private String mSaveCTP;
    private String mSaveLUM;
    private boolean hasSaveMode;
    /**
     * Recomputed before each send or check. It is true when bssid is null, differs from the
     * current BSSID, or the device IP is empty. In that case Openfire or Mina is used; otherwise
     * LanService is used.
     */
    private boolean isLan = false;
    /**
     * Set from DataUtil.isDirect for either MAC and passed to Smart2GetInfoUtil when a timer reply
     * is parsed.
     */
    private boolean isDirect;
    private String bssid;
    private OpenfireService mOpenfireService;
    private LanService mLanService;
    private MinaService minaService;
    private Handler mHandler;
    private WifiAdmin wifiAdmin;

    /**
     * Runs checkStatusTask, checkTimerTask and the delayed isChecking reset on the main thread.
     * onDestroy nulls it, and checkTimerTask and onResume recreate it when they find it null.
     */
    private Handler timerHandler;                                //定时器使用
    /**
     * Gates setTimer, setDelay and the 4004 refresh. It is set by replies 113 and 107 and cleared
     * in onPause and when a delay countdown ends.
     */
    private boolean isGetTimeOk;                                 //是否获取到了定时时间

    /**
     * Makes sure only the first mode-0 query reply moves the colour picker, so later replies do
     * not drag it away from where the user left it.
     */
    private boolean isFirst = false;


    /**
     * Sends mode "1" and shows preset 1 (brightness 100, 6500) right away, without waiting for the
     * bulb to confirm.
     */
    @OnClick(R.id.k2_light_mode1_txt)
    public void doMode1() {
        sendControlCmd(OpenfireService.CMD_SET_BULB_MODE, LanService.CMD_SET_BULB_MODE, "1");
        updateModeView("1");
    }

    /**
     * Same as doMode1 with mode "2", which updateModeView shows as brightness 1 at 2700.
     */
    @OnClick(R.id.k2_light_mode2_txt)
    public void doMode2() {
        sendControlCmd(OpenfireService.CMD_SET_BULB_MODE, LanService.CMD_SET_BULB_MODE, "2");
        updateModeView("2");
    }

    /**
     * Mode "3" is shown as brightness 80 at 4000.
     */
    @OnClick(R.id.k2_light_mode3_txt)
    public void doMode3() {
        sendControlCmd(OpenfireService.CMD_SET_BULB_MODE, LanService.CMD_SET_BULB_MODE, "3");
        updateModeView("3");
    }

    /**
     * Mode "4" is shown as brightness 20 at 2700.
     */
    @OnClick(R.id.k2_light_mode4_txt)
    public void doMode4() {
        sendControlCmd(OpenfireService.CMD_SET_BULB_MODE, LanService.CMD_SET_BULB_MODE, "4");
        updateModeView("4");
    }

    /**
     * Does nothing until a status string is known. stopCheckStatus clears isChecking, so a status
     * reply (115) still in flight cannot overwrite mDeviceStatus. The screen switches to the
     * closed layout before the bulb answers. Polling is not restarted here; onResume restarts it.
     */
    @OnClick(R.id.k2_light_switch_btn)
    public void doSwitchOff() {
        if (mDeviceStatus != null && !"".equals(mDeviceStatus)) {
            stopCheckStatus();
            sendControlCmd(OpenfireService.CMD_CONTROL_BULB_STATUS, LanService.CMD_CONTROL_BULB_STATUS, "close");
            updateBulbStatus("close");
        }
    }

    /**
     * Mirror of doSwitchOff: stops the status poll, sends "open" and shows the open layout at
     * once.
     */
    @OnClick(R.id.k2_light_open)
    public void doSwitchOn() {
        if (mDeviceStatus != null && !"".equals(mDeviceStatus)) {
            stopCheckStatus();
            sendControlCmd(OpenfireService.CMD_CONTROL_BULB_STATUS, LanService.CMD_CONTROL_BULB_STATUS, "open");
            updateBulbStatus("open");
        }
    }

    @Override
    @OnClick(R.id.k2_light_close_back)
    public void doBack() {
        finish();
    }

    @OnClick(R.id.k2_light_close_right)
    public void doShowMenu() {
        showPopMenu(k2_light_close_right);
    }


    /**
     * Returns false, so the long press on the preview icon is not consumed and triggers no action.
     */
    @OnLongClick(R.id.k2_light_small_icon)
    public boolean setDemoMode() {
        return false;
    }

    /**
     * When the bulb reports a saved slot, sends mode "6" to apply it. The confirming reply (4003,
     * or arg1 111 with set#mode#6) then calls updateModeView("6"). Otherwise it stores the current
     * picker and bar values. For example, a picker value that maps to "4000" with progress 80
     * sends "6#4000#80" as a save command.
     */
    @OnClick(R.id.k2_light_custom)
    public void doSaveCustom() {
        //如果有保存过，设置自定义模式
        //如果没有保存过，保存当前设置到自定义模式
        if (hasSaveMode) {
            //设置
            sendControlCmd(OpenfireService.CMD_SET_BULB_MODE, LanService.CMD_SET_BULB_MODE, "6");
        } else {
            //保存
            String ctp = getBulbCtpRealValue(k2_light_color_picker.getColorValue());
            String lum = k2_light_seek_bar.getProgress() + "";
            saveCustomSetting(ctp, lum, "6");
        }
    }

    /**
     * Builds the payload as mode#ctp#lum and sends it by the same route choice as every other
     * command.
     */
    private void saveCustomSetting(String ctp, String lum, String mode) {
        sendControlCmd(OpenfireService.CMD_SAVE_BULB_CUSTOM, LanService.CMD_SAVE_BULB_CUSTOM, mode + "#" + ctp + "#" + lum);
    }

    /**
     * The order matters. Views are injected before any of them is touched. mHandler exists before
     * initData, because initData builds the services with it. initData fills mDeviceStatus before
     * initView parses it. bssid is read before checkBulbAllStatus compares it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k2_light_main);
        ButterKnife.inject(this);
        // Registered here and unregistered at the end of onDestroy, so config-success events close
        // the screen.
        EventBus.getDefault().register(this);
        BaseApplication.getInstance().addActivity(this);
        wifiAdmin = new WifiAdmin(this);
        // The activity itself is the handler's Callback, so every service reply and every posted
        // 4001–4005 message ends up in handleMessage on the main thread.
        mHandler = new Handler(this);
        timerHandler = new Handler();

        initCommonHeader();
        initData();
        initTopBar();
        initListener();
        initView();
        // Only a starting value; checkBulbAllStatus and sendControlCmd overwrite it with the BSSID
        // comparison.
        isLan = NetUtil.isNetConnect();
        // The BSSID saved for this bulb's MAC. Sends and checks go by LAN only while it matches
        // wifiAdmin's current BSSID.
        bssid = LocalInfoUtil.getValueFromSP(this, "klight_lan#" + mDeviceModel.getMac(), "klight_lan#" + mDeviceModel.getMac());
        checkBulbAllStatus();
    }

    /**
     * Each option is given a callback on this activity. The voice option opens a web page whose
     * address comes from a string resource.
     */
    @Override
    protected void initMenu(IMenu menu) {
        menu.addOption(new ModifyName(this::modifyName));
        menu.addOption(new MenuTimer(this::setTimer));
        menu.addOption(new MenuDelay(this::setDelay));
        menu.addOption(new DeviceInfo(this::showDeviceInfo));
        menu.addOption(new MenuShare(this::shareDevice));
        menu.addOption(new MenuCreateGroup(this::createGroup));
        menu.addOption(new VoiceService(() -> DataUtil.openWeb(this, getResources().getString(R.string.url_config_ifttt))));
    }

    /**
     * Parses mDeviceStatus as state#ctp,lum,mode with an optional &savedCtp,savedLum. For
     * "open#4000,80,0&3000,50" it sets the picker to 4000 and the bar to 80. Because the mode is
     * 0, no preset is shown, and it keeps 3000 and 50 as the saved slot. Without a second '#' part
     * it falls back to 4000 and 80.
     */
    private void initView() {
        menu = (ImageButton) findViewById(R.id.scene_control_menu);
        if (mDeviceStatus != null && mDeviceStatus.split("#").length > 1) {
            String[] ss = mDeviceStatus.split("#")[1].split("&");
            String ctp = ss[0].split(",")[0];
            String lum = ss[0].split(",")[1];
            String mode = ss[0].split(",")[2];
            // Mode 0 means the reported ctp and lum are shown directly; any other mode shows that
            // preset's values instead.
            if ("0".equals(mode)) {
                updateCTPView(ctp);
                updateLumView(lum);
            } else {
                updateModeView(mode);
            }
            // A single '&' part means the bulb has no saved custom slot, so the custom label gets
            // the default drawable.
            if (ss.length == 1) {
                //没有保存
                hasSaveMode = false;
                updateSaveView();
            } else {
                //有保存
                hasSaveMode = true;
                String[] ms = ss[1].split(",");
                mSaveCTP = ms[0];
                mSaveLUM = ms[1];
                updateSaveView();
            }
        } else {
            updateCTPView("4000");
            updateLumView("80");
        }
        // Replaces the parsed string with "open" or "close" from the shortcut's switch status and
        // switches the layouts to match.
        mDeviceStatus = deviceShortCutVO.getDeviceStatus().getSwitchStatus() ? "open" : "close";
        updateBulbStatus(mDeviceStatus);
    }

    private void initListener() {
        k2_light_color_picker.setOnSelectColorListener(new ColorPickerCircleView.OnSelectColorListener() {

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onSelectColor(int[] rgb, float colorValue, boolean isFinish) {
                LogUtil.logMsg(K2LightMainActivity.this, "colorValue== colorValue== " + colorValue);
                if (isFinish) {
                    k2_light_mode_text.setVisibility(View.GONE);
                    k2_light_mode_layout.setVisibility(View.GONE);
                }
                // Alpha follows brightness: progress 80 gives 80 × 2.55 = 204, so the preview dims
                // with the bar.
                k2_light_small_icon.setBackgroundColor(Color.argb((int) ((k2_light_seek_bar.getProgress() * 2.55)), rgb[0], rgb[1], rgb[2]));
                String ctpRealV = getBulbCtpRealValue(colorValue);
                LogUtil.logMsg(K2LightMainActivity.this, "colorValue ctpRealV== " + ctpRealV);
                // Passes the real value through getCtpString before parsing, so the label can
                // differ from the value that onSelectColorFinish sends.
                ctpRealV = getCtpString(ctpRealV);
                LogUtil.logMsg(K2LightMainActivity.this, "colorValue ctpRealV22== " + ctpRealV);
                int ctpRealValue = Integer.parseInt(ctpRealV);
                // Clamps the label: 3195 shows as 2700, and anything from 5151 up, such as 5300,
                // shows as 6500.
                if (ctpRealValue >= 3189 && ctpRealValue <= 3199) {
                    ctpRealV = "2700";
                }
                if (ctpRealValue >= 5151) {
                    ctpRealV = "6500";
                }
                LogUtil.logMsg(K2LightMainActivity.this, "colorValue ctpRealV33== " + ctpRealV);
                // Compares with the current label so the text is not reset on every move event.
                if (!(ctpRealV + "K\b").equals(k2_light_color_value1.getText().toString())) {
                    k2_light_color_value1.setText(ctpRealV + "K\b");
                }

            }

            @Override
            public void onSelectColorFinish(float colorValue) {
                String ctpRealV = getBulbCtpRealValue(colorValue);
                int ctpRealValue = Integer.parseInt(ctpRealV);
                if (ctpRealValue >= 5151) {
                    ctpRealV = "6500";
                } else if (ctpRealValue >= 3189 && ctpRealValue <= 3199) {
                    ctpRealV = "2700";
                }
                sendControlCmd(OpenfireService.CMD_SET_BULB_CTP, LanService.CMD_SET_BULB_CTP, ctpRealV);
            }
        });

        k2_light_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 is pushed back to 1. That setProgress fires this callback again
                // with 1, so the bar never rests at 0 and the label never shows 0%.
                if (progress == 0) {
                    k2_light_seek_bar.setProgress(1);
                } else {
                    k2_light_color_value2.setText(progress + "%");
                    // Only user drags hide the mode text. Programmatic setProgress calls from
                    // updateModeView keep the preset label visible.
                    if (fromUser) {
                        k2_light_mode_text.setVisibility(View.GONE);
                        k2_light_mode_layout.setVisibility(View.GONE);
                    }
                    int[] rgb = k2_light_color_picker.getRgb();
                    // getRgb may return null before the picker has a colour; the preview is then
                    // left unchanged.
                    if (rgb != null) {
                        k2_light_small_icon.setBackgroundColor(Color.argb((int) ((progress * 2.55)), rgb[0], rgb[1], rgb[2]));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness is sent once, on release, not on every step of the drag.
                String lum = seekBar.getProgress() + "";
                sendControlCmd(OpenfireService.CMD_SET_BULB_LUM, LanService.CMD_SET_BULB_LUM, lum);
            }
        });

        // Long press re-saves the current picker and bar values over an existing slot only; with
        // no slot it sends nothing. Returning true consumes the long press, so doSaveCustom does
        // not also run.
        k2_light_custom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //保存新设置
                //长按自定义保存当前设置到自定义模式
                if (hasSaveMode) {//原有保存模式,覆盖掉.给出提示
                    String ctp = getBulbCtpRealValue(k2_light_color_picker.getColorValue());
                    String lum = k2_light_seek_bar.getProgress() + "";
                    //保存
                    saveCustomSetting(ctp, lum, "6");
                }
                return true;
            }
        });
    }

    /**
     * Non-numeric input, including null or an unset saved value, is ignored. A number is converted
     * from kelvin to a picker position by getBulbCtpValue and redrawn.
     */
    private void updateCTPView(String value) {
        if (NumberUtils.isNumber(value)) {
            float f = getBulbCtpValue(Float.parseFloat(value));
            k2_light_color_picker.setColorValue(f);
            k2_light_color_picker.invalidate();
        }
    }

    private void updateLumView(String value) {
        if (NumberUtils.isNumber(value)) {
            // The animated setProgress overload exists only from API 24, so older devices jump to
            // the value.
            if (Build.VERSION.SDK_INT >= 24) {//android 7.0以上源码新增方法兼容性
                k2_light_seek_bar.setProgress(Integer.parseInt(value), true);
            } else {
                k2_light_seek_bar.setProgress(Integer.parseInt(value));
            }
        }
    }

    /**
     * Shows the mode label and sets the controls to the preset: 1 → brightness 100 at 6500, 2 → 1
     * at 2700, 3 → 80 at 4000, 4 → 20 at 2700. Mode 0 hides the label. Non-numeric modes change
     * nothing.
     */
    private void updateModeView(String mode) {
        if (NumberUtils.isNumber(mode)) {
            k2_light_mode_text.setVisibility(View.VISIBLE);
            k2_light_mode_layout.setVisibility(View.GONE);
            switch (Integer.parseInt(mode)) {
                case 0:
                    k2_light_mode_text.setVisibility(View.GONE);
                    k2_light_mode_layout.setVisibility(View.GONE);
                    break;
                case 1:
                    updateLumView("100");
                    updateCTPView("6500");
                    k2_light_mode_text.setText(getResources().getString(R.string.k2_light_bottom_mode11));
                    break;
                case 2:
                    updateLumView("1");
                    updateCTPView("2700");
                    k2_light_mode_text.setText(getResources().getString(R.string.k2_light_bottom_mode22));
                    break;
                case 3:
                    updateLumView("80");
                    updateCTPView("4000");
                    k2_light_mode_text.setText(getResources().getString(R.string.k2_light_bottom_mode33));
                    break;
                case 4:
                    updateLumView("20");
                    updateCTPView("2700");
                    k2_light_mode_text.setText(getResources().getString(R.string.k2_light_bottom_mode44));
                    break;
                // Mode 5 only shows a toast and leaves the controls and the last label text as
                // they were.
                case 5:
                    ToastUtils.showShort(this, getResources().getString(R.string.k2_light_bottom_mode55));
                    break;
                // Applies the saved slot, then falls through into default, which hides the mode
                // text because a custom setting has no preset label.
                case 6:
                    updateLumView(mSaveLUM);
                    updateCTPView(mSaveCTP);
                default:
                    k2_light_mode_text.setVisibility(View.GONE);
                    k2_light_mode_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without a shortcut row for this MAC, nothing changes, not even the views. "open" shows the
     * open layout; "close" or "closed" shows the closed layout with a tinted status bar. Other
     * strings leave the views alone.
     */
    private void updateBulbStatus(String status) {
        ShortCutModel shortcutByMac = ShortcutDao.getShortcutByMac(this, mDeviceMac);
        if (shortcutByMac == null) return;
        if ("open".equalsIgnoreCase(status)) {
            initCommonHeader();
            k2light_close_layout.setVisibility(View.INVISIBLE);
            k2light_open_layout.setVisibility(View.VISIBLE);
            k2_light_bottom.setVisibility(View.VISIBLE);
            shortcutByMac.setIsOn("open");
        } else if ("close".equalsIgnoreCase(status) || "closed".equalsIgnoreCase(status)) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.k2lightc), 77);
            k2light_close_layout.setVisibility(View.VISIBLE);
            k2light_open_layout.setVisibility(View.INVISIBLE);
            k2_light_bottom.setVisibility(View.INVISIBLE);
            shortcutByMac.setIsOn("closed");
        }
        // The shortcut stores "open" or "closed", while the device model gets the raw status
        // string as passed in.
        ShortcutDao.updateShortcut(this, shortcutByMac);
        mDeviceModel.setStatus(status);
        DeviceDao.updateDevice(this, mDeviceModel);
    }

    /**
     * Opens the group editor with the literal string "null" as groupMac and the device password.
     */
    private void createKBulbGroup() {
        Intent intent = new Intent();
        intent.putExtra("groupMac", "null");
        intent.putExtra("pwd", mDeviceModel.getPassword());
        intent.setClass(this, CreateOrEditLightGroupActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the group editor in create mode with group type 406.
     */
    private void createGroup() {
        Intent intent = new Intent(this, CreateOrEditLightGroupActivity.class);
        intent.putExtra("is_create", true);
        intent.putExtra("group_type", 406);
        startActivity(intent);
    }


    /**
     * Until the timer list has been read, it asks the bulb again and shows a wait alert instead of
     * opening the delay screen.
     */
    private void setDelay() {
        if (isGetTimeOk) {
            Intent intent = new Intent();
            intent.setClass(this, DelayDetailActivity.class);
            intent.putExtra("device", deviceShortCutVO);
            startActivity(intent);
        } else {
            checkBulbTimer();
            AlertUtil.nomalAlert(getResources().getString(R.string.common_tips),
                    getResources().getString(R.string.ddinfo_get_wait), K2LightMainActivity.this);
        }
    }

    /**
     * Same gate as setDelay, for the timer list screen.
     */
    private void setTimer() {
        if (isGetTimeOk) {
            Intent intent = new Intent(K2LightMainActivity.this, TimerListActivity.class);
            intent.putExtra("device", deviceShortCutVO);
            startActivity(intent);
        } else {
            checkBulbTimer();
            AlertUtil.nomalAlert(getResources().getString(R.string.common_tips),
                    getResources().getString(R.string.ddinfo_get_wait), K2LightMainActivity.this);
        }
    }

    /**
     * Reposts itself every 3000 ms until stopCheckStatus removes it. The route is chosen each
     * time, as in sendControlCmd: Mina relay check or LAN status query.
     */
    private Runnable checkStatusTask = new Runnable() {
        @Override
        public void run() {
            isLan = (bssid == null || !bssid.equals(wifiAdmin.getBSSID()) || mDeviceModel.getIp().isEmpty());
            if (isLan) {
                if (minaService != null) {
                    minaService.requestMina(MinaService.CMD_CHECK_RELAY);
                }
            } else {
                if (mLanService != null) {
                    mLanService.requestLan(LanService.CMD_CHECK_BULB_STATUS, null);
                }
            }
            startCheckStatus(3000);
        }
    };
    /**
     * Message 115 is applied only while this is true, so replies arriving after stopCheckStatus
     * are dropped.
     */
    private boolean isChecking;
    private void stopCheckStatus() {
        isChecking = false;
        if (timerHandler != null) {
            timerHandler.removeCallbacks(checkStatusTask);
        }
    }

    /**
     * Sets isChecking before posting, so a reply to the first poll is accepted.
     */
    private void startCheckStatus(long millis) {
        isChecking = true;
        if (timerHandler != null) {
            timerHandler.postDelayed(checkStatusTask, millis);
        }
    }

    /**
     * Reads the status from the shortcut's LightStatus. The three services are built only when
     * both the MAC and the device model are present; otherwise they stay null and every send or
     * check is skipped by its null check.
     */
    @Override
    protected void initData() {
        super.initData();
        mDeviceStatus = ((LightStatus) deviceShortCutVO.getDeviceStatus()).getStatus();
        if (mDeviceStatus == null) {
            finish();
        }
        if (mDeviceMac != null) {
            // isDirect becomes true if either the activity's MAC or the model's MAC is reported as
            // direct.
            isDirect = DataUtil.isDirect(this, mDeviceMac);
            if (mDeviceModel != null) {
                if (DataUtil.isDirect(this, mDeviceModel.getMac())) {
                    isDirect = true;
                }
                mOpenfireService = new OpenfireService(this, phoneMac, mDeviceModel, mHandler);
                minaService = new MinaService(K2LightMainActivity.this, mHandler, mDeviceModel);
                mLanService = new LanService(K2LightMainActivity.this, mHandler, mDeviceModel);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Refreshes the Wi-Fi info before any BSSID comparison. It reloads the device model from the
     * database, shows the "getting" text, and starts the timer poll after 500 ms and the status
     * poll after 3000 ms.
     */
    @Override
    protected void onResume() {
        super.onResume();
        wifiAdmin.updateWifi();
        k2_light_timer_text.setText(getResources().getString(R.string.ddinfo_get));
        if (mDeviceMac != null) {
            mDeviceModel = DeviceDao.getDeviceByMac(this, mDeviceMac);
        }
        //查询定时并显示在屏幕上
        if (timerHandler == null) {
            timerHandler = new Handler();
        }
        timerHandler.postDelayed(checkTimerTask, 500);
        startCheckStatus(3000);
    }

    private long timeMillis;

    /**
     * Stops both polls. It clears isGetTimeOk so the next onResume reads the timers again, and
     * blanks the timer and delay texts.
     */
    @Override
    protected void onPause() {
        timeMillis = System.currentTimeMillis();
        super.onPause();
        stopCheckStatus();
        if (timerHandler != null) {
            timerHandler.removeCallbacks(checkTimerTask);
        }
        isGetTimeOk = false;
        if (k2_light_timer_text != null) {
            k2_light_timer_text.setText("");
        }
        if (k2_light_delay_text != null) {
            k2_light_delay_text.setText("");
        }
        Log.d(TAG, "onRefreshPause timeMillis = " + (System.currentTimeMillis() - timeMillis));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops the status poll and drops every pending mHandler message, including queued 4004
     * refreshes. It then cancels the 5 s refresh timer and any delay countdown and frees the
     * picker's bitmap.
     */
    @Override
    protected void onDestroy() {
        long timeMillis = System.currentTimeMillis();
        super.onDestroy();
        stopCheckStatus();
        mHandler.removeCallbacksAndMessages(null);
        timerHandler = null;
        k2_light_color_picker.recycleBitMap();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (dc != null) {
            dc.cancel();
            dc = null;
        }
        Log.d(TAG, "onDestroy timeMillis = " + (System.currentTimeMillis() - timeMillis));
        Log.d(TAG, "onDestroy onRefreshPause timeMillis = " + (System.currentTimeMillis() - this.timeMillis));

        EventBus.getDefault().unregister(this);
    }

    /**
     * Any successful device configuration closes this screen.
     */
    @Subscribe
    public void onDeviceConfigSuccess(DeviceConfigSuccessEvent event) {
        finish();
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        doReceiveMsg(event.msg);
    }

    /**
     * Sorts a text message into a handler code. Messages containing "%retry%" become 4001.
     * Messages ending in "kback" become 4003 if they contain "%set#", 4005 if they contain "save",
     * and otherwise 4002, which handleMessage routes to its default branch. Anything else is
     * dropped.
     */
    private void doReceiveMsg(String msg) {
        if (msg != null) {
            if (msg.contains("%retry%")) {
                Message mm = mHandler.obtainMessage();
                mm.what = 4001;
                mm.obj = msg;
                mHandler.sendMessage(mm);
            } else {
                // The "%set#" test comes first, so a set confirmation that also contains "save" is
                // treated as 4003.
                if (msg.endsWith("kback") && msg.contains("%set#")) {//请求设置,返回确认
                    Message mm = mHandler.obtainMessage();
                    mm.what = 4003;
                    mm.obj = msg;
                    mHandler.sendMessage(mm);
                } else if (msg.endsWith("kback") && !msg.contains("%set#") && !msg.contains("save")) {//其他,包括请求查询,返回信息
                    Message mm = mHandler.obtainMessage();
                    mm.what = 4002;
                    mm.obj = msg;
                    mHandler.sendMessage(mm);
                } else if (msg.endsWith("kback") && msg.contains("save")) {//保存设置成功
                    Message mm = mHandler.obtainMessage();
                    mm.what = 4005;
                    mm.obj = msg;
                    mHandler.sendMessage(mm);
                }
            }
        }
    }

    /**
     * Asks for the timer list every 500 ms until a reply sets isGetTimeOk, then stops reposting
     * itself.
     */
    private Runnable checkTimerTask = new Runnable() {
        public void run() {
            if (isGetTimeOk) {
                return;
            }
            checkBulbTimer();
            if (timerHandler == null)
                timerHandler = new Handler();
            timerHandler.postDelayed(this, 500);
        }
    };

    private void checkBulbTimer() {
        if (minaService != null) {
            minaService.requestMina(MinaService.CMD_CHECK_TIMER);
        }
    }

    /**
     * Sends the first full bulb query by the same route choice as sendControlCmd: Mina bulb check
     * or LAN status query.
     */
    private void checkBulbAllStatus() {
        isLan = bssid == null || !bssid.equals(wifiAdmin.getBSSID()) || mDeviceModel.getIp().isEmpty();
        if (isLan) {
            if (minaService != null) {
                minaService.requestMina(MinaService.CMD_CHECK_BULB);
            }
        } else {
            if (mLanService != null) {
                mLanService.requestLan(LanService.CMD_CHECK_BULB_STATUS, null);
            }
        }
    }

    @Override
    protected View getRootView() {
        return root_view;
    }

    @Override
    public void initHongMiHeader() {
    }

    /**
     * Switches the header option button to the red selector when an update exists and tells the
     * menu to flag option index 3.
     */
    @Override
    protected void showNewFirmwareAlert(boolean isUpdate, String message) {
        super.showNewFirmwareAlert(isUpdate, message);
        //如果有新的版本
        if (isUpdate) {
            commonheaderrightbtn.setBackgroundResource(R.drawable.header_option_red_selector);
        } else {
            commonheaderrightbtn.setBackgroundResource(R.drawable.header_option_selector);
        }

        iMenu.switchOptionIcon(3, isUpdate);
    }

    @Override
    protected void setOffViewTitle(String title) {
        k2_light_close_title.setText(title);
    }

    /**
     * Dispatches first on arg1 (111, 113) and then on what. Messages built in doReceiveMsg leave
     * arg1 at 0, so only the second switch applies to them. A message matching in both switches
     * runs both unless the first returns early.
     */
    @Override
    public boolean handleMessage(Message msg) {
        LogUtil.logMsg(null, "handleMessage== " + msg.obj);
        String str = null;
        switch (msg.arg1) {
            case 111:
                //处理消息
                str = (String) msg.obj;
                // A null text stops processing. Any reply containing "retry" shows a toast and
                // closes the screen.
                if (str == null) {
                    return false;
                } else if (str.contains("retry")) {
                    Toast.makeText(K2LightMainActivity.this, getResources().getString(R.string.device_has_been_reset_248), Toast.LENGTH_LONG).show();
                    finish();
                    return false;
                }
                // Field 3 of the '%'-separated reply is the command. For a field such as
                // "set#mode#6", only a mode-6 confirmation changes the view.
                if (str.endsWith("%kback")) {
                    if (str.contains("%set#")) {
                        //设置其他
                        String command = str.split("%")[3];
                        String[] cssss = command.split("#");
                        if ("mode".equals(cssss[1]) && "6".equals(cssss[2])) {
                            updateModeView("6");
                        }
                    } else if (str.contains("%save")) {
                        //保存设置成功
                        String command = str.split("%")[3];
                        parseSaveBulbSettingMsg(command);
                        if (!hasSaveMode) {
                            AlertUtil.nomalAlert(getResources().getString(R.string.k2_light_save_success_title),
                                    getResources().getString(R.string.k2_light_save_success_content), this);
                            hasSaveMode = true;
                            updateSaveView();
                        } else {
                            ToastUtils.showShort(this, getResources().getString(R.string.k2_light_save_success_again));
                        }
                    } else {
                        //其他查询返回
                        if (str.split("%")[3].split("#").length > 1) {
                            String command = str.split("%")[3];
                            String[] cs = command.split("#");
                            mDeviceStatus = cs[0];
                            String[] ss = cs[1].split("&");
                            String ctp = ss[0].split(",")[0];
                            String lum = ss[0].split(",")[1];
                            String mode = ss[0].split(",")[2];
                            if ("0".equals(mode)) {
                                if (!isFirst) {
                                    isFirst = true;
                                    updateCTPView(ctp);
                                }
                                updateLumView(lum);
                            } else {
                                updateModeView(mode);
                            }
                            if (ss.length == 1) {
                                //没有保存
                                hasSaveMode = false;
                                updateSaveView();
                            } else {
                                //有保存
                                hasSaveMode = true;
                                String[] ms = ss[1].split(",");
                                mSaveCTP = ms[0];
                                mSaveLUM = ms[1];
                                updateSaveView();
                            }
                        }
                    }
                }
                break;
            case 113:
                // Marks the timer list as read and joins its non-null entries into the shortcut's
                // timer string. Each appended entry is followed by '|' unless it sits at the last
                // index.
                DeviceInfoModel deviceInfoModel = (DeviceInfoModel) msg.obj;
                isGetTimeOk = true;
                if (deviceInfoModel.getTimerList() != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < deviceInfoModel.getTimerList().length; i++) {
                        if (deviceInfoModel.getTimerList()[i] != null) {
                            stringBuilder.append(deviceInfoModel.getTimerList()[i]);
                            if (i != deviceInfoModel.getTimerList().length - 1) {
                                stringBuilder.append("|");
                            }
                        }
                    }
                    deviceShortCutVO.setTimer(stringBuilder.toString());
                } else {
                    deviceShortCutVO.setTimer("");
                }
                // The delay is empty when getMiniDelayStr is null; otherwise it is the model's
                // delay time.
                deviceShortCutVO.setDelay(deviceInfoModel.getMiniDelayStr() == null ? "" : deviceInfoModel.getDelayTime());
                // handleTimerSetting returns true only for a null model.
                if (handleTimerSetting(deviceInfoModel))
                    return false;
                break;
        }
        int what = msg.what;
        switch (what) {
            // Field 3 here has no leading state: "ctp,lum,mode" with an optional
            // &savedCtp,savedLum, handled like a query reply, except that the picker moves every
            // time.
            case 130:
                //处理消息
                str = (String) msg.obj;
                String command = str.split("%")[3];
                String[] si = command.split("&");
                String allInfo = si[0];
                String[] tt = allInfo.split(",");
                String ctpValue = tt[0];
                String lum = tt[1];
                String mode = tt[2];
                if ("0".equals(mode)) {
                    updateCTPView(ctpValue);
                    updateLumView(lum);
                } else {
                    updateModeView(mode);
                }
                if (si.length == 1) {//无保存数据
                    hasSaveMode = false;
                    updateSaveView();
                } else {//有保存数据
                    hasSaveMode = true;
                    String saveInfo = si[1];
                    String[] ms = saveInfo.split(",");
                    mSaveCTP = ms[0];
                    mSaveLUM = ms[1];
                    updateSaveView();
                }
                break;
            // Replies without "check#" are ignored. Timer and delay strings come from
            // TimerAndDelayUtil, and the model from Smart2GetInfoUtil feeds handleTimerSetting.
            case 107:
                str = (String) msg.obj;
                if (!str.contains("check#")) {
                    return true;
                }
                deviceShortCutVO.setTimer(TimerAndDelayUtil.INSTANCE.getTimerFromMinaRes(str));
                deviceShortCutVO.setDelay(TimerAndDelayUtil.INSTANCE.getDelayFromMinaRes(str));
                isGetTimeOk = true;
                if (handleTimerSetting(Smart2GetInfoUtil.getMiniSmart2Info(str, isDirect, mDeviceModel))) {
                    return true;
                }
                break;
            // A status poll reply replaces mDeviceStatus with field 3, but only while polling is
            // active.
            case 115:
                if (!isChecking) {
                    return true;
                }
                str = (String) msg.obj;
                if (str != null) {
                    mDeviceStatus = str.split("%")[3];
                }
                break;
            case 4001:
                ToastUtils.showShort(this, getResources().getString(R.string.device_has_been_reset_248));
                finish();
                break;
            case 4005:
                //保存设置成功
                str = (String) msg.obj;
                String command2 = str.split("%")[3];
                parseSaveBulbSettingMsg(command2);
                if (!hasSaveMode) {
                    AlertUtil.nomalAlert(getResources().getString(R.string.k2_light_save_success_title),
                            getResources().getString(R.string.k2_light_save_success_content), this);
                    hasSaveMode = true;
                    updateSaveView();
                } else {
                    ToastUtils.showShort(this, getResources().getString(R.string.k2_light_save_success_again));
                }
                break;
            // Field 3 is split on '#'. Only a "mode" confirmation with value "6" applies the saved
            // slot.
            case 4003://设置返回确认
                str = (String) msg.obj;
                String lanMode = str.split("%")[3].split("#")[2];
                if ("mode".equals(str.split("%")[3].split("#")[1]) && "6".equals(lanMode)) {
                    updateModeView(lanMode);
                }
                break;
            // The 5 s refresh, posted from the Timer thread. It shows the timer currently due and
            // the countdown text that DelayCount.onTick built; a null text clears the view.
            case 4004:
                if (!isGetTimeOk) {
                    break;
                }
                String timer = TimerAndDelayUtil.INSTANCE.getCurrentExecuteTimer(this, deviceShortCutVO.getTimer());
                k2_light_timer_text.setText(timer);
                k2_light_delay_text.setText(delayText);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Takes '#'-fields 2 and 3 of the save reply's command, so "x#6#3000#50" stores 3000 and 50.
     */
    private void parseSaveBulbSettingMsg(String str) {
        String[] ms = str.split("#");
        mSaveCTP = ms[2];
        mSaveLUM = ms[3];
    }

    private void updateSaveView() {
        if (hasSaveMode) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            Drawable drawable = getResources().getDrawable(R.drawable.selector_k2_light_custom);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            k2_light_custom.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.selector_k2_light_custom_default);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            k2_light_custom.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    public void doReceive(Intent intent) {

    }

    /**
     * Sends through OpenfireService when isLan comes out true and through LanService otherwise.
     * Each is skipped if its service was never built.
     */
    private void sendControlCmd(int OPENFIRE_TYPE, int LAN_TYPE, String command) {
        isLan = bssid == null || !bssid.equals(wifiAdmin.getBSSID()) || mDeviceModel.getIp().isEmpty();
        if (isLan) {
            if (mOpenfireService != null) {
                mOpenfireService.requestOpenfire(OPENFIRE_TYPE, command);
            }
        } else {
            if (mLanService != null) {
                mLanService.requestLan(LAN_TYPE, command);
            }
        }
    }

    /**
     * dc is the running delay countdown. mTimer and mTimerTask drive the 5 s refresh. delayTime
     * and delayState are the two halves of the delay string, and delayText is what the refresh
     * shows.
     */
    private DelayCount dc;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private String delay;
    private String delayTime;
    private String delayState;
    private String delayText;

    //   处理定时器和延时
    private boolean handleTimerSetting(DeviceInfoModel deviceInfoModel) {
        if (deviceInfoModel == null)
            return true;
        // With no network connection, the versions reported by the model are stored and
        // isGetVersionOk is set.
        if (!NetUtil.isNetConnect()) {
            isGetVersionOk = true;
            DeviceVersionInfo.getInstance().setSoftVersion(deviceInfoModel.getSoftV());
            DeviceVersionInfo.getInstance().setHardVersion(deviceInfoModel.getHardV());
        }
        DeviceDetailActivity.timeLength = deviceInfoModel.getTimerListLength();
        DeviceDetailActivity.timeList = deviceInfoModel.getTimerList();
        List<String> strings = new ArrayList<>();
        // Drops null timers and timers containing any of the listed '#'-codes, then recounts, so
        // timeLength always equals the filtered array length.
        for (int i = 0; DeviceDetailActivity.timeList != null && i < DeviceDetailActivity.timeList.length; i++) {
            if (DeviceDetailActivity.timeList[i] == null)
                continue;
            if (
                    !DeviceDetailActivity.timeList[i].contains("#1024#") &&
                            !DeviceDetailActivity.timeList[i].contains("#1025#") &&
                            !DeviceDetailActivity.timeList[i].contains("#1125#") &&
                            !DeviceDetailActivity.timeList[i].contains("#1225#") &&
                            !DeviceDetailActivity.timeList[i].contains("#1029#") &&
                            !DeviceDetailActivity.timeList[i].contains("#1129#") &&
                            !DeviceDetailActivity.timeList[i].contains("#2000#")) {
                strings.add(DeviceDetailActivity.timeList[i]);
            }
        }
        DeviceDetailActivity.timeList = strings.toArray(new String[strings.size()]);

        DeviceDetailActivity.timeLength = DeviceDetailActivity.timeList.length;
        delay = deviceInfoModel.getDelayTime();
        // A delay such as "T----y" splits into target time "T" and state "y". An empty value or
        // "allen_close" means no delay.
        if (delay != null && (!"".equals(delay)) && !"allen_close".equals(delay)) {
            delayTime = delay.split("----")[0];
            delayState = delay.split("----")[1];
        }
        // With no delay, any countdown is cancelled and the delay text is cleared at once.
        if (delay == null || ("".equals(delay)) || "allen_close".equals(delay)) {
            if (dc != null) {
                dc.cancel();
                dc = null;
            }
            delayText = null;
            k2_light_delay_text.setText("");
        } else {
            showTitle(delayTime, delayState);
        }
        doTimerAndDelayAnimations();
        return false;
    }


    /**
     * Cancels the previous Timer and task before scheduling new ones, so repeated replies never
     * stack refreshes. The task runs on the Timer's own thread, so it only posts a message and
     * leaves all view work to mHandler.
     */
    private void doTimerAndDelayAnimations() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    infoThread();
                }
            };
        }
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 0, 5000);
    }

    // 每5秒更新时间显示
    private void infoThread() {
        Message mg = Message.obtain();
        mg.what = 4004;
        mHandler.sendMessage(mg);
    }

    /**
     * Parses the target time as yyyy-MM-dd-HH:mm:ss and counts down to it in 1 s ticks; a target
     * 90 s ahead gives a 90 000 ms countdown. An empty string counts down from 0.
     */
    private void showTitle(final String targetTimeString, String delayState) {
        String mysqlTime = "yyyy-MM-dd-HH:mm:ss";
        final SimpleDateFormat sdf = new SimpleDateFormat(mysqlTime);
        Date curDate = new Date(System.currentTimeMillis());
        try {
            long nowTime = curDate.getTime();
            Date targetDate = targetTimeString.equals("") ? curDate : sdf.parse(targetTimeString);
            long targetTime = targetDate.getTime();

            long countDownLong;
            if (nowTime < targetTime || nowTime == targetTime) {
                countDownLong = targetTime - nowTime;
            } else {
                // A target already in the past returns without touching any running countdown.
                return;
            }
            if (dc != null) {
                dc.cancel();
                dc = null;
            }
            dc = new DelayCount(countDownLong, 1000, delayState);
            dc.start();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Countdown for a pending delay action; delayState decides what the bulb is expected to do
     * when it ends.
     */
    private class DelayCount extends CountDownTimerUtil {
        private String delayState;

        public DelayCount(long millisInFuture, long countDownInterval, String delayState) {
            super(millisInFuture, countDownInterval);
            this.delayState = delayState;
        }

        @Override
        public void onFinish() {
            //倒计时结束需要调用的方法
            delay = null;
            delayText = null;
            isChecking = false;
            stopCheckStatus();
            if (timerHandler != null) {
                timerHandler.postDelayed(() -> isChecking = true, 3000);
            }
            // "y" shows the bulb as on when the delay ends; any other state shows it as off.
            if ("y".equals(delayState)) {
                updateBulbStatus("open");
            } else {
                updateBulbStatus("close");
            }
            // Clears isGetTimeOk and asks for the timer list again, since a finished delay changes
            // what the bulb reports.
            isGetTimeOk = false;
            checkBulbTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //倒计时进行时需要调用的方法
            //...每隔countDownInterval会调用一次此方法
            String state = "n".equals(delayState) ? getResources().getString(R.string.device_close) :
                    getResources().getString(R.string.device_open);
            delayText = TimeUtil.INSTANCE.getHourOrMinuteOrSecondByTimeLong(K2LightMainActivity.this, (millisUntilFinished / 1000))
                    + " " + getResources().getString(R.string.scene_action_delay_later) + " " + state;
        }
    }
}
