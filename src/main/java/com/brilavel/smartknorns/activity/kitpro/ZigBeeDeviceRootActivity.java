/*
 * Base for ZigBee node screens. It resolves which node a screen is for, keeps the offline and
 * connection state current, checks the firmware version, and handles node rename, delete and
 * device responses. onCreate takes the identifiers from a shortcut or from intent extras, creates
 * the device and its MINA and Openfire services, registers for relogin events and builds the menu.
 * onResume reloads the node record and drives the subclass's show and hide hooks. Service messages
 * reach handleMessage, which parses them and hands the results to abstract callbacks.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeDeviceSupport;
import com.brilavel.smartknorns.activity.kitpro.model.ZigBeeVersionInfo;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeLogBean;
import com.brilavel.smartknorns.activity.kitpro.model.vo.ZigBeeDevice;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.CustomMenu;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.MsgParseUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.dialog.DialogUtils;
import com.brilavel.smartknorns.component.dialog.model.CustomEditViewDialog;
import com.brilavel.smartknorns.component.dialog.model.DeviceNameEditDialog;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.XmppReloginEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.ShortCutManager;
import com.brilavel.smartknorns.home.model.vo.shortcut.ZigBeeDeviceShortCutVO;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.List;

public abstract class ZigBeeDeviceRootActivity extends RootActivity implements Handler.Callback {

    /**
     * Null when the screen was opened with mac and nodeLongAddress extras instead of a known
     * deviceId. modifyNodeName and doDelete use it.
     */
    protected DeviceShortCutVO shortCutVO;
    /**
     * Set to true by the version check callback. showZigBeeDeviceInfo opens the info screen only
     * after that.
     */
    protected boolean isGetVersionOk;

    protected String mDeviceMac;
    protected String mLongAddress;
    /**
     * Empty string when the identifiers come from extras rather than from a shortcut.
     */
    private String mShortAddress;
    /**
     * Follows NetUtil.isNetConnect, both in onResume and on relogin events.
     */
    protected boolean isXMPPConnect;

    /**
     * Both services created in initDeviceData share this handler, and it routes their messages to
     * handleMessage. It is constructed in onCreate, so it uses the main thread's looper.
     */
    private Handler handler;
    protected DeviceNodeModel mDeviceNodeModel;
    protected ZigBeeDevice zigBeeDevice;
    protected MinaService minaService;
    protected OpenfireService openfireService;
    private SuperProgressDialog superProgressDialog;
    protected IMenu iMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Device fields are filled before the menu is built, so they are already set when a
        // subclass's initMenu runs.
        initDeviceData();
        // The method name passed here must match the XmppReloginEvent handler method below.
        EventBus.getDefault().register(this, "XmppReloginEvent", XmppReloginEvent.class);
        iMenu = new CustomMenu();
        iMenu.init(this);
        initMenu(iMenu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the title and the offline dialog reflect changes made while
        // the screen was hidden.
        mDeviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(this, mDeviceMac, mLongAddress);
        if(mDeviceNodeModel != null) {
            commonheadertitle.setText(mDeviceNodeModel.getNodeName());
        }
        // A missing node record is treated like an offline node. Only the exact state string
        // "offline" counts as offline.
        if(mDeviceNodeModel != null && !mDeviceNodeModel.getState().equals("offline")) {
            hideOfflineDialog();
        } else {
            showOfflineDialog();
        }
        // The same network check and dialog choice runs again in the relogin handler.
        if(NetUtil.isNetConnect()) {
            isXMPPConnect = true;
            hideXMPPDisconnectDialog();
        } else {
            isXMPPConnect = false;
            showXMPPDisconnectDialog();
        }
        // The check runs on every resume, and its callback is what sets isGetVersionOk.
        checkZigBeeDeviceVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(iMenu !=null){
            iMenu.dismiss();
        }
    }

    public void XmppReloginEvent(XmppReloginEvent event) {
        // The dialog update is posted with runOnUiThread because view and dialog changes must
        // happen on the main thread, whichever thread delivered the event.
        new Thread() {
            public void run() {
                super.run();
                runOnUiThread(() -> {
                    if(NetUtil.isNetConnect()) {
                        isXMPPConnect = true;
                        hideXMPPDisconnectDialog();
                    } else {
                        isXMPPConnect = false;
                        showXMPPDisconnectDialog();
                    }
                });
            }
        }.start();
    }

    /**
     * 检测设备版本信息：
     * 1.升级状态。
     * 2.版本信息。
     */
    protected void checkZigBeeDeviceVersion() {
        // Queries version info by long address. The callback marks the check done and tells the
        // subclass whether a newer version exists.
        ZigBeeVersionInfo.getInstance().getZigBeeDeviceVersionInfo(this, mLongAddress, havingNewVersion -> {
            isGetVersionOk = true;
            hasNewVersion(havingNewVersion);
        });
    }

    protected abstract void showOfflineDialog();
    protected abstract void hideOfflineDialog();
    protected abstract void showXMPPDisconnectDialog();
    protected abstract void hideXMPPDisconnectDialog();
    protected abstract void hasNewVersion(boolean hasNewVersion);
    protected abstract void initMenu(IMenu iMenu);

    /**
     * Uses the shortcut registered under deviceId when there is one. Otherwise it reads the mac
     * and nodeLongAddress extras and uses an empty short address. The device, its node record and
     * both services are then built from those identifiers, and each service posts to handler.
     */
    private void initDeviceData() {
        handler = new Handler(this);
        Bundle bundle = getIntent().getExtras();
        String deviceId = getIntent().getStringExtra("deviceId");
        shortCutVO = ShortCutManager.getInstance().getDeviceShortCutVOById(deviceId);
        if(shortCutVO != null) {
            // Precondition: the shortcut found for deviceId must be a ZigBeeDeviceShortCutVO, or
            // these casts throw ClassCastException.
            mDeviceMac = ((ZigBeeDeviceShortCutVO) shortCutVO).getSuperDeviceMac();
            mLongAddress = ((ZigBeeDeviceShortCutVO) shortCutVO).getLongAddress();
            mShortAddress = ((ZigBeeDeviceShortCutVO) shortCutVO).getShortAddress();
        } else {
            mDeviceMac = bundle.getString("mac");
            mLongAddress = bundle.getString("nodeLongAddress");
            mShortAddress = "";
        }
        zigBeeDevice = ZigBeeDeviceSupport.createZigBeeDevice(this, mDeviceMac, mLongAddress, mShortAddress);
        mDeviceNodeModel = DeviceNodeDao.findDeviceNodeByLongAddress(this, mDeviceMac, mLongAddress);
        // The MINA service is created with userid and the Openfire service with phoneMac, and both
        // report through handler.
        minaService = zigBeeDevice.createMinaService(this, handler, userid);
        openfireService = zigBeeDevice.createOpenFireService(this, handler, phoneMac);
    }

    /**
     * Before the version check completes, the info screen is not opened. Instead a new check
     * starts and a wait alert is shown, so a later tap can succeed once the callback has run.
     */
    protected void showZigBeeDeviceInfo() {
        if(isGetVersionOk && zigBeeDevice != null) {
            Intent itent = new Intent(this, ZigBeeDeviceInfoActivity.class);
            itent.putExtra("deviceMac", mDeviceMac);
            itent.putExtra("longAddress", mLongAddress);
            itent.putExtra("shortAddress", mShortAddress);
            startActivity(itent);
        } else {
            checkZigBeeDeviceVersion();
            AlertUtil.nomalAlert(getResources().getString(R.string.common_tips), getResources().getString(R.string.ddinfo_get_wait), this);
        }
    }

    /**
     * MINA，OpenFire回调消息 .
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Only codes 140 and 145 are handled, and any other code is ignored. Returning false lets
        // the Handler's own handleMessage run as well.
        switch (msg.what) {
            case 140: {
                String response = (String) msg.obj;
                try {
                    // The response is split on '%' and fields 1 to 3 are passed on: for "a%b%c%d"
                    // the parser gets "b", "c" and "d". Any exception is printed and the message
                    // is dropped without a callback.
                    DeviceNodeBean deviceNodeBean = MsgParseUtil.parseDeviceNodeInfo(this, response.split("%")[1], response.split("%")[2], response.split("%")[3]);
                    getCheckZigBeeStatusResponse(deviceNodeBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 145: {
                //获取日志Bean
                String response = (String) msg.obj;
                try {
                    // Only field 3 carries the log records: for "a%b%c%d" that is "d".
                    List<DeviceNodeLogBean> beans = CommendUtil.parseZigBeeRecordLog(response.split("%")[3]);
                    getCheckZigBeeRecordResponse(beans);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return false;
    }

    protected abstract void getCheckZigBeeStatusResponse(DeviceNodeBean deviceNodeBean);

    /**
     * The default ignores the log list. Subclasses that show logs override it.
     */
    protected void getCheckZigBeeRecordResponse(List<DeviceNodeLogBean> list){

    }


    /**
     * Opens an edit dialog prefilled with the stored name. On save, a loading dialog with the
     * common timeout stays up until the rename callback. Success puts the entered text in the
     * header. Failure shows a toast: code 400035 gives the timestamp-mismatch message, and any
     * other code gives the timeout message.
     */
    protected void modifyNodeName() {
        CustomEditViewDialog dialog = new DeviceNameEditDialog();
        dialog.setTitle(getResources().getString(R.string.modify_device_name));
        dialog.setEditText(shortCutVO.getDeviceNameFromDB(this));
        DialogUtils.showEditTextDialog(this, dialog, new DialogUtils.EditTextDialogCallback() {
            @Override
            public void onInput(String charSequence, TextView button, TextView textView2) {
                // Clearing the input also blanks the label of the button the dialog passes in.
                if (charSequence.isEmpty()) {
                    button.setText("");
                }
            }

            @Override
            public void onSave(Dialog dialog, String editTextContent) {
                // Kept in a field so that both rename callbacks below can close it.
                superProgressDialog = ShowDialogUtil.showLoadingDialog(ZigBeeDeviceRootActivity.this, CommonMap.TIMEOUT_COMMON);
                dialog.dismiss();
                shortCutVO.modifyDeviceName(ZigBeeDeviceRootActivity.this, editTextContent, new DeviceShortCutVO.SaveDeviceCallback() {
                    @Override
                    public void onSaved(String deviceName) {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        // The header shows the text as typed, not the deviceName that the callback
                        // receives.
                        commonheadertitle.setText(editTextContent);
                    }

                    @Override
                    public void onSaveFailed(String errCode) {
                        ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                        if(errCode.equals("400035")) {
                            ToastUtils.showToast(ZigBeeDeviceRootActivity.this, getResources().getString(R.string.error_timestamp_not_same));
                        } else {
                            ToastUtils.showToast(ZigBeeDeviceRootActivity.this, getResources().getString(R.string.common_timeout));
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

    protected void deleteDevice() {
        // The confirmation names the node using mDeviceNodeModel, and confirming calls doDelete.
        AlertUtil.showDeleteDeviceDialog(this, mDeviceNodeModel.getNodeName(), getResources().getString(R.string.device_delete_no_clear_data), (dialog, which) -> {
            doDelete();
        });
    }

    protected void doDelete() {
        // On success the screen finishes. On failure the toast chosen by error code is the same as
        // for rename.
        shortCutVO.delete(ZigBeeDeviceRootActivity.this, new DeviceShortCutVO.RemoveDeviceCallback() {
            @Override
            public void onRemoved() {
                finish();
            }

            @Override
            public void onRemoveFailed(String errCode) {
                if(errCode.equals("400035")) {
                    ToastUtils.showToast(ZigBeeDeviceRootActivity.this, getResources().getString(R.string.error_timestamp_not_same));
                } else {
                    ToastUtils.showToast(ZigBeeDeviceRootActivity.this, getResources().getString(R.string.common_timeout));
                }
            }
        });
    }
}
