/*
 * Runs the join flow for one kind of sub-device, chosen by the integer "type" extra. A start tap
 * sends the start-join command and ticks a progress ring once a second up to MAX_ADD_NODE_TINE;
 * the attempt fails when the ring fills. Meanwhile an 800 ms task alternates two hand images.
 * XmppConnectionEvent parses reports, and when one names a device of the selected kind with status
 * on, handleMessage shows a toast and opens ConfigSuccessActivity. Both Runnables and all messages
 * share one handler, which onDestroy empties after sending the stop-join command.
 */
package com.brilavel.smartknorns.activity.kitpro;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.config.ui.activity.ConfigSuccessActivity;
import com.brilavel.smartknorns.activity.kitpro.model.bean.DeviceNodeBean;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.ContactSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.EnviromentalSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.GasSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.MiniUSPlug;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.MotionSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.SmokeSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.SwitchSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.WallSwitch1;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.WallSwitch2;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.WallSwitch3;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.WaterSensor;
import com.brilavel.smartknorns.activity.kitpro.model.vo.device.ZigBeeCurtain;
import com.brilavel.smartknorns.base.BaseApplication;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.RoundProgressNodeView;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.brilavel.smartknorns.home.interefaces.DeviceShortCutVO;
import com.brilavel.smartknorns.home.model.vo.shortcut.ZigBeeDeviceShortCutVO;
import com.brilavel.smartknorns.util.Log;

public class AddDeviceNodesActivity extends RootActivity implements Handler.Callback {

    private static final String TAG = "AddDeviceNodesActivity";
    @InjectView(R.id.text_config_tip)
    TextView text_config_tip;

    @InjectView(R.id.img_hand_1)
    ImageView img_hand_1;

    @InjectView(R.id.img_hand_2)
    ImageView img_hand_2;

    @InjectView(R.id.btn_start)
    Button btn_start;

    @InjectView(com.v2.clsdk.R.id.progress_circular)
    RoundProgressNodeView progress_circular;

    @InjectView(R.id.btn_cancel)
    TextView btn_cancel;

    @InjectView(R.id.img_node_add_failed)
    ImageView img_node_add_failed;

    @InjectView(R.id.light_issue)
    TextView light_issue_txt;

    @InjectView(R.id.text_add_failed)
    TextView text_add_failed;

    /**
     * Set in XmppConnectionEvent just before MSG_ADD_NODE_SUCCESS is sent. editDeviceNameAndRoom
     * reads it when that message is handled.
     */
    private DeviceShortCutVO deviceShortCutVO;
    /**
     * Read from the intent in initData before the layout is chosen. It defaults to 0 when the
     * extra is missing.
     */
    private int nodeType;

    /**
     * Created with this activity as its Callback, so sent messages reach handleMessage. Both
     * animation Runnables are also posted on it.
     */
    private Handler handler;
    /**
     * Seconds elapsed in the current attempt. Reset to 0 on stop and on timeout.
     */
    private int currentProgress;
    /**
     * True while a join attempt is running. It blocks a second start, and when false the progress
     * task stops rescheduling itself.
     */
    private boolean isStart;
    /**
     * Null whenever the hand animation is not running; startSwitchPic and stopSwitchPic use that
     * as the running flag.
     */
    private Runnable switchPicTask;
    /**
     * Rebuilt on every start. doStopConfig clears it after removing it from the handler.
     */
    private Runnable showConfigProcessTask;
    private OpenfireService mOpenfireService;
    private String deviceMac;
    private static final int MSG_DEVICE_RETRY = 234;
    private static final int MSG_ADD_NODE_SUCCESS = 2;
    /**
     * Serves both as the ring's maximum and as the tick count at which an attempt fails. With one
     * tick per 1000 ms, that is about 60 seconds.
     */
    private static final int MAX_ADD_NODE_TINE = 60;

    @OnClick(R.id.light_issue)
    public void help() {
        Intent intent = new Intent(AddDeviceNodesActivity.this, AddDeviceNodesHelpActivity.class);
        // Forwards nodeType under the "type" key, the same key this activity reads.
        intent.putExtra("type", this.nodeType);
        startActivity(intent);
    }

    @OnClick(R.id.btn_cancel)
    public void cancel() {
        // Finishing runs onDestroy, which sends the stop-join command and clears the handler.
        finish();
    }

    @OnClick(R.id.btn_start)
    public void doStartConfig() {
        // Ignores taps while an attempt is running, so the command and the progress loop are not
        // started twice.
        if (isStart) {
            return;
        }
        showConfigProcessTask = () -> {
            // The timeout check comes first. Once the ring shows 60, the attempt ends, the counter
            // resets and the failure view appears without rescheduling. Trace: the first run moves
            // 0 to 1, and the 61st run, about 60 s in, sees 60 and fails.
            if (progress_circular.getProgress() == (float) MAX_ADD_NODE_TINE) {
                currentProgress = 0;
                isStart = false;
                showConfigFailView();
                return;
            }
            // Each run counts one second and queues the next run 1000 ms later. The chain ends
            // once isStart is false.
            if (isStart) {
                currentProgress++;
                Log.INSTANCE.d(TAG, "add " + nodeType +" " +currentProgress);
                progress_circular.setProgress(currentProgress);
                handler.postDelayed(showConfigProcessTask, 1000);
            }
        };
        // The command is sent before the UI changes, and no reply is awaited. Success arrives
        // later through XmppConnectionEvent.
        mOpenfireService.requestOpenfire(OpenfireService.CMD_START_JOIN_ON_ZIGBEE_NODE, null);
        isStart = true;
        showConfigView();
        // post runs the first tick as soon as the handler's looper gets to it, rather than after a
        // full second.
        handler.post(showConfigProcessTask);
    }

    @OnClick(R.id.progress_circular)
    public void doStopConfig() {
        isStart = false;
        currentProgress = 0;
        showConfigVStopView();
        // The queued tick is removed before the field is nulled, because removeCallbacks needs the
        // same Runnable instance.
        handler.removeCallbacks(showConfigProcessTask);
        showConfigProcessTask = null;
        // Tells the device to stop accepting joins; this is the counterpart of the start command
        // in doStartConfig.
        mOpenfireService.requestOpenfire(OpenfireService.CMD_STOP_JOIN_ON_ZIGBEE_NODE, null);
    }

    private void showConfigFailView() {
        // The hand animation is stopped first so it cannot make a hand visible again after both
        // are hidden below.
        stopSwitchPic();

        // The start button comes back with the reset label, so a tap after failure runs
        // doStartConfig again.
        btn_start.setText(R.string.add_device_node_reset);
        btn_start.setVisibility(View.VISIBLE);
        img_hand_1.setVisibility(View.INVISIBLE);
        img_hand_2.setVisibility(View.INVISIBLE);

        btn_cancel.setVisibility(View.VISIBLE);
        // currentProgress was just reset to 0 by the timeout, so the ring is drawn empty.
        progress_circular.setProgress(currentProgress);

        img_node_add_failed.setVisibility(View.VISIBLE);
        text_add_failed.setVisibility(View.VISIBLE);
    }

    private void showConfigView() {
        btn_start.setVisibility(View.INVISIBLE);
        btn_cancel.setVisibility(View.INVISIBLE);

        img_node_add_failed.setVisibility(View.INVISIBLE);
        text_add_failed.setVisibility(View.INVISIBLE);

        // No-op if the animation started in iniView is still running, since startSwitchPic only
        // ever keeps one loop.
        startSwitchPic();
    }

    private void showConfigVStopView() {
        btn_start.setText(R.string.add_device_node_start);
        img_hand_1.setVisibility(View.VISIBLE);
        img_hand_2.setVisibility(View.INVISIBLE);

        btn_start.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first, because the nodeType it reads picks the layout below.
        initData();
        // Every layout chosen here must contain all the views the injector requires, or
        // findRequiredView fails during inject. An unmatched type falls back to the scene-switch
        // layout.
        switch (this.nodeType) {
            case DeviceNodeBean.TYPE_MOTION_SENSOR:
                setContentView(R.layout.activity_add_nodes_motion);
                break;
            case DeviceNodeBean.TYPE_DOOR_SENSOR:
                setContentView(R.layout.activity_add_nodes_door);
                break;
            case DeviceNodeBean.TYPE_ENVIRONMENTAL_SENSOR:
                setContentView(R.layout.activity_add_nodes_env);
                break;
            case DeviceNodeBean.TYPE_MINI_US:
                setContentView(R.layout.activity_add_nodes_mini_us);
                break;
            case DeviceNodeBean.TYPE_SCENE_SWITCH:
                setContentView(R.layout.activity_add_nodes_switch);
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_1G:
                setContentView(R.layout.activity_add_nodes_switch_1);
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_2G:
                setContentView(R.layout.activity_add_nodes_switch_2);
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_3G:
                setContentView(R.layout.activity_add_nodes_switch_3);
                break;
            case DeviceNodeBean.TYPE_SMOKE_SENSOR:
                setContentView(R.layout.activity_add_nodes_smoke);
                break;
            case DeviceNodeBean.TYPE_WATER_SENSOR:
                setContentView(R.layout.activity_add_nodes_water);
                break;
            case DeviceNodeBean.TYPE_GAS_SENSOR:
                setContentView(R.layout.activity_add_nodes_gas);
                break;
            case DeviceNodeBean.TYPE_CURTAIN:
                setContentView(R.layout.activity_add_nodes_curtain);
                break;
            default:
                setContentView(R.layout.activity_add_nodes_switch);
                break;
        }
        // Runs after setContentView so the views exist, and before initTopBar and iniView, which
        // use the injected fields.
        ButterKnife.inject(this);
        initCommonHeader(-1);
        initTopBar();
        iniView();
    }

    @Override
    public void initHongMiHeader() {

    }

    private void startSwitchPic() {
        // The null guard means repeated calls never start a second loop alongside the first.
        if (switchPicTask == null) {
            switchPicTask = () -> {
                if (img_hand_1.getVisibility() == View.VISIBLE) {
                    img_hand_1.setVisibility(View.INVISIBLE);
                    img_hand_2.setVisibility(View.VISIBLE);
                } else {
                    img_hand_1.setVisibility(View.VISIBLE);
                    img_hand_2.setVisibility(View.INVISIBLE);
                }
                // Reposting only while the field is set means stopSwitchPic can end the 800 ms
                // loop by nulling it.
                if (switchPicTask != null) {
                    handler.postDelayed(switchPicTask, 800);
                }
            };
            handler.post(switchPicTask);
        }
    }

    private void stopSwitchPic() {
        if (switchPicTask != null) {
            handler.removeCallbacks(switchPicTask);
            switchPicTask = null;
        }
    }

    private void iniView() {
        // Matching the ring's maximum to the timeout means a full ring signals that the attempt
        // has timed out.
        progress_circular.setMax(MAX_ADD_NODE_TINE);
        // The underline flag is added to the existing paint flags.
        light_issue_txt.getPaint().setFlags(light_issue_txt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        startSwitchPic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopSwitchPic();
        // Sent on every destroy, whether or not an attempt was running.
        mOpenfireService.requestOpenfire(OpenfireService.CMD_STOP_JOIN_ON_ZIGBEE_NODE, null);
        // A null token removes every pending Runnable and message, including the progress tick and
        // any queued success or retry message.
        handler.removeCallbacksAndMessages(null);
        isStart = false;
    }

    private void initData() {
        handler = new Handler(this);
        nodeType = getIntent().getIntExtra("type", 0);
        deviceMac = getIntent().getStringExtra("deviceMac");
        // The device model is looked up by the intent's MAC and handed to OpenfireService, which
        // sends the join commands.
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(this, deviceMac);
        mOpenfireService = new OpenfireService(this, phoneMac, deviceModel, new Handler());
    }

    private void initTopBar() {
        commonheaderrightbtn.setBackgroundResource(0);
        commonheaderrightbtn.setVisibility(View.INVISIBLE);
        commonheaderleftbtn.setOnClickListener(view -> finish());
        // Stays empty for a type that matches no case.
        String title = "";
        switch (this.nodeType) {
            case DeviceNodeBean.TYPE_MOTION_SENSOR:
                title = getResources().getString(R.string.zigbee_add_motion_sensor);
                break;
            case DeviceNodeBean.TYPE_DOOR_SENSOR:
                title = getResources().getString(R.string.zigbee_add_door_sensor);
                break;
            case DeviceNodeBean.TYPE_ENVIRONMENTAL_SENSOR:
                title = getResources().getString(R.string.zigbee_add_env_sensor);
                break;
            case DeviceNodeBean.TYPE_MINI_US:
                title = getResources().getString(R.string.zigbee_add_mini_us);
                break;
            case DeviceNodeBean.TYPE_SCENE_SWITCH:
                title = getResources().getString(R.string.zigbee_add_switch);
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_1G:
                title = getResources().getString(R.string.zigbee_add_wall_switch_1g);
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_2G:
                title = getResources().getString(R.string.zigbee_add_wall_switch_2g);
                break;
            case DeviceNodeBean.TYPE_WALL_SWITCH_3G:
                title = getResources().getString(R.string.zigbee_add_wall_switch_3g);
                break;
            case DeviceNodeBean.TYPE_SMOKE_SENSOR:
                title = getResources().getString(R.string.zigbee_add_smoke_detector);
                break;
            case DeviceNodeBean.TYPE_WATER_SENSOR:
                title = getResources().getString(R.string.zigbee_add_water_detector);
                break;
            case DeviceNodeBean.TYPE_GAS_SENSOR:
                title = getResources().getString(R.string.zigbee_add_gas_detector);
                break;
            case DeviceNodeBean.TYPE_CURTAIN:
                title = getResources().getString(R.string.zigbee_add_curtain);
                break;
            default:
                break;
        }
        commonheadertitle.setText(title);
    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        String msg = event.msg;
        // A message containing %retry% only triggers the reset toast; report parsing is skipped
        // for it.
        if (msg.contains("%retry%")) {
            handler.sendEmptyMessage(MSG_DEVICE_RETRY);
        } else if (msg.endsWith("report")) {
            // Here is the report layout as the code reads it. Field 1 of the '%' split is the
            // node's MAC, and field 3 is a '#' list whose items 1, 2 and 3 are status, room and
            // name. For example, "x%M1%y%s#on#Hall#Lamp#z%report" yields MAC M1, status on, room
            // Hall and name Lamp.
            String[] data = msg.split("%");
            String[] status = data[3].split("#");
            // More than four '#' items are required, so item 4 must exist even though only items 1
            // to 3 are read. Any status other than on is ignored.
            if (status.length > 4&&"on".equals(status[1])) {
                String newName = msg.split("%")[3].split("#")[3];
                String newRoomName = msg.split("%")[3].split("#")[2];
                // This local shadows the deviceMac field. It holds the MAC from the report, not
                // the one from the intent.
                String deviceMac = msg.split("%")[1];
                // Success requires the report to contain the marker for the kind being added, so a
                // report from another kind of node leaves the screen waiting. The follow-up work
                // goes through the handler rather than being done in this callback.
                switch (nodeType)
                {
                    case DeviceNodeBean.TYPE_MOTION_SENSOR:
                        if (msg.contains("rt_zigbee")) {
                                deviceShortCutVO = new ZigBeeDeviceShortCutVO(new MotionSensor(deviceMac, newName, newRoomName));
                                handler.sendEmptyMessage(MSG_ADD_NODE_SUCCESS);
                            }
                        break;
                    case DeviceNodeBean.TYPE_DOOR_SENSOR:
                        if (msg.contains("mc_zigbee")) {
                            deviceShortCutVO = new ZigBeeDeviceShortCutVO(new ContactSensor(deviceMac, newName, newRoomName));
                            handler.sendEmptyMessage(MSG_ADD_NODE_SUCCESS);
                        }
                        break;
                    case DeviceNodeBean.TYPE_ENVIRONMENTAL_SENSOR:
                        if (msg.contains("tp_zigbee")) {
                            deviceShortCutVO = new ZigBeeDeviceShortCutVO(new EnviromentalSensor(deviceMac, newName, newRoomName));
                            handler.sendEmptyMessage(MSG_ADD_NODE_SUCCESS);
                        }
                        break;
                    case DeviceNodeBean.TYPE_MINI_US:
                        if (msg.contains("minik_zigbee")) {
                            deviceShortCutVO = new ZigBeeDeviceShortCutVO(new MiniUSPlug(deviceMac, newName, newRoomName));
                            handler.sendEmptyMessage(MSG_ADD_NODE_SUCCESS);
                        }
                        break;
                    case DeviceNodeBean.TYPE_SCENE_SWITCH:
                        if (msg.contains("switch_zigbee")) {
                            deviceShortCutVO = new ZigBeeDeviceShortCutVO(new SwitchSensor(deviceMac, newName, newRoomName));
                            handler.sendEmptyMessage(MSG_ADD_NODE_SUCCESS);
                        }
                        break;
                    case DeviceNodeBean.TYPE_WALL_SWITCH_1G:
                        if (msg.contains("wall-switch1g_zigbee")) {
                            deviceShortCutVO = new ZigBeeDeviceShortCutVO(new WallSwitch1(deviceMac, newName, newRoomName));
                            handler.sendEmptyMessage(MSG_ADD_NODE_SUCCESS);
                        }
                        break;
                    case DeviceNodeBean.TYPE_WALL_SWITCH_2G:
                        if (msg.contains("wall-switch2g_zigbee")) {
                            deviceShortCutVO = new ZigBeeDeviceShortCutVO(new WallSwitch2(deviceMac, newName, newRoomName));
                            handler.sendEmptyMessage(MSG_ADD_NODE_SUCCESS);
                        }
                        break;
                    case DeviceNodeBean.TYPE_WALL_SWITCH_3G:
                        if (msg.contains("wall-switch3g_zigbee")) {
                            deviceShortCutVO = new ZigBeeDeviceShortCutVO(new WallSwitch3(deviceMac, newName, newRoomName));
                            handler.sendEmptyMessage(MSG_ADD_NODE_SUCCESS);
                        }
                        break;
                    case DeviceNodeBean.TYPE_SMOKE_SENSOR:
                        if (msg.contains("smokedetector_zigbee")) {
                            deviceShortCutVO = new ZigBeeDeviceShortCutVO(new SmokeSensor(deviceMac, newName, newRoomName));
                            handler.sendEmptyMessage(MSG_ADD_NODE_SUCCESS);
                        }
                        break;
                    case DeviceNodeBean.TYPE_WATER_SENSOR:
                        if (msg.contains("water_zigbee")) {
                            deviceShortCutVO = new ZigBeeDeviceShortCutVO(new WaterSensor(deviceMac, newName, newRoomName));
                            handler.sendEmptyMessage(MSG_ADD_NODE_SUCCESS);
                        }
                        break;
                    case DeviceNodeBean.TYPE_GAS_SENSOR:
                        if (msg.contains("gasdetector_zigbee")) {
                            deviceShortCutVO = new ZigBeeDeviceShortCutVO(new GasSensor(deviceMac, newName, newRoomName));
                            handler.sendEmptyMessage(MSG_ADD_NODE_SUCCESS);
                        }
                        break;
                    case DeviceNodeBean.TYPE_CURTAIN:
                        if (msg.contains("curtain_zigbee")) {
                            deviceShortCutVO = new ZigBeeDeviceShortCutVO(new ZigBeeCurtain(deviceMac, newName, newRoomName));
                            handler.sendEmptyMessage(MSG_ADD_NODE_SUCCESS);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void editDeviceNameAndRoom(){
        // The new shortcut is passed as "device", with isBackDisable set to true. deviceShortCutVO
        // is always assigned before MSG_ADD_NODE_SUCCESS is sent.
        Intent intent = new Intent(AddDeviceNodesActivity.this, ConfigSuccessActivity.class);
        intent.putExtra("device",deviceShortCutVO);
        intent.putExtra("isBackDisable",true);
        startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // A retry notice only shows a toast; the attempt and its progress tick keep running.
            case MSG_DEVICE_RETRY: {
                ToastUtils.showShort(AddDeviceNodesActivity.this, getResources().getString(R.string.device_has_been_reset_248));
                break;
            }
            case MSG_ADD_NODE_SUCCESS: {
                Toast.makeText(AddDeviceNodesActivity.this, getResources().getString(R.string.joined_successfully_1239), Toast.LENGTH_SHORT).show();
                // The success screen is started before BaseApplication's removeAllActivity and
                // this finish, so it is already launched when they run.
                editDeviceNameAndRoom();
                BaseApplication.getInstance().removeAllActivity();
                finish();
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }
}
