/*
 * Shows one ZigBee temperature and humidity node next to outdoor weather, and lets the user switch
 * units, rename, set as main or remove the node. Timer ticks, device replies and weather results
 * all become Message codes handled by handleMessage on the UI thread: a one-shot timer posts 323
 * to send a check command, replies from receiveMsg or XmppConnectionEvent pass through doBack and
 * return as code 2, and code 1 redraws the indoor reading. Outdoor data either comes in the
 * launching extras and renders through code 133, or is fetched by location() and GetWeatherThead,
 * which posts 133 when done. Worker threads write shared fields such as nowTemp, nowHum, the
 * foxOut values, city and the coordinates before posting, and onCreate must create handler before
 * initData, which posts to it at once.
 */
package com.brilavel.smartknorns.activity.kit;

import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.eques.plug.R;
import com.brilavel.smartknorns.activity.kitpro.HumidityGraphActivity;
import com.brilavel.smartknorns.activity.kitpro.TemperatureGraphActivity;
import com.brilavel.smartknorns.activity.FoxHumiCityListActivity;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.biz.MinaService;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.PhoneInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.WebWeatherUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.RoundProgressFoxView;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DeviceNodeDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.AddFoxNodeEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

public class FoxHumitureActivity extends RootActivity implements Handler.Callback, MinaListener,
        MinaResponseTimeOutListener {
    /**
     * Gateway MAC; it also forms the XMPP JID "mac@server" and is sent back to the graph and
     * rename screens.
     */
    private String mac;
    private String pwd;
    /**
     * Gateway row looked up by mac; its isDirect flag goes to the graph screens and it is handed
     * to Smart2Thread with every command.
     */
    private DeviceModel dm;
    /**
     * The node being shown, found by gateway mac and longAddress; it supplies the short and long
     * addresses used in the check and remove commands, and onResume reloads it so a rename shows
     * in the title.
     */
    private DeviceNodeModel dnm;
    private Handler handler;
    private TextView now_temp;
    private RoundProgressFoxView now_hum;
    private LinearLayout fox_temp_more;
    private TextView fox_out_temp;
    //PM2.5国标等级
    private TextView pm_china_txt;
    private TextView fox_out_pm25;
    private TextView fox_out_hum;
    /**
     * Indoor temperature as text; parsed with Double.parseDouble on every redraw and graph click,
     * so it must always hold a number, which is why initData starts it at "0".
     */
    private String nowTemp;
    /**
     * Indoor humidity as text; parsed as a float to drive the ring animation and formatted for the
     * humidity graph.
     */
    private String nowHum;
    private String foxOutTemp;
    private String foxOutHum;
    /**
     * Outdoor PM2.5 reading; it comes from the extras, or from the aqiDetail field of the weather
     * reply.
     */
    private int foxOutpm2_5;
    private LinearLayout fox_hum_more;
    private String phoneMac;
    private ImageButton scene_control_menu;
    private PopupWindow pop;
    /**
     * Receives MINA replies for this screen and is passed to each Smart2Thread so that replies
     * land in receiveMsg.
     */
    private MinaHandler minaHandler;
    private TextView scene_control_menu_edit;
    private TextView scene_control_menu_switch;
    private TextView scene_control_menu_main;
    private TextView scene_control_menu_info;
    private SuperProgressDialog dDialog;
    private SuperProgressDialog myDialog;
    /**
     * One-shot timer that triggers the first check query; onDestroy cancels it in case the
     * activity closes before it fires.
     */
    private Timer checkValTimer;
    private RelativeLayout fox_local_layout;
    private TextView fox_local_txt;
    /**
     * Created only when no stored area exists; the listener stops it after the first fix and
     * onDestroy stops it if it is still running.
     */
    private LocationClient mLocClient;
    /**
     * Set by the location listener and read by code 123 to build the coordinate weather URL.
     */
    private double longitude;
    private double latitude;
    private String city;
    /**
     * Long address of the node; every command, database lookup and child screen is keyed on it
     * together with mac.
     */
    private String longAddress;
    /**
     * Gate for the humidity ring animation in code 1; the animation runs only while it is true.
     */
    private boolean isDrawOK = true;
    private boolean currentCheckSts = false;

    /**
     * Looks up views and wires click handlers; ends with initPop, which needs scene_control_menu
     * to be set first because the popup anchors to it.
     */
    private void initView() {
        fox_out_temp = (TextView) findViewById(R.id.fox_out_temp);
        //PM2.5国标等级
        pm_china_txt = (TextView) findViewById(R.id.pm_china_txt);
        fox_out_pm25 = (TextView) findViewById(R.id.fox_out_pm25);
        fox_out_hum = (TextView) findViewById(R.id.fox_out_hum);
        now_temp = (TextView) findViewById(R.id.now_temp);
        now_hum = (RoundProgressFoxView) findViewById(R.id.now_hum);
        fox_temp_more = (LinearLayout) findViewById(R.id.fox_temp_more);
        fox_temp_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current indoor temperature to the temperature graph, rounded to one
                // decimal with half-even rounding, e.g. "23.46" becomes "23.5" and "0" becomes
                // "0.0".
                Bundle bundle = new Bundle();
                bundle.putString("mac", mac);
                bundle.putString("pwd", pwd);
                DecimalFormat df = new DecimalFormat("######0.0");
                String nowTempStr = df.format(Double.parseDouble(nowTemp));
                bundle.putString("nowTemp", nowTempStr);
                bundle.putString("longAddress", longAddress);
                bundle.putBoolean("isDirect", dm.getIsDirect() == 1);
                Intent intent = new Intent();
                intent.setClass(FoxHumitureActivity.this, TemperatureGraphActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        fox_hum_more = (LinearLayout) findViewById(R.id.fox_hum_more);
        fox_hum_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hand-off as the temperature panel, but it sends nowHum to the humidity
                // graph.
                Bundle bundle = new Bundle();
                bundle.putString("mac", mac);
                bundle.putString("pwd", pwd);
                DecimalFormat df = new DecimalFormat("######0.0");
                String nowHumStr = df.format(Double.parseDouble(nowHum));
                bundle.putString("nowHum", nowHumStr);
                bundle.putString("longAddress", longAddress);
                bundle.putBoolean("isDirect", dm.getIsDirect() == 1);
                Intent intent = new Intent();
                intent.setClass(FoxHumitureActivity.this, HumidityGraphActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header button toggles the menu popup: a second tap closes it, and otherwise
                // it opens below scene_control_menu at offsets taken from the screen width and two
                // dimension resources.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;
                    int x = screenWidth -
                            (int) getResources().getDimension(R.dimen.scene_control_submenu_width) / 2;
                    pop.showAsDropDown(scene_control_menu,
                            x, (int) getResources().getDimension(R.dimen.scene_control_submenu_y));
                }
            }
        });
        fox_local_txt = (TextView) findViewById(R.id.fox_local_txt);
        // Shows the stored city name at once; code 133 later replaces it with the stored name or
        // the weather city.
        String loacl = LocalInfoUtil.getValueFromSP(this, "weather", "weatherLocal");
        if (loacl != null && !"".equals(loacl)) {
            fox_local_txt.setText(loacl);
        }
        fox_local_layout = (RelativeLayout) findViewById(R.id.fox_local_layout);
        fox_local_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 opens the city list; onActivityResult acts only on result code 1
                // from it.
                Intent it = new Intent(FoxHumitureActivity.this, FoxHumiCityListActivity.class);
                startActivityForResult(it, 1);
            }
        });
        scene_control_menu = (ImageButton) findViewById(R.id.scene_control_menu);
        initPop();
    }

    /**
     * Builds the popup menu from a shared layout and reuses its items: edit becomes rename,
     * klight_time becomes the unit switch, klight_delay becomes set-as-main but stays hidden, and
     * the update item becomes remove-node.
     */
    private void initPop() {
        View view = getLayoutInflater().inflate(R.layout.scene_control_menu, null);
        view.findViewById(R.id.klight_time_title).setVisibility(View.VISIBLE);
        view.findViewById(R.id.klight_delay_title).setVisibility(View.VISIBLE);
        scene_control_menu_edit = (TextView) view.findViewById(R.id.scene_control_menu_edit);
        scene_control_menu_edit.setText(getResources().getString(R.string.modify_name_72));
        scene_control_menu_edit.setVisibility(View.VISIBLE);
        scene_control_menu_edit.setClickable(true);
        scene_control_menu_edit.setFocusable(true);
        scene_control_menu_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
                Bundle bundle = new Bundle();
                // The rename screen gets the gateway mac as its title plus the node's longAddress
                // and the fixed type "tp_plugs".
                bundle.putString("title", mac);
                bundle.putString("longAddress", longAddress);
                bundle.putString("type", "tp_plugs");
                Intent intent = new Intent();
                intent.setClass(FoxHumitureActivity.this, UpdateTitleActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        scene_control_menu_switch = (TextView) view.findViewById(R.id.klight_time);
        scene_control_menu_switch.setText(getResources().getString(R.string.kit_temperature_switch));
        scene_control_menu_switch.setVisibility(View.VISIBLE);
        Resources res = getResources();
        Drawable br_icon = res.getDrawable(R.drawable.mune_kit_temperature_switch);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
        scene_control_menu_switch.setCompoundDrawables(br_icon, null, null, null);
        scene_control_menu_switch.setClickable(true);
        scene_control_menu_switch.setFocusable(true);
        scene_control_menu_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
                // Unit switching rewrites the shown values in place and never asks the device
                // again.
                doConversion();
            }
        });
        scene_control_menu_main = (TextView) view.findViewById(R.id.klight_delay);
        scene_control_menu_main.setText(getResources().getString(R.string.kit_temperature_set_main));
        // Hidden with GONE, so setTempNodeMain can only be reached if this visibility is changed.
        scene_control_menu_main.setVisibility(View.GONE);
        br_icon = res.getDrawable(
                R.drawable.pop_add_main);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
        scene_control_menu_main.setCompoundDrawables(br_icon, null, null, null);
        scene_control_menu_main.setClickable(true);
        scene_control_menu_main.setFocusable(true);
        scene_control_menu_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
                setTempNodeMain();
            }
        });
        scene_control_menu_info = (TextView) view.findViewById(R.id.
                scene_control_menu_update);
        br_icon = res.getDrawable(
                R.drawable.zigbee_node_delete);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(), br_icon.getMinimumHeight());
        scene_control_menu_info.setCompoundDrawables(br_icon, null, null, null);
        scene_control_menu_info.setText(getResources().getString(R.string.remove_child_device_117));
        scene_control_menu_info.setClickable(true);
        scene_control_menu_info.setFocusable(true);
        scene_control_menu_info.setVisibility(View.VISIBLE);
        scene_control_menu_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
                // The progress dialog closes on its own after 12 seconds and shows the timeout
                // toast; a matching removeNode reply closes it earlier through dDialog.
                dDialog = ShowDialogUtil.showSuperProgressDiaglog(FoxHumitureActivity.this,
                        getResources().getString(
                                R.string.
                                        title_alert), "loading", 12 * 1000, new
                                SuperProgressDialog.OnTimeOutListener() {
                                    @Override
                                    public void onTimeOut(SuperProgressDialog sDialog) {
                                        Toast.makeText(FoxHumitureActivity.this,
                                                getResources().getString(
                                                        R.
                                                                string.timeout), Toast.LENGTH_LONG).show();
                                    }
                                });
                // Remove command in the form
                // "wan_phone%<phoneMac>%<pwd>%operate#removeNode#<short>#<long>%zigbee";
                // handleMessage accepts the reply only if its fourth %-field starts with the same
                // short and long pair.
                String cmd = "wan_phone%" +
                        phoneMac + "%" + pwd + "%operate#removeNode#" + dnm.getNodeShortAdress()
                        + "#" + dnm.getNodeLongAdress() + "%zigbee";
                String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
                Smart2Thread s2t = new Smart2Thread(cmd, userJID, FoxHumitureActivity.this,
                        phoneMac, handler, dm, "", minaHandler);
                s2t.start();
            }
        });
        // Focusable popup with wrap-content size; a non-null background drawable together with
        // outside-touchable lets a tap outside close it.
        pop = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
    }

    /**
     * Sends a MINA request for this node through MinaService with the fixed code 2, using the
     * gateway, user id, phone MAC and longAddress.
     */
    private void setTempNodeMain() {
        MinaService ms = new MinaService(this, handler, dm, userid, phoneMac, longAddress);
        int pwid = 2;
        ms.requestMina(pwid);
    }

    /**
     * Switches the stored unit flag "temperature_standard" in the "kit_nodes" store and converts
     * the indoor and outdoor texts as they are shown. "f" becomes "c" with fToC, and "c" becomes
     * "f" with cToF. A missing or empty flag counts as Celsius, so the first tap stores "f". Any
     * other stored value changes nothing.
     */
    private void doConversion() {
        String tempStandard = LocalInfoUtil.getValueFromSP(this, "kit_nodes", "temperature_standard");
        if (tempStandard != null && !"".equals(tempStandard)) {
            if ("f".equals(tempStandard)) {
                LocalInfoUtil.saveValue(this, "kit_nodes", "temperature_standard", "c");
                now_temp.setText(DataUtil.fToC(now_temp.getText().toString()));
                fox_out_temp.setText(DataUtil.fToC(fox_out_temp.getText().toString()));
            } else if ("c".equals(tempStandard)) {
                LocalInfoUtil.saveValue(this, "kit_nodes", "temperature_standard", "f");
                now_temp.setText(DataUtil.cToF(now_temp.getText().toString()));
                fox_out_temp.setText(DataUtil.cToF(fox_out_temp.getText().toString()));
            }
        } else {
            LocalInfoUtil.saveValue(this, "kit_nodes", "temperature_standard", "f");
            now_temp.setText(DataUtil.cToF(now_temp.getText().toString()));
            fox_out_temp.setText(DataUtil.cToF(fox_out_temp.getText().toString()));
        }
    }

    /**
     * Reads the launch extras and finds the gateway and node records. It then posts code 1 so the
     * initial humidity and the temperature "0" are drawn. Outdoor weather from the extras renders
     * through code 133; without it, location() fetches the weather.
     */
    private void initData() {
        Bundle bd = getIntent().getExtras();
        mac = bd.getString("mac");
        pwd = bd.getString("pwd");
        nowHum = bd.getString("nowHum");
        //foxconn 初始化默认值0
        nowTemp = "0";
        foxOutpm2_5 = bd.getInt("foxOutpm2_5");
        foxOutHum = bd.getString("foxOutHum");
        foxOutTemp = bd.getString("foxOutTemp");
        city = bd.getString("city");
        LogUtil.logMsg(this, "city======" + city);
        // Prefixing "" keeps longAddress non-null for the database lookups below; a missing extra
        // becomes the text "null".
        longAddress = "" + bd.getString("longAddress");
        dm = DeviceDao.getDeviceByMac(this, mac);
        dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessage(msg);
        if (foxOutTemp != null && !"".equals(foxOutTemp)) {
            Message outMsg = Message.obtain();
            outMsg.what = 133;
            handler.sendMessage(outMsg);
        } else {
            location();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fox_humiture);
        // The phone MAC is read before initView because the remove command built in the popup
        // includes it.
        phoneMac = PhoneInfoUtil.getPhoneMac(this);
        // The activity is its own Handler.Callback, so every code posted here goes to
        // handleMessage on the main thread.
        handler = new Handler(this);
        minaHandler = new MinaHandler(this, this);
        initCommonHeader();
        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
                finish();
            }
        });
        commen_top_bar.setBackgroundResource(R.color.bamboo_green);
        initView();
        initData();
        if (nowTemp == null || "".equals(nowTemp)) {
            myDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(
                    R.string.title_alert), "loading", 12 * 1000, new
                    SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog sDialog) {
                            Toast.makeText(FoxHumitureActivity.this, getResources()
                                    .getString(
                                            R.string.timeout), Toast.LENGTH_LONG).show();
                        }
                    });
        }
        //延时查询当前节点的温度和湿度
        checkValTimer = new Timer();
        // The task only posts code 323; the command itself is built and sent from handleMessage.
        TimerTask checkValTimeTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 323;
                handler.sendMessage(msg);
            }
        };
        // The delay is 1 ms, so the first check runs right after onCreate and initData finish.
        checkValTimer.schedule(checkValTimeTask, 1);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        String backMsg = "" + event.msg;
        doBack(backMsg);
    }

    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // When obj is null this gives "null", so codes without a payload never match the
            // zigbeeack test below.
            String backMsg = "" + msg.obj;
            LogUtil.logMsg(FoxHumitureActivity.this, "+===========FOXHumBack=======" + backMsg);
            if (msg != null && msg.what == 123) {
                String weatherURL = WebWeatherUtil.buildUrlByCoordinate(longitude, latitude);
                LogUtil.logMsg(this, "=============weatherURL===" + weatherURL);
                GetWeatherThead gt = new GetWeatherThead(weatherURL);
                gt.start();
            } else if (msg.what == 133) {
                // shiftTemperature adjusts the outdoor temperature text to the stored unit before
                // display.
                fox_out_temp.setText(DataUtil.shiftTemperature(this, foxOutTemp));
                fox_out_hum.setText(foxOutHum);
                fox_out_pm25.setText(foxOutpm2_5 + "");
                setPM25China(foxOutpm2_5);
                // A stored city name takes priority over the city from the weather reply.
                String loacl = LocalInfoUtil.getValueFromSP(this, "weather", "weatherLocal");
                if (loacl != null && !"".equals(loacl)) {
                    fox_local_txt.setText(loacl);
                } else {
                    fox_local_txt.setText(city);
                }
            } else if (msg.what == 2 || backMsg.endsWith("%zigbeeack")) {
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                // Reply layout is %-separated with the gateway mac at index 1 and the command
                // detail at index 3.
                String[] backDetails = backMsg.split("%");
                String backDetail = backDetails[3];
                // For example, the detail "check#tp_zigbee#23.46#55.1#1A2B" splits on # into
                // temperature 23.46, humidity 55.1 and short address 1A2B; after rounding to one
                // decimal, nowTemp becomes "23.5" and nowHum becomes "55.1".
                if (backDetail.startsWith("check#tp_zigbee#")) {
                    float temp = Float.parseFloat(backDetail.split("#")[2]);
                    float hum = Float.parseFloat(backDetail.split("#")[3]);
                    String mac = backDetails[1];
                    String shortAddress = backDetail.split("#")[4];
                    // The reply holds only the short address, so the long address is looked up
                    // again from the database for that gateway.
                    longAddress = DeviceNodeDao.findDeviceLongAddress(this, mac, shortAddress);
                    DecimalFormat df = new DecimalFormat("######0.0");
                    nowTemp = df.format(Double.parseDouble(temp + ""));
                    nowHum = df.format(Double.parseDouble(hum + ""));
                    // Posting code 1 redraws the view, keeping the display update in one place.
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                } else if (backDetail.startsWith("operate#removeNode")) {
                    if (backDetail.startsWith("operate#removeNode#" + dnm.getNodeShortAdress() + "#"
                            + dnm.getNodeLongAdress())) {
                        // The local node row and its shortcuts are deleted after a 3-second delay.
                        // The sticky AddFoxNodeEvent tells other screens that this gateway's node
                        // list changed, and then the screen closes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DeviceNodeDao.deleteDeviceNodeByMacAndNodeLongAdress(
                                        FoxHumitureActivity.this, mac, longAddress);
                                // The values are quoted with sqlEscapeString because the where
                                // clause is built as raw text.
                                ShortcutDao.deleteShortcutByWhere(FoxHumitureActivity.this,
                                        "deviceMac=" + DatabaseUtils.sqlEscapeString(mac)
                                                + " and pluginMac="
                                                + DatabaseUtils.sqlEscapeString(longAddress));
                                EventBus.getDefault().postSticky(new AddFoxNodeEvent(mac, "foxconn"));
                                if (dDialog != null) {
                                    dDialog.dismiss();
                                }
                                finish();
                            }
                        }, 3000);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.deletion_fails_1266)
                                , Toast
                                .LENGTH_LONG).show();
                    }
                }
            } else {
                switch (msg.what) {
                    case 323: {//查询温湿度
                        // Check command in the form
                        // "wan_phone%<phoneMac>%<pwd>%check#tp_zigbee#<short>%zigbee"; its reply
                        // comes back through doBack as code 2.
                        String cmd = "wan_phone%" +
                                phoneMac + "%" + pwd + "%check#tp_zigbee#" + dnm.getNodeShortAdress()
                                + "%zigbee";
                        String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
                        Smart2Thread s2t = new Smart2Thread(cmd, userJID, FoxHumitureActivity.this,
                                phoneMac, handler, dm, "", minaHandler);
                        s2t.start();
                    }
                    break;
                    case 1:
                        // The temperature is formatted to one decimal and suffixed with a degree
                        // sign, then shiftTemperature adjusts it to the stored unit.
                        DecimalFormat df = new DecimalFormat("######0.0");
                        String nowTempStr = df.format(Double.parseDouble(nowTemp));
                        String nowTempStrText = nowTempStr + "°";
                        now_temp.setText(DataUtil.shiftTemperature(this, nowTempStrText));
                        // Animates the humidity ring from 0 to the reading in steps of 1 every 10
                        // ms, with a final partial step. For 55.1 the index goes 1, 2, …, 55 and
                        // then adds 0.1 to reach 55.1 and stop, about 56 updates over roughly half
                        // a second. A reading of 0 sets the ring to 0 once.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                float index = 0;
                                float progress = Float.parseFloat(nowHum);
                                if (isDrawOK) {
                                    while (index <= progress) {
                                        float sub = progress - index;
                                        if (sub < 1) {
                                            index += sub;
                                        } else {
                                            index += 1;
                                        }
                                        now_hum.setProgress(index);
                                        if (index >= progress) {
                                            break;
                                        }
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    isDrawOK = false;
                                }
                            }
                        }).start();
                        break;
                    case 2: {
                        // Expects the gateway at index 1, cut at the first #, and the main node's
                        // long address at index 3; each node of that gateway is marked primary
                        // only if its long address matches, then saved.
                        String[] arr = backMsg.split("%");
                        String mac = arr[1].split("#")[0];
                        String nodeLongAddress = arr[3];
                        List<DeviceNodeModel> nodeList = DeviceNodeDao
                                .findDeviceNodesByMacAndNodeType(this, mac, "");
                        if (nodeList != null && !nodeList.isEmpty()) {
                            for (DeviceNodeModel dm : nodeList) {
                                if (dm.getNodeLongAdress().equals(nodeLongAddress)) {
                                    dm.setPrimary(true);
                                } else {
                                    dm.setPrimary(false);
                                }
                                DeviceNodeDao.updateDeviceNode(this, dm);
                            }
                        }
                    }
                    break;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    @Override
    public void receiveMsg(Object message) {
        String backMsg = "" + message;
        doBack(backMsg);
    }

    /**
     * Forwards a matching reply as code 2 with the raw text in obj, which moves reply handling
     * from the network callback thread onto the main thread.
     */
    private void doBack(String backMsg) {
        if (backMsg.endsWith("%zigbeeack")) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = backMsg;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void doWhenTimeOut(IoSession session) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the city list is handled: the chosen city is shown and the
        // weather is fetched again through location().
        switch (resultCode) {
            case 1:
                String cityName = data.getExtras().getString("cityName");
                fox_local_txt.setText(cityName);
                location();
                break;
        }
    }

    /**
     * Returns the outdoor values to the caller with result code 3. An empty temperature or
     * humidity is replaced by a dash placeholder, and PM2.5 falls back to 0 whenever the humidity
     * is empty.
     */
    private void doFinish() {
        Bundle bd = new Bundle();
        bd.putString("foxOutTemp", ((foxOutTemp != null && !"".equals(foxOutTemp)) ?
                foxOutTemp : "— —"));
        bd.putString("foxOutHum", ((foxOutHum != null && !"".equals(foxOutHum)) ?
                foxOutHum : "— —"));
        bd.putInt("foxOutpm2_5", ((foxOutHum != null && !"".equals(foxOutHum)) ?
                foxOutpm2_5 : 0));
        Intent it = new Intent();
        it.putExtras(bd);
        setResult(3, it);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the same result as the header back button before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            doFinish();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The node is reloaded on each resume so that a name changed in the rename screen appears
        // in the title; if the node cannot be found, a default title is shown.
        dnm = DeviceNodeDao.findDeviceNodeByLongAddress(this, mac, longAddress);
        if (dnm != null) {
            commonheadertitle.setText(dnm.getNodeName() + "");
        } else {
            commonheadertitle.setText(getResources().getString(R.string.huni_node_163));
        }
    }

    /**
     * 定位
     */
    private void location() {
        // A stored area name builds the weather URL directly. Otherwise a location fix is needed
        // first, and the listener posts code 123 once it arrives.
        String weatherLocal = LocalInfoUtil.getValueFromSP(this, "weather", "weatherLocal");
        if (weatherLocal != null && !"".equals(weatherLocal)) {
            String weatherURL = null;
            try {
                // If building the URL fails, weatherURL stays null and the request is still
                // started.
                weatherURL = WebWeatherUtil.buildUrlByArea(weatherLocal);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.logMsg(this, "=============weatherURL===" + weatherURL);
            GetWeatherThead gt = new GetWeatherThead(weatherURL);
            gt.start();
        } else {
            //定位
            mLocClient = new LocationClient(getApplicationContext());     //声明LocationClient类
            mLocClient.registerLocationListener(myListener);    //注册监听函数
            LocationClientOption option = new LocationClientOption();
            // Uses GPS with bd09ll coordinates and a 5-second scan span; the listener stops the
            // client after the first result.
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(5000);
            mLocClient.setLocOption(option);
            mLocClient.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is stopped only if it was created and is still running.
        if (mLocClient != null && mLocClient.isStarted()) {
            //停止定位
            mLocClient.stop();
        }
        if (checkValTimer != null) {
            checkValTimer.cancel();
        }
    }

    /**
     * 实现PM25国标指数的显示
     */
    private void setPM25China(int foxOutpm2_5) {
        // Maps PM2.5 to six grade labels with bands below 50, 50–99, 100–149, 150–199, 200–299,
        // and 300 or more; for example 120 shows the slight-pollution label, and a negative value
        // falls in the first band.
        if (foxOutpm2_5 < 50) {
            pm_china_txt.setText(getResources().getString(R.string.fine_pollution));
        } else if (foxOutpm2_5 >= 50 && foxOutpm2_5 < 100) {
            pm_china_txt.setText(getResources().getString(R.string.good_pollution));
        } else if (foxOutpm2_5 >= 100 && foxOutpm2_5 < 150) {
            pm_china_txt.setText(getResources().getString(R.string.slight_pollution_196));
        } else if (foxOutpm2_5 >= 150 && foxOutpm2_5 < 200) {
            pm_china_txt.setText(getResources().getString(R.string.moderate_pollution_197));
        } else if (foxOutpm2_5 >= 200 && foxOutpm2_5 < 300) {
            pm_china_txt.setText(getResources().getString(R.string.heavy_pollution_198));
        } else {
            pm_china_txt.setText(getResources().getString(R.string.serious_pollution));
        }
    }

    /**
     * Fetches and parses the weather reply on a worker thread. It fills city, foxOutTemp,
     * foxOutHum and foxOutpm2_5, then posts code 133 so the views are updated on the main thread.
     */
    private class GetWeatherThead extends Thread {
        private String weatherURL;

        GetWeatherThead(String weatherURL) {
            this.weatherURL = weatherURL;
        }

        @Override
        public void run() {
            String weatherResult = HttpUtil.getRequest(weatherURL);
            LogUtil.logMsg(FoxHumitureActivity.this, "=============weatherResult===" + weatherResult);
            try {
                JSONObject jo = new JSONObject(weatherResult);
                int showapi_res_code = jo.getInt("showapi_res_code");
                // A zero showapi_res_code means success. Humidity comes from now.sd, the city from
                // cityInfo.c3 and PM2.5 from now.aqiDetail.pm2_5, and "℃" is appended to the
                // temperature.
                if (showapi_res_code == 0) {
                    jo = jo.getJSONObject("showapi_res_body");
                    JSONObject cityInfo = jo.getJSONObject("cityInfo");
                    jo = jo.getJSONObject("now");
                    String sd = jo.getString("sd");
                    String temperature = jo.getString("temperature");
                    city = cityInfo.getString("c3");
                    jo.getString("temperature_time");
                    foxOutpm2_5 = jo.getJSONObject("aqiDetail").getInt("pm2_5");
                    foxOutTemp = temperature + "℃";
                    foxOutHum = sd;
                    Message msg = Message.obtain();
                    msg.what = 133;
                    handler.sendMessage(msg);
                } else {
                    // On a non-zero code only city is set to the failure text and nothing is
                    // posted, so the outdoor views keep their previous text.
                    city = getResources().getString(R.string.location_failure_1246);
                    LogUtil.logMsg(FoxHumitureActivity.this, "获取天气失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 百度地图
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Receives location fixes. It stores longitude and latitude, posts code 123 to fetch the
     * weather for those coordinates, and stops the client so only one fix is used.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            System.out.println(location.getLongitude() + "-!-!-" + location.getLatitude());
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            Message msg = Message.obtain();
            msg.what = 123;
            handler.sendMessage(msg);
            mLocClient.stop();
        }
    }
}
