/*
 * Shows one KitPro gateway as a two-page pager, a gateway page and a devices page, kept in step
 * with a two-button header radio group, along with a header menu of device actions and an offline
 * banner. onCreate sets up in order: layout, view binding, header, then initData to seed the
 * shared AlarmInfo singleton and build the fragments, then initView to attach the pager. The
 * gateway fragment reports alarms back through startAlarm and endAlarm, and while an alarm is
 * active doBack refuses to leave. Opening the devices page can show a one-time guide popup, and
 * onDestroy clears the shared model singletons.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.adapter.ViewPagerFragmentAdapter;
import com.brilavel.smartknorns.activity.kitpro.fragment.DevicesFragment;
import com.brilavel.smartknorns.activity.kitpro.fragment.GatewayFragment;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmInfo;
import com.brilavel.smartknorns.activity.kitpro.model.DeviceNodeInfo;
import com.brilavel.smartknorns.activity.kitpro.model.DoorReminderInfo;
import com.brilavel.smartknorns.activity.kitpro.model.DoorbellInfo;
import com.brilavel.smartknorns.activity.kitpro.model.GatewaySettingInfo;
import com.brilavel.smartknorns.base.DeviceRootActivity;
import com.brilavel.smartknorns.base.interfaces.IMenu;
import com.brilavel.smartknorns.base.model.menu.items.DeviceInfo;
import com.brilavel.smartknorns.base.model.menu.items.Help;
import com.brilavel.smartknorns.base.model.menu.items.ModifyName;
import com.brilavel.smartknorns.base.model.menu.items.Setting;
import com.brilavel.smartknorns.base.model.menu.items.UnallocatedDevice;
import com.brilavel.smartknorns.base.model.menu.items.VoiceService;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.status.AlarmStatus;

import java.util.ArrayList;
import java.util.List;

public class KitProMainActivity extends DeviceRootActivity implements GatewayFragment.AlarmListener {
    @InjectView(R.id.root_view)
    RelativeLayout root_view;

    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    @InjectView(R.id.layout_bottom_offline)
    RelativeLayout layout_bottom_offline;

    private ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * One-time guide popup; kept in a field so repeated page switches do not stack a second copy
     * and so onDestroy can dismiss it.
     */
    private PopupWindow firstPopupWindow;
    /**
     * Set by startAlarm and cleared by endAlarm, both called from GatewayFragment; doBack reads
     * it.
     */
    private boolean isProcessAlarming;

    @OnClick(R.id.layout_bottom_offline)
    public void clickOffline() {
        // Points at a page bundled in the app's assets rather than a remote URL.
        DataUtil.openWeb(this, "file:///android_asset/html/networkerror.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kit_pro_main);
        // Must follow setContentView, since binding looks the annotated ids up in the inflated
        // layout.
        ButterKnife.inject(this);
        initCommonHeader(-1, true);
        initTopBar();
        // initData has to run before initView, because initView hands mFragmentManager and
        // mFragmentList to the pager adapter.
        initData();
        initView();
    }

    @Override
    protected void doBack() {
        //正在报警时不能切换或返回其他页面
        if(isProcessAlarming){
            // Back is dropped entirely while isProcessAlarming is true; nothing queues it for
            // later.
            return;
        }
        super.doBack();
    }

    @Override
    protected void initMenu(IMenu iMenu) {
        iMenu.addOption(new ModifyName(() -> modifyName()));
        iMenu.addOption(new DeviceInfo(() -> showDeviceInfo()));
        iMenu.addOption(new Help(() -> DataUtil.openWeb(this, getResources().getString(R.string.config_help))));
        iMenu.addOption(new Setting(() -> {
            Intent intent = new Intent(this, DeviceSettingActivity.class);
            intent.putExtra("mac", mDeviceMac);//传递MAC地址到下一个界面
            startActivity(intent);
        }));
        iMenu.addOption(new UnallocatedDevice(() -> {
            Intent intent = new Intent(this, UnallocatedDeviceActivity.class);
            intent.putExtra("mac", mDeviceMac);//传递MAC地址到下一个界面
            startActivity(intent);
        }));
        iMenu.addOption(new VoiceService(() -> DataUtil.openWeb(this, getResources().getString(R.string.url_config_ifttt))));
    }

    private void initView() {

        // The adapter receives the list built in initData, so page 0 is the gateway fragment and
        // page 1 the devices fragment.
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(mFragmentManager, mFragmentList);
        viewpager.setAdapter(mViewPagerFragmentAdapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header buttons in step with swipes: for example, landing on position 1
                // checks button1, unchecks button0 and may show the first-use guide.
                if (position == 0) {
                    button0.setChecked(true);
                    button1.setChecked(false);
                } else {
                    showFirstUsePop();
                    button0.setChecked(false);
                    button1.setChecked(true);
                }
            }
        });
        viewpager.setCurrentItem(0);

        // Reverse direction of the page listener: tapping a header button moves the pager, and any
        // id other than button0's is treated as page 1.
        commonheaderradiogroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == button0.getId()) {
                button0.setChecked(true);
                button1.setChecked(false);
                viewpager.setCurrentItem(0);
            } else {
                button0.setChecked(false);
                button1.setChecked(true);
                viewpager.setCurrentItem(1);
            }
        });
    }

    @Override
    protected void initData() {
        // Called before the lines below, which read deviceShortCutVO, mDeviceMac and mDeviceModel.
        super.initData();

        // Seeds AlarmInfo from the cached shortcut status before the device answers; the cast
        // requires this shortcut's status to be an AlarmStatus.
        AlarmInfo.getInstance().setHasAlarmTriggers(((AlarmStatus) deviceShortCutVO.getDeviceStatus()).isHasTrigger());
        AlarmInfo.getInstance().setAlarmSwitchOn(deviceShortCutVO.getSingleSwitchStatus());

        // Stored for initView, which builds the pager adapter from it.
        mFragmentManager = getSupportFragmentManager();
        GatewayFragment gatewayFragment = new GatewayFragment();
        // Registers this activity so the fragment can call startAlarm and endAlarm.
        gatewayFragment.setAlarmListener(this);
        // Insertion order fixes the page indices, gateway at 0 and devices at 1; onPageSelected
        // and the radio group rely on this.
        mFragmentList.add(gatewayFragment);
        DevicesFragment devicesFragment = new DevicesFragment();
        mFragmentList.add(devicesFragment);
        //检查网关提示音量
        DeviceNodeInfo.getInstance().checkKitProPromptVolume(this, mDeviceModel);


        //查询报警触发器
        AlarmInfo.getInstance().getSettingInfo(this, mDeviceMac, new GatewaySettingInfo.SettingInfoListener() {
            @Override
            public void onGetSettingInfo(boolean hasTrigger) {
                // Replaces the trigger flag seeded from the cached shortcut with the device's
                // answer. The set callbacks stay empty because this call only queries.
                AlarmInfo.getInstance().setHasAlarmTriggers(hasTrigger);
            }

            @Override
            public void onSetSuccess() {

            }

            @Override
            public void onSetFail() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before super.onDestroy so its window is not left attached to a
        // finishing activity.
        if (firstPopupWindow != null && firstPopupWindow.isShowing()) {
            firstPopupWindow.dismiss();
        }
        super.onDestroy();
        //离开界面释放资源
        DeviceNodeInfo.getInstance().release();
        // These model singletons are static and outlive the activity, so they are reset here to
        // keep one gateway's state out of the next screen.
        AlarmInfo.getInstance().clear();
        DoorbellInfo.getInstance().clear();
        DoorReminderInfo.getInstance().clear();
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
    }

    @Override
    protected void showNewFirmwareAlert(boolean isHasNewVersion, String newFirmwareVersion) {
        super.showNewFirmwareAlert(isHasNewVersion, newFirmwareVersion);
        // A pending firmware update swaps the header menu button to its red-marked selector and
        // flags menu option 1; no update restores the plain icon.
        if (isHasNewVersion) {
            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_red_selector);
        } else {
            commonheaderrightbtn.setBackgroundResource(R.drawable.ic_menu_black_selector);
        }
        iMenu.switchOptionIcon(1, isHasNewVersion);
    }

    @Override
    protected void showOfflineView() {
        // Shows the bottom banner whose tap runs clickOffline.
        layout_bottom_offline.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideOfflineView() {
        layout_bottom_offline.setVisibility(View.GONE);
    }

    @Override
    protected View getRootView() {
        // Also the anchor that the first-use popup is shown over.
        return root_view;
    }

    @Override
    public void doReceive(Intent intent) {
    }

    @Override
    public void initHongMiHeader() {
    }


    private void showFirstUsePop() {
        List<ShortCutModel> shortCutModelList = ShortcutDao.getZigBeeShortcutListByDeviceMac(this, mDeviceMac);

        // A gateway that already has any ZigBee shortcut stored for its MAC counts as not new: the
        // flag is cleared and no guide is shown, even if the guide was never seen.
        if (shortCutModelList != null && shortCutModelList.size() > 0) {
            LocalInfoUtil.saveValue(this, "kit_pro", "is_first_enter", false);
            return;
        }
        boolean isFirstEnter = LocalInfoUtil.getBooleanValueFromSP(this, "kit_pro", "is_first_enter");
        // Otherwise the guide shows only while the stored is_first_enter flag under kit_pro is
        // true.
        if (!isFirstEnter) {
            return;
        }
        // Guards against inflating a second popup when the devices page is selected again while
        // one is still showing.
        if (firstPopupWindow == null || !firstPopupWindow.isShowing()) {
            View partnerType = LayoutInflater.from(this).inflate(R.layout.pop_first_use_kitpro, null);
            RelativeLayout rl_layout = (RelativeLayout) partnerType.findViewById(R.id.layout);
            // Tapping the full-screen layout closes the guide, since the popup is neither
            // focusable nor outside-touchable.
            rl_layout.setOnClickListener(v -> {
                if (firstPopupWindow != null) {
                    firstPopupWindow.dismiss();
                }
            });
            // Match-parent in both directions, so the guide covers the whole screen, centred over
            // root_view.
            firstPopupWindow = new PopupWindow(partnerType, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            firstPopupWindow.setOutsideTouchable(false);
            firstPopupWindow.setFocusable(false);
            firstPopupWindow.showAtLocation(root_view, Gravity.CENTER, 0, 0);
            // Cleared right after showing, so later visits to the devices page skip the guide.
            LocalInfoUtil.saveValue(this, "kit_pro", "is_first_enter", false);
        }
    }


    /**
     * Public accessor for the shortcut record whose status seeded AlarmInfo in initData.
     */
    public DeviceShortCutVO getShortcutVO() {
        return deviceShortCutVO;
    }

    @Override
    public void startAlarm() {
        // Called by GatewayFragment through AlarmListener; from here until endAlarm, doBack
        // ignores back presses.
        isProcessAlarming = true;
    }

    @Override
    public void endAlarm() {
        // Re-enables back navigation once the fragment reports the alarm finished.
        isProcessAlarming = false;
    }
}
