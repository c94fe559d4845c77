/*
 * Drives a one-button ZigBee wall switch by reusing the two-button layout with the second button
 * hidden. onResume installs a WallSwitchControl (on openfireService) and a WallSwitchCheck (on
 * minaService) into zigBeeDevice and starts polling. onPause removes both and stops the timer.
 * Status replies come into getCheckZigBeeStatusResponse, which closes the loading dialog and draws
 * the first button's state and icon. A tap flips the display at once, sends the opposite command
 * and holds back status redraws for 5 seconds.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeCheck;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeControl;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeVersionInfo;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.model.bean.WallSwitchButtonBean;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecheck.WallSwitchCheck;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.WallSwitchControl;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.CloseWallSwitchButton;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.OpenWallSwitchButton;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.EditSubButtons;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.RemoveZigBeeDevice;
import com.brilavel.smartknorns.commonutil.AppUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.List;

/**
 * Screen for a one-button ZigBee wall switch, like the two- and three-button screens: it polls the
 * node's status and sends on/off. The button's icon (not its name) can be edited.
 */
public class ZigBeeWallSwitchSingleActivity extends ZigBeeDeviceRootActivity {

    private ImageButton btn_switch_1;
    private TextView text_switch_status_1;
    private Handler checkHandler;
    private WallSwitchButtonBean mButton;
    private boolean stopUpdateView;
    private SuperProgressDialog superProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with the two-button screen; the hiding below leaves only the first
        // button.
        setContentView(R.layout.activity_zig_bee_wall_switch_double);
        initCommonHeader(-1);
        btn_switch_1 = (ImageButton) findViewById(R.id.btn_switch_1);
        text_switch_status_1 = (TextView) findViewById(R.id.text_switch_status_1);
        btn_switch_1.setOnClickListener(v -> switchButton());
        // 单路开关只用第一路，没有按键名称
        findViewById(R.id.switch_name_1).setVisibility(View.GONE);
        findViewById(R.id.btn_switch_2).setVisibility(View.GONE);
        findViewById(R.id.text_switch_status_2).setVisibility(View.GONE);
        findViewById(R.id.switch_name_2).setVisibility(View.GONE);
        commonheaderleftbtn.setOnClickListener(v -> finish());
        commonheaderrightbtn.setOnClickListener(v -> iMenu.show(commonheaderrightbtn));
        checkHandler = new Handler();
        // The dialog stays up until the first status reply closes it in
        // getCheckZigBeeStatusResponse.
        superProgressDialog = ShowDialogUtil.showLoadingDialog(this, 9000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The control and the check are made again on every resume because onPause sets both to
        // null.
        IZigBeeControl control = new WallSwitchControl();
        control.setService(openfireService);
        zigBeeDevice.setZigBeeControl(control);
        IZigBeeCheck check = new WallSwitchCheck();
        check.setService(minaService);
        zigBeeDevice.setZigBeeCheck(check);
        // The first poll runs 3 seconds after resume; after that, checkStatusTask repeats every 5
        // seconds.
        checkHandler.postDelayed(checkStatusTask, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        zigBeeDevice.setZigBeeCheck(null);
        zigBeeDevice.setZigBeeControl(null);
        // Drops the pending poll so that no check runs while the handlers are null.
        checkHandler.removeCallbacks(checkStatusTask);
    }

    private Runnable checkStatusTask = new Runnable() {
        @Override
        public void run() {
            // When AppUtil.isForeground is false, the task does not post itself again, so polling
            // stops until the next onResume.
            if (AppUtil.isForeground(ZigBeeWallSwitchSingleActivity.this)) {
                // During a hold the check is skipped but the task still reposts itself, so polling
                // goes on once the hold ends.
                if (!stopUpdateView) zigBeeDevice.checkDevice();
                checkHandler.postDelayed(this, 5000);
            }
        }
    };

    @Override
    protected void getCheckZigBeeStatusResponse(DeviceNodeBean bean) {
        // Closed on every reply, including empty or held ones, so the dialog never outlasts the
        // first answer.
        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
        // For this device, the node status must be a list of WallSwitchButtonBean.
        List<WallSwitchButtonBean> buttons = (List<WallSwitchButtonBean>) bean.getStatus();
        // During a hold, mButton is not replaced and the view is not redrawn.
        if (buttons == null || buttons.isEmpty() || stopUpdateView) return;
        // Only the first entry counts, since the switch has one button.
        mButton = buttons.get(0);
        updateView("on".equalsIgnoreCase(mButton.getStatus()));
        btn_switch_1.setImageResource(mButton.getSingleIconResId());
    }

    private void updateView(boolean isOn) {
        // The activated state is the on/off state that switchButton reads back.
        btn_switch_1.setActivated(isOn);
        text_switch_status_1.setText(getResources().getString(isOn ? R.string.common_on_upcase : R.string.common_off_upcase));
        text_switch_status_1.setTextColor(getResources().getColor(isOn ? R.color.green_3fb9b7 : R.color.gray_38));
        // The shortcut receives "none&on" or "none&off".
        shortCutVO.updateDeviceStatus(this, "none&" + (isOn ? "on" : "off"));
    }

    private void switchButton() {
        // The state comes from the display, not from the last reply. If the button shows on, this
        // sends CloseWallSwitchButton and shows off.
        boolean isOn = btn_switch_1.isActivated();
        updateView(!isOn);
        zigBeeDevice.controlDevice(isOn ? new CloseWallSwitchButton() : new OpenWallSwitchButton());
        // 操作后 5 秒内不刷新状态，避免旧状态覆盖
        if (!stopUpdateView) {
            // A tap during a hold sends its command but sets no new timer. With taps at 0 s and 3
            // s, redraws resume at 5 s.
            stopUpdateView = true;
            checkHandler.postDelayed(() -> stopUpdateView = false, 5000);
        }
    }

    @Override
    protected void hasNewVersion(boolean hasNew) {
        // The key holds the gateway MAC, the new software version and mLongAddress, so each
        // version has its own flag. A stored true turns the red new-version marks off.
        boolean isUpdateDevice = LocalInfoUtil.getBooleanValueFromSP(
                this, "update_device_" + mDeviceMac + ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getNewSoftVer() + mLongAddress, "is_ignore_latest_" + mDeviceMac + ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getNewSoftVer() + mLongAddress, false);
        commonheaderrightbtn.setBackgroundResource(hasNew && !isUpdateDevice ? R.drawable.ic_menu_black_red_selector : R.drawable.ic_menu_black_selector);
        iMenu.switchOptionIcon(1, hasNew && !isUpdateDevice);
    }

    @Override
    protected void initMenu(IMenu menu) {
        // The menu lists its options in this order.
        menu.addOption(new ModifyName(this::modifyNodeName));
        menu.addOption(new DeviceInfo(this::showZigBeeDeviceInfo));
        menu.addOption(new EditSubButtons(this::editButtonIcon));
        menu.addOption(new RemoveZigBeeDevice(this::deleteDevice));
    }

    private void editButtonIcon() {
        // The editor cannot open until a status reply has set mButton.
        if (mButton == null) return;
        // The bean is marked as the first button ("ws1") before it goes to the editor as "data".
        mButton.setOrder("ws1");
        Intent intent = new Intent(this, SwitchButtonsEditActivity.class);
        intent.putExtra("data", mButton);
        intent.putExtra("device", zigBeeDevice);
        intent.putExtra("isSingle", true);
        startActivity(intent);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doReceive(Intent paramIntent) {

    }

    /**
     * Left empty: this screen shows no offline or disconnect dialogs, and ignores connection
     * events, broadcasts and this header hook.
     */
    @Override
    protected void hideOfflineDialog() {

    }

    @Override
    protected void showOfflineDialog() {

    }

    @Override
    protected void hideXMPPDisconnectDialog() {

    }

    @Override
    protected void showXMPPDisconnectDialog() {

    }
}
