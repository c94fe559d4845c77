/*
 * Lists the remote-control devices for the device given by the deviceId extra, and lets the user
 * open, add or delete them. deviceShortCutVOList is one list shared by the adapter, the click
 * handlers and showNoDeviceView. onResume refills it from ShortCutFactory each time the screen
 * shows, and a successful delete removes an entry from it; each change is followed by
 * notifyDataSetChanged and a refresh of the empty view.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.AirControlActivity;
import com.brilavel.smartknorns.activity.ShowMasterRCActivity;
import com.brilavel.smartknorns.activity.hubrc.adapter.AddedDeviceAdapter;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.factory.ShortCutFactory;
import com.brilavel.smartknorns.home.model.vo.shortcut.RemoteControlDeviceShortCutVO;

import java.util.ArrayList;
import java.util.List;

public class AddedDeviceActivity extends RootActivity {
    /**
     * Filled by ButterKnife.inject in onCreate and null before that call.
     */
    @InjectView(R.id.rc_list)
    ListView rc_list;
    @InjectView(R.id.rc_no_device_layout)
    RelativeLayout rc_no_device_layout;

    AddedDeviceAdapter mAddedDeviceAdapter;
    List<DeviceShortCutVO> deviceShortCutVOList;
    private String mDeviceMac;
    private String mDeviceSubtype;
    /**
     * Kept in a field so the delete callbacks can close it; each new delete overwrites it.
     */
    SuperProgressDialog superProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_added_device);
        BaseApplication.getInstance().addActivity(this);
        // inject has to come after setContentView so the ids can be found in the layout.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        // initData creates the list before initView hands it to the adapter.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also does the first load, since onResume follows onCreate. With no deviceId extra
        // the list stays empty and showNoDeviceView is not called.
        if (mDeviceMac != null) {
            deviceShortCutVOList.clear();
            // clear plus addAll keeps the same list instance the adapter holds, so
            // notifyDataSetChanged shows the new content.
            deviceShortCutVOList.addAll(ShortCutFactory.createRemoteControlShortCutVOList(this, mDeviceMac));
            mAddedDeviceAdapter.notifyDataSetChanged();
            showNoDeviceView();
        }
    }

    private void initData() {
        mDeviceMac = getIntent().getStringExtra("deviceId");
        mDeviceSubtype = getIntent().getStringExtra("subtype");
        deviceShortCutVOList = new ArrayList<>();
    }

    final void showNoDeviceView() {
        // INVISIBLE rather than GONE, so the list layout still keeps the empty view's space.
        if (deviceShortCutVOList == null || deviceShortCutVOList.size() == 0) {
            rc_no_device_layout.setVisibility(View.VISIBLE);
        } else {
            rc_no_device_layout.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        commonheadertitle.setText(getResources().getText(R.string.rc_plug_device_added));
        mAddedDeviceAdapter = new AddedDeviceAdapter(this, deviceShortCutVOList);
        rc_list.setAdapter(mAddedDeviceAdapter);
        // Each entry is cast to RemoteControlDeviceShortCutVO, so the list must hold only that
        // type for the cast to succeed.
        rc_list.setOnItemClickListener((parent, view, position, id) -> {
            if (deviceShortCutVOList == null || deviceShortCutVOList.size() == 0) {
                return;
            }
            DeviceShortCutVO deviceShortCutVO = deviceShortCutVOList.get(position);
            RemoteControlDeviceShortCutVO controlDeviceShortCutVO
                    = (RemoteControlDeviceShortCutVO) deviceShortCutVO;
            int subType = controlDeviceShortCutVO.getSuperRemoteControl().getDeviceTypeId();
            Intent intent = new Intent();
            intent.putExtra("device", deviceShortCutVO);
            // 按遥控设备类型打开对应的控制界面
            switch (subType) {
                case 1:
                    intent.setClass(AddedDeviceActivity.this, AirControlActivity.class);
                    break;
                case 2:
                    intent.setClass(AddedDeviceActivity.this, RCCloudTVActivity.class);
                    break;
                case 3:
                    intent.setClass(AddedDeviceActivity.this, RCCloudCurtainActivity.class);
                    break;
                case 4:
                    intent.setClass(AddedDeviceActivity.this, ShowMasterRCActivity.class);
                    break;
                case 9:
                    intent.setClass(AddedDeviceActivity.this, RCGarageActivity.class);
                    break;
                case 13:
                    intent.setClass(AddedDeviceActivity.this, RCDvdActivity.class);
                    break;
                case 14:
                    intent.setClass(AddedDeviceActivity.this, RCLightActivity.class);
                    break;
                default:
                    intent.setClass(AddedDeviceActivity.this, ShowMasterRCActivity.class);
                    break;
            }
            startActivity(intent);

        });
        // A long press asks for confirmation. Delete shows a loading dialog with
        // CommonMap.TIMEOUT_COMMON, and the result comes back through onRemoved or onRemoveFailed.
        // Returning true consumes the long press, so no item click follows it.
        rc_list.setOnItemLongClickListener((parent, view, position, id) -> {
            DeviceShortCutVO deviceShortCutVO = deviceShortCutVOList.get(position);
            if (deviceShortCutVO == null) {
                return true;
            }
            String name = deviceShortCutVO.getDeviceNameFromDB(AddedDeviceActivity.this);
            AlertUtil.showDialog(AddedDeviceActivity.this,
                    String.format(getResources().getString(R.string.rc_plug_delete_device_title), name),
                    getResources().getString(R.string.rc_plug_delete_device_message),
                    getResources().getString(R.string.common_delete),
                    getResources().getString(R.string.common_cancel),
                    (dialog, which) -> {
                        superProgressDialog = ShowDialogUtil.showLoadingDialog(AddedDeviceActivity.this,
                                CommonMap.TIMEOUT_COMMON);
                        deviceShortCutVO.delete(AddedDeviceActivity.this, new DeviceShortCutVO.RemoveDeviceCallback() {
                            @Override
                            public void onRemoved() {
                                ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                                // Removes the entry at the position captured when the long press
                                // happened, then refreshes the adapter and the empty view.
                                deviceShortCutVOList.remove(position);
                                if (mAddedDeviceAdapter != null) {
                                    mAddedDeviceAdapter.notifyDataSetChanged();
                                }
                                showNoDeviceView();
                            }

                            @Override public void onRemoveFailed(String errorCode) {
                                ShowDialogUtil.closeSuperProgressDialog(superProgressDialog);
                                // Error code "400035" shows the timestamp-mismatch message, and
                                // any other code shows the common timeout text.
                                if (errorCode.equals("400035")) {
                                    ToastUtils.showToast(AddedDeviceActivity.this,
                                            getResources().getString(R.string.error_timestamp_not_same));
                                } else {
                                    ToastUtils.showToast(AddedDeviceActivity.this,
                                            getResources().getString(R.string.common_timeout));
                                }
                            }
                        });
                        // The confirmation dialog closes right after delete starts, without
                        // waiting for its result.
                        dialog.dismiss();
                    },
                    (dialog, which) -> dialog.dismiss());
            return true;
        });
    }

    private void initTopBar() {
        commonheaderrightbtn.setBackgroundResource(R.drawable.titlebar_add_drawable_black);
        // Opens AddDeviceActivity with the same deviceId and subtype extras; when that screen
        // closes, onResume reloads the list.
        commonheaderrightbtn.setOnClickListener(v -> {
            Intent intent = new Intent(AddedDeviceActivity.this, AddDeviceActivity.class);
            intent.putExtra("deviceId", mDeviceMac);
            intent.putExtra("subtype", mDeviceSubtype);
            startActivity(intent);
        });
        commonheaderleftbtn.setOnClickListener(v -> finish());

    }

    /**
     * The XMPP, broadcast and HongMi header hooks from RootActivity are left empty on this screen.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }
}
