/*
 * Shows and controls a three-button ZigBee wall switch. A tap flips that button's icon and ON/OFF
 * text at once, sends an open or close operation through zigBeeDevice, and pauses display refresh
 * for five seconds. Meanwhile a handler polls the device every five seconds while the screen is in
 * the foreground, and each status reply refills mZigBeeStatus and redraws the buttons unless
 * refresh is paused. Every on/off change writes the combined state of all three buttons to
 * shortCutVO. The control and check helpers are attached in onResume and detached in onPause or
 * before opening the button list.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.interfaces.ControlOpt;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeCheck;
import com.brilavel.smartknorns.activity.kitpro.interfaces.IZigBeeControl;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeVersionInfo;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.model.bean.WallSwitchButtonBean;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecheck.WallSwitchCheck;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.WallSwitchControl;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.CloseWallSwitch3LeftButton;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.CloseWallSwitch3RightButton;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.CloseWallSwitch3TopButtton;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.OpenWallSwitch3LeftButton;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.OpenWallSwitch3RightButton;
import com.brilavel.smartknorns.activity.kitpro.model.vo.devicecontrol.operation.OpenWallSwitch3TopButton;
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

import java.util.ArrayList;
import java.util.List;

public class ZigBeeWallSwitchTripleActivity extends ZigBeeDeviceRootActivity {

    @InjectView(R.id.btn_switch_1)
    ImageButton btn_switch_1;
    @InjectView(R.id.btn_switch_2)
    ImageButton btn_switch_2;
    @InjectView(R.id.btn_switch_3)
    ImageButton btn_switch_3;

    @InjectView(R.id.text_switch_status_1)
    TextView  text_switch_status_1;
    @InjectView(R.id.text_switch_status_2)
    TextView  text_switch_status_2;
    @InjectView(R.id.text_switch_status_3)
    TextView  text_switch_status_3;

    @InjectView(R.id.switch_name_1)
    TextView switch_name_1;
    @InjectView(R.id.switch_name_2)
    TextView switch_name_2;
    @InjectView(R.id.switch_name_3)
    TextView switch_name_3;

    /**
     * Per-button status, expected to hold at least three entries in button order. It is first
     * filled from the launching intent, then refilled on each status reply.
     */
    private List<WallSwitchButtonBean> mZigBeeStatus;
    private SuperProgressDialog        superProgressDialog;

    /**
     * While true, polling skips checkDevice and updateView returns early, so the state shown after
     * a tap is not overwritten by a device report for five seconds.
     */
    private boolean    stopUpdateView;
    private Handler    checkHandler;
    /**
     * Self-rescheduling poll. While the activity is in the foreground it runs every 5000 ms; if it
     * runs in the background it stops posting itself, and onResume restarts it.
     */
    private Runnable   checkStatusTask = new Runnable() {
        @Override
        public void run() {
            if (AppUtil.isForeground(ZigBeeWallSwitchTripleActivity.this)) {
                if (!stopUpdateView) {
                    zigBeeDevice.checkDevice();
                }

                // Rescheduled even while refresh is paused, so polling picks up again on its own
                // once stopUpdateView clears.
                checkHandler.postDelayed(checkStatusTask, 5000);
            }
        }
    };


    /**
     *  开关一号键触发方法
     *
     */
    @OnClick(R.id.btn_switch_1)
    public void switchButton_1()
    {
        // Starts with the open operation and swaps to close only when the status text equals the
        // ON string, so any other text counts as off.
        ControlOpt controlOpt = new OpenWallSwitch3TopButton();

        // 当前状态为打开
        if (text_switch_status_1.getText().toString().equals(getResources().getString(R.string.common_on_upcase)))
        {
            controlOpt = new CloseWallSwitch3TopButtton();
            // The view flips before the command is sent, without waiting for the device to
            // confirm.
            turnOffView(btn_switch_1, text_switch_status_1);
        }

        // 当前状态为关闭
        else
        {
            turnOnView(btn_switch_1, text_switch_status_1);
        }

        zigBeeDevice.controlDevice(controlOpt);

        // Only the first tap in a window schedules the reset, so later taps don't extend it. For
        // example, taps at 0 s and 3 s unpause refresh at 5 s, just 2 s after the second tap.
        if (!stopUpdateView) {
            stopUpdateView = true;

            checkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopUpdateView = false;
                }

            }, 5000);
        }
    }

    /**
     *  开关二号键触发方法
     *
     */
    @OnClick(R.id.btn_switch_2)
    public void switchButton_2()
    {
        // Same flow as button one, using the left-button open and close operations.
        ControlOpt controlOpt = new OpenWallSwitch3LeftButton();

        // 当前状态为打开
        if (text_switch_status_2.getText().toString().equals(getResources().getString(R.string.common_on_upcase)))
        {
            controlOpt = new CloseWallSwitch3LeftButton();
            turnOffView(btn_switch_2, text_switch_status_2);
        }

        // 当前状态为关闭
        else
        {
            turnOnView(btn_switch_2, text_switch_status_2);
        }

        zigBeeDevice.controlDevice(controlOpt);

        if (!stopUpdateView) {
            stopUpdateView = true;

            checkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopUpdateView = false;
                }

            }, 5000);
        }
    }


    /**
     *  开关三号键触发方法
     *
     */
    @OnClick(R.id.btn_switch_3)
    public void switchButton_3()
    {
        // Same flow again, using the right-button operations.
        ControlOpt controlOpt = new OpenWallSwitch3RightButton();

        // 当前状态为打开
        if (text_switch_status_3.getText().toString().equals(getResources().getString(R.string.common_on_upcase)))
        {
            controlOpt = new CloseWallSwitch3RightButton();
            turnOffView(btn_switch_3, text_switch_status_3);
        }

        // 当前状态为关闭
        else
        {
            turnOnView(btn_switch_3, text_switch_status_3);
        }

        zigBeeDevice.controlDevice(controlOpt);

        if (!stopUpdateView) {
            stopUpdateView = true;

            checkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopUpdateView = false;
                }

            }, 5000);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which looks up the views in it.
        setContentView(R.layout.activity_zig_bee_wall_switch_triple);

        initCommonHeader(-1);

        ButterKnife.inject(this);
        // initTopBar uses the header buttons set up by initCommonHeader. initData creates
        // checkHandler, which onResume and the tap handlers post to.
        initTopBar();
        initData();

        // The loading dialog is closed in getCheckZigBeeStatusResponse when a status reply
        // arrives.
        superProgressDialog = ShowDialogUtil.showLoadingDialog(this, 9000);
    }

    @Override
    protected void initMenu(IMenu iMenu) {
        // Each menu option runs the given lambda when chosen.
        iMenu.addOption(new ModifyName(() -> modifyNodeName()));
        iMenu.addOption(new DeviceInfo(() -> showZigBeeDeviceInfo()));
        iMenu.addOption(new EditSubButtons(() -> showButtonList()));
        iMenu.addOption(new RemoveZigBeeDevice(() -> deleteDevice()));
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Control goes through openfireService and status checks through minaService. Both are set
        // fresh on each resume because onPause clears them.
        IZigBeeControl iZigBeeControl = new WallSwitchControl();
        iZigBeeControl.setService(openfireService);
        zigBeeDevice.setZigBeeControl(iZigBeeControl);

        IZigBeeCheck iZigBeeCheck = new WallSwitchCheck();
        iZigBeeCheck.setService(minaService);
        zigBeeDevice.setZigBeeCheck(iZigBeeCheck);

        // The first poll comes 3000 ms after resuming, then every 5000 ms.
        checkHandler.postDelayed(checkStatusTask, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        zigBeeDevice.setZigBeeCheck(null);
        zigBeeDevice.setZigBeeControl(null);
        // Removes only pending poll runs; the pause-reset runnables posted by taps stay queued.
        checkHandler.removeCallbacks(checkStatusTask);
    }

    private void initData() {
        this.checkHandler = new Handler();
        // Requires the launching intent to carry extras holding an ArrayList of
        // WallSwitchButtonBean under result.
        mZigBeeStatus = (ArrayList<WallSwitchButtonBean>) getIntent().getExtras().getSerializable("result");
    }

    @Override
    protected void hasNewVersion(boolean hasNew) {
        // Both keys combine the MAC, the newest software version and the long address, so an
        // ignore choice applies to one device and one version only.
        String isUpdateKey = "update_device_" + mDeviceMac + ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getNewSoftVer() + mLongAddress;
        String isIgnoreLatest = "is_ignore_latest_" + mDeviceMac + ZigBeeVersionInfo.getInstance().getDeviceVersionBean().getNewSoftVer() + mLongAddress;
        // Reads the stored ignore flag, defaulting to false when nothing is saved.
        boolean isIgnore = LocalInfoUtil.getBooleanValueFromSP(this, isUpdateKey, isIgnoreLatest, false);
        if (hasNew && !isIgnore) {
            // The red variant of the menu icon appears only when an update exists and has not been
            // ignored.
            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_red_selector);
        } else {
            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_selector);
        }
        // The same condition toggles the icon of the menu option at index 1.
        iMenu.switchOptionIcon(1, hasNew && !isIgnore);
    }

    @Override
    protected void getCheckZigBeeStatusResponse(DeviceNodeBean deviceNodeBean) {
        // The list is reused when present, so the copy from the intent is cleared rather than
        // replaced.
        if (mZigBeeStatus == null) {
            mZigBeeStatus = new ArrayList<>();
        } else {
            mZigBeeStatus.clear();
        }

        // Each reply closes the loading dialog from onCreate, including replies that arrive while
        // refresh is paused.
        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);

        // The list is refreshed even while refresh is paused; only the redraw is skipped, so the
        // next unpaused reply shows current data.
        mZigBeeStatus.addAll((ArrayList<WallSwitchButtonBean>) deviceNodeBean.getStatus());
        updateView();
    }

    private void updateView(){
        if (stopUpdateView) {
            return;
        }

        if (mZigBeeStatus != null){
             // Entries 0, 1 and 2 drive buttons one, two and three. The compare ignores case, so
             // on or ON lights the button and anything else turns it off.
             if( mZigBeeStatus.get(0).getStatus().equalsIgnoreCase("on") ) {
                 turnOnView(btn_switch_1, text_switch_status_1);}
             else {
                 turnOffView(btn_switch_1, text_switch_status_1);
             }

             if( mZigBeeStatus.get(1).getStatus().equalsIgnoreCase("on")){
                turnOnView(btn_switch_2, text_switch_status_2);}
             else{
                turnOffView(btn_switch_2, text_switch_status_2);
             }

             if( mZigBeeStatus.get(2).getStatus().equalsIgnoreCase("on")){
                 turnOnView(btn_switch_3, text_switch_status_3);}
             else{
                 turnOffView(btn_switch_3, text_switch_status_3);
             }

            // Icons and names come from the same three entries and are set after the on/off state.
            btn_switch_1.setImageResource(mZigBeeStatus.get(0).getIconResId());
            btn_switch_2.setImageResource(mZigBeeStatus.get(1).getIconResId());
            btn_switch_3.setImageResource(mZigBeeStatus.get(2).getIconResId());

            switch_name_1.setText(mZigBeeStatus.get(0).getName());
            switch_name_2.setText(mZigBeeStatus.get(1).getName());
            switch_name_3.setText(mZigBeeStatus.get(2).getName());
        }
    }

    /**
     * updateDB reads back the activated state, so it must be set before the write.
     */
    private void turnOnView(ImageButton deviceIcon, TextView statusText) {
        deviceIcon.setActivated(true);
        statusText.setText(getResources().getString(R.string.common_on_upcase));
        statusText.setTextColor(getResources().getColor(R.color.green_3fb9b7));
        // Every call writes the state of all three buttons. During updateView this happens three
        // times, and only the third write reflects all the new states.
        updateDB();
    }

    private void turnOffView(ImageButton deviceIcon, TextView statusText) {
        deviceIcon.setActivated(false);
        statusText.setText(getResources().getString(R.string.common_off_upcase));
        statusText.setTextColor(getResources().getColor(R.color.gray_38));
        updateDB();
    }

    private void updateDB() {
        StringBuilder sb = new StringBuilder();
        // Builds a string such as none&on,off,on when buttons one and three are on and two is off;
        // the third entry has no trailing comma.
        sb.append("none&");
        String switch_1_status = btn_switch_1.isActivated() ? "on," : "off,";
        String switch_2_status = btn_switch_2.isActivated() ? "on," : "off,";
        String switch_3_status = btn_switch_3.isActivated() ? "on" : "off";
        sb.append(switch_1_status).append(switch_2_status).append(switch_3_status);
        String deviceStatus = sb.toString();
        // shortCutVO stores this combined status for the device.
        shortCutVO.updateDeviceStatus(this, deviceStatus);
    }

    private void initTopBar(){
        commonheaderleftbtn.setOnClickListener((v) -> finish());
        // The right header button opens the menu filled in initMenu, anchored to that button.
        commonheaderrightbtn.setOnClickListener((v) -> iMenu.show(commonheaderrightbtn));
    }

    private void showButtonList() {
        // Detaches the control and check helpers before opening the list; onResume attaches new
        // ones on return.
        zigBeeDevice.setZigBeeControl(null);
        zigBeeDevice.setZigBeeCheck(null);

        Intent intent = new Intent(this, SwitchButtonsListActivity.class);
        // Hands the list screen the current per-button data and the device.
        intent.putExtra("data",(ArrayList) mZigBeeStatus);
        intent.putExtra("device",zigBeeDevice);
        this.startActivity(intent);
    }

        /**
         * The offline and XMPP disconnect hooks are left empty, so this screen shows and hides no
         * such dialogs.
         */
        @Override
    protected void showOfflineDialog() {

    }


    @Override
    protected void showXMPPDisconnectDialog() {

    }

    @Override
    protected void hideOfflineDialog() {

    }

    @Override
    protected void hideXMPPDisconnectDialog() {

    }

    /**
     * Connection events, received intents and this header setup are all ignored on this screen.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {}

    @Override
    public void doReceive(Intent intent) {}

    @Override
    public void initHongMiHeader() {}

}
