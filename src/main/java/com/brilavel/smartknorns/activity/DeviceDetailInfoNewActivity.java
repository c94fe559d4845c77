/*
 * Shows a smart device's details: its title, picture, hardware and firmware versions and MAC
 * address, a firmware-update entry, and optional indicator-light and daylight-saving switches.
 * initData reads the current device from DeviceVersionInfo and the database and creates the
 * Handler and OpenfireService. initView runs on every resume and fills the screen according to the
 * device's version number. Switch changes send requests through OpenfireService or LanService, and
 * each one shows a loading dialog first. Replies come back to handleMessage on the main thread,
 * either straight from those services or via XmppConnectionEvent. handleMessage parses them,
 * dismisses the dialog and sets the switch states.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.biz.LanService;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 设备详情
 */
public class DeviceDetailInfoNewActivity extends RootActivity implements Handler.Callback {

    /**
     * The two what codes handleMessage switches on. XmppConnectionEvent posts the first for
     * indicator replies, and handleMessage posts the second to itself after parsing a
     * daylight-saving reply.
     */
    private final static int MSG_CHECK_INDICATOR_STATUS = 2333;
    private final static int MSG_CHECK_SUMMER_TIME_SET = 5238;

    /**
     * 最低支持夏令时设置的固件版本
     */
    private final static String MIN_FIRMWARE_VERSION_FOR_SUMMER_TIME = "us1.1.0";

    private OpenfireService openfireService;
    /**
     * Built in initData with this activity as its callback. Both service objects are given it, and
     * their replies arrive in handleMessage.
     */
    private Handler handler;
    /**
     * Holds only the most recently shown loading dialog; every new request overwrites it.
     * handleMessage and onDestroy dismiss whatever it currently holds.
     */
    private SuperProgressDialog loadingDialog;

    /**
     * 设备mac地址;
     */
    private String mDeviceMac;

    /**
     * 当前设备
     */
    private DeviceModel mDeviceModel;

    /**
     * These fields are filled by ButterKnife.inject in onCreate, so nothing may read them before
     * that call.
     */
    @InjectView(R.id.layout_radio_frequency)
    RelativeLayout layout_radio_frequency;

    @InjectView(R.id.text_radio_frequency)
    TextView text_radio_frequency;

    @InjectView(R.id.device_title)
    TextView device_title;

    @InjectView(R.id.text_hardware_version)
    TextView text_hardware_version;

    @InjectView(R.id.text_firmware_version)
    TextView text_firmware_version;

    @InjectView(R.id.text_mac_address)
    TextView text_mac_address;

    @InjectView(R.id.btn_firmware_update)
    Button btn_firmware_update;

    @InjectView(R.id.layout_daylight_time)
    RelativeLayout layout_daylight_time;

    @InjectView(R.id.switch_btn_daylight_time)
    SwitchButton switch_btn_daylight_time;

    @InjectView(R.id.layout_expansion_setting_1)
    RelativeLayout layout_expansion_setting_1;

    @InjectView(R.id.expansion_setting_1_text)
    TextView expansion_setting_1_text;

    @InjectView(R.id.expansion_setting_1_text_tips)
    TextView expansion_setting_1_text_tips;

    @InjectView(R.id.switch_btn_expansion_setting_1)
    SwitchButton switch_btn_expansion_setting_1;


    /**
     * The order matters. inject must run before any view is touched, and initData runs last to set
     * handler, mDeviceModel and openfireService, which initView (called from onResume) needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_info_new);

        ButterKnife.inject(this);

        initCommonHeader(-1);
        initTopBar();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running in onResume refreshes the title, versions and update button each time the screen
        // returns, for example from the firmware-update screen. It also repeats the
        // daylight-saving query and its loading dialog each time.
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before the activity is destroyed avoids Android's
        // leaked-window error.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        // mDeviceModel is null when initData found no MAC or the DAO found no device; then the
        // screen is left unfilled.
        if (mDeviceModel != null) {
            //刷新硬件版本
            text_hardware_version.setText(DeviceVersionInfo.getInstance().getHardVersion());
            //刷新固件版本
            text_firmware_version.setText(DeviceVersionInfo.getInstance().getSoftVersion());
            //刷新设备mac地址
            text_mac_address.setText(mDeviceMac);

            // A shortcut stored for this MAC takes precedence: its title is shown instead of the
            // device model's name.
            ShortCutModel shortcutModel = ShortcutDao.getShortcutByMac(this, mDeviceModel.getMac());
            //没有快捷方式时使用model的Name字段
            device_title.setText(shortcutModel == null ? mDeviceModel.getName() : shortcutModel.getTitle());

            //固件升级按钮
            //是否有小红点
            if (DeviceVersionInfo.getInstance().isAlertUpdateFlag()) {
                btn_firmware_update.setBackgroundResource(R.drawable.bg_firmware_update_red);
            } else {
                btn_firmware_update.setBackgroundResource(R.drawable.bg_firmware_update);
            }
            //是否有最新版本
            if (DeviceVersionInfo.getInstance().isHasNewWifiVersion() || DeviceVersionInfo.getInstance().isHasNewZigBeeVersion()) {

            } else {
                btn_firmware_update.setText(R.string.the_latest_version_474);
                btn_firmware_update.setTextColor(getResources().getColor(R.color.text_gray3));
                btn_firmware_update.setEnabled(false);
                btn_firmware_update.setBackgroundResource(R.drawable.shape_device_detail_firmware_upgrade_button);
            }

            // This is the picture for any version not listed below; the switch only replaces it
            // for known versions.
            Drawable drawable = getResources().getDrawable(R.drawable.img_device_info_19);
            // Versions 3, 4, 12 and 18 also get the indicator-light switch. Version 13 may show a
            // remote-control frequency, and the remaining versions only change the picture.
            switch (mDeviceModel.getVersion()) {
                case 3:
                    drawable = getResources().getDrawable(R.drawable.img_device_info_3);
                    showIndicatorSwitchView();
                    break;
                case 4:       // mini PRO
                    drawable = getResources().getDrawable(R.mipmap.img_minipro_l);
                    showIndicatorSwitchView();
                    break;
                case 12:
                    drawable = getResources().getDrawable(R.drawable.img_device_info_12);
                    showIndicatorSwitchView();
                    break;
                case 13:
                    drawable = getResources().getDrawable(R.drawable.img_device_info_13);

                    // A subtype ending in _IR or _ir shows no frequency row. Any other subtype has
                    // its text after the last underscore shown with MHz added.
                    String subtype = DeviceVersionInfo.getInstance().getSubtype();
                    if (subtype.endsWith("_IR") || subtype.endsWith("_ir")) {    //红外版型不显示遥控器频率

                    } else {    // 设置遥控器频率
                        layout_radio_frequency.setVisibility(View.VISIBLE);

                        // For example, "K_433" splits into ["K", "433"], so the row reads
                        // "433MHz".
                        String[] result = subtype.split("_");
                        String radioFrequency = result[result.length - 1];
                        text_radio_frequency.setText(radioFrequency+"MHz");
                    }
                    break;
                case 14:
                    drawable = getResources().getDrawable(R.drawable.img_device_info_14);
                    break;
                case 18:      // minik -L
                    drawable = getResources().getDrawable(R.mipmap.img_minik_l);
                    showIndicatorSwitchView();
                    break;
                case 60:
                    drawable = getResources().getDrawable(R.drawable.img_device_info_60);
                    break;
                case 63:
                    drawable = getResources().getDrawable(R.mipmap.img_device_info_63);
                    break;
                case 65:
                    drawable = getResources().getDrawable(R.drawable.img_device_info_65);
                    break;
                case 66:
                    drawable = getResources().getDrawable(R.mipmap.img_device_info_66);
                    break;
            }
            // setCompoundDrawables draws a drawable only within its bounds, so they are set to its
            // intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            device_title.setCompoundDrawables(null, drawable, null, null);

            //如果当前设备支持夏令时设置;则初始化夏令时设置View
            initDSTSettingView();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Created during onCreate on the main thread, so messages sent to it are handled on the UI
        // thread.
        handler = new Handler(this);

        //初始化设备mac
        mDeviceMac = DeviceVersionInfo.getInstance().getMac();
        // With no MAC the activity finishes. mDeviceModel then stays null, and initView does
        // nothing in the meantime.
        if (mDeviceMac != null) {
            //初始化设备Model
            mDeviceModel = DeviceDao.getDeviceByMac(this, mDeviceMac);
            // phoneMac is inherited from RootActivity; OpenfireService gets it together with the
            // device model and the handler.
            openfireService = new OpenfireService(this, phoneMac, mDeviceModel, handler);
        } else {
            finish();
        }
    }

    private void initTopBar() {
        // The back button only finishes the activity, and the right-hand header button is hidden.
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheadertitle.setText(R.string.ddinfo_name_title);
    }

    /**
     * 初始化"夏令时设置"View
     */
    private void initDSTSettingView() {
        // The daylight-saving row and its divider are shown only when needOperateSummerTime allows
        // it; otherwise both are removed from the layout.
        if (needOperateSummerTime()) {
            // A 5000 loading dialog covers the LAN query. Its callback only dismisses it, because
            // no switch has changed yet.
            loadingDialog = ShowDialogUtil.showSuperProgressDiaglog(this, "", getResources().getString(R.string.common_loading), 5000, dialog -> {
                dialog.dismiss();
            });

            //检查是否打开夏令时
            checkDaylightTime();

            layout_daylight_time.setVisibility(View.VISIBLE);
            findViewById(R.id.ddinfo_daylighttime_line).setVisibility(View.VISIBLE);

            switch_btn_daylight_time.setClickable(false);
            // Each change shows a 6000 dialog before sending. Its callback dismisses the dialog,
            // sets the switch back to !checked and shows a timeout toast. A reply that arrives
            // first goes to handleMessage, which dismisses the dialog instead.
            switch_btn_daylight_time.setOnChangedListener((button, checked) -> {
                loadingDialog = ShowDialogUtil.showSuperProgressDiaglog(DeviceDetailInfoNewActivity.this, "", getResources().getString(R.string.common_loading), 6000, dialog -> {
                    dialog.dismiss();
                    button.setChecked(!checked);
                    Toast.makeText(DeviceDetailInfoNewActivity.this, getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show();
                });

                syncDaylightTime(checked);
            });
        } else {
            layout_daylight_time.setVisibility(View.GONE);
            findViewById(R.id.ddinfo_daylighttime_line).setVisibility(View.GONE);
        }
    }

    /**
     * 显示指示灯开关View
     */
    private void showIndicatorSwitchView() {
        // The first expansion row is reused as the indicator-light setting, with its own title and
        // explanation text.
        layout_expansion_setting_1.setVisibility(View.VISIBLE);
        expansion_setting_1_text.setText(R.string.indicator_setting_281);
        expansion_setting_1_text_tips.setText(R.string.indicator_light_explain);

        // A checked switch sends "open" and an unchecked one sends "close", behind the same 6000
        // dialog and revert-on-callback rule as the daylight-saving switch.
        switch_btn_expansion_setting_1.setOnChangedListener((button, checked) -> {
            //显示请求数据Loading
            loadingDialog = ShowDialogUtil.showSuperProgressDiaglog(DeviceDetailInfoNewActivity.this,
                    "", getResources().getString(R.string.common_loading),
                    6000, dialog -> {
                        dialog.dismiss();
                        button.setChecked(!checked);
                        Toast.makeText(DeviceDetailInfoNewActivity.this, getResources().getString(R.string.common_timeout), Toast.LENGTH_LONG).show();
                    });

            //checked为true则操作为开;
            openfireService.requestOpenfire(OpenfireService.CMD_SWITCH_DEVICE_INDICATOR, checked ? "open" : "close");
        });
        // The switch starts checked. The CMD_CHECK_BLUE reply below then sets its real state
        // through MSG_CHECK_INDICATOR_STATUS in handleMessage.
        switch_btn_expansion_setting_1.setChecked(true);

        //检测指示灯当前设置状态
        openfireService.requestOpenfire(OpenfireService.CMD_CHECK_BLUE, "");
    }

    /**
     * 通过局域网向设备查询是否打开夏令时
     */
    private void checkDaylightTime() {
        // A new LanService is built for each request, always with the shared handler, so the reply
        // lands in handleMessage.
        LanService lanService = new LanService(this, handler, mDeviceModel);
        lanService.requestLan(LanService.CMD_CHECK_SYNC_DST, "");
    }

    /**
     * 设置夏令时
     *
     * @param open    是否打开夏令时
     */
    private void syncDaylightTime(boolean open) {
        //首先从系统获取当前时区Id
        String timeZoneId = TimerUtil.getTimeZoneId();
        // The device flag is 1 for on and 0 for off; TimerUtil turns it, with the time-zone id,
        // into the XML payload.
        int openFlag = open ? 1 : 0;
        try {
            String xml = TimerUtil.getDaylightTimeCode(this, timeZoneId, openFlag);

            LanService lanService = new LanService(this, handler, mDeviceModel);
            lanService.requestLan(LanService.CMD_SYNC_DST, xml);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for versions 3, 12 and 14, and only when all three checks pass: firmware version,
     * TimerUtil.hasDaylightSavingTime and a LAN connection to the device. It is false when there
     * is no device model.
     */
    private boolean needOperateSummerTime() {
        if (mDeviceModel == null) {
            return false;
        }

        boolean isVersionMatch = false;
        boolean isSameTimezone = false;
        boolean isLanConnected = false;

        if (mDeviceModel.getVersion() == 3
                || mDeviceModel.getVersion() == 14
                || mDeviceModel.getVersion() == 12) {

            // Only version 3 compares its firmware against MIN_FIRMWARE_VERSION_FOR_SUMMER_TIME;
            // versions 12 and 14 count as matching without a check.
            if (mDeviceModel.getVersion() == 3) {
                //该插座的固件版本需与"最低支持夏令时的版本"比较
                isVersionMatch = DataUtil.compareVersion(DeviceVersionInfo.getInstance().getSoftVersion(),
                        MIN_FIRMWARE_VERSION_FOR_SUMMER_TIME, 3);
            } else {
                isVersionMatch = true;
            }

            isSameTimezone = TimerUtil.hasDaylightSavingTime();
            isLanConnected = NetUtil.isLanConnect(this, mDeviceModel);
        }

        return isSameTimezone && isLanConnected && isVersionMatch;
    }

    /**
     * 处理夏令时和指示灯的查询、设置结果
     */
    @Override
    public boolean handleMessage(Message message) {
        // Any incoming message, whichever request it answers, closes the current loading dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        //查询设备是否设置夏令时的返回
        if (message.arg1 == 111) {
            // Concatenating with "" turns a null obj into the text "null", so the string checks
            // below never see a null reference.
            String msg = "" + message.obj;
            if (msg.endsWith("%tzack")) {
                //查询返回
                if (msg.contains("%check")) {
                    // For a query reply the state is the second "#" piece of the fourth "%" field.
                    // For "a%m%check%z#1%tzack" that is "1". The result is re-posted so the switch
                    // below handles it; the new message leaves arg1 unset, so it skips this
                    // parsing block.
                    Message message2 = handler.obtainMessage();
                    message2.what = MSG_CHECK_SUMMER_TIME_SET;
                    message2.obj = msg.split("%")[3].split("#")[1];
                    handler.sendMessage(message2);
                } else if (msg.contains("%tzonewrong%")) {
                    //设置失败回调
                    switch_btn_daylight_time.setChecked(!switch_btn_daylight_time.getChecked());
                    // The switch was flipped back on the line above, because the device reported a
                    // time-zone failure.
                    Toast.makeText(this, getResources().getText(R.string.timeout), Toast.LENGTH_SHORT).show();
                } else {
                    // A set reply counts as an update only if the fourth "%" field has more than
                    // three "#" pieces. For a field such as "a#b#c#1", the state posted is its
                    // fourth piece, "1".
                    boolean isUpdateOperation = msg.split("%").length > 3 && msg.split("%")[3].split("#").length > 3;
                    if (isUpdateOperation) {//设置成功的回复,从中取出夏令时状态
                        Message message2 = handler.obtainMessage();
                        message2.what = MSG_CHECK_SUMMER_TIME_SET;
                        message2.obj = msg.split("%")[3].split("#")[3];
                        handler.sendMessage(message2);
                    }

                }
            }
        }

        // This switch also runs on the first pass for a raw reply, where what is usually neither
        // code. The parsed result is handled on the re-posted second pass.
        switch (message.what) {
            //检测是否设置夏令时返回结果
            case MSG_CHECK_SUMMER_TIME_SET://值为1表示已打开
                // Only the exact text "1" turns the daylight-saving switch on; any other value,
                // including "null", turns it off.
                if (("" + message.obj).equals("1")) {
                    switch_btn_daylight_time.setChecked(true);
                } else {
                    switch_btn_daylight_time.setChecked(false);
                }
                break;

            //指示灯查询消息返回
            case MSG_CHECK_INDICATOR_STATUS:
                // The reply is split on "%". The second field must equal this device's MAC and the
                // fourth field holds the state, so replies meant for other devices are ignored.
                String msgDataOfIndicator = (String) message.obj;
                String[] msgDict = msgDataOfIndicator.split("%");
                if (msgDict.length > 3 && msgDict[1].equals(mDeviceMac)) {
                    if ("open".equals(msgDict[3])) {
                        switch_btn_expansion_setting_1.setChecked(true);
                    } else {
                        switch_btn_expansion_setting_1.setChecked(false);
                    }
                }
                break;
            default:
                break;
        }

        // Returning false lets the Handler go on to its own handleMessage as well.
        return false;
    }

    /**
     * 处理长连接消息
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        // Only messages ending in "uack" or "blueack" are forwarded to the handler; all other
        // connection messages are dropped here.
        String msg = event.msg;
        //处理指示灯开关的通知
        if (msg.endsWith("uack") || msg.endsWith("blueack")) {
            //由于在子线程中不能更新UI,则将方法调用在主线程之中 Handler is Running In Main Thread

            Message m = handler.obtainMessage();
            m.what = MSG_CHECK_INDICATOR_STATUS;
            m.obj = msg;
            handler.sendMessage(m);
        }
    }

    /**
     * Left empty, so broadcasts delivered through RootActivity have no effect on this screen.
     */
    @Override
    public void doReceive(Intent intent) {

    }

    /**
     * Left empty; this screen sets up its header through initCommonHeader and initTopBar instead.
     */
    @Override
    public void initHongMiHeader() {

    }

    //固件升级模块
    @OnClick(R.id.btn_firmware_update)
    public void updateFirmware() {
        // The same two flags that disable the button in initView decide here whether to show a
        // no-new-version toast or open UpdateFirmwareDetailActivity.
        if (!DeviceVersionInfo.getInstance().isHasNewWifiVersion()
                && !DeviceVersionInfo.getInstance().isHasNewZigBeeVersion()) {
            ToastUtils.showToast(this, getResources()
                    .getString(R.string.update_nonew_version));
        } else {
            startActivity(new Intent(this, UpdateFirmwareDetailActivity.class));
        }
    }

}
