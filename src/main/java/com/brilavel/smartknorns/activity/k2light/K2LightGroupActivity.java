/*
 * Shows and controls a bulb group as a single device: power, colour temperature, brightness and
 * four preset modes, along with captions for the group's timer and delay. onCreate binds the
 * views, then initGroupData loads the group's device and shortcut records and parses its last
 * saved state from shared preferences, and initView draws that state; initView reads what
 * initGroupData fills, so the order matters. Each user action first checks that the phone is on
 * the group's WiFi, then sends a LanService command or a UDP packet and stores the new state
 * through saveCMD2Local. Status codes, timer data and five-second ticks from a java.util.Timer all
 * arrive in handleMessage through mHandler. A DelayCount countdown keeps the delay caption current
 * and switches the layout when the delay ends.
 */
package com.brilavel.smartknorns.activity.k2light;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.AddDelayMiniActivity;
import com.brilavel.smartknorns.activity.DelayMiniActivity;
import com.brilavel.smartknorns.activity.DeviceDetailActivity;
import com.brilavel.smartknorns.activity.TimerActivity;
import com.brilavel.smartknorns.activity.k2light.view.ColorPickerCircleView;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.MenuEditGroup;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.biz.LanService;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CountDownTimerUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.UdpUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.database.model.TimerModel;
import com.brilavel.smartknorns.device.light.group.CreateOrEditLightGroupActivity;
import com.brilavel.smartknorns.util.CommonUtil;
import com.brilavel.smartknorns.util.sharedpreferences.SharedPreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.math.NumberUtils;

public class K2LightGroupActivity extends K2LightRootActivity implements Handler.Callback {
    @InjectView(R.id.k2_light_mode1_txt)
    TextView k2_light_mode1_txt;
    @InjectView(R.id.k2_light_mode2_txt)
    TextView k2_light_mode2_txt;
    @InjectView(R.id.k2_light_mode3_txt)
    TextView k2_light_mode3_txt;
    @InjectView(R.id.k2_light_mode4_txt)
    TextView k2_light_mode4_txt;

    @InjectView(R.id.k2_light_color_picker)
    ColorPickerCircleView k2_light_color_picker;

    @InjectView(R.id.k2_light_small_icon)
    ImageView k2_light_small_icon;

    @InjectView(R.id.k2_light_switch_btn)
    ImageButton k2_light_switch_btn;

    @InjectView(R.id.k2_light_color_value1)
    TextView k2_light_color_value1;

    @InjectView(R.id.k2_light_color_value2)
    TextView k2_light_color_value2;

    @InjectView(R.id.k2_light_seek_bar)
    SeekBar k2_light_seek_bar;

    @InjectView(R.id.k2_light_mode_text)
    TextView k2_light_mode_text;

    @InjectView(R.id.k2_light_mode_layout)
    RelativeLayout k2_light_mode_layout;

    @InjectView(R.id.k2light_close_layout)
    RelativeLayout k2light_close_layout;

    @InjectView(R.id.k2_light_open)
    ImageButton k2_light_open;

    @InjectView(R.id.k2_light_timer_text)
    TextView k2_light_timer_text;

    @InjectView(R.id.k2_light_delay_text)
    TextView k2_light_delay_text;

    @InjectView(R.id.k2_light_close_back)
    Button k2_light_close_back;

    @InjectView(R.id.k2_light_close_right)
    Button k2_light_close_right;

    @InjectView(R.id.k2_light_close_title)
    TextView k2_light_close_title;

    @InjectView(R.id.k2light_open_layout)
    RelativeLayout k2light_open_layout;

    @InjectView(R.id.k2_light_bottom)
    LinearLayout k2_light_bottom;

    @InjectView(R.id.k2_light_custom)
    TextView k2_light_custom;



    private TextView edit_group;

    private TextView device_share;

    private TextView scene_control_menu_edit;

    private TextView scene_control_menu_info;

    private TextView klight_delay;

    private TextView klight_time;

    /**
     * Equals deviceId once initGroupData has run, and is the key that onResume passes to
     * DeviceDao.getDeviceByMac.
     */
    private String mGroupId;

    /**
     * Power state drawn on screen, "open" or "close". It comes from the saved state and from
     * handleMessage, while isClose is the value that saveCMD2Local stores.
     */
    private String mGroupStatus;

    /**
     * Colour temperature in Kelvin as a string, for example "2700". Together with mGroupLUM and
     * mGroupMode it forms the part after '#' in the stored state.
     */
    private String mGroupCTP;

    private String mGroupLUM;

    /**
     * "0" means a custom temperature and brightness; "1" to "4" are the presets that
     * updateModeView applies.
     */
    private String mGroupMode;

    /**
     * Comma-separated member MACs from CommonUtil.getGroupMacs. The WiFi checks test only the
     * first entry, and an empty string skips them.
     */
    private String mGroupMac;

    private String mOneDeviceMac;

    private DeviceModel mOneDeviceModel;

    private LanService mLanService;

    /**
     * Created in onCreate before initGroupData, because LanService, UdpUtil and the timer task all
     * post to it.
     */
    private Handler mHandler;

    private WifiAdmin wifiAdmin;

    private String deviceId = "";

    private TimerModel timerModel;

    /**
     * Either "<time>----<state>", where the time follows yyyy-MM-dd-HH:mm:ss and the state goes to
     * DelayCount, or a value meaning no active delay: null, "" or "allen_close".
     */
    private String delay;
    private String delayTime;
    /**
     * Countdown caption, rewritten by DelayCount on every tick and set to null when the countdown
     * ends.
     */
    private String delayText;
    /**
     * Power state stored by saveCMD2Local, either "open" or "close".
     */
    private String isClose;
    private String miniDelayStr;
    private TimerTask mTimerTask;
    private Timer mTimer;
    private DelayCount delayCounter;

    /**
     * Set once handleMessage receives the arg1 113 payload. Until then setTimer and setDelay show
     * a wait alert, and the 0x0fa4 tick draws nothing.
     */
    private boolean isGetTimeOk;
    /**
     * Flips on each tick when both a timer and a delay exist, so that one caption alternates
     * between the two texts.
     */
    private boolean isTimerShow;
    private ShortCutModel shortCut;
    /**
     * Fixed to "nopassword" in initGroupData, and placed in every UDP command and in every timer
     * or delay bundle.
     */
    private String mPassword;


    /**
     * Mode buttons send the group mode command with the mode number, then apply that mode's preset view
     * through updateModeView.
     */
    @OnClick(R.id.k2_light_mode1_txt)
    public void doMode1() {
        if (!isGroupOnCurrentWifi()) return;
        sendControlCmd(LanService.CMD_SET_BULB_GROUP_MODE, "1");
        updateModeView("1");
    }

    @OnClick(R.id.k2_light_mode2_txt)
    public void doMode2() {
        if (!isGroupOnCurrentWifi()) return;
        sendControlCmd(LanService.CMD_SET_BULB_GROUP_MODE, "2");
        updateModeView("2");
    }

    @OnClick(R.id.k2_light_mode3_txt)
    public void doMode3() {
        if (!isGroupOnCurrentWifi()) return;
        sendControlCmd(LanService.CMD_SET_BULB_GROUP_MODE, "3");
        updateModeView("3");
    }

    @OnClick(R.id.k2_light_mode4_txt)
    public void doMode4() {
        if (!isGroupOnCurrentWifi()) return;
        sendControlCmd(LanService.CMD_SET_BULB_GROUP_MODE, "4");
        updateModeView("4");
    }

    @OnClick(R.id.k2_light_switch_btn)
    public void doSwitchOff() {
        // only switch the group when the phone is on the same WiFi as the group's devices
        if(!"".equals(mGroupMac)){

            String checkMac=this.mGroupMac.split(",")[0];
            DeviceModel tempMode = DeviceDao.getDeviceByMac(this,checkMac);
            if(!CommonUtil.INSTANCE.checkDeviceWiFiIsCurrentWiFi(this,tempMode)){
                Toast.makeText(this,R.string.group_different_ssid_tips, Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // isClose is set before sending, so saveCMD2Local records the requested state at once. The
        // layout itself switches only when handleMessage or DelayCount calls updateBulbStatus.
        isClose = "close";
        // For macs "m1,m2" this builds "lan_phone%m1,m2%nopassword%close%kbulb", so one packet
        // carries the whole member list. UdpUtil also receives that list, the "isclose" tag and
        // mHandler.
        String cmd0 = "lan_phone" + "%" + mGroupMac + "%" + mPassword + "%close%kbulb";
        new UdpUtil(cmd0,K2LightGroupActivity.this, "isclose", mHandler,mGroupMac);
        saveCMD2Local();
    }

    @OnClick(R.id.k2_light_open)
    public void doSwitchOn() {
        // only switch the group when the phone is on the same WiFi as the group's devices
        if(!"".equals(mGroupMac)){
            String checkMac=this.mGroupMac.split(",")[0];

            DeviceModel tempMode = DeviceDao.getDeviceByMac(this,checkMac);
            if(!CommonUtil.INSTANCE.checkDeviceWiFiIsCurrentWiFi(this,tempMode)){
                Toast.makeText(this,R.string.group_different_ssid_tips, Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // The same packet as in doSwitchOff, with "open" in place of "close" and tagged "isopen".
        isClose = "open";
        String cmd0 = "lan_phone" + "%" + mGroupMac + "%" + mPassword + "%open%kbulb";
        new UdpUtil(cmd0,K2LightGroupActivity.this, "isopen", mHandler,mGroupMac);
        saveCMD2Local();
    }

    @OnClick(R.id.k2_light_close_back)
    @Override
    public void doBack() {
        finish();
    }

    @OnClick(R.id.k2_light_close_right)
    public void doShowMenu() {
        showPopMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k2_light_group);
        StatusBarUtil.setColor(K2LightGroupActivity.this, getResources().getColor(R.color.bamboo_green), 77);
        wifiAdmin=new WifiAdmin(this);
        // Views must be bound after setContentView and before initListener and initView use them.
        ButterKnife.inject(this);
        // mHandler has to exist before initGroupData builds mLanService with it.
        mHandler = new Handler(this);
        initData();
        initCommonHeader();

        initGroupData();
        initTopBar();
        initListener();
        initView();


    }

    @Override
    protected void checkDeviceVersion() {
        return;
    }

    @Override
    protected void initMenu(IMenu menu) {
        menu.addOption(new ModifyName(this::modifyName));
        menu.addOption(new MenuEditGroup(this::editGroup));
    }

    private void editGroup(){
        // Opens the group editor in edit mode for this group's id. onResume reloads the device and
        // its MAC list on return, so edits take effect without restarting this screen.
        Intent intent = new Intent(this, CreateOrEditLightGroupActivity.class);
        intent.putExtra("is_create", false);
        intent.putExtra("group_type", 406);
        intent.putExtra("group_id", deviceId);
        startActivity(intent);
    }

    @Override
    protected void showNewFirmwareAlert(boolean has, String no) {
    }

    @Override
    protected void onPause() {
        stopCheckTimerDataOnLan();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        checkTimerData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mOneDeviceModel = DeviceDao.getDeviceByMac(this, mGroupId);
        if (mOneDeviceModel == null) {
            finish();
            return;
        }
        mGroupMac = CommonUtil.INSTANCE.getGroupMacs(this,mOneDeviceModel.getGroupMac());
        mLanService = new LanService(this, mHandler, mOneDeviceModel);

        k2_light_close_title.setText(mOneDeviceModel.getName());
        commonheadertitle.setText(mOneDeviceModel.getName());

    }


    @Override
    protected void onDestroy() {
        stopCheckTimerDataOnLan();
        mHandler.removeCallbacksAndMessages(null);
        if (delayCounter != null) {
            delayCounter.cancel();
            delayCounter = null;
        }
        isGetTimeOk = false;
        k2_light_color_picker.recycleBitMap();
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer = null;
        }
        if (this.mTimerTask != null) {
            this.mTimerTask.cancel();
            this.mTimerTask = null;
        }
        stopCheckTimerDataOnLan();
        super.onDestroy();
    }

    @Override
    protected View getRootView() {
        return  null;
    }

    /**
     * Both the shortcut and the device record must exist; if either is missing the screen
     * finishes.
     */
    private void initGroupData() {
        deviceId = this.getIntent().getStringExtra("deviceId");
        if (deviceId == null) {
            finish();
            return;
        }
        shortCut = ShortcutDao.getShortCutModelByDeviceId(this, deviceId);
        mOneDeviceModel = DeviceDao.getDeviceByMac(this, deviceId);

        if (shortCut == null || mOneDeviceModel == null) {
            finish();
            return;
        }
        mGroupMac = CommonUtil.INSTANCE.getGroupMacs(this, mOneDeviceModel.getGroupMac());
        mGroupId = deviceId;
        // The stored state has the form status#ctp,lum,mode. With nothing saved, the default
        // "open#2700,1,2" gives open, 2700 K, brightness 1 and mode 2. The splits require both
        // parts and all three numbers to be present.
        String deviceStatusInfo = SharedPreferencesUtil.INSTANCE.readString(this, "device_status_info", deviceId + "_status_info");
        if ("".equals(deviceStatusInfo)) {
            deviceStatusInfo = "open#2700,1,2";
        }
        mGroupStatus = deviceStatusInfo.split("#")[0];
        isClose = mGroupStatus;
        String mColorInfo = deviceStatusInfo.split("#")[1];
        String[] mColorInfoSplit = mColorInfo.split(",");
        mGroupCTP = mColorInfoSplit[0];
        mGroupLUM = mColorInfoSplit[1];
        mGroupMode = mColorInfoSplit[2];
        // The same fixed password goes into every command this screen builds.
        mPassword = "nopassword";
        mLanService = new LanService(K2LightGroupActivity.this, mHandler, mOneDeviceModel);
    }


    /**
     * Mode "0" restores the saved temperature and brightness, and any other mode is drawn from its
     * preset by updateModeView, which also saves again. Because updateModeView checks WiFi first,
     * a group on another network gets a toast and no preset drawn here.
     */
    private void initView() {
        k2_light_custom.setVisibility(View.GONE);
        updateBulbStatus(mGroupStatus);
        if ("0".equals(mGroupMode)) {
            updateCTPView(mGroupCTP);
            updateLumView(mGroupLUM);
        } else {
            updateModeView(mGroupMode);
        }
        k2_light_timer_text.setVisibility(View.GONE);
    }


    private void initListener() {
        k2_light_color_picker.setOnSelectColorListener(new ColorPickerCircleView.OnSelectColorListener() {
            // Runs while the picker moves. It only updates the swatch colour and the Kelvin label,
            // and hides the preset caption when the user is the one moving it.
            @Override
            public void onSelectColor(int[] colorARY, float colorValue, boolean fromUser) {
                LogUtil.logMsg(K2LightGroupActivity.this, "colorValue == " + colorValue);
                if (fromUser) {
                    k2_light_mode_text.setVisibility(View.GONE);
                    k2_light_mode_layout.setVisibility(View.GONE);
                }
                k2_light_small_icon.setBackgroundColor(Color.argb(255, colorARY[0], colorARY[1], colorARY[2]));
                // The label snaps: values of 5151 or more show 6500 and values from 3189 to 3199
                // show 2700. For example, a string of 5200 is shown as "6500K".
                String realColor = getBulbCtpRealValue(colorValue);
                String reColorStr = getCtpString(realColor);
                int num = Integer.parseInt(reColorStr);
                if (num >= 5151) {
                    reColorStr = "6500";
                } else if (num >= 3189 && num <= 3199) {
                    reColorStr = "2700";
                }
                k2_light_color_value1.setText(reColorStr + "K" + "\b");
            }

            // Runs when the touch ends, so the command is sent once per gesture. The value snaps
            // the same way as the label, so 5200 is sent as 6500.
            @Override
            public void onSelectColorFinish(float colorValue) {
                // only send the color temperature when the phone is on the group's WiFi
                if(!"".equals(mGroupMac)){
                    String checkMac=mGroupMac.split(",")[0];
                    DeviceModel tempMode = DeviceDao.getDeviceByMac(K2LightGroupActivity.this,checkMac);
                    if(!CommonUtil.INSTANCE.checkDeviceWiFiIsCurrentWiFi(K2LightGroupActivity.this,tempMode)){
                        Toast.makeText(K2LightGroupActivity.this,R.string.group_different_ssid_tips, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                String realColor = getBulbCtpRealValue(colorValue);
                int num = Integer.parseInt(realColor);
                String rColorStr = realColor;
                if (num >= 3189 && num <= 3199) {
                    rColorStr = "2700";
                }
                if (num >= 5151) {
                    rColorStr = "6500";
                }
                // The group colour temperature command carries the value in Kelvin.
                sendControlCmd(LanService.CMD_SET_BULB_GROUP_CTP, rColorStr);
                // Any manual change puts the group into custom mode "0" before the state is saved.
                mGroupMode = "0";
                mGroupCTP = rColorStr;
                saveCMD2Local();

            }
        });
        k2_light_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress 0 is pushed back to 1, which calls this listener again with 1, so neither
            // the bar nor the label ever reaches 0%.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    k2_light_seek_bar.setProgress(1);
                    return;
                }
                k2_light_color_value2.setText(progress + "%");
                if (fromUser) {
                    k2_light_mode_text.setVisibility(View.GONE);
                    k2_light_mode_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Brightness is sent only on release, not on every step of the drag.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // only send the brightness when the phone is on the group's WiFi
                if(!"".equals(mGroupMac)){
                    String checkMac=mGroupMac.split(",")[0];
                    DeviceModel tempMode = DeviceDao.getDeviceByMac(K2LightGroupActivity.this,checkMac);
                    if(!CommonUtil.INSTANCE.checkDeviceWiFiIsCurrentWiFi(K2LightGroupActivity.this,tempMode)){
                        Toast.makeText(K2LightGroupActivity.this,R.string.group_different_ssid_tips, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The group brightness command carries the percentage, which is between 1 and the
                // bar's maximum.
                sendControlCmd(LanService.CMD_SET_BULB_GROUP_LUM, seekBar.getProgress() + "");
                mGroupMode = "0";
                mGroupLUM = seekBar.getProgress() + "";
                saveCMD2Local();
            }
        });

    }

    /**
     * A non-numeric value leaves the picker unchanged but is still stored in mGroupCTP.
     */
    private void updateCTPView(String ctp) {
        if (NumberUtils.isNumber(ctp)) {
            float ctpFloat = Float.parseFloat(ctp);
            float fixcto = getBulbCtpValue(ctpFloat);
            k2_light_color_picker.setColorValue(fixcto);
            k2_light_color_picker.invalidate();
        }
        mGroupCTP = ctp;
    }



    /**
     * Writes isClose#ctp,lum,mode under the key deviceId_status_info, for example
     * "close#4000,80,3". The shortcut stores "open" or "closed", while the device record takes
     * isClose unchanged.
     */
    private void saveCMD2Local() {
        String statusInfoStr = isClose + "#" + mGroupCTP + "," + mGroupLUM + "," + mGroupMode;
        SharedPreferencesUtil.INSTANCE.saveString(K2LightGroupActivity.this, "device_status_info", deviceId + "_status_info", statusInfoStr);
        if ("open".equals(isClose)) {
            shortCut.setIsOn("open");

        }else{

            shortCut.setIsOn("closed");

        }
               mOneDeviceModel.setStatus(isClose);
        DeviceDao.updateDevice(this, mOneDeviceModel);
        ShortcutDao.updateShortcut(K2LightGroupActivity.this, shortCut);
    }

    /**
     * The animated setProgress exists only from API level N, so older systems jump straight to the
     * value.
     */
    private void updateLumView(String lum) {
        mGroupLUM = lum;
        if (NumberUtils.isNumber(lum)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                k2_light_seek_bar.setProgress(Integer.parseInt(lum), true);
            }else {
                k2_light_seek_bar.setProgress(Integer.parseInt(lum));
            }
        }
    }

    /**
     * Shows the preset caption and applies the preset's brightness and temperature: 1 is 100% at
     * 6500 K, 2 is 1% at 2700 K, 3 is 80% at 4000 K and 4 is 20% at 2700 K. Mode 0 hides the
     * captions and saves.
     */
    private void updateModeView(String mode) {

        // only send the mode when the phone is on the group's WiFi
        if(!"".equals(mGroupMac)){
            String checkMac=mGroupMac.split(",")[0];
            DeviceModel tempMode = DeviceDao.getDeviceByMac(K2LightGroupActivity.this,checkMac);
            if(!CommonUtil.INSTANCE.checkDeviceWiFiIsCurrentWiFi(K2LightGroupActivity.this,tempMode)){
                Toast.makeText(K2LightGroupActivity.this,R.string.group_different_ssid_tips, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (!NumberUtils.isNumber(mode)) {
            return;
        }
        k2_light_mode_text.setVisibility(View.VISIBLE);
        k2_light_mode_layout.setVisibility(View.GONE);
        int modeInt = Integer.parseInt(mode);
        switch (modeInt) {
            case 0:
                k2_light_mode_text.setVisibility(View.GONE);
                k2_light_mode_layout.setVisibility(View.GONE);
                mGroupMode = "0";
                saveCMD2Local();
                break;
            case 1:
                mGroupMode = "1";
                // Progress set from code reaches the seek-bar listener with fromUser false, so the
                // caption just made visible stays shown.
                updateLumView("100");
                updateCTPView("6500");
                k2_light_mode_text.setText(getResources().getString(R.string.k2_light_bottom_mode11));
                saveCMD2Local();
                break;
            case 2:
                mGroupMode = "2";
                updateLumView("1");
                updateCTPView("2700");
                k2_light_mode_text.setText(getResources().getString(R.string.k2_light_bottom_mode22));
                saveCMD2Local();
                break;
            case 3:
                mGroupMode = "3";
                updateLumView("80");
                updateCTPView("4000");
                k2_light_mode_text.setText(getResources().getString(R.string.k2_light_bottom_mode33));
                saveCMD2Local();
                break;
            case 4:
                mGroupMode = "4";
                updateLumView("20");
                updateCTPView("2700");
                k2_light_mode_text.setText(getResources().getString(R.string.k2_light_bottom_mode44));
                saveCMD2Local();
                break;
            // Mode 5 leaves the caption visible and changes no state. Any other unknown number
            // hides the captions without saving.
            case 5:
                break;

            default:
                k2_light_mode_text.setVisibility(View.GONE);
                k2_light_mode_layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Passes DeviceDetailActivity.timeList as entries keyed "0", "1" and so on, with "num" giving
     * their count.
     */
    private void setTimer() {
        if (!isGetTimeOk) {

            checkTimerData();
            AlertUtil.nomalAlert(getResources().getString(R.string.common_tips),
                    getResources().getString(R.string.ddinfo_get_wait), K2LightGroupActivity.this);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fastFlag", "ok");
        bundle.putString("type", "timer");
        bundle.putInt("num", DeviceDetailActivity.timeList.length);
        bundle.putString("mac", mGroupMac);
        bundle.putString("pwd", mPassword);
        bundle.putString("relayType", "kbulbgroup");
        bundle.putBoolean("isDirect", false);
        for (int i = 0; i < DeviceDetailActivity.timeList.length; i++) {
            bundle.putString(Integer.toString(i), DeviceDetailActivity.timeList[i]);
        }
        Intent intent = new Intent(K2LightGroupActivity.this, TimerActivity.class);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    /**
     * With no delay yet, opens the add screen with defaults of 10 for opening and 30 for closing;
     * otherwise it opens the screen for the existing delay.
     */
    private void setDelay() {
        if (!isGetTimeOk) {
            checkTimerData();
            AlertUtil.nomalAlert(getResources().getString(R.string.common_tips),
                    getResources().getString(R.string.ddinfo_get_wait), K2LightGroupActivity.this);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("relayType", "kbulbgroup");
        bundle.putString("mac", mGroupMac);
        bundle.putString("pwd", mPassword);
        bundle.putString("miniDelayStr", miniDelayStr);
        if (delay == null || "".equals(delay)) {

            bundle.putString("delay_open_time_value", "10");
            bundle.putString("delay_close_time_value", "30");
            bundle.putBoolean("openState", true);
            bundle.putBoolean("closeState", true);
            bundle.putBoolean("isOpenUp", true);
            Intent intent = new Intent();
            intent.setClass(K2LightGroupActivity.this, AddDelayMiniActivity.class);
            intent.putExtras(bundle);
            K2LightGroupActivity.this.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(K2LightGroupActivity.this, DelayMiniActivity.class);
            intent.putExtras(bundle);
            K2LightGroupActivity.this.startActivity(intent);
        }
    }

    private void checkTimerData() {
    }

    private void stopCheckTimerDataOnLan() {
    }

    /**
     * Tests only the first MAC, for example m1 in "m1,m2", and an empty list passes. On a mismatch
     * it shows the different-SSID toast and returns false.
     */
    private boolean isGroupOnCurrentWifi() {
        if (!"".equals(mGroupMac)) {
            String checkMac = mGroupMac.split(",")[0];
            DeviceModel tempMode = DeviceDao.getDeviceByMac(K2LightGroupActivity.this, checkMac);
            if (!CommonUtil.INSTANCE.checkDeviceWiFiIsCurrentWiFi(K2LightGroupActivity.this, tempMode)) {
                Toast.makeText(K2LightGroupActivity.this, R.string.group_different_ssid_tips, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * The command is dropped without notice while mLanService is null.
     */
    private void sendControlCmd(int type, String value) {
        if (mLanService != null) {
            mLanService.requestLan(type, value);
        }
    }

    /**
     * Runs on the thread that created mHandler in onCreate, so even ticks posted from the Timer
     * thread update the views here.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            // 0x0079 shows the group closed and 0x00de shows it open. Neither case saves the
            // state.
            case 0x0079:
                mGroupStatus = "close";
                updateBulbStatus(mGroupStatus);
                break;
            case 0x00de:
                mGroupStatus = "open";
                updateBulbStatus(mGroupStatus);
                break;
            // 0x0fa4 arrives every 5 s from the timer task. With only a timer the timer caption
            // shows, and with only a delay the delay caption shows. With both, isTimerShow flips
            // on each tick, so the delay caption alternates between the timer text and the
            // countdown.
            case 0x0fa4:
                if (isGetTimeOk) {
                    k2_light_timer_text.setText("");
                    String m = "";
                    if (timerModel != null && timerModel.getWeek() != null && !"".equals(timerModel.getWeek())) {
                        m = (getResources().getString(R.string.device_timer) + ": " + timerModel.getWeek() + " "
                                + timerModel.getTime()+ " "+timerModel.getState());
                    }
                    if (timerModel != null && (delay == null || "".equals(delay) || "allen_close".equals(delay))) {
                        k2_light_timer_text.setVisibility(View.VISIBLE);
                        k2_light_delay_text.setVisibility(View.GONE);
                        k2_light_timer_text.setText(m);
                    }
                    if (timerModel == null || timerModel.getWeek() == null || "".equals(timerModel.getWeek())) {
                        if (delay != null && !"allen_close".equals(delay)) {
                            k2_light_delay_text.setVisibility(View.VISIBLE);
                            k2_light_timer_text.setVisibility(View.GONE);
                            k2_light_delay_text.setText(delayText);
                        }
                    }
                    if (timerModel != null && timerModel.getWeek() != null && !"".equals(timerModel.getWeek())
                            && (delay != null && !"".equals(delay)) && !("".equals(delayText))&& !"allen_close".equals(delay)) {
                        isTimerShow = !isTimerShow;
                        k2_light_timer_text.setVisibility(View.GONE);
                        k2_light_delay_text.setVisibility(View.VISIBLE);
                        k2_light_delay_text.setText(isTimerShow ? m : delayText);
                    }
                }
                break;
            default:
                break;
        }
        // arg1 113 carries a DeviceInfoModel in msg.obj and is checked after the switch, whatever
        // msg.what is. isGetTimeOk is set before the null check, so a null payload still unlocks
        // setTimer and setDelay, and the method returns false.
        if (msg.arg1 == 113) {// timer and delay data received
            isGetTimeOk = true;
            DeviceInfoModel dim = (DeviceInfoModel) msg.obj;
            if (dim == null) {
                return false;
            }
            DeviceDetailActivity.timeLength = dim.getTimerListLength();
            DeviceDetailActivity.timeList = dim.getTimerList();

            // Keeps only the first entry containing "#2000#", since the set never takes a second
            // one, so timeList ends with zero or one entry.
            Set<String> set_open = new HashSet<>();
            for (int i = 0; i < DeviceDetailActivity.timeList.length; i++) {
                LogUtil.logMsg( K2LightGroupActivity.this,"time== bsgMsg = " + DeviceDetailActivity.timeList[i]);
                if (DeviceDetailActivity.timeList[i].contains("#2000#")) {
                    if (set_open.size() == 0) {
                        set_open.add(DeviceDetailActivity.timeList[i]);
                    }
                }

            }
            DeviceDetailActivity.timeList = (String[]) set_open.toArray(new String[set_open.size()]);
            DeviceDetailActivity.timeLength = DeviceDetailActivity.timeList.length;

            delay = dim.getDelayTime();
            miniDelayStr = dim.getMiniDelayStr();

            // "<time>----n" splits into the end time and the state passed to showTitle. A null,
            // empty or "allen_close" delay hides the delay caption instead.
            if (delay != null && !"".equals(delay) && !"allen_close".equals(delay)){
                delayTime = delay.split("----")[0];
            }
            if (delay != null && !"".equals(delay)&& !"allen_close".equals(delay)) {
                showTitle(delayTime, delay.split("----")[1]);
            }else{
                k2_light_delay_text.setVisibility(View.INVISIBLE);
            }

            timerModel = TimerUtil.getMinTime(this, DeviceDetailActivity.timeList);

            // Restarts the five-second caption ticks now that data is present.
            doTimerAndDelayAnimations();
            isGetTimeOk = true;
        }
        return true;
    }

    /**
     * A cancelled java.util.Timer cannot be reused, so the Timer and the task are both created
     * anew. Cancelling first keeps only one ticker running. The task fires at once and then every
     * 5000 ms.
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

    /**
     * Runs on the Timer thread and only posts 0xfa4 to mHandler, leaving all view work to
     * handleMessage.
     */
    private void infoThread() {
        Message message = Message.obtain();
        message.what = (0xfa4);
        mHandler.sendMessage(message);
    }

    /**
     * Countdown that rewrites delayText on each tick and switches the power layout according to
     * delayState when it finishes.
     */
    private class DelayCount extends CountDownTimerUtil {
        private String delayState;

        public DelayCount(long millisInFuture, long countDownInterval, String delayState) {
            super(millisInFuture, countDownInterval);
            this.delayState = delayState;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Only whole minutes reach the text, or the seconds left when under one minute. For
            // example, 150000 ms gives 2 minutes and 45000 ms gives 45 seconds. delayState "n"
            // appends the off label, and any other value the on label.
            long temp = millisUntilFinished;
            long days = temp / (1000 * 60 * 60 * 24);
            temp = temp - days * (1000 * 60 * 60 * 24);
            long hours = temp / (1000 * 60 * 60);
            temp = temp - hours * (1000 * 60 * 60);
            long ints = temp / (1000 * 60);
            temp = temp - ints * (1000 * 60);
            long second = temp / 1000;
            String status;

            if (millisUntilFinished / (1000 * 60) > 0) {
                status = (millisUntilFinished / 1000 / 60) + " " + getResources().getString(R.string.minutes_slow_lead_to_deviation_1206) + " "
                        + ("n".equals(delayState) ? getResources().getString(R.string.common_off) : getResources().getString(R.string.common_on));
            } else {
                status = (second) + " " + getResources().getString(R.string._seconds_later_1207) + " "
                        + ("n".equals(delayState) ? getResources().getString(R.string.common_off) : getResources().getString(R.string.common_on));
            }
            delayText = status;
        }

        /**
         * "y" marks the group open and any other value marks it closed. The new state goes into
         * isClose and onto the screen but is not saved, and the delay caption is then hidden.
         */
        @Override
        public void onFinish() {
            delay=null;
            delayText=null;
            if ("y".equals(delayState)) {
                isClose = "open";
                updateBulbStatus("open");
            } else {
                isClose = "close";
                updateBulbStatus("close");
            }
            if(delayText==null||"".equals(delayText))
                k2_light_delay_text.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Parses data with yyyy-MM-dd-HH:mm:ss and starts a DelayCount that ticks every second for the
     * time left. An end time already past starts nothing, an empty string starts a zero-length
     * count, and a parse error is only printed. The parameter isClose hides the field of that name
     * and carries the delay state.
     */
    private void showTitle(String data, String isClose) {
        SimpleDateFormat sdf = null;
        Date d = null;
        sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        d = new Date(System.currentTimeMillis());
        try {
            long nowTime = d.getTime();
            long longData;

            if (!data.equals("")) {
                longData = sdf.parse(data).getTime();
            } else {
                longData = d.getTime();
            }

            if (nowTime < longData || nowTime == longData) {
                long temp = longData - nowTime;
                if (delayCounter != null) {
                    delayCounter.cancel();
                    delayCounter = null;
                }
                delayCounter = new DelayCount(temp, 1000, isClose);
                delayCounter.start();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches case-insensitively. "open" shows the open layout and bottom bar with the green
     * status bar, and "close" or "closed" shows the closed layout. Any other value, null included,
     * leaves the screen as it is.
     */
    private void updateBulbStatus(String status){
        if ("open".equalsIgnoreCase(status)){
            StatusBarUtil.setColor(K2LightGroupActivity.this, getResources().getColor(R.color.bamboo_green), 77);
            k2light_close_layout.setVisibility(View.INVISIBLE);
            k2light_open_layout.setVisibility(View.VISIBLE);
            k2_light_bottom.setVisibility(View.VISIBLE);
        }else if ("close".equalsIgnoreCase(status)||"closed".equalsIgnoreCase(status)){
            StatusBarUtil.setColor(K2LightGroupActivity.this, getResources().getColor(R.color.k2lightc), 77);
            k2light_close_layout.setVisibility(View.VISIBLE);
            k2light_open_layout.setVisibility(View.INVISIBLE);
            k2_light_bottom.setVisibility(View.INVISIBLE);
        }
    }

}
