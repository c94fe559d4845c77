/*
 * Main screen for a hub remote-control device. It shows how many remote controls are stored for
 * the device's MAC, offers rename, device info and a voice-service web page in its menu, and opens
 * screens that add or list controls. Version data passed in the intent goes into the shared
 * DeviceVersionInfo singleton. Both add buttons depend on its subtype: while the subtype is empty
 * they request the version and show a wait alert instead of navigating. The fields mDeviceMac,
 * mDeviceModel, isGetVersionOk, iMenu and deviceShortCutVO are inherited.
 */
package com.brilavel.smartknorns.activity.hubrc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.base.DeviceRootActivity;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.VoiceService;
import com.brilavel.smartknorns.biz.model.DeviceVersionInfo;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

public class HubRCMainActivity extends DeviceRootActivity {
    @InjectView(R.id.rc_plug_count)
    TextView rc_plug_count;

    @InjectView(R.id.device_img)
    ImageView device_img;

    @InjectView(R.id.root_view)
    RelativeLayout root_view;

    /**
     * Number of remote controls stored for the device MAC; set to 0 in initData and reloaded on
     * each resume.
     */
    private int mRemoteControlCount;

    @Override
    protected View getRootView() {
        // Gives the base class this screen's root layout.
        return root_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control_plug);
        // Tints the status bar bamboo green with an alpha of 77 out of 255.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        initData();
        initView();
    }

    @Override
    protected void initMenu(IMenu iMenu) {
        // The order matters, because showNewFirmwareAlert switches the icon of option 1.
        iMenu.addOption(new ModifyName(() -> modifyName()));
        iMenu.addOption(new DeviceInfo(() -> showDeviceInfo()));
        iMenu.addOption(new VoiceService(() -> DataUtil.openWeb(this, getResources().getString(R.string.url_config_ifttt))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts on each resume so that controls added on another screen show on return; skipped
        // while no MAC is known.
        if (null != mDeviceMac) {
            mRemoteControlCount = RemoteControlDao.getRemoteControlCountByMac(this, mDeviceMac);
            rc_plug_count.setText(mRemoteControlCount + "");
        }
    }

    @Override
    protected void initData() {
        // The base initialization runs before the extras are read.
        super.initData();
        mRemoteControlCount = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isGetVersionOk = bundle.getBoolean("isGetVersionOk", false);
            // Version strings are copied into the singleton only when the caller reports a
            // successful version read. The frequency extra becomes the subtype the add buttons
            // need.
            if (isGetVersionOk) {
                DeviceVersionInfo.getInstance().setSoftVersion(bundle.getString("softV"));
                DeviceVersionInfo.getInstance().setHardVersion(bundle.getString("hardV"));
                DeviceVersionInfo.getInstance().setSubtype(bundle.getString("frequency"));
            }
        }

        // Once both a MAC and a model are known, the device's shortcut record, if any, is marked
        // online with 1.
        if (null != mDeviceMac && null != mDeviceModel) {
            ShortCutModel shortCutModel = ShortcutDao.getShortcutByMac(HubRCMainActivity.this, mDeviceMac);
            if (shortCutModel != null) {
                shortCutModel.setIsOnline(1);
                ShortcutDao.updateShortcut(HubRCMainActivity.this, shortCutModel);
            }
        }
    }

    @OnClick(R.id.btn_add)
    public void doClickAdd() {
        // A null or empty subtype means version info is not known yet, so checkDeviceVersion is
        // called and the user is asked to wait. Otherwise AddDeviceActivity opens with the MAC and
        // the subtype.
        if (null == DeviceVersionInfo.getInstance().getSubtype() || DeviceVersionInfo.getInstance().getSubtype().isEmpty()) {
            checkDeviceVersion();
            String title = getResources().getString(R.string.common_tips);
            String message = getResources().getString(R.string.ddinfo_get_wait);
            AlertUtil.nomalAlert(title, message, this);
        } else {
            Intent intent = new Intent(HubRCMainActivity.this, AddDeviceActivity.class);
            intent.putExtra("deviceId", mDeviceMac);
            intent.putExtra("subtype", DeviceVersionInfo.getInstance().getSubtype());
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_added)
    public void doClickAdded() {
        // Same subtype check as doClickAdd, leading to AddedDeviceActivity.
        if (null == DeviceVersionInfo.getInstance().getSubtype() || DeviceVersionInfo.getInstance().getSubtype().isEmpty()) {
            checkDeviceVersion();
            String title = getResources().getString(R.string.common_tips);
            String message = getResources().getString(R.string.ddinfo_get_wait);
            AlertUtil.nomalAlert(title, message, this);
        } else {
            Intent intent = new Intent(HubRCMainActivity.this, AddedDeviceActivity.class);
            intent.putExtra("deviceId", mDeviceMac);
            intent.putExtra("subtype", DeviceVersionInfo.getInstance().getSubtype());
            startActivity(intent);
        }
    }

    @Override
    protected void showNewFirmwareAlert(boolean isNewFirmware, String newFirmwareVersion) {
        super.showNewFirmwareAlert(isNewFirmware, newFirmwareVersion);
        if (isNewFirmware) {
            // When new firmware exists, the menu button and option 1 switch to the red-marked
            // selector.
            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_red_selector);
        } else {
            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_selector);
        }
        iMenu.switchOptionIcon(1, isNewFirmware);
    }

    private void initView() {
        commonheadertitle.setText(getResources().getText(R.string.rc_plug_simple_name));

        // The larger device image is used only when the shortcut's icon is the hub home image;
        // otherwise the layout's image stays.
        if (deviceShortCutVO.getDeviceIcon() == R.mipmap.home_img_hub_rcl) {
            device_img.setImageResource(R.mipmap.img_hub_rcl);
        }
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent connectionEvent) {
    }

    @Override
    public void initHongMiHeader() {
    }

    @Override
    public void doReceive(Intent intent) {
    }
}
