/*
 * Base screen for a single device: it resolves the device's MAC and database record from the
 * launching intent, keeps the header title in step with the stored name, and offers rename, share
 * and device-info actions through a subclass-configured menu. On each resume it asks a shared
 * version service whether newer firmware exists. If it does, it shows a bottom popup that starts
 * the update, tracks its progress and blocks back navigation and touches to this window while
 * open. The flags isGetVersionOk, isUpdatingFirmware and isActivityOn, together with the popup
 * field, tie the lifecycle callbacks to that update flow.
 */
package com.brilavel.smartknorns.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.AuthDeviceListActivity;
import com.brilavel.smartknorns.activity.DeviceDetailInfoNewActivity;
import com.brilavel.smartknorns.activity.kcloselicamera.KCameraDeviceInfoActivity;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.CustomMenu;
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.dialog.DialogUtils;
import com.brilavel.smartknorns.component.dialog.model.CustomEditViewDialog;
import com.brilavel.smartknorns.component.dialog.model.DeviceNameEditDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppReloginEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.ShortCutManager;

import de.greenrobot.event.EventBus;

/**
 * Desc: all device ui need be the base of this activity.
 */
public abstract class DeviceRootActivity extends RootActivity {
    /**
     * Resolved in initData from the intent's deviceId; holds the name-reading and renaming calls.
     */
    protected DeviceShortCutVO deviceShortCutVO;
    /**
     * Either the deviceId itself or the shortcut's own MAC, chosen in initData; used for database
     * lookups and the popup preference key.
     */
    protected String mDeviceMac;
    /**
     * Reloaded from DeviceDao in initData and each onResume; may stay null if no MAC was resolved.
     */
    protected DeviceModel mDeviceModel;
    protected PopupWindow popMenu;
    protected ImageButton menu;
    protected IMenu iMenu;
    /**
     * Set by the version service callback and cleared in onPause when a network is connected, so
     * the next resume asks again.
     */
    protected boolean isGetVersionOk;
    private SuperProgressDialog superProgressDialog;

    /**
     * Called once from onCreate after the CustomMenu is initialised, letting the subclass add its
     * entries.
     */
    protected abstract void initMenu(IMenu iMenu);

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public DeviceModel getDeviceModel() {
        return mDeviceModel;
    }


    /**
     * Skips the request once version info has arrived. The listener sets the flag when info is
     * received and passes any new-version result to showNewFirmwareAlert.
     */
    protected void checkDeviceVersion() {
        if (isGetVersionOk) {
            return;
        }
        DeviceVersionInfo.getInstance().getDeviceVersionInfo(this, mDeviceMac, new DeviceVersionInfo.GetDeviceVersionInfoListener() {
            @Override
            public void onGetDeviceVersionInfo() {
                isGetVersionOk = true;
            }

            @Override
            public void hasNewVersion(boolean isNew, String version) {
                showNewFirmwareAlert(isNew, version);
            }
        });
    }

    /**
     * Non-null from creation until onDestroy or a failed show; showNewFirmwareAlert and doBack use
     * it to tell whether the update prompt exists or is visible.
     */
    PopupWindow updateFirmwareAlertPop;

    /**
     * Builds a per-device, per-version preference key, for example MAC AABB and version 2.1 give
     * "is_show_pop_AABB_2.1"; the popup's dismiss listener writes false under that key, so a
     * dismissed version is not offered again.
     */
    protected void showNewFirmwareAlert(boolean isNew, final String version) {
        if (!isNew)
            return;
        boolean isShowPop = LocalInfoUtil.getBooleanValueFromSP(this, "update_device", "is_show_pop_" + mDeviceMac + "_" + version);
        if (!isShowPop) {
            return;
        }
        // Nothing in this class sets the field back to null after a dismiss. Once the popup has
        // been shown, this instance does not offer another update prompt.
        if (updateFirmwareAlertPop != null) {
            return;
        }
        // The popup is built half a second later on the Handler of the calling thread.
        new Handler().postDelayed(() -> {
            showUpdateFirmwareAlertPop(version);
        }, 500);
    }

    /**
     * Inflates the bottom dialog, wires cancel and confirm, then shows it anchored to getRootView
     * with the window dimmed to 0.7 alpha.
     */
    protected void showUpdateFirmwareAlertPop(final String version) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_bottom_dialog, null);
        LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.button_layout);
        TextView content = (TextView) view.findViewById(R.id.content);
        View line = (View) view.findViewById(R.id.line);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        TextView contentUpdating = (TextView) view.findViewById(R.id.content_updating);
        TextView contentUpdatingProgress = (TextView) view.findViewById(R.id.content_updating_progress);
        //取消
        view.findViewById(R.id.btn_negative).setOnClickListener(v -> {
            if (updateFirmwareAlertPop != null)
                updateFirmwareAlertPop.dismiss();
        });
        //确定
        view.findViewById(R.id.btn_positive).setOnClickListener(view1 -> {
            // Devices reporting version 500 are not updated here; the popup closes and the camera
            // info screen opens with the MAC and an auto-start flag.
            if (mDeviceModel.getVersion() == 500) {//kcamera
                if (updateFirmwareAlertPop != null)
                    updateFirmwareAlertPop.dismiss();
                Intent intent = new Intent(this, KCameraDeviceInfoActivity.class);
                intent.putExtra("CameraInfo", mDeviceMac);
                intent.putExtra("isAutoStart", true);
                startActivity(new Intent(intent));
            } else {
                // Switches the popup from the question layout to the progress layout before the
                // update begins.
                buttonLayout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                contentUpdating.setVisibility(View.VISIBLE);
                contentUpdatingProgress.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                // Kept in a field so onDestroy can cancel the progress polling and the delayed 50
                // s and 60 s tasks posted on it.
                firmwareUpdateHandler = handler;
                // While true, doBack returns at once; only the popup's dismiss listener clears it.
                isUpdatingFirmware = true;
                DeviceVersionInfo.getInstance().updateFirmware(this, mDeviceModel, phoneMac, new DeviceVersionInfo.FirmwareUpdateListener() {
                    @Override
                    public void onUpdateStart() {
                        // Progress polling runs on the handler created above and is stopped in
                        // both the finish and ZigBee-finish callbacks.
                        DeviceVersionInfo.getInstance().startCheckUpdateProgress(DeviceRootActivity.this, mDeviceModel, phoneMac, handler);
                    }

                    @Override
                    public void onUpdateFinish(boolean isSuccess) {
                        DeviceVersionInfo.getInstance().stopCheckUpdateProgress(handler);
                        DeviceRootActivity.this.runOnUiThread(() -> {
                            if (isSuccess) {
                                contentUpdating.setText(R.string.firmware_update_dialog_installing);
                                contentUpdatingProgress.setVisibility(View.INVISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                                // After success the device is given time to install: 50 * 1000 =
                                // 50000 ms later the version is fetched again, and 60000 ms later
                                // the popup closes with a success toast.
                                handler.postDelayed(() -> {
                                    isGetVersionOk = false;
                                    checkDeviceVersion();
                                }, 50 * 1000);//50s后，重新检查版本
                                handler.postDelayed(() -> {
                                    if (updateFirmwareAlertPop != null) {
                                        updateFirmwareAlertPop.dismiss();
                                    }
                                    ToastUtils.showToast(DeviceRootActivity.this, getResources().getString(R.string.firmware_update_success));
                                }, 60 * 1000);//60s后，认为安装完成
                            } else {
                                // On failure the popup closes at once, which also clears
                                // isUpdatingFirmware and restores the window.
                                if (updateFirmwareAlertPop != null) {
                                    updateFirmwareAlertPop.dismiss();
                                }
                                ToastUtils.showToast(DeviceRootActivity.this, getResources().getString(R.string.firmware_update_failed));
                            }
                        });
                    }

                    @Override
                    public void onUpdateProcess(String process) {
                        DeviceRootActivity.this.runOnUiThread(() -> contentUpdatingProgress.setText(process));
                    }

                    @Override
                    public void onUpdateZigBeeFinish() {
                        // Polling for the first stage stops before the next update call is made on
                        // the UI thread.
                        DeviceVersionInfo.getInstance().stopCheckUpdateProgress(handler);
                        DeviceRootActivity.this.runOnUiThread(() -> {
                            // This second update flashes the other image. It keeps this listener,
                            // so its progress, finish and timeout callbacks reach this popup.
                            DeviceVersionInfo.getInstance().updateFirmware(DeviceRootActivity.this, mDeviceModel, phoneMac);
                        });
                    }

                    @Override
                    public void onUpdateTimeout() {
                        DeviceRootActivity.this.runOnUiThread(() -> {
                            // The timeout toast appears only if the popup is still showing, so a
                            // timeout after the user or a finish callback closed it stays silent.
                            if (updateFirmwareAlertPop != null && updateFirmwareAlertPop.isShowing()) {
                                updateFirmwareAlertPop.dismiss();
                                ToastUtils.showToast(DeviceRootActivity.this, getResources().getString(R.string.common_timeout));
                            }
                        });
                    }
                });
            }
        });

        // Created focusable, then setFocusable(false) is applied before showing; outside touches
        // do not dismiss it.
        updateFirmwareAlertPop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        updateFirmwareAlertPop.setOutsideTouchable(false);
        updateFirmwareAlertPop.setFocusable(false);
        updateFirmwareAlertPop.setAnimationStyle(R.style.popupAnimation);
        // Every dismissal, whether from cancel, finish, timeout, back or onDestroy, undoes the
        // dimming, ends the updating state and marks this MAC and version as already prompted.
        updateFirmwareAlertPop.setOnDismissListener(() -> {
            isUpdatingFirmware = false;
            WindowManager.LayoutParams attributes1 = getWindow().getAttributes();
            attributes1.alpha = 1f;
            getWindow().setAttributes(attributes1);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            LocalInfoUtil.saveValue(this, "update_device", "is_show_pop_" + mDeviceMac + "_" + version, false);
        });
        View rootView = getRootView();
        // Shown and dimmed only while the activity is resumed and the subclass supplies a root
        // view. Otherwise the popup is not shown and the field is cleared again.
        if (rootView != null && isActivityOn) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.alpha = 0.7f;
            getWindow().setAttributes(attributes);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            updateFirmwareAlertPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else {
            updateFirmwareAlertPop = null;
        }
    }

    /**
     * True from confirming a non-500 update until the popup is dismissed.
     */
    private boolean isUpdatingFirmware;

    private Handler firmwareUpdateHandler;

    /**
     * While the update popup shows, touches sent to this activity's window are dropped without
     * dispatch; the popup's buttons live in the popup's own window.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (updateFirmwareAlertPop != null && updateFirmwareAlertPop.isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Set in onResume and cleared in onPause; the popup is shown only while it is true.
     */
    private boolean isActivityOn;

    /**
     * Registered under this method name in onCreate. It switches to the UI thread, checks
     * connectivity there and calls the offline-view hooks, which do nothing unless a subclass
     * overrides them.
     */
    public void XmppReloginEvent(XmppReloginEvent event) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                runOnUiThread(() -> {
                    if (NetUtil.isNetConnect()) {
                        hideOfflineView();
                    } else {
                        showOfflineView();
                    }
                });
            }
        }.start();
    }

    protected void hideOfflineView() {
    }

    protected void showOfflineView() {
    }

    protected void setOffViewTitle(String title) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration names the handler method and event type explicitly, so renaming
        // XmppReloginEvent breaks delivery.
        EventBus.getDefault().register(this, "XmppReloginEvent", XmppReloginEvent.class);
        iMenu = new CustomMenu();
        iMenu.init(this);
        // initMenu runs last, so subclasses receive a menu that init has already set up.
        initMenu(iMenu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOn = true;
        // The version check uses the model from before this resume; the first resume after
        // initData already has it if the MAC was found.
        if (mDeviceModel != null) {
            checkDeviceVersion();
        }
        if (mDeviceMac != null && !mDeviceMac.isEmpty()) {
            mDeviceModel = DeviceDao.getDeviceByMac(this, mDeviceMac);
        }
        // The stored name is preferred; if reading it throws, the shortcut's in-memory name is
        // used instead.
        try {
            commonheadertitle.setText(deviceShortCutVO.getDeviceNameFromDB(this));
        } catch (Exception e) {
            commonheadertitle.setText(deviceShortCutVO.getDeviceName());
            e.printStackTrace();
        }
        setOffViewTitle(commonheadertitle.getText().toString());
    }

    @Override
    protected void onPause() {
        isActivityOn = false;
        super.onPause();
        // Offline, the flag is kept so a result already fetched stays valid across pauses.
        if (NetUtil.isNetConnect()) {
            isGetVersionOk = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared version service, stops any pending update timers and polling, then
        // closes the popup, whose dismiss listener still runs, and the menu.
        DeviceVersionInfo.getInstance().clearInfo();
        if (firmwareUpdateHandler != null) {
            firmwareUpdateHandler.removeCallbacksAndMessages(null);
        }
        if (updateFirmwareAlertPop != null) {
            updateFirmwareAlertPop.dismiss();
        }
        if (iMenu != null)
            iMenu.dismiss();
    }

    /**
     * Subclasses must call this themselves; it finishes the activity when no shortcut matches the
     * deviceId, leaving the MAC unset.
     */
    protected void initData() {
        String deviceID = getIntent().getStringExtra("deviceId");
        deviceShortCutVO = ShortCutManager.getInstance().getDeviceShortCutVOById(deviceID);
        if (deviceShortCutVO == null) {
            finish();
        } else {
            //需要传本身的mac，但deviceId有时是父deviceid，所以判断一下
            DeviceModel deviceModel = DeviceDao.getDeviceByMac(this, deviceID);
            // Only records of version 406 keep the deviceId as their MAC; any other result,
            // including no record, falls back to the shortcut's detective MAC.
            if (deviceModel != null && deviceModel.getVersion() == 406) {
                mDeviceMac = deviceID;
            } else {
                mDeviceMac = deviceShortCutVO.getDeviceDetectiveMac();
            }
        }
        if (mDeviceMac != null && !mDeviceMac.isEmpty()) {
            mDeviceModel = DeviceDao.getDeviceByMac(this, mDeviceMac);
        }
    }

    protected void initTopBar() {
        // The right header button anchors the menu; the left one goes through doBack so an active
        // update blocks leaving.
        commonheaderrightbtn.setOnClickListener(view -> iMenu.show(commonheaderrightbtn));
        commonheaderleftbtn.setOnClickListener(view -> doBack());
    }

    protected void showPopMenu() {
        iMenu.show(commonheaderleftbtn);
    }

    protected void showPopMenu(View parent) {
        iMenu.show(parent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are routed to doBack, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            doBack();
        }
        return false;
    }

    /**
     * Anchor for the firmware popup; returning null suppresses it.
     */
    protected abstract android.view.View getRootView();

    protected void cancelPopWindow() {
        if (popMenu != null && popMenu.isShowing()) {
            popMenu.dismiss();
        }
    }

    /**
     * Opens an edit dialog filled with the stored name; saving shows a loading dialog limited by
     * CommonMap.TIMEOUT_COMMON while the rename is sent.
     */
    protected void modifyName() {
        final CustomEditViewDialog deviceNameEditDialog = new DeviceNameEditDialog();
        deviceNameEditDialog.setTitle(getResources().getString(R.string.modify_device_name));
        deviceNameEditDialog.setEditText(deviceShortCutVO.getDeviceNameFromDB(this));
        DialogUtils.showEditTextDialog(this, deviceNameEditDialog, new DialogUtils.EditTextDialogCallback() {
            @Override
            public void onInput(String content, TextView tip, TextView btn) {
                // An empty entry clears the tip text; nothing else is validated here.
                if (content.isEmpty()) {
                    tip.setText("");
                }
            }

            @Override
            public void onSave(Dialog dialog, String input) {
                superProgressDialog = ShowDialogUtil.showLoadingDialog(DeviceRootActivity.this, CommonMap.TIMEOUT_COMMON);
                dialog.dismiss();
                deviceShortCutVO.modifyDeviceName(DeviceRootActivity.this, input, new DeviceShortCutVO.SaveDeviceCallback() {
                    @Override
                    public void onSaved(String macWithoutColon) {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        // On success the header and the offline view both show the new name.
                        commonheadertitle.setText(input);
                        setOffViewTitle(input);
                    }

                    @Override
                    public void onSaveFailed(String rcode) {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        // Code 400035 gets a timestamp-mismatch message; every other failure code
                        // shows the generic timeout toast.
                        if (rcode.equals("400035")) {
                            ToastUtils.showToast(DeviceRootActivity.this, getResources().getString(R.string.error_timestamp_not_same));
                        } else {
                            ToastUtils.showToast(DeviceRootActivity.this, getResources().getString(R.string.common_timeout));
                        }
                    }
                });
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Passes the MAC and the model version as a string, for example 406 becomes "406";
     * mDeviceModel must be non-null.
     */
    protected void shareDevice() {
        Bundle bundle = new Bundle();
        bundle.putString("devicemac", mDeviceModel.getMac());
        bundle.putString("flag", mDeviceModel.getVersion() + "");
        Intent intent = new Intent();
        intent.setClass(this, AuthDeviceListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    protected void showDeviceInfo() {
        // Until version info has arrived, a fetch is started and the user is asked to wait;
        // otherwise the detail screen opens with request code 2020.
        if (!isGetVersionOk) {
            checkDeviceVersion();
            AlertUtil.nomalAlert(getResources().getString(R.string.common_tips), getResources().getString(R.string.ddinfo_get_wait), this);
        } else {
            Intent intent1 = new Intent(DeviceRootActivity.this, DeviceDetailInfoNewActivity.class);
            startActivityForResult(intent1, 2020);
        }
    }

    /**
     * During an update back does nothing; otherwise a showing popup is closed first, and only then
     * does the activity finish.
     */
    protected void doBack() {
        if (isUpdatingFirmware) {
            return;
        }
        if (updateFirmwareAlertPop != null && updateFirmwareAlertPop.isShowing()) {
            updateFirmwareAlertPop.dismiss();
        } else {
            finish();
        }
    }
}
