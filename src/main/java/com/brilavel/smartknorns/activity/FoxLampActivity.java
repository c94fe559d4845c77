/*
 * Drives a colour lamp screen: it polls the device state, sends on/off, auto-mode, colour and
 * brightness commands, and shows the earliest timer and a running countdown. Outgoing commands are
 * '%'-separated strings handed to Smart2Thread, or to Smart1GetInfoThread when there is no
 * network, together with the handler. Replies come back through receiveMsg or XmppConnectionEvent,
 * and doBack turns them into Handler messages so handleMessage updates fields and views on the
 * main thread. lightState, autoState, the color_y/u/v values and the colour bar progress are
 * shared between the listeners that send commands and the reply parser that overwrites them.
 * onCreate must create the handler before the poll timer runs, and call initView before initData,
 * because the later steps use both.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.CountDownTimerUtil;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.PhoneInfoUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart1GetInfoThread;
import com.brilavel.smartknorns.commonutil.Smart2GetInfoUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SwitchButton;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceInfoModel;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.TimerModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

/**
 * Implements Handler.Callback, so every message posted to handler, whether from the poll timer,
 * the width animation or doBack, is dispatched through handleMessage on the thread that created
 * the handler.
 */
public class FoxLampActivity extends RootActivity implements Callback,OnClickListener,MinaResponseTimeOutListener,MinaListener{
    /**
     * Created in onCreate with this activity as its callback; the timer thread and reply paths
     * post here instead of touching views directly.
     */
    private Handler handler;
    private ImageView fox_lamp_light_img;//灯光开关
    private View fox_lamp_light_bg;//背景
    private LinearLayout fox_color_linelayout;//颜色渲染
    private RelativeLayout fox_color_layout,fox_light_layout;
    private TextView fox_usb_timer_detail,fox_usb_delay_detail;//显示定时 倒计时具体内容
    private TextView fox_usb_timer,fox_usb_delay;//显示定时 倒计时字体
    private SuperProgressDialog doDialog;//获得/设置 功能状态 菊花
    private String mac,pwd,phoneMac;
    private Timer checkStateTimer;
    private DeviceModel model;
    /**
     * Last colour applied to the marker; initStateView uses it to tint the lamp background while
     * the light is open.
     */
    private int colorInt;
    /**
     * Normally "open" or "close" as reported by the device; both are null until the first reply
     * arrives. While an auto-mode command is pending, autoState holds "AutoOpen" or "AutoClose",
     * and the reply turns it back into "open" or "close".
     */
    private String lightState,autoState;
    /**
     * Brightness and the two colour values sent in every set command. color_y runs from 20 to 160
     * through the brightness bar mapping, and color_u and color_v are recomputed from red, green
     * and blue when the colour bar is released.
     */
    private int color_u,color_v,color_y;
    //定时 倒计时
    private String delayState,delay;
    private String delayText="";
    /**
     * Pixel width of the colour strip bitmap; both seek bars are sized to it, so a progress of 0
     * to 100 maps onto a pixel column of that bitmap.
     */
    private int seekBarWidth;
    /**
     * Latest colour bar progress, sent as the last field of each set command.
     */
    private int colorBarProgress;
    private int blue;
    private int green;
    /**
     * Bounds for btn_layout's layout weight during the expand/shrink animation; reaching either
     * one ends it.
     */
    private float maxWeight = 0.6f,minWeight=0.3f;
    private RelativeLayout btn_layout;
    private DrawView view;
    /**
     * Animation direction toggled by the opentxt button: true shrinks btn_layout toward minWeight
     * and hides the colour and brightness rows.
     */
    private boolean isButtonSmall;

    private SeekBar fox_color_seekbar;
    private SeekBar fox_light_seekbar;
    private int red;
    /**
     * Never set to true here; it is only forwarded as the isDirect flag to the delay screens and
     * the offline info thread.
     */
    private boolean isDirect = false;
    /**
     * Shown at the end of initData and dismissed only by a six-field state reply.
     */
    private SuperProgressDialog myDialog;
    /**
     * Weight change per animation frame; across the 0.3 to 0.6 range, a full sweep takes six
     * frames.
     */
    private static final float STEP = 0.05f;
    private TextView opentxt;
    /**
     * View that last started the animation; setCurrentViewParams does nothing while it is null.
     */
    private View currentView;
    private ListView listview;
    private SwitchButton fox_auto;
    private MinaHandler minaHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fox_lamp);
        initCommonHeader();
        commonheadertitle.setText(getResources().getString(R.string.sensor_light_1264));
        // 4 is View.INVISIBLE, so the right header button keeps its space but is not shown.
        commonheaderrightbtn.setVisibility(4);
        commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
        commonheaderleftbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // doFinish sets the activity result, and may send a close command, before the
                // screen ends.
                doFinish();
                finish();
            }
        });
        commen_top_bar.setBackgroundResource(R.color.bamboo_green);
        // Created before initData and before the poll timer is scheduled, because both start work
        // that posts back to it.
        handler = new Handler(this);
        minaHandler = new MinaHandler(this, this);
        phoneMac = PhoneInfoUtil.getPhoneMac(this);
        // initView must come first, because initData and initSeekBar use the views it looks up.
        initView();
        initData();
        checkStateTimer = new Timer();//每隔5秒获取一次设备状态
        TimerTask ts = new TimerTask() {

            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only posts code 323;
                // checkState then runs from handleMessage.
                Message msg = Message.obtain();
                msg.what = 323;
                handler.sendMessage(msg);
            }
        };
        // First poll after 1 ms, then one every 5000 ms until onDestroy cancels the timer.
        checkStateTimer.schedule(ts, 1, 5000);
    }
    /**
     * Dispatches on the message source: what 323 polls, what 1 steps the animation, what 2 or a
     * text ending in uack or lack is a state reply, and arg1 113 carries parsed timer info.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        // String concatenation turns a null obj into the text "null", so the suffix checks below
        // do not throw on it.
        String backMsg = "" + msg.obj;
        LogUtil.logMsg(this, "=====FoxLampActivityBackMsg==" + backMsg);
        if(what == 323){
            checkState();
        }else if(what == 1){
            setCurrentViewParams();
        }else if(what == 2 || backMsg.endsWith("uack") || backMsg.endsWith("lack")){
            // The fourth '%'-separated field holds the payload. A full state reply has six
            // comma-separated values: light state, auto state, Y, U, V and colour bar progress.
            String[] backDetailInfos = backMsg.split("%")[3].split(",");
            if(backDetailInfos.length == 6 && backMsg.endsWith("lack")){
                if(myDialog != null){
                    myDialog.dismiss();
                }
                lightState = backDetailInfos[0];
                autoState = backDetailInfos[1];
                color_y = Integer.parseInt(backDetailInfos[2]);
                color_u = Integer.parseInt(backDetailInfos[3]);
                color_v = Integer.parseInt(backDetailInfos[4]);
                int progress = Integer.parseInt(backDetailInfos[5]);
                // Maps progress to a pixel column. With a 600-pixel strip, progress 25 gives
                // column 150, and progress 100 gives 600, which is clamped to 599 so getPixel
                // stays inside the bitmap.
                int seekColorBarIndex = seekBarWidth*progress/100;
                if(seekColorBarIndex>=seekBarWidth){
                    seekColorBarIndex = seekBarWidth-1;
                }
                if(seekColorBarIndex<=0){
                    seekColorBarIndex = 0;
                }
                LogUtil.logMsg(this,"=====FoxLampActivityBackMsg==333progress="+progress);
                LogUtil.logMsg(this,"=====FoxLampActivityBackMsg==333seekColorBarIndex="+seekColorBarIndex);
                // Reads the top row of the same strip bitmap the colour bar uses, so the marker
                // shows the colour that would be picked at that progress.
                int pixelColor = BitmapFactory.decodeResource(getResources(), R.drawable.kit_adjust_color).getPixel(seekColorBarIndex, 0);
                red = Color.red(pixelColor);
                green = Color.green(pixelColor);
                blue = Color.blue(pixelColor);
                fox_color_seekbar.setProgress(progress);
                // Places the marker over the thumb by offsetting from the left edges of the row
                // and the seek bar, and centres it vertically in the row.
                view.setX(fox_color_linelayout.getLeft()+fox_color_seekbar.getLeft()+seekBarWidth*progress/100);
                view.setY(fox_color_linelayout.getTop()+((fox_color_linelayout.getBottom()-fox_color_linelayout.getTop())/2));
                colorInt = Color.rgb(red, green,blue);
                view.setColor(colorInt);
                view.invalidate();
                // Inverse of the brightness bar mapping: color_y 90 gives (90-20)*100/140 = 50.
                int seekLightBarIndex = (color_y-20)*100/140;
                fox_light_seekbar.setProgress(seekLightBarIndex);
            }else{
                // Other replies are '#'-separated. Three fields answer an on/off or auto command,
                // and seven fields ending in uack answer a set command, with the progress last.
                backDetailInfos = backMsg.split("%")[3].split("#");
                if (backDetailInfos.length == 3) {//操作
                    if(doDialog!=null){
                        doDialog.dismiss();
                    }
                    String state = backDetailInfos[2];
                    // Any other third field leaves both states unchanged, but the model is still
                    // saved below.
                    if ("open".equals(state)) {//开
                        lightState = "open";
                    } else if ("close".equals(state)) {//关
                        lightState = "close";
                    }else if ("AutoOpen".equals(state)){
                        autoState = "open";
                    }else if ("AutoClose".equals(state)){
                        autoState = "close";
                    }
                }else if(backDetailInfos.length == 7 && backMsg.endsWith("uack")){
                    if(doDialog!=null){
                        doDialog.dismiss();
                    }
                    // Same colour and marker update as the six-field reply, taking the progress
                    // from the seventh field.
                    int progress = Integer.parseInt(backDetailInfos[6]);
                    int seekColorBarIndex = seekBarWidth*progress/100;
                    if(seekColorBarIndex>=seekBarWidth){
                        seekColorBarIndex = seekBarWidth-1;
                    }
                    if(seekColorBarIndex<=0){
                        seekColorBarIndex = 0;
                    }
                    LogUtil.logMsg(this,"=====FoxLampActivityBackMsg==333progress="+progress);
                    LogUtil.logMsg(this,"=====FoxLampActivityBackMsg==333seekColorBarIndex="+seekColorBarIndex);
                    int pixelColor = BitmapFactory.decodeResource(getResources(), R.drawable.kit_adjust_color).getPixel(seekColorBarIndex, 0);
                    red = Color.red(pixelColor);
                    green = Color.green(pixelColor);
                    blue = Color.blue(pixelColor);
                    fox_color_seekbar.setProgress(progress);
                    view.setX(fox_color_linelayout.getLeft()+fox_color_seekbar.getLeft()+seekBarWidth*progress/100);
                    view.setY(fox_color_linelayout.getTop()+((fox_color_linelayout.getBottom()-fox_color_linelayout.getTop())/2));
                    colorInt = Color.rgb(red, green,blue);
                    view.setColor(colorInt);
                    view.invalidate();
                }
            }
            // Runs for every state reply, including one with an unexpected field count, so the
            // stored device status follows lightState.
            model.setStatus(lightState);
            DeviceDao.updateDevice(this, model);//状态持久化
            initStateView();
        }else if(msg.arg1 == 113){//参数
            isGetInfoOk = true;
            int mode = DataUtil.checkMac(this, mac);
            if(mode == 1 || !NetUtil.isNetConnect()){
                isGetInfoOk = true;
            }
            // The DeviceInfoModel posted with arg1 113, as doBack does; a null value leaves the
            // timer and delay views unchanged.
            DeviceInfoModel dif = (DeviceInfoModel)msg.obj;
            if(dif!=null){
                // The timer list is shared through DeviceDetailActivity's static fields, which the
                // timer button reads when it starts TimerActivity.
                DeviceDetailActivity.timeLength = dif.getTimerListLength();
                DeviceDetailActivity.timeList = dif.getTimerList();
                List<String> strs = new ArrayList<String>();
                for(int i=0;i<DeviceDetailActivity.timeList.length;i++){
                    String timerDetail = DeviceDetailActivity.timeList[i];
                    // Keeps only entries that have nine '#' fields, whose ninth field is foxlight
                    // and that contain none of the listed codes; all other entries are dropped
                    // before the count and the button bundle are built.
                    if(timerDetail != null && timerDetail.split("#").length == 9 && "foxlight".equals(timerDetail.split("#")[8]) &&
                            DeviceDetailActivity.timeList[i]!=null && !DeviceDetailActivity.timeList[i].contains("#1024#") &&
                            !DeviceDetailActivity.timeList[i].contains("#1025#") && !DeviceDetailActivity.timeList[i].contains("#1125#") && !DeviceDetailActivity.timeList[i].contains("#1225#")
                            && !DeviceDetailActivity.timeList[i].contains("#1029#") && !DeviceDetailActivity.timeList[i].contains("#1129#")){
                        strs.add(DeviceDetailActivity.timeList[i]);
                    }
                }
                // Replaces the shared array with the filtered one and resets the stored length to
                // match.
                DeviceDetailActivity.timeList = strs.toArray(new String[strs.size()]);
                DeviceDetailActivity.timeLength = DeviceDetailActivity.timeList.length;
                //加时判断
                delay = dif.getDelayTime();
                // A delay value has the form time----state; null, empty or allen_close means there
                // is no countdown.
                if (delay!=null && !"".equals(delay) && !"allen_close".equals(delay)) {
                    delayTime = delay.split("----")[0];
                    delayState = delay.split("----")[1];
                }
                if(delay!=null && !"".equals(delay) && !"allen_close".equals(delay)){
                    showTitle(delayTime, delayState);
                }else{
                    // With no countdown, showTitle only shows the no-delay text; the state
                    // argument matters only when a countdown starts.
                    showTitle(delay, "open".equals(lightState)?"y":"n");
                }
                // Shows the earliest timer TimerUtil finds, or the no-timing text and the off icon
                // when it returns null.
                TimerModel tm = TimerUtil.getMinTime(DeviceDetailActivity.timeList);
                if (tm != null) {
                    fox_usb_timer_detail.setText(tm.getWeek()+tm.getTime()+tm.getState());
                    setImg(fox_usb_timer,R.drawable.kit_timing_icon);
                } else {
                    fox_usb_timer_detail.setText(getResources().getString(R.string.no_timing_1269));
                    setImg(fox_usb_timer,R.drawable.kit_timing_iconoff);
                }
                isGetInfoOk = true;
            }
        }
        // Returning false lets Handler run its own handleMessage, which does nothing for a plain
        // Handler.
        return false;
    }
    //定时 倒计时具体内容字符
    private String delayTime = "";
    private long delayLongTime = 0;
    private DelayCount dc;

    /**
     * Handles the lamp toggle, the timer and delay buttons, and the expand button. The detail
     * texts also register here but fall through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fox_lamp_light_img://灯光开关
                // endsWith on the empty literal is true only when lightState is empty, so toggling
                // is blocked until a state reply has set it.
                if(lightState == null || "".endsWith(lightState)){
                    Toast.makeText(this, getResources().getString(R.string.acquiring_innformation_1268), Toast.LENGTH_LONG).show();
                    return;
                }
                // The progress dialog gets a 12000 timeout; handleMessage dismisses doDialog when
                // a matching reply arrives.
                doDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.title_alert),"loading", 12000, new SuperProgressDialog.OnTimeOutListener() {

                    @Override
                    public void onTimeOut(SuperProgressDialog dialog) {
                        Toast.makeText(FoxLampActivity.this, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                    }
                });
                // lightState flips before any reply so the command carries the wanted state; the
                // reply or the next poll overwrites it.
                if("open".equals(lightState)){
                    lightState = "close";
                }else{
                    lightState = "open";
                }
                // Command layout: phone MAC, device password, then operate#3039#<state>, sent to
                // the device's JID on the XMPP server.
                String cmd = "wan_phone%"+phoneMac+"%"+pwd+"%operate#3039#"+lightState+"%usb";
                String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
                Smart2Thread st2 = new Smart2Thread(cmd, userJID, this, phoneMac, handler, model,"",minaHandler);
                st2.start();
                break;
            case R.id.fox_usb_timer://定时 设置
                // Without timer info, the tap requests it again and asks the user to wait, instead
                // of opening the editor with an empty list.
                if (!isGetInfoOk) {
                    checkTimerData();
                    AlertUtil.nomalAlert(getResources().getString(R.string.title_alert),getResources().getString(R.string.ddinfo_get_wait), this);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("fastFlag", "ok");
                bundle.putString("type", "timer");
                bundle.putInt("num", DeviceDetailActivity.timeList.length);
                bundle.putString("mac", mac);
                bundle.putString("pwd", pwd);
                bundle.putBoolean("isDirect", false);
                bundle.putString("relayType", "fox_light");
                // Each timer entry is stored under its index as a string key, "0" up to num-1,
                // next to num.
                for (int i = 0; i < DeviceDetailActivity.timeList.length; i++) {
                    bundle.putString(Integer.toString(i), DeviceDetailActivity.timeList[i]);
                }
                Intent it = new Intent(this, TimerActivity.class);
                it.putExtras(bundle);
                startActivity(it);
                break;
            case R.id.fox_usb_delay://倒计时设置
                if (!isGetInfoOk) {
                    checkTimerData();
                    AlertUtil.nomalAlert(getResources().getString(R.string.title_alert),getResources().getString(R.string.ddinfo_get_wait), this);
                    return;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("fastFlag", "ok");
                // Remaining milliseconds from the last countdown tick; 0 if no countdown has
                // ticked yet.
                bundle2.putLong("delayTime", delayLongTime);
                bundle2.putBoolean("isOpen", "open".equals(lightState)?true:false);
                bundle2.putString("mac", mac);
                bundle2.putString("pwd", pwd);
                bundle2.putBoolean("isDirect", isDirect);
                bundle2.putString("relayType", "fox_light");
                // An active countdown opens its settings screen; otherwise the screen for adding
                // one opens.
                if(delay!=null && !"".equals(delay) && !"allen_close".equals(delay)){
                    Intent it2 = new Intent();
                    it2.setClass(this, DelaySettingActivity.class);
                    it2.putExtras(bundle2);
                    startActivity(it2);
                }else{
                    Intent it2 = new Intent();
                    it2.setClass(this, AddDelayTaskActivity.class);
                    it2.putExtras(bundle2);
                    startActivity(it2);
                }
                break;
            case R.id.opentxt:
                currentView = v;
                v.setClickable(false);
                // Flips the direction; each tap starts a new animation run through message 1.
                isButtonSmall = isButtonSmall?false:true;
                v.setClickable(true);
                handler.sendEmptyMessage(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void initHongMiHeader() {
    }
    @Override
    public void doReceive(Intent intent) {
    }
    /**
     * Looks up every view used later and registers this activity as their click listener; onClick
     * ignores the ids of the detail texts.
     */
    private void initView(){
        fox_lamp_light_bg = findViewById(R.id.fox_lamp_light_bg);
        fox_lamp_light_img = (ImageView)findViewById(R.id.fox_lamp_light_img);
        fox_lamp_light_img.setOnClickListener(this);
        fox_usb_timer = (TextView)findViewById(R.id.fox_usb_timer);
        fox_usb_timer.setOnClickListener(this);
        fox_usb_timer_detail = (TextView)findViewById(R.id.fox_usb_timer_detail);
        fox_usb_timer_detail.setOnClickListener(this);
        fox_usb_delay = (TextView)findViewById(R.id.fox_usb_delay);
        fox_usb_delay.setOnClickListener(this);
        fox_usb_delay_detail = (TextView)findViewById(R.id.fox_usb_delay_detail);
        fox_usb_delay_detail.setOnClickListener(this);
        fox_color_layout= (RelativeLayout)findViewById(R.id.fox_color_layout);
        fox_light_layout = (RelativeLayout)findViewById(R.id.fox_light_layout);
        fox_color_linelayout= (LinearLayout)findViewById(R.id.fox_color_linelayout);
        btn_layout = (RelativeLayout)findViewById(R.id.btn_layout);
        opentxt = (TextView)findViewById(R.id.opentxt);
        listview = (ListView)findViewById(R.id.listview);
        fox_auto = (SwitchButton)findViewById(R.id.fox_auto);
    }
    /**
     * One animation frame: moves btn_layout's weight by STEP toward the target and re-posts itself
     * after 2 ms until a bound is reached. For example, growing from 0.4 gives frames of 0.45, 0.5
     * and 0.55, then the weight is clamped to 0.6 and the loop stops.
     */
    private void setCurrentViewParams() {
        if (currentView == null){
            return;
        }else{
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_layout.getLayoutParams();
            if (params != null){
                float realWidth = params.weight;
                float nextWidth;
                if (isButtonSmall)
                    nextWidth = realWidth - STEP;
                else
                    nextWidth = realWidth +STEP;
                if (nextWidth > maxWeight){
                    nextWidth = maxWeight;
                }else if (nextWidth < minWeight){
                    nextWidth = minWeight;
                }
                if (!isButtonSmall){
                    LogUtil.logMsg(this,"=====FoxLampActivityBackMsg==nextWidth="+nextWidth);
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) btn_layout.getLayoutParams();
                    params1.weight  = nextWidth;
                    btn_layout.setLayoutParams(params1);
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) listview.getLayoutParams();
                    // While growing, the list gets what is left of 0.6, so a weight of 0.45 gives
                    // the list 0.15 and the bound 0.6 gives it 0.
                    params2.weight = 0.6f - nextWidth;
                    listview.setLayoutParams(params2);
                    fox_color_layout.setVisibility(View.VISIBLE);
                    fox_light_layout.setVisibility(View.VISIBLE);
                }else {
                    LogUtil.logMsg(this,"=====FoxLampActivityBackMsg==nextWidth="+nextWidth);
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) btn_layout.getLayoutParams();
                    params1.weight = nextWidth;
                    btn_layout.setLayoutParams(params1);
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) listview.getLayoutParams();
                    // While shrinking, the list weight is fixed at 0.3 instead of being derived
                    // from nextWidth.
                    params2.weight = 0.3f;
                    listview.setLayoutParams(params2);
                    fox_color_layout.setVisibility(View.GONE);
                    fox_light_layout.setVisibility(View.GONE);
                }
                // Clamping assigns the bound exactly, so this equality test ends the loop once a
                // bound is hit.
                if (nextWidth != maxWeight && nextWidth != minWeight){
                    handler.sendEmptyMessageDelayed(1,2);
                }
            }
        }
    }
    /**
     * Expects the launching intent to carry extras with a mac whose device exists in DeviceDao,
     * because both results are dereferenced right away.
     */
    private void initData(){
        mac = getIntent().getExtras().getString("mac");
        initSeekBar();
        model = DeviceDao.getDeviceByMac(this, mac);
        pwd = model.getPassword();
        // Clears timer data left in DeviceDetailActivity's static fields, so a list from another
        // screen is not shown before this device's reply arrives.
        DeviceDetailActivity.timeList = new String[]{};
        DeviceDetailActivity.timeLength = 0;
        List<HashMap<String,Object>> data=new ArrayList<HashMap<String,Object>>();
        // Ten placeholder rows; each map's keys match the from array below.
        for(int i=0;i<10;i++){
            HashMap<String,Object> map=new HashMap<String,Object>();
            map.put("txt", "第 "+i+getResources().getString(R.string.record_1267));
            map.put("img", R.drawable.kit_switch_small);
            data.add(map);
        }
        String[] from={"txt","img"};
        SimpleAdapter sa=new SimpleAdapter(this,data,R.layout.fox_list_item,
                from,new int[]{R.id.fox_item_txt,R.id.fox_item_img});
        opentxt.setOnClickListener(this);
        listview.setAdapter(sa);
        initStateView();
        fox_auto.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
                // The first change only opens the guide screen and clears the flag; no command is
                // sent until a later change.
                boolean isFirstShow = LocalInfoUtil.getBooleanValueFromSP(FoxLampActivity.this,"first_flag","fox_lamp");
                if (isFirstShow){
                    Intent pIntent = new Intent(FoxLampActivity.this,ProtectChargeGuildActivity.class);
                    pIntent.putExtra("devicetype","fox_lamp");
                    startActivity(pIntent);
                    LocalInfoUtil.saveValue(FoxLampActivity.this,"first_flag","fox_lamp",false);
                }else {
                    // Blocks the command until a state reply has filled autoState.
                    if (autoState == null || "".equals(autoState)){
                        Toast.makeText(FoxLampActivity.this, getResources().getString(R.string.acquiring_innformation_1268), Toast.LENGTH_LONG).show();
                        return;
                    }
                    doDialog = ShowDialogUtil.showSuperProgressDiaglog(FoxLampActivity.this, getResources().getString(R.string.title_alert),"loading", 12000, new SuperProgressDialog.OnTimeOutListener() {
                        @Override
                        public void onTimeOut(SuperProgressDialog dialog) {
                            Toast.makeText(FoxLampActivity.this, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                        }
                    });
                    // autoState holds the command word until the reply turns it back into open or
                    // close.
                    if ("open".equals(autoState)){
                        autoState = "AutoClose";
                    }else {
                        autoState ="AutoOpen";
                    }
                    String cmd = "wan_phone%"+phoneMac+"%"+pwd+"%operate#3039#"+autoState+"%usb";
                    String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
                    Smart2Thread st2 = new Smart2Thread(cmd, userJID, FoxLampActivity.this, phoneMac, handler, model,"",minaHandler);
                    st2.start();
                }
            }
        });
        // This dialog waits for the first full state reply, which the poll timer requests 1 ms
        // after onCreate.
        myDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.title_alert), "loading",12000,
                new SuperProgressDialog.OnTimeOutListener() {
                    @Override
                    public void onTimeOut(SuperProgressDialog dialog) {
                        Toast.makeText(FoxLampActivity.this, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                    }
                });
    }
    /**
     * Starts or clears the countdown display from an end time in yyyy-MM-dd-HH:mm:ss form; s is y
     * or n, the state to show and apply when the countdown ends.
     */
    private void showTitle(String delayTime, String s) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        Date dt = new Date(System.currentTimeMillis());
        try {
            Date cur = dt;
            long curTime = cur.getTime();
            if(delayTime != null && !delayTime.equals("") && !delayTime.equals("allen_close")) {
                dt = fmt.parse(delayTime);
            }else{
                // No countdown: one still running from an earlier reply is stopped, not finished.
                if (dc != null) {
                    dc.cancel();
                    dc = null;
                }
                fox_usb_delay_detail.setText(getResources().getString(R.string.no_delay_1270));
                setImg(fox_usb_delay,R.drawable.kit_delay_time_iconoff);
                return;
            }
            long dtTime = dt.getTime();
            // An end time already past starts nothing and leaves any running countdown and its
            // text as they are. An end time now or later starts a 1-second countdown; for example,
            // an end 90 s away gives t = 90000.
            if (curTime < dtTime || curTime == dtTime) {
                long t = dtTime - curTime;
                // Only one countdown runs at a time: a new reply replaces the old one instead of
                // running two side by side.
                if (dc != null) {
                    dc.cancel();
                    dc = null;
                }
                dc = new DelayCount(t, 1000,s);
                dc.start();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Countdown behind the delay text; s is y to show open or n to show close when it reaches
     * zero.
     */
    private class DelayCount extends CountDownTimerUtil {
        private String s;
        public DelayCount(long millisInFuture, long countDownInterval , String s) {
            super(millisInFuture, countDownInterval);
            this.s = s;
        }
        @Override
        public void onFinish() {
            // Clearing delay makes the delay button open the add screen again.
            delay = null;
            delayText = null;
            fox_usb_delay_detail.setText(getResources().getString(R.string.no_delay_1270));
            setImg(fox_usb_delay,R.drawable.kit_delay_time_iconoff);
            if("y".equals(s)){
                // For model versions 7 and 8 the stored status is left as it was, though the model
                // is still saved and the screen still shows the new state.
                if(model.getVersion() != 7 && model.getVersion() !=8)
                    model.setStatus("open");
                DeviceDao.updateDevice(FoxLampActivity.this, model);
                lightState = "open";
                initStateView();
            }else{
                if(model.getVersion() != 7 && model.getVersion() !=8)
                    model.setStatus("close");
                DeviceDao.updateDevice(FoxLampActivity.this, model);
                lightState = "close";
                initStateView();
            }
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Stored so the delay button can pass the remaining time on to the next screen.
            delayLongTime = millisUntilFinished;
            long day = millisUntilFinished/(1000*60*60*24);
            long hour = (millisUntilFinished-day*(1000*60*60*24))/(1000*60*60);
            long minute = (millisUntilFinished-day*(1000*60*60*24)-hour*(1000*60*60))/(1000*60);
            long second=(millisUntilFinished-day*(1000*60*60*24)-hour*(1000*60*60)-minute*(1000*60))/1000;
            // From one minute up, the text shows whole minutes (125000 ms gives 2); below that it
            // shows seconds (45000 ms gives 45).
            if(millisUntilFinished/(1000*60)>0){
                delayText = (millisUntilFinished / 1000/60)+getResources().getString(R.string.minutes_slow_lead_to_deviation_1206)+
                        ((("n").equals(s))?getResources().getString(R.string.close):getResources().getString(R.string.open));
            }else{
                delayText = second +getResources().getString(R.string._seconds_later_1207)+
                        ((("n").equals(s))?getResources().getString(R.string.close):getResources().getString(R.string.open));
            }
            fox_usb_delay_detail.setText(delayText);
            setImg(fox_usb_delay,R.drawable.kit_delay_time_icon);
        }
    }
    /**
     * Sizes both bars to the colour strip bitmap and wires the colour bar to pick a pixel and move
     * the marker. It also wires the brightness bar to color_y and adds the marker to the colour
     * row; releasing either bar sends the full set command.
     */
    private void initSeekBar(){
        // Decoded once and captured by the listener, so each progress change reads a pixel without
        // decoding again.
        final Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.kit_adjust_color);
        seekBarWidth = src.getWidth();
        fox_color_seekbar = (SeekBar)findViewById(R.id.fox_color_seekbar);
        fox_color_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                doDialog = ShowDialogUtil.showSuperProgressDiaglog(FoxLampActivity.this, getResources().getString(R.string.title_alert),"loading", 12000, new SuperProgressDialog.OnTimeOutListener() {

                    @Override
                    public void onTimeOut(SuperProgressDialog dialog) {
                        Toast.makeText(FoxLampActivity.this, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                    }
                });
                // Converts the picked RGB into the V and U values sent to the lamp, each offset by
                // 128; pure red (255,0,0) gives V = 239 and U = 90 after truncation.
                color_v = (int)(red*0.439-0.368*green-0.071*blue+128);
                color_u = (int)(-0.148*red-0.291*green+0.439*blue+128);
                // Field order is Y, U, V, then the colour bar progress, which later six- and
                // seven-field replies use to restore the thumb.
                String cmd = "wan_phone%"+phoneMac+"%"+pwd+"%operate#3039#set#"+color_y+"#"+color_u+"#"+color_v+"#"+colorBarProgress+"%usb";
                String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
                Smart2Thread st2 = new Smart2Thread(cmd, userJID, FoxLampActivity.this, phoneMac, handler, model,"",minaHandler);
                st2.start();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorBarProgress = progress;
                // Same pixel-column mapping as the reply handler; progress is never negative, so
                // only the upper end needs clamping.
                int seekColorBarIndex = seekBarWidth*progress/100;
                if(seekColorBarIndex>=seekBarWidth){
                    seekColorBarIndex = seekBarWidth-1;
                }
                int pixelColor = src.getPixel(seekColorBarIndex, 0);
                red = Color.red(pixelColor);
                green = Color.green(pixelColor);
                blue = Color.blue(pixelColor);
                view.setVisibility(View.VISIBLE);
                view.setX(fox_color_linelayout.getLeft()+fox_color_seekbar.getLeft()+seekBarWidth*progress/100);
                view.setY(fox_color_linelayout.getTop()+((fox_color_linelayout.getBottom()-fox_color_linelayout.getTop())/2));
                view.setColor(Color.rgb(red, green,blue));
                view.invalidate();
            }
        });
        fox_light_seekbar = (SeekBar)findViewById(R.id.fox_light_seekbar);
        fox_light_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                doDialog = ShowDialogUtil.showSuperProgressDiaglog(FoxLampActivity.this, getResources().getString(R.string.title_alert),"loading", 12000, new SuperProgressDialog.OnTimeOutListener() {

                    @Override
                    public void onTimeOut(SuperProgressDialog dialog) {
                        Toast.makeText(FoxLampActivity.this, "" + getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
                    }
                });
                // Releasing the brightness bar resends the current colour values with the new
                // color_y.
                String cmd = "wan_phone%"+phoneMac+"%"+pwd+"%operate#3039#set#"+color_y+"#"+color_u+"#"+color_v+"#"+colorBarProgress+"%usb";
                String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
                Smart2Thread st2 = new Smart2Thread(cmd, userJID, FoxLampActivity.this, phoneMac, handler, model,"",minaHandler);
                st2.start();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps 0 to 100 onto 20 to 160; progress 50 gives 50*140/100+20 = 90.
                int point = progress*140/100 + 20;
                color_y = point;
            }
        });
        // The same LayoutParams object is given to both bars, so both take the strip's width.
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) fox_light_seekbar.getLayoutParams();
        linearParams.width=seekBarWidth;
        fox_color_seekbar.setLayoutParams(linearParams);
        fox_light_seekbar.setLayoutParams(linearParams);
        // The marker starts red at the bar's left edge and is added to the colour row so it can be
        // moved over the thumb.
        view = new DrawView(this);
        view.setX(fox_color_seekbar.getLeft());
        view.setY(fox_color_linelayout.getTop()+((fox_color_linelayout.getBottom()-fox_color_linelayout.getTop())/2));
        view.setColor(Color.RED);
        view.invalidate();
        fox_color_layout.addView(view);
    }
    /**
     * Status poll run every five seconds; its reply comes back through doBack.
     */
    private void checkState(){
        // The poll command puts the device MAC where action commands put phoneMac.
        String lightCmd = "wan_phone%" + mac + "%" + pwd + "%check%foxlight";
        // Polls go to the getDeviceStatus JID, not the plain device JID used for commands.
        String userJID = mac + "@getDeviceStatus." + CommonMap.XMPPSERVERADDRESS;
        Smart2Thread s = new Smart2Thread(lightCmd, userJID, this, phoneMac, handler, model,"getDeviceStatus",minaHandler);
        s.start();
    }
    /**
     * False until timer info arrives; onResume resets it, so changes made in the timer or delay
     * screens are fetched again.
     */
    private boolean isGetInfoOk=false;
    /**
     * With a network, asks for light timers over the timetask JID. Without one, hands the
     * total-timer, brmode and base command strings to Smart1GetInfoThread with code 45398 and the
     * handler. Does nothing once info is loaded.
     */
    private void checkTimerData() {
        if (NetUtil.isNetConnect()) {//有网
            if (!isGetInfoOk) {
                String cmd = "wan_phone%" + mac + "%" + pwd + "%check#light%timer";
                String userJID = mac + "@timetask." + CommonMap.XMPPSERVERADDRESS;
                Smart2Thread s2t = new Smart2Thread(cmd, userJID, this, phoneMac, handler, model,"timetask",minaHandler);
                s2t.start();
            }
        } else {//无网
            if (!isGetInfoOk) {
                String cmd = "wan_phone%" + mac + "%" + pwd + "%check#total%timer";
                String brCmd = "wan_phone%" + mac + "%" + pwd + "%check%brmode";
                String allCmd = "wan_phone%" + mac + "%" + pwd + "%";
                Smart1GetInfoThread sgt = new Smart1GetInfoThread(cmd, handler, 45398, allCmd, brCmd, isDirect, this, model,"fox_light");
                sgt.start();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        isGetInfoOk = false;
        checkTimerData();
    }
    /**
     * Routes a raw reply into the handler. A uack or lack suffix becomes message 2, and a tack
     * reply to a check# query is parsed here into a DeviceInfoModel and posted with arg1 113;
     * anything else is dropped.
     */
    private void doBack(String backMsg) {
        if (backMsg.endsWith("uack") || backMsg.endsWith("lack")) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = "" + backMsg;
            handler.sendMessage(msg);
        }else if (backMsg.contains("tack") && backMsg.contains("check#")) {//定时
            // This base prefix uses phoneMac, unlike the device-MAC prefix used by the timer
            // queries.
            String allCmd = "wan_phone%" + phoneMac + "%"+pwd+"%";
            DeviceInfoModel dif = Smart2GetInfoUtil.getFoxTimerInfo(this, backMsg, mac, pwd,allCmd,isDirect,model,"fox_light");
            Message message = Message.obtain();
            message.arg1 = 113;
            message.obj = dif;
            handler.sendMessage(message);
        }
    }
    /**
     * XMPP and Mina replies both go through doBack, so they are handled the same way.
     */
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        String msg = event.msg;
        doBack(msg);
    }
    @Override
    public void receiveMsg(Object message) {
        String msg = "" + message;
        doBack(msg);
    }
    /**
     * The background tint is set only when open; turning off swaps the icon but keeps the last
     * tint.
     */
    private void initStateView(){
        if("open".equals(lightState)){
            fox_lamp_light_img.setBackgroundResource(R.drawable.kit_light_color);
            fox_lamp_light_bg.setBackgroundColor(colorInt);
        }else{
            fox_lamp_light_img.setBackgroundResource(R.drawable.kit_light_off);
        }
        // Any value other than open, including a pending AutoOpen, shows the switch as off.
        if ("open".equals(autoState)){
            fox_auto.setChecked(true);
        }else {
            fox_auto.setChecked(false);
        }
    }
    /**
     * Bounds must be set before setCompoundDrawables; the icon goes in the top slot, above the
     * text.
     */
    private void setImg(TextView textView ,int drawableId){
        Resources res=getResources();
        Drawable br_icon =res.getDrawable(drawableId);
        br_icon.setBounds(0, 0, br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
        textView.setCompoundDrawables(null, br_icon, null, null);
    }
    @Override
    public void doWhenTimeOut(IoSession session) {

    }
    /**
     * Sets result code 1 with the current lightState under backMsg; when the light is off, it
     * first resends a close command.
     */
    private void doFinish(){
        if ("close".equals(lightState)){
            String cmd = "wan_phone%"+phoneMac+"%"+pwd+"%operate#3039#close%usb";
            String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
            Smart2Thread st2 = new Smart2Thread(cmd, userJID, this, phoneMac, handler, model,"",minaHandler);
            st2.start();
        }
        Bundle bd = new Bundle();
        bd.putString("backMsg",lightState);
        Intent it = new Intent();
        it.putExtras(bd);
        setResult(1,it);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // doFinish and finish run before super, so the result is already set when the default back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
            doFinish();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(checkStateTimer!=null){
            checkStateTimer.cancel();
        }
        if(dc!=null){
            dc.cancel();
        }
    }
}
