/*
 * Lets the user choose which nodes stored under one device MAC act as triggers for an alarm,
 * doorbell or door-reminder feature, picked by the "type_id" extra. initData merges the stored
 * nodes with that feature's singleton trigger list into mTriggerList, and initView shows the list
 * with a checkbox per node. Checking a node either sets a fixed trigger code or opens a bottom
 * popup of conditions, and the selected box and device are parked in fields until a condition is
 * clicked. setTrigger sends the command and, only on success, updates both lists, the checkbox and
 * the empty-state view.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.adapter.ConditionChoicesAdapter;
import com.brilavel.smartknorns.activity.kitpro.adapter.TriggerDeviceAdapter;
import com.brilavel.smartknorns.activity.kitpro.model.AlarmInfo;
import com.brilavel.smartknorns.activity.kitpro.model.DoorReminderInfo;
import com.brilavel.smartknorns.activity.kitpro.model.DoorbellInfo;
import com.brilavel.smartknorns.activity.kitpro.model.GatewaySettingInfo;
import com.brilavel.smartknorns.activity.kitpro.model.TriggerDevice;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.utils.CommendUtil;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.RoomDeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.List;

public class TriggerSelectActivity extends RootActivity {

    @InjectView(R.id.list_triggers)
    RecyclerView list_triggers;
    @InjectView(R.id.layout_no_data)
    LinearLayout layout_no_data;
    /**
     * Rows shown by the adapter: authorised nodes first, then unauthorised nodes that are already
     * triggers, then singleton entries whose long address matches no kept stored node.
     */
    private List<TriggerDevice> mTriggerList;
    private String mDeviceMac;
    /**
     * One of "alarmId", "doorbellId" or "doorReminderId"; every branch below compares against
     * these to pick the matching singleton. Any other value leaves those lists null.
     */
    private String mTypeId;
    private TriggerDeviceAdapter mTriggerDeviceAdapter;

    private PopupWindow chooseTriggerPop;
    private ListView list_choose;
    private ConditionChoicesAdapter mConditionChoicesAdapter;
    /**
     * Shared with mConditionChoicesAdapter and refilled in place, so the adapter always sees the
     * same list instance.
     */
    private List<String> mConditions = new ArrayList<>();
    /**
     * These three fields carry the checkbox callback's state to the popup item click, which has no
     * device context of its own. isCheck is always set to true before the popup opens.
     */
    private CompoundButton selectCheckBox;
    private TriggerDevice selectTriggerDevice;
    private boolean isCheck;
    /**
     * 设置中的dialog
     */
    private SuperProgressDialog loadingDialog;

    /**
     * Hands this activity to BaseApplication.addActivity before starting the add-node screen. Note
     * that the MAC is passed under "deviceMac", while initData reads it from "mac".
     */
    @OnClick(R.id.btn_add_device)
    public void addDevice() {
        BaseApplication.getInstance().addActivity(this);
        Intent intent = new Intent(this, AddDeviceNodeListActivity.class);
        intent.putExtra("deviceMac", mDeviceMac);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trigger_select);
        // The order matters here: injection must come before initData, which sets layout_no_data
        // visibility, and initData must come before initView, which builds the adapter on
        // mTriggerList.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        initData();
        initView();
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mTriggerDeviceAdapter = new TriggerDeviceAdapter(this, mTriggerList);
        list_triggers.setLayoutManager(manager);
        list_triggers.setAdapter(mTriggerDeviceAdapter);
        mTriggerDeviceAdapter.setOnTriggerCheckedChangeListener((button, isChecked, triggerDevice) -> {

            // Unauthorised nodes can never be newly checked: the box is reset and nothing is sent.
            // Unchecking one still goes on to setTrigger(false).
            if (!triggerDevice.getDeviceNodeBean().isAuth() && isChecked) {
                button.setChecked(false);
                return;
            }
            // Reverts the box at once, so it only shows the new state after onSetSuccess. On the
            // popup path, it also stays reverted if the user cancels.
            button.setChecked(!isChecked);
            if (isChecked) {
                // A motion sensor always gets trigger code 2. A door sensor gets 8 for the door
                // reminder; otherwise it falls through to the popup path together with mini US and
                // scene switch. Any other type sends nothing, so its box stays reverted.
                switch (triggerDevice.getDeviceNodeBean().getType()) {
                    case DeviceNodeBean.TYPE_MOTION_SENSOR:
                        triggerDevice.setTrigger(2);
                        setTrigger(button, true, triggerDevice);
                        break;
                    case DeviceNodeBean.TYPE_DOOR_SENSOR:
                        if (mTypeId.equals("doorReminderId")) {
                            //自动锁门灯直接设置触发条件
                            triggerDevice.setTrigger(8);
                            setTrigger(button, true, triggerDevice);
                            return;
                        }
                        //其它情况继续显示触发条件列表
                    case DeviceNodeBean.TYPE_MINI_US:
                    case DeviceNodeBean.TYPE_SCENE_SWITCH:
                        selectCheckBox = button;
                        isCheck = true;
                        selectTriggerDevice = triggerDevice;
                        showTriggerConditionChoices(triggerDevice.getDeviceNodeBean().getType());
                        break;
                    default:
                        break;
                }
            } else {
                setTrigger(button, false, triggerDevice);
            }
        });
        initBottomPop();
    }

    /**
     * 初始化底部弹框
     */
    private void initBottomPop() {
        // The popup is built once here and then reused for every node; showTriggerConditionChoices
        // only swaps its contents.
        View view1 = LayoutInflater.from(this).inflate(
                R.layout.pop_trigger_choices, null, false);
        list_choose = (ListView) view1.findViewById(R.id.list_choose);
        mConditionChoicesAdapter = new ConditionChoicesAdapter(this, mConditions);
        list_choose.setAdapter(mConditionChoicesAdapter);
        // The trigger code is chosen by comparing the clicked text with string resources, so the
        // mapping is not in resource order. For example, a scene switch's third entry,
        // kit_pro_trigger_5, yields code 3. If the text matches none of them, the previous code is
        // kept, but setTrigger is still called.
        list_choose.setOnItemClickListener((parent, view, position, id) -> {
            //按所选条件文本设置触发类型
            String condition = mConditions.get(position);
            if (getResources().getString(R.string.kit_pro_trigger_0).equals(condition)) {
                selectTriggerDevice.setTrigger(0);
            } else if (getResources().getString(R.string.kit_pro_trigger_1).equals(condition)) {
                selectTriggerDevice.setTrigger(1);
            } else if (getResources().getString(R.string.kit_pro_trigger_3).equals(condition)) {
                selectTriggerDevice.setTrigger(4);
            } else if (getResources().getString(R.string.kit_pro_trigger_4).equals(condition)) {
                selectTriggerDevice.setTrigger(5);
            } else if (getResources().getString(R.string.kit_pro_trigger_5).equals(condition)) {
                selectTriggerDevice.setTrigger(3);
            } else if (getResources().getString(R.string.kit_pro_trigger_6).equals(condition)) {
                selectTriggerDevice.setTrigger(7);
            } else if (getResources().getString(R.string.kit_pro_trigger_7).equals(condition)) {
                selectTriggerDevice.setTrigger(6);
            }
            // Sends the command using the box, flag and device saved when the checkbox was
            // clicked.
            setTrigger(selectCheckBox, isCheck, selectTriggerDevice);
            if (chooseTriggerPop != null) {
                chooseTriggerPop.dismiss();
            }
        });
        Button btn_cancel = (Button) view1.findViewById(R.id.btn_cancel);
        // Cancelling sends nothing; the checkbox stays unchecked because the listener already
        // reverted it.
        btn_cancel.setOnClickListener(v -> {
            if (chooseTriggerPop != null) {
                chooseTriggerPop.dismiss();
            }
        });

        chooseTriggerPop = new PopupWindow(view1, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background is set together with outside-touchable and focusable, so that a tap outside
        // the popup can dismiss it.
        chooseTriggerPop.setBackgroundDrawable(new BitmapDrawable());
        chooseTriggerPop.setOutsideTouchable(true);
        chooseTriggerPop.setFocusable(true);
        // Undoes the 0.7 dimming applied in showTriggerConditionChoices. It runs on every
        // dismissal: item click, cancel or outside tap.
        chooseTriggerPop.setOnDismissListener(() -> {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().setAttributes(params);
        });
    }

    /**
     * 显示触发条件列表
     */
    private void showTriggerConditionChoices(int type) {
        // The choices depend on the type: door sensor gets kit_pro_trigger_0 and 1, scene switch
        // gets 3, 4 and 5, and mini US gets 6 and 7. Any other type leaves the list empty.
        mConditions.clear();
        switch (type) {
            case DeviceNodeBean.TYPE_DOOR_SENSOR:
                mConditions.add(getResources().getString(R.string.kit_pro_trigger_0));
                mConditions.add(getResources().getString(R.string.kit_pro_trigger_1));
                break;
            case DeviceNodeBean.TYPE_SCENE_SWITCH:
                mConditions.add(getResources().getString(R.string.kit_pro_trigger_3));
                mConditions.add(getResources().getString(R.string.kit_pro_trigger_4));
                mConditions.add(getResources().getString(R.string.kit_pro_trigger_5));
                break;
            case DeviceNodeBean.TYPE_MINI_US:
                mConditions.add(getResources().getString(R.string.kit_pro_trigger_6));
                mConditions.add(getResources().getString(R.string.kit_pro_trigger_7));
                break;
        }
        mConditionChoicesAdapter.notifyDataSetChanged();
        // Resets the list height to wrap content so the popup fits the current number of choices.
        ViewGroup.LayoutParams params = list_choose.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        list_choose.setLayoutParams(params);
        // This freshly inflated view only serves as the parent argument for showAtLocation.
        View rootview = LayoutInflater.from(this).inflate(R.layout.home_pannel, null);
        chooseTriggerPop.setAnimationStyle(R.style.timePickerAnim);
        WindowManager.LayoutParams params1 = getWindow().getAttributes();
        params1.alpha = 0.7f;
        getWindow().setAttributes(params1);
        chooseTriggerPop.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置触发源设备
     *
     * @param button        控件
     * @param isChecked     标志是否选中
     * @param triggerDevice 触发源设备
     */
    private void setTrigger(CompoundButton button, boolean isChecked, TriggerDevice triggerDevice) {
        // The dialog opens before the device lookup and the command. It is closed in onSetSuccess
        // or onSetFail, or by its own timeout handler.
        showLoadingDialog(CommonMap.TIMEOUT_COMMON);
        DeviceModel device = DeviceDao.getDeviceByMac(TriggerSelectActivity.this, mDeviceMac);
        // CommendUtil builds the command from the feature type, the stored device model, the node
        // and whether it is being added or removed.
        GatewaySettingInfo.setTriggerDevice(TriggerSelectActivity.this,
                CommendUtil.getTriggerCmd(mTypeId, device, triggerDevice, isChecked),
                mDeviceMac,
                triggerDevice,
                new GatewaySettingInfo.SettingInfoListener() {
                    @Override
                    public void onGetSettingInfo(boolean success) {
                    }

                    @Override
                    public void onSetSuccess() {
                        // Copies the new checked state and trigger code onto every displayed row
                        // with the same long address.
                        if (mTriggerList != null && mTriggerList.size() > 0) {
                            for (TriggerDevice triggerDevice1 : mTriggerList) {
                                if (triggerDevice1.getDeviceNodeBean().getLongAddress().equals(triggerDevice.getDeviceNodeBean().getLongAddress())) {
                                    triggerDevice1.setChecked(isChecked);
                                    triggerDevice1.setTrigger(triggerDevice.getTrigger());
                                }
                            }
                        }
                        // Fetches the feature singleton's trigger list, which the rest of this
                        // callback edits in place.
                        List<TriggerDevice> devices = null;
                        if (mTypeId.equals("alarmId")) {
                            devices = AlarmInfo.getInstance().getTriggerDeviceList();
                        } else if (mTypeId.equals("doorbellId")) {
                            devices = DoorbellInfo.getInstance().getTriggerDeviceList();
                        } else if (mTypeId.equals("doorReminderId")) {
                            devices = DoorReminderInfo.getInstance().getTriggerDeviceList();
                        }
                        // The first checked trigger for a feature with no list yet creates a
                        // one-element list. Otherwise a check appends to the list, and an uncheck
                        // removes the first entry with the same long address. For an unauthorised
                        // node, an uncheck also drops the passed row object from mTriggerList,
                        // since such rows are only shown while checked.
                        if (devices == null && isChecked) {
                            List<TriggerDevice> devices1 = new ArrayList<TriggerDevice>();
                            devices1.add(triggerDevice);
                            if (mTypeId.equals("alarmId")) {
                                AlarmInfo.getInstance().setTriggerDeviceList(devices1);
                            } else if (mTypeId.equals("doorbellId")) {
                                DoorbellInfo.getInstance().setTriggerDeviceList(devices1);
                            } else if (mTypeId.equals("doorReminderId")) {
                                DoorReminderInfo.getInstance().setTriggerDeviceList(devices1);
                            }
                        } else {
                            if (isChecked) {
                                devices.add(triggerDevice);
                            } else {
                                if (devices != null) {
                                    for (int i = 0; i < devices.size(); i++) {
                                        if (devices.get(i).getDeviceNodeBean().getLongAddress().equals(
                                                triggerDevice.getDeviceNodeBean().getLongAddress())) {
                                            devices.remove(i);
                                            if (!triggerDevice.getDeviceNodeBean().isAuth()) {
                                                mTriggerList.remove(triggerDevice);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Sets the box to its final state, undoing the revert done in the checkbox
                        // listener.
                        button.setChecked(isChecked);
                        // Rechecked here because removing an unauthorised row may have emptied the
                        // list.
                        if (mTriggerList.size() == 0) {
                            layout_no_data.setVisibility(View.VISIBLE);
                        } else {
                            layout_no_data.setVisibility(View.INVISIBLE);
                        }
                        mTriggerDeviceAdapter.notifyDataSetChanged();
                        cancelLoadingDialog();
                        syncAlarmTriggerSetFlag();
                    }

                    @Override
                    public void onSetFail() {
                        cancelLoadingDialog();
                        // For a failed check the box was already reverted, so this line only
                        // changes a failed uncheck back to checked.
                        button.setChecked(!isChecked);
                        ToastUtils.showToast(TriggerSelectActivity.this, getResources().getString(R.string.common_timeout));

                    }
                });

    }

    /**
     * Only the alarm feature keeps a flag. It is true when its trigger list is non-null and
     * non-empty, for example false after the last trigger is removed.
     */
    private void syncAlarmTriggerSetFlag() {
        if (mTypeId.equals("alarmId")) {
            List<TriggerDevice> alarmList = AlarmInfo.getInstance().getTriggerDeviceList();
            AlarmInfo.getInstance().setHasAlarmTriggers(alarmList != null && alarmList.size() > 0);
        }
    }

    /**
     * Left empty: this screen does not react to broadcasts, the header hook or connection events.
     */
    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    private void initData() {
        mDeviceMac = getIntent().getStringExtra("mac");
        mTypeId = getIntent().getStringExtra("type_id");
        // Loads every stored node under this MAC; the loop below keeps only those that qualify as
        // triggers.
        List<DeviceNodeModel> deviceNodeModelList = DeviceNodeDao.findDeviceNodeByMac(this, mDeviceMac);
        List<TriggerDevice> triggerList = null;
        if (mTypeId.equals("alarmId")) {
            triggerList = AlarmInfo.getInstance().getTriggerDeviceList();
        } else if (mTypeId.equals("doorbellId")) {
            triggerList = DoorbellInfo.getInstance().getTriggerDeviceList();
        } else if (mTypeId.equals("doorReminderId")) {
            triggerList = DoorReminderInfo.getInstance().getTriggerDeviceList();
        }
        mTriggerList = new ArrayList<TriggerDevice>();
        List<TriggerDevice> mUnAuthList = new ArrayList<>();
        List<String> mTigger = new ArrayList<>();
        if (deviceNodeModelList != null && deviceNodeModelList.size() > 0) {
            for (DeviceNodeModel deviceNodeModel : deviceNodeModelList) {
                // Because && binds tighter than ||, the door-reminder test is its own alternative.
                // For example, a water_zigbee node is skipped for every feature, while a motion
                // node is skipped only for doorReminderId.
                if ("tp_zigbee".equals(deviceNodeModel.getNodeType()) ||
                        deviceNodeModel.getNodeType().startsWith("wall-switch")||
                        "smokedetector_zigbee".equals(deviceNodeModel.getNodeType())||
                        "gasdetector_zigbee".equals(deviceNodeModel.getNodeType())||
                        "water_zigbee".equals(deviceNodeModel.getNodeType())||
                        "curtain_zigbee".equals(deviceNodeModel.getNodeType()
                        ) || mTypeId.equals("doorReminderId") && !"mc_zigbee".equals(deviceNodeModel.getNodeType())) {
                    //排除不能作为触发源的节点类型
                    //自动锁门灯时只保留 mc_zigbee 节点
                    continue;
                }
                // The room lookup key has the form mac#longAddress#shortAddress, built from this
                // node's addresses.
                if(ShortcutDao.getShortcutByDeviceNode(this,deviceNodeModel)==null
                        ||RoomDeviceDao.findByDeviceId(this,mDeviceMac+"#"+deviceNodeModel.getNodeLongAdress()+"#"+deviceNodeModel.getNodeShortAdress())==null){
                    //不是快捷方式设备和未添加房间
                    continue;
                }
                TriggerDevice triggerDevice = new TriggerDevice();
                DeviceNodeBean node = new DeviceNodeBean();
                node.setName(deviceNodeModel.getNodeName());
                node.setLongAddress(deviceNodeModel.getNodeLongAdress());
                // A state of "online" means online, and "noAuth" means unauthorised. Any other
                // state counts as an authorised node that is offline.
                node.setOnline(deviceNodeModel.getState().equals("online") ? true : false);
                node.setAuth(!deviceNodeModel.getState().equals("noAuth"));
                node.setShortAddress(deviceNodeModel.getNodeShortAdress());
                // Converts the node type string to the int codes that the checkbox listener's
                // switch and showTriggerConditionChoices test.
                node.setType(DataUtil.switchZigbeeNodeTypeToInt(deviceNodeModel.getNodeType()));
                node.setDeviceMac(mDeviceMac);
                triggerDevice.setDeviceNodeBean(node);

                // A node is checked if any entry in the singleton list shares its long address,
                // and it takes that entry's trigger code; if several match, the last one wins.
                // Entries without a node bean are skipped.
                if (triggerList != null && triggerList.size() > 0) {
                    for (TriggerDevice triggerDevice1 : triggerList) {
                        DeviceNodeBean deviceNodeBean = triggerDevice1.getDeviceNodeBean();
                        if (deviceNodeBean == null) {
                            continue;
                        }
                        if (deviceNodeBean.getLongAddress().equals(deviceNodeModel.getNodeLongAdress())) {
                            triggerDevice.setTrigger(triggerDevice1.getTrigger());
                            triggerDevice.setChecked(true);
                        }
                    }
                }
                // The address is recorded before the unauthorised filter below, so the later
                // append step only adds singleton entries whose node was excluded or not found
                // here.
                mTigger.add(deviceNodeModel.getNodeLongAdress());
                // Unauthorised nodes are hidden unless they are already triggers; in that case
                // they stay visible so the user can uncheck them.
                if (!triggerDevice.isChecked() && !triggerDevice.getDeviceNodeBean().isAuth()) {
                    continue;
                }
                if (node.isAuth()) {
                    //未授权的放在最后面
                    mTriggerList.add(triggerDevice);
                } else {
                    mUnAuthList.add(triggerDevice);
                }
            }
        }
        // Unauthorised rows go after all authorised ones, as the comment above the add notes.
        mTriggerList.addAll(mUnAuthList);
        // Keeps existing triggers visible even when their node was filtered out above or is no
        // longer stored.
        if (triggerList != null && triggerList.size() > 0) {
            for (TriggerDevice triggerDevice : triggerList) {
                if (triggerDevice.getDeviceNodeBean() == null) {
                    continue;
                }
                if (!mTigger.contains(triggerDevice.getDeviceNodeBean().getLongAddress())) {
                    mTriggerList.add(triggerDevice);
                }
            }
        }
        // INVISIBLE keeps the empty-state layout's space while it is hidden.
        if (mTriggerList.size() == 0) {
            layout_no_data.setVisibility(View.VISIBLE);
        } else {
            layout_no_data.setVisibility(View.INVISIBLE);
        }
    }

    private void initTopBar() {
        // The left header button closes the screen; the right one is hidden.
        commonheaderleftbtn.setOnClickListener( v -> finish());
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheadertitle.setText(R.string.kit_pro_set_trigger);
    }

    /**
     * 显示Loading框
     */
    private void showLoadingDialog(int timeout) {
        // If the timeout fires first, its handler dismisses the dialog and shows the same timeout
        // toast as onSetFail.
        loadingDialog = ShowDialogUtil.showSuperProgressDiaglog(this, "",
                getResources().getString(R.string.common_waiting), timeout, dialog -> {
                    dialog.dismiss();
                    ToastUtils.showToast(TriggerSelectActivity.this, getResources().getString(R.string.common_timeout));
                });
    }

    /**
     * 关闭Loading框
     */
    private void cancelLoadingDialog() {
        // Guarded because setTrigger's callbacks can run after the dialog has already closed on
        // its own timeout.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}
