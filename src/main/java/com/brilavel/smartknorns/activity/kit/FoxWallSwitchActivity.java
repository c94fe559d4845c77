/*
 * Controls one zigbee wall-switch node with one, two or three positions, chosen by the node type
 * passed in the launching intent. The activity keeps the last known states in result as a
 * comma-separated string. A button press sends a '#'-separated command through OpenfireService,
 * and the UI changes only when an ack arrives. While the screen is resumed, a repeating timer asks
 * MinaService for node status every three seconds. Incoming text arrives through
 * XmppConnectionEvent and is routed by receiveMsg into mHandler. handleMessage then updates
 * result, the switch images, the cached version, or removes the node after a confirmed delete. The
 * top-right popup menu offers rename, device info and delete.
 */
package com.brilavel.smartknorns.activity.kit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.DeviceDetailInfoFoxActivity;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.biz.OpenfireService;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

/**
 * Fox - 墙壁开关
 */
public class FoxWallSwitchActivity extends RootActivity implements Handler.Callback {
    @InjectView(R.id.fox_wall_switch_single)
    ImageView fox_wall_switch_single; // 单路
    @InjectView(R.id.fox_wall_switch_top)
    ImageView fox_wall_switch_up; // 双路和三路上路开关
    @InjectView(R.id.fox_wall_switch_bottom)
    ImageView fox_wall_switch_bottom; // 双路下路开关
    @InjectView(R.id.fox_wall_switch_left)
    ImageView fox_wall_switch_left; // 三路左路开关
    @InjectView(R.id.fox_wall_switch_right)
    ImageView fox_wall_switch_right; // 三路右路开关
    @InjectView(R.id.fox_wall_control_layout)
    LinearLayout fox_wall_control_layout; // 双路和三路
    @InjectView(R.id.fox_wall_all_open)
    TextView fox_wall_all_open; // 全部打开
    @InjectView(R.id.fox_wall_all_close)
    TextView fox_wall_all_close; // 全部关闭
    /**
     * The node record looked up by mac and long address. It is loaded in getDeviceDate and loaded
     * again on every onResume, so a changed name shows when the user returns.
     */
    private DeviceNodeModel deviceNode;
    private ImageButton scene_control_menu;
    private TextView scene_control_menu_info;// 提示
    private TextView scene_control_menu_delete;// 删除设备
    private TextView scene_control_menu_edit;// 修改名称
    private PopupWindow pop;
    private SuperProgressDialog mLoadingDialog;

    private String mac;
    /**
     * The last known switch states, one "on"/"off" per position, joined by commas, for example
     * "on,off" on a two-position node. It starts from the intent extra and is replaced by status
     * replies (what 103) and by operate acks.
     */
    private String result;
    private String nodeType;
    private DeviceModel model;
    /**
     * The service is created only when a node record exists. Every button handler and doDelete
     * call it directly.
     */
    private OpenfireService service;
    private Handler mHandler;
    private String nodeLongAddress;
    private String nodeShortAddress;
    /**
     * Used for status polling and the version query. Both callers check it for null first.
     */
    private MinaService minaService;

    /**
     * These two codes are used only between receiveMsg and handleMessage to mark the two kinds of
     * forwarded messages.
     */
    private static final int MSG_OPERATE_WALL_SWITCH = 5478;
    private static final int MSG_DELETE_NODE = 5687; // 删除子设备指令

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fox_wall_switch);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);

        // Must run before initView and updateSwitchView. Those methods use the injected view
        // fields, which are null until this call.
        ButterKnife.inject(this);
        // Created before getDeviceDate because both services are constructed with mHandler.
        // Creating it later would hand them a null handler.
        mHandler = new Handler(this);
        getDeviceDate(); // 获取设备信息
        initCommonHeader(); // 初始化头
        initTopBar(); // 初始化右上角相关操作
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the node record again so a name saved while this screen was hidden replaces the
        // type title that initTopBar set. A null or empty name keeps the current title.
        deviceNode = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, nodeLongAddress);
        if (deviceNode != null && deviceNode.getNodeName() != null && !"".equals(deviceNode.getNodeName())) {
            commonheadertitle.setText(deviceNode.getNodeName());
        }
        // A new handler is created on each resume. onPause removes the task from the handler
        // stored here, so the two calls must stay paired.
        timerHandler = new Handler();
        timerHandler.postDelayed(checkStatusTask, 3000);// 3秒后开始调用

        checkDeviceVersion(); // 查询设备版本
    }

    @Override
    protected void onPause() {
        // Without this removal, the task would keep reposting itself and polling status while the
        // activity is paused.
        timerHandler.removeCallbacks(checkStatusTask);
        super.onPause();
    }

    // 定时检测设备状态
    private Handler timerHandler;
    /**
     * Each run queues the next run on timerHandler, so the first poll happens 3 s after onResume
     * and then every 3 s until onPause. The request is skipped, but the rescheduling still
     * happens, when minaService is null.
     */
    private Runnable checkStatusTask = new Runnable() {
        @Override
        public void run() {
            if (minaService != null) {
                minaService.requestMina(MinaService.CMD_CHECK_NODE_STATUS);
            }
            timerHandler.postDelayed(checkStatusTask, 3 * 1000); // 3秒之后再执行该任务
        }
    };

    /**
     * 获取传递过来的设备数据
     */
    private void getDeviceDate() {
        // Extras expected: "mac", "result" (comma-separated states) and "nodeLongAddress". The
        // short address and node type are not sent in the intent; they come from the database
        // record.
        Bundle bundle = getIntent().getExtras();
        mac = bundle.getString("mac");
        result = bundle.getString("result");
        nodeLongAddress = bundle.getString("nodeLongAddress");

        if (mac != null) {
            model = DeviceDao.getDeviceByMac(this, mac);
        }
        // If the long address is missing or no record matches, nodeShortAddress, nodeType, service
        // and minaService all stay null.
        if (nodeLongAddress != null) {
            deviceNode = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, nodeLongAddress);
            if (deviceNode != null) {
                nodeShortAddress = deviceNode.getNodeShortAdress();
                nodeType = deviceNode.getNodeType();

                service = new OpenfireService(this, phoneMac, model, deviceNode, mHandler);
                minaService = new MinaService(this, mHandler, model, deviceNode);
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Shows only the controls for this node's type. A two-position node shows top and bottom,
        // and a three-position node shows top, left and right. Any view not set here keeps the
        // visibility it has in the layout. An unknown or null type changes nothing.
        if (nodeType != null) {
            if ("wall-switch1g_zigbee".equals(nodeType)) {
                // 单路
                fox_wall_switch_single.setVisibility(View.VISIBLE);
                fox_wall_control_layout.setVisibility(View.GONE);
            } else if ("wall-switch2g_zigbee".equals(nodeType)) {
                // 双路
                fox_wall_switch_single.setVisibility(View.GONE);
                fox_wall_switch_up.setVisibility(View.VISIBLE);
                fox_wall_switch_bottom.setVisibility(View.VISIBLE);
                fox_wall_control_layout.setVisibility(View.VISIBLE);
            } else if ("wall-switch3g_zigbee".equals(nodeType)) {
                // 三路
                fox_wall_switch_single.setVisibility(View.GONE);
                fox_wall_switch_up.setVisibility(View.VISIBLE);
                fox_wall_switch_left.setVisibility(View.VISIBLE);
                fox_wall_switch_right.setVisibility(View.VISIBLE);
                fox_wall_control_layout.setVisibility(View.VISIBLE);
            }
        }

        // Applies the states from the intent right away, so the screen shows them before the first
        // status poll returns.
        updateSwitchView(result); // 更新开关UI

        initPop(); // 初始化菜单
    }

    /**
     * 更新UI
     */
    private void updateSwitchView(String result) {
        // Maps each position of result to an on or off image. For example, on a three-position
        // node, "on,off" sets top on, left off and right off. A missing position, or any value
        // other than "on", is shown as off. A null result leaves the images untouched.
        if (result == null) {
            return;
        }
        if (nodeType != null) {
            if ("wall-switch1g_zigbee".equals(nodeType)) {
                // 单路
                if ("on".equals(result)) {
                    fox_wall_switch_single.setImageResource(R.drawable.fox_wall_on_single);
                } else {
                    fox_wall_switch_single.setImageResource(R.drawable.fox_wall_off_single);
                }
            } else if ("wall-switch2g_zigbee".equals(nodeType)) {
                // 双路
                if ("on".equals(result.split(",")[0])) {
                    fox_wall_switch_up.setImageResource(R.drawable.fox_wall_on_up);
                } else {
                    fox_wall_switch_up.setImageResource(R.drawable.fox_wall_off_up);
                }
                // The length check lets a shorter result than the node type expects be shown as
                // off instead of failing on the index.
                if (result.split(",").length > 1 && "on".equals(result.split(",")[1])) {
                    fox_wall_switch_bottom.setImageResource(R.drawable.fox_wall_on_bottom);
                } else {
                    fox_wall_switch_bottom.setImageResource(R.drawable.fox_wall_off_bottom);
                }
            } else if ("wall-switch3g_zigbee".equals(nodeType)) {
                // 三路
                if ("on".equals(result.split(",")[0])) {
                    fox_wall_switch_up.setImageResource(R.drawable.fox_wall_on_up);
                } else {
                    fox_wall_switch_up.setImageResource(R.drawable.fox_wall_off_up);
                }
                if (result.split(",").length > 1 && "on".equals(result.split(",")[1])) {
                    fox_wall_switch_left.setImageResource(R.drawable.fox_wall_on_left);
                } else {
                    fox_wall_switch_left.setImageResource(R.drawable.fox_wall_off_left);
                }
                if (result.split(",").length > 2 && "on".equals(result.split(",")[2])) {
                    fox_wall_switch_right.setImageResource(R.drawable.fox_wall_on_right);
                } else {
                    fox_wall_switch_right.setImageResource(R.drawable.fox_wall_off_right);
                }
            }
        }
    }

    /**
     * 单路开关按钮事件
     */
    @OnClick(R.id.fox_wall_switch_single)
    public void switchSinleButton() {
        // The loading dialog opens before the null check, so it still appears when result is null.
        // When a matching ack arrives, the MSG_OPERATE_WALL_SWITCH case closes it.
        mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
        if (result == null) {
            return;
        }
        // Sends the opposite of the current state. result itself does not change until the ack
        // comes back.
        if ("on".equals(result)) {
            service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "off");
        } else if ("off".equals(result)) {
            service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "on");
        }
    }

    /**
     * 双路和三路顶部开关按钮事件
     */
    @OnClick(R.id.fox_wall_switch_top)
    public void switchTopButton() {
        mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
        if (result == null) {
            return;
        }
        // The number of comma fields in result picks the command shape, with "none" filling the
        // other positions. "on,off" sends "off#none", and "off,on,on" sends "on#none#none". Any
        // other count sends nothing.
        String[] statusStrs = result.split(",");
        if (statusStrs.length == 2) {
            // 双路
            if ("on".equals(statusStrs[0])) {
                service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "off" + "#" + "none");
            } else if ("off".equals(statusStrs[0])) {
                service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "on" + "#" + "none");
            }
        } else if (statusStrs.length == 3) {
            // 三路
            if ("on".equals(statusStrs[0])) {
                service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "off" + "#" + "none" + "#"
                        + "none");
            } else if ("off".equals(statusStrs[0])) {
                service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "on" + "#" + "none" + "#" + "none");
            }
        }
    }

    /**
     * 双路底部开关按钮事件
     */
    @OnClick(R.id.fox_wall_switch_bottom)
    public void switchButtomButton() {
        mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
        if (result == null) {
            return;
        }
        // Toggles the second of two positions. For example, "on,on" sends "none#off". The code
        // reads index 1, so result must hold at least two fields.
        String[] statusStrs = result.split(",");
        if ("on".equals(statusStrs[1])) {
            service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "none" + "#" + "off");
        } else if ("off".equals(statusStrs[1])) {
            service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "none" + "#" + "on");
        }
    }

    /**
     * 三路左路开关按钮事件
     */
    @OnClick(R.id.fox_wall_switch_left)
    public void switchLeftButton() {
        mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
        if (result == null) {
            return;
        }
        // Toggles the second of three positions, which is drawn as the left switch. For example,
        // "off,off,on" sends "none#on#none".
        String[] statusStrs = result.split(",");
        if ("on".equals(statusStrs[1])) {
            service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "none" + "#" + "off" + "#" + "none");
        } else if ("off".equals(statusStrs[1])) {
            service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "none" + "#" + "on" + "#" + "none");
        }
    }

    /**
     * 三路右路开关按钮事件
     */
    @OnClick(R.id.fox_wall_switch_right)
    public void switchRightButton() {
        mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
        if (result == null) {
            return;
        }
        // Toggles the third position, which is drawn as the right switch. For example, "on,on,off"
        // sends "none#none#on". The code reads index 2, so result needs three fields.
        String[] statusStrs = result.split(",");
        if ("on".equals(statusStrs[2])) {
            service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "none" + "#" + "none" + "#" + "off");
        } else if ("off".equals(statusStrs[2])) {
            service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS, "none" + "#" + "none" + "#" + "on");
        }

    }

    /**
     * 全部打开
     */
    @OnClick(R.id.fox_wall_all_open)
    public void openAllButtons() {
        // Does nothing when no position is off. Otherwise it sends every position as on. For
        // example, "on,off,off" becomes "on#off#off" and then "on#on#on". The dialog opens only
        // after this check passes.
        if (result == null || !result.contains("off")) {
            return;
        }
        mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
        service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS,
                result.replace(",", "#").replace("off", "on"));
    }

    /**
     * 全部关闭
     */
    @OnClick(R.id.fox_wall_all_close)
    public void closeAllButtons() {
        // The mirror of openAllButtons. For example, "on,off" becomes "on#off" and then "off#off".
        // Nothing is sent when no position is on.
        if (result == null || !result.contains("on")) {
            return;
        }
        mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
        service.requestOpenfire(OpenfireService.CMD_CONTROL_NODE_STATUS,
                result.replace(",", "#").replace("on", "off"));
    }

    /**
     * 初始化右上角菜单
     */
    private void initPop() {
        // 设备子菜单
        View scene_control_menu_popup = getLayoutInflater().inflate(R.layout.scene_control_menu, null);
        // The popup's three entries are inflated from one menu layout. The info and delete entries
        // are the views with ids scene_control_menu_update and device_histroy, so their text and
        // visibility are set here.
        scene_control_menu_edit = (TextView) scene_control_menu_popup.findViewById(R.id.scene_control_menu_edit);
        scene_control_menu_edit.setText(getResources().getString(R.string.menu_modify_the_name));
        // 设置按钮可点击
        scene_control_menu_edit.setClickable(true);
        scene_control_menu_edit.setFocusable(true);
        scene_control_menu_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPopWindow();
                modifyName();
            }
        });

        scene_control_menu_info = (TextView) scene_control_menu_popup.findViewById(R.id.scene_control_menu_update);
        scene_control_menu_info.setVisibility(View.VISIBLE);
        scene_control_menu_info.setText(getResources().getString(R.string.ddinfo_name_title));

        // 设置按钮可点击
        scene_control_menu_info.setClickable(true);
        scene_control_menu_info.setFocusable(true);
        scene_control_menu_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceInfo(); // 显示设备信息
                cancelPopWindow();
            }
        });

        scene_control_menu_delete = (TextView) scene_control_menu_popup.findViewById(R.id.device_histroy);
        scene_control_menu_delete.setVisibility(View.VISIBLE);
        scene_control_menu_delete.setText(getResources().getString(R.string.remove_child_device_117));
        // 设置按钮可点击
        scene_control_menu_delete.setClickable(true);
        scene_control_menu_delete.setFocusable(true);
        scene_control_menu_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPopWindow();
                deleteDevice();
            }
        });

        // 给菜单添加ICON
        Drawable drawable = getResources().getDrawable(R.drawable.zigbee_node_info);
        // setCompoundDrawables draws a drawable only within bounds already set on it. Without
        // setBounds, each icon would have empty bounds and would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        scene_control_menu_info.setCompoundDrawables(drawable, null, null, null);
        Drawable drawableHistroy = getResources().getDrawable(R.drawable.zigbee_node_edit);
        drawableHistroy.setBounds(0, 0, drawableHistroy.getMinimumWidth(), drawableHistroy.getMinimumHeight());
        scene_control_menu_edit.setCompoundDrawables(drawableHistroy, null, null, null);
        Drawable drawableDel = getResources().getDrawable(R.drawable.zigbee_node_delete);
        drawableDel.setBounds(0, 0, drawableDel.getMinimumWidth(), drawableDel.getMinimumHeight());
        scene_control_menu_delete.setCompoundDrawables(drawableDel, null, null, null);

        /**
         * 设置菜单PopupWindows
         */
        pop = new PopupWindow(scene_control_menu_popup, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // The focusable popup is given a non-null background. Together with setOutsideTouchable,
        // this lets a touch outside the menu dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
    }

    private boolean isGetVersionOk;
    private String softV, hardV;

    /**
     * 显示设备信息
     */
    private void showDeviceInfo() {
        // Opens the info screen only after a version reply has arrived (what 104). Until then it
        // asks for the version again and shows a wait notice, so the user must tap again later.
        if (!isGetVersionOk) {
            checkDeviceVersion(); // 查询设备版本
            AlertUtil.nomalAlert(getResources().getString(R.string.common_tips), getResources().getString(R.string.ddinfo_get_wait), this);
        } else {
            // 显示设备信息
            Bundle bundle = new Bundle();
            bundle.putString("mac", mac);
            bundle.putString("nodeLongAddress", nodeLongAddress);
            bundle.putString("nodeShortAddress", nodeShortAddress);
            bundle.putString("pwd", model.getPassword());
            bundle.putString("ddinfo_name", deviceNode.getNodeName());
            bundle.putString("nodeType", deviceNode.getNodeType());
            bundle.putString("softV", softV);
            bundle.putString("hardV", hardV);
            bundle.putBoolean("hasBattery", false);
            bundle.putBoolean("isDirect", false);
            Intent intent = new Intent(this, DeviceDetailInfoFoxActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 查询设备的版本号
     */
    private void checkDeviceVersion() {
        // Once a version reply has set isGetVersionOk, this stops querying. That makes repeated
        // calls from onResume and showDeviceInfo cheap.
        if (!isGetVersionOk) {
            if (minaService != null) {
                minaService.requestMina(MinaService.CMD_CHECK_NODE_VERSION);
            }
        }
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        // Asks for confirmation first. Only the positive button calls doDelete, and cancel does
        // nothing.
        AlertUtil.showDialog(this, getResources().getString(R.string.common_tips), getResources().getString(R.string.sure_to_delete_1241), getResources().getString(R.string.timerset_set_ok), getResources()
                .getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDelete();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do noting
            }
        });
    }

    /**
     * 执行删除
     */
    private void doDelete() {
        // The outcome comes back as an "operate#removeNode" message. The MSG_DELETE_NODE case
        // closes the dialog and checks that the reply names this node.
        mLoadingDialog = ShowDialogUtil.showLoadingDialog(this, 5000);
        service.requestOpenfire(OpenfireService.CMD_DELETE_NODE, null);
    }

    /**
     * 取消popwindow
     */
    private void cancelPopWindow() {
        // Safe to call when the menu is already hidden or was never built.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);
        // Sets the single-position title first, then replaces it for two- and three-position
        // types. Any other type keeps the single title until onResume swaps in the node name.
        commonheadertitle.setText(getResources().getString(R.string.wallswitch_sigle_module));
        if ("wall-switch2g_zigbee".equals(nodeType)) {
            commonheadertitle.setText(getResources().getString(R.string.wallswitch_double_module));
        } else if ("wall-switch3g_zigbee".equals(nodeType)) {
            commonheadertitle.setText(getResources().getString(R.string.wallswitch_triple_module));
        }
        // 返回
        commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 更多
        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button opens and closes the menu, relying on initPop having set pop in
                // onCreate.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    // 菜单相对于按钮的X偏移量
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // The x offset is the screen width minus half the submenu width. For example,
                    // 1080 px minus 300/2 px gives 930. That offset and the y dimension are
                    // applied relative to scene_control_menu.
                    int menu_x = dm.widthPixels
                            - (int) (FoxWallSwitchActivity.this.getResources().getDimension(R.dimen.scene_control_submenu_width) / 2);
                    pop.showAsDropDown(scene_control_menu, menu_x,
                            (int) FoxWallSwitchActivity.this.getResources().getDimension(R.dimen.scene_control_submenu_y));
                }
            }
        });
    }

    /**
     * 修改设名称
     */
    private void modifyName() {
        Bundle bundle = new Bundle();
        // The device mac goes in as "title" and the long address as "longAddress". If the node's
        // stored name changes while the rename screen is open, onResume shows it on return.
        bundle.putString("name", deviceNode.getNodeName());
        bundle.putString("title", mac);
        bundle.putString("longAddress", nodeLongAddress);
        bundle.putString("type", "fox_zigbee_node");
        startActivity(new Intent(this, UpdateTitleActivity.class).putExtras(bundle));
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {// 如果监听到事件
        // Passes the raw event text on for routing. A null msg is ignored in receiveMsg.
        String msg = event.msg;
        receiveMsg(msg);
    }

    private void receiveMsg(String receiverMsg) {
        if (receiverMsg != null) {
            // An operate ack must both end with "%zigbeeack" and mention a wall-switch operate.
            // Delete replies only need to contain "operate#removeNode". Any other text is dropped.
            // Posting to mHandler runs handleMessage on the thread that created it in onCreate.
            if (receiverMsg.endsWith("%zigbeeack") && receiverMsg.contains("%operate#wall-switch")) {
                // 设置指令
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_OPERATE_WALL_SWITCH;
                msg.obj = receiverMsg;
                mHandler.sendMessage(msg);
            } else if (receiverMsg.contains("operate#removeNode")) {
                // 删除指令
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_DELETE_NODE;
                msg.obj = receiverMsg;
                mHandler.sendMessage(msg);
            }

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Handles four message kinds. Codes 103 and 104 arrive on mHandler from outside this
        // class, since both services hold it. The other two are posted by receiveMsg.
        switch (msg.what) {
            case 103: // 接收设备返回的状态值
                // The states sit in the fourth '%' field. For example, "a%b%c%on,off" sets result
                // to "on,off". Messages with fewer fields are ignored.
                String[] wallStatus = ((String) msg.obj).split("%");
                if (wallStatus.length > 3) {
                    result = wallStatus[3];
                    updateSwitchView(result);
                }
                break;
            case 104: // 接收设备返回的版本号
                // The fourth '%' field holds the software and hardware versions joined by '#'. For
                // example, "s#h" gives softV "s" and hardV "h". A single value sets both to empty,
                // and either way the query is marked done.
                String[] vSt = ((String) msg.obj).split("%")[3].split("#");
                if (vSt.length > 1) {
                    softV = vSt[0];
                    hardV = vSt[1];
                } else {
                    softV = "";
                    hardV = "";
                }
                isGetVersionOk = true;
                break;
            case MSG_OPERATE_WALL_SWITCH:// 点击开关指令返回，更新UI
                String operate = (String) msg.obj;
                if (operate != null) {
                    // Field 3 carries this node's short address, then its states, e.g.
                    // "ab12#on#off" with short address "ab12" gives "on,off". An ack with fewer
                    // than four fields or without this address (another node's) is ignored.
                    String[] fields = operate.split("%");
                    String[] parts = fields.length > 3 ? fields[3].split(nodeShortAddress + "#") : new String[0];
                    if (parts.length > 1) {
                        result = parts[1].replace("#", ",");
                        ShowDialogUtil.closeSuperProgressDialog(mLoadingDialog);
                        updateSwitchView(result);
                    }
                }
                break;
            case MSG_DELETE_NODE:// 删除指令
                String deleteMsg = (String) msg.obj;
                // The dialog closes whenever the reply has a fourth '%' field, even if the reply
                // later proves to be for another node.
                if (deleteMsg.split("%").length > 3) {
                    ShowDialogUtil.closeSuperProgressDialog(mLoadingDialog);
                    String data = deleteMsg.split("%")[3];
                    String[] results = data.split("#");
                    if (results.length > 3) {
                        // The reply confirms this node only when its third and fourth '#' parts
                        // equal the short and long addresses. On a match, the node's shortcut and
                        // its database record are removed and the screen closes. Otherwise a
                        // failure toast is shown.
                        if (nodeShortAddress.equals(results[2]) && nodeLongAddress.equals(results[3])) {
                            Toast.makeText(this, getResources().getString(R.string.deleted_successfully_1242), Toast.LENGTH_SHORT).show();
                            // 删除快捷键
                            ShortcutDao.deleteShortcutByWhere(this, "deviceMac='" + mac + "' and pluginMac='" + nodeLongAddress + "'");
                            // 删除数据库
                            DeviceNodeDao.deleteDeviceNodeByNodeLongAddress(this, nodeLongAddress);
                            finish();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.deletion_fails_1266), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run too. That method does nothing
        // here, because mHandler is a plain Handler built with this callback.
        return false;
    }

    /**
     * Both overrides are left empty, so these RootActivity hooks do nothing on this screen.
     */
    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doReceive(Intent msg) {

    }

}
