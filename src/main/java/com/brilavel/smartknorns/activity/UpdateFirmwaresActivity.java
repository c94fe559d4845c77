/*
 * Shows a list of each device's firmware version info, fetched through FirmwareService each time
 * the screen resumes, and refills the same list the adapter displays. After each successful fetch
 * it stores under "fireware_isshow_red" whether any device has a non-"0" update flag. Tapping an
 * online, authorized device copies its details into the DeviceVersionInfo singleton and opens
 * UpdateFirmwareDetailActivity. The singleton is cleared when this screen is destroyed.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.FirmwareListAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.biz.FirmwareService;
import com.brilavel.smartknorns.biz.bean.DeviceVersionBean;
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UpdateFirmwaresActivity extends RootActivity {

    private FirmwareService         firmwareService;
    private FirmwareListAdapter     mFirmwareListAdapter;
    private ListView                firmwareList;
    /**
     * The callbacks clear and refill this one instance, the same object handed to the adapter in
     * initView, so it is never reassigned after initData.
     */
    private List<DeviceVersionBean> mDeviceVersionList;
    private SuperProgressDialog     mSuperProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatefirewares);
        initCommonHeader(-1);
        initTopBar();
        // initData must run before initView, because initView passes mDeviceVersionList to the
        // adapter and would pass null otherwise.
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreate, so the first fetch happens here, and each return from the
        // detail screen fetches again.
        updateFirmwareList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the device details stored by the item click, so they do not outlive this screen.
        DeviceVersionInfo.getInstance().clearInfo();
    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    private void initView() {
        // The loading dialog is closed by whichever comes first: a fetch callback or its own
        // timeout, given here as 5 * 1000.
        mSuperProgressDialog = ShowDialogUtil.showSuperProgressDiaglog(UpdateFirmwaresActivity.this, "", getResources().getString(R.string.common_loading), 5 * 1000, new SuperProgressDialog.OnTimeOutListener() {
            public void onTimeOut(SuperProgressDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        firmwareList = (ListView) findViewById(R.id.firmware_list);
        mFirmwareListAdapter = new FirmwareListAdapter(UpdateFirmwaresActivity.this, mDeviceVersionList);
        firmwareList.setAdapter(mFirmwareListAdapter);
        firmwareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDeviceVersionList directly, since that is the list the
                // adapter shows.
                DeviceVersionBean dw = mDeviceVersionList.get(position);
                // A device must be both online and authorized to open the detail screen. In every
                // other case a toast is shown instead.
                if (dw.isOnline() && dw.isAuth()) {
                    DeviceVersionInfo.getInstance().setHardVersion(dw.getCurHardVer());
                    DeviceVersionInfo.getInstance().setSoftVersion(dw.getCurSoftVer());
                    DeviceVersionInfo.getInstance().setMac(dw.getMac());
                    DeviceVersionInfo.getInstance().setSubtype(dw.getDevType());
                    DeviceVersionInfo.getInstance().setSoftVersionNew(dw.getNewSoftVer());
                    // Unlike the setters above, which take single fields, this one receives the
                    // whole bean.
                    DeviceVersionInfo.getInstance().setUpdateModelFlag(dw);
                    DeviceVersionInfo.getInstance().setSoftInfo(dw.getUpdateContent());
                    // The detail screen's title comes from the shortcut stored for this MAC. It is
                    // passed with the ignore option turned off.
                    ShortCutModel mShortCutModel = ShortcutDao.getShortcutByMac(UpdateFirmwaresActivity.this, dw.getMac());
                    Bundle data = new Bundle();
                    data.putString("firewaretitle", mShortCutModel.getTitle());
                    data.putBoolean("isShowIgnore", false);
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    intent.setClass(UpdateFirmwaresActivity.this, UpdateFirmwareDetailActivity.class);
                    UpdateFirmwaresActivity.this.startActivity(intent);
                } else {
                    ToastUtils.showToast(UpdateFirmwaresActivity.this, getResources().getString(R.string.toast_firmware_can_not_upgrade));
                }
            }
        });
    }

    private void initData() {
        mDeviceVersionList = new ArrayList<DeviceVersionBean>();
        firmwareService = new FirmwareService(this);
    }

    private void initTopBar() {
        commonheadertitle.setText(getResources().getString(R.string.updatefireware_tite));
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        // The back button only finishes this activity.
        commonheaderleftbtn.setOnClickListener(v -> finish());
    }

    private void updateFirmwareList() {
        // firmwareService is set in initData during onCreate. If it is missing, the fetch is
        // logged and skipped.
        if (firmwareService == null) {
            LogUtil.logMsg(this, "firmwareService = null");
            return;
        }
        firmwareService.getAllFirmwareVersionInfo(new FirmwareService.GetAllFirmwareVersionListener() {
            public void onGetSuccess(List<DeviceVersionBean> deviceVersionset) {
                Log.INSTANCE.d("UpdateFirmware", "onGetSuccess");
                if (mSuperProgressDialog != null) {
                    mSuperProgressDialog.dismiss();
                }
                // Old entries are cleared and the adapter notified before the result is checked,
                // so a null or empty result leaves the list empty.
                if (mDeviceVersionList != null) {
                    mDeviceVersionList.clear();
                    if (mFirmwareListAdapter != null) {
                        mFirmwareListAdapter.notifyDataSetChanged();
                    }
                }

                // With no devices, the badge value is stored as "notShow" and nothing is added.
                if (deviceVersionset == null || deviceVersionset.size() == 0) {
                    LocalInfoUtil.saveValue(UpdateFirmwaresActivity.this, "fireware_isshow_red", "fireware_isshow_red", "notShow");
                    return;
                }
                boolean isShow = false;
                // Any flag other than "0" sets the badge and ends the scan. For example, flags
                // "0", "1" give "isShow" at the second entry, while "0", "0" give "notShow". A
                // null flag also counts as pending, since "0".equals(null) is false.
                for (DeviceVersionBean deviceVersionBean : deviceVersionset) {
                    if (!"0".equals(deviceVersionBean.getUpdateFlag())) {
                        isShow = true;
                        break;
                    }
                }
                if (isShow) {
                    LocalInfoUtil.saveValue(UpdateFirmwaresActivity.this, "fireware_isshow_red", "fireware_isshow_red", "isShow");
                } else {
                    LocalInfoUtil.saveValue(UpdateFirmwaresActivity.this, "fireware_isshow_red", "fireware_isshow_red", "notShow");
                }
                if (mDeviceVersionList != null) {
                    mDeviceVersionList.addAll(deviceVersionset);
                    if (mFirmwareListAdapter != null) {
                        mFirmwareListAdapter.notifyDataSetChanged();
                    }
                }
            }

            // On failure the dialog is dismissed and the error logged. The list keeps whatever
            // entries it already held.
            public void onGetFail(String errMessage) {
                if (mSuperProgressDialog != null) {
                    mSuperProgressDialog.dismiss();
                }
                LogUtil.logMsg(UpdateFirmwaresActivity.this, "onGetFail = " + errMessage);
            }
        });
    }
}
