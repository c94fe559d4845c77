/*
 * Runs the pairing screen for one ZigBee device kind, chosen by the "type" extra. Pressing start
 * or retry posts a sticky StartAddingNodeEvent and starts a Timer whose task sends message 1 to a
 * main-thread Handler once a second. Each tick swaps the two hand images and advances the round
 * progress. On the fiftieth tick the timer stops and the failure view with a retry button appears.
 * Incoming XMPP messages are matched in doBack, and a matching report sends message 2, which shows
 * a success toast and closes the screen. onDestroy stops any running timer and posts a sticky
 * StopAddingNodeEvent.
 */
package com.brilavel.smartknorns.activity.kit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.component.RoundProgressNodeView;
import com.brilavel.smartknorns.event.StartAddingNodeEvent;
import com.brilavel.smartknorns.event.StopAddingNodeEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description Minik添加界面
 */
public class FoxconnAddMiniActivity extends RootActivity implements Handler.Callback {

    @InjectView(R.id.hand)
    ImageView hand;
    @InjectView(R.id.hand2)
    ImageView hand2;
    @InjectView(R.id.timerProgress)
    RoundProgressNodeView timerProgress;
    @InjectView(R.id.cancelbtn)
    Button cancelbtn;
    @InjectView(R.id.startrl)
    RelativeLayout startrl;
    @InjectView(R.id.startcancelbtn)
    Button startcancelbtn;
    @InjectView(R.id.startbtn)
    Button startbtn;
    @InjectView(R.id.add_fail_img)
    ImageView add_fail_img;
    @InjectView(R.id.node_config_fail_tip)
            TextView node_config_fail_tip;

    /**
     * Device kind from the launching intent, such as "mini_k" from the node list. It picks the
     * title in initTopBar and the images in initView, and is null when the extra is absent, so
     * every comparison fails.
     */
    private String type;
    /**
     * Created in onCreate on the main thread with this activity as callback. Messages sent from
     * the Timer thread or from event delivery are therefore handled in handleMessage on the main
     * thread.
     */
    private Handler handler;

    /**
     * Set by doStartbtn and doReset, and set back to null when the countdown expires and in
     * onDestroy.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Ticks counted in the current attempt, from 0 up to 50, and set back to 0 when it reaches 50.
     */
    private int currentProgress;

    @OnClick(R.id.node_config_fail_tip)
    public void goHelp() {
        DataUtil.openWeb(this, getString(R.string.config_help));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foxconn_add_mini);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bamboo_green), 77);
        type = getIntent().getStringExtra("type");
        // Views are looked up in the layout set above, so inject has to follow setContentView.
        ButterKnife.inject(this);
        handler = new Handler(this);
        initCommonHeader();
        initTopBar();
        initView();
        // With one tick per second, a maximum of 50 gives about a 50-second pairing window, the
        // same limit that handleMessage checks.
        timerProgress.setMax(50);
    }



    @Override
    public void initHongMiHeader() {

    }

    @Override
    public void initCommonHeader() {
        commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
        commonheaderrightbtn = (Button) findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn = (Button) findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout) findViewById(R.id.commen_top_bar);
    }

    private void initTopBar(){
        // Only these three values set a title. Any other type, including the wallswitch values
        // handled in initView, keeps the layout's default title.
        if("mini_k".equals(type)){
            commonheadertitle.setText(getResources().getString(R.string.zigbee_add_mini_us));
        }else if("wall_switch".equals(type)){
            commonheadertitle.setText(getResources().getString(R.string.kit_add_wall_switch));
        }else if("smart_cuttain".equals(type)){
            commonheadertitle.setText(getResources().getString(R.string.kit_add_smart_curtain));
        }
        commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        commonheaderrightbtn.setBackgroundResource(0);
    }

    private void initView() {
        // For any other type, including "mini_k", the images stay as the layout defines them.
        if("wallswitch1_zigbee".equals(type)){
            hand.setImageResource(R.drawable.foxconn_switch1_off);
            hand2.setImageResource(R.drawable.foxconn_switch1_on);
            add_fail_img.setImageResource(R.drawable.foxconn_switch1_fail);
        }else if("wallswitch2_zigbee".equals(type)){
            hand.setImageResource(R.drawable.foxconn_switch2_off);
            hand2.setImageResource(R.drawable.foxconn_switch2_on);
            add_fail_img.setImageResource(R.drawable.foxconn_switch2_fail);
        }else if("wallswitch3_zigbee".equals(type)){
            hand.setImageResource(R.drawable.foxconn_switch3_off);
            hand2.setImageResource(R.drawable.foxconn_switch3_on);
            add_fail_img.setImageResource(R.drawable.foxconn_switch3_fail);
        }
    }

    @OnClick(R.id.cancelbtn)
    public void doCancel(){
        // Relies on timer being set. The cancel button is made visible when a timer is created and
        // hidden when the timer is nulled at timeout.
        timer.cancel();
        finish();
    }

    @OnClick(R.id.startbtn)
    public void doStartbtn(){
        startrl.setVisibility(View.GONE);
        startbtn.setVisibility(View.GONE);
        cancelbtn.setVisibility(View.VISIBLE);
        startcancelbtn.setVisibility(View.GONE);
        // Sticky, so subscribers that register later still receive it. onDestroy posts the
        // matching stop event.
        EventBus.getDefault().postSticky(new StartAddingNodeEvent());

                timer = new Timer();
                task = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                };
                // The first tick comes after 1 ms, then one every 1000 ms. The task runs on the
                // Timer's own thread, so it only sends message 1 and leaves all view changes to
                // handleMessage.
                timer.schedule(task, 1, 1 * 1000);

    }

    @OnClick(R.id.backbtn)
    public void doBackbtn(){
        finish();
    }

    @OnClick(R.id.resetbtn)
    public void doReset(){
        // Restarts an attempt from the failure view. Besides what doStartbtn does, it shows the
        // second hand image and the progress ring again and hides the failure image, all of which
        // the timeout branch changed. currentProgress was already reset to 0 there, so counting
        // starts over.
        startrl.setVisibility(View.GONE);
        startbtn.setVisibility(View.GONE);
        cancelbtn.setVisibility(View.VISIBLE);
        hand2.setVisibility(View.VISIBLE);
        add_fail_img.setVisibility(View.INVISIBLE);
        timerProgress.setVisibility(View.VISIBLE);
        EventBus.getDefault().postSticky(new StartAddingNodeEvent());
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(task, 1, 1 * 1000);
    }

    @OnClick(R.id.startcancelbtn)
    public void ClickStartCancelBtn(){
        finish();
    }

    private void doBack(String msg){
        // A message counts as a join report when it names a supported device kind, ends with
        // "report", and its fourth '%'-separated field has more than three '#'-separated parts.
        // For example, "minik_zigbee%a%b%1#2#3#4%report" gives the field "1#2#3#4", which has four
        // parts, so message 2 is sent. Any listed kind matches, whatever type this screen was
        // opened for.
        if (msg.contains("minik_zigbee") && msg.endsWith("report") && msg.split("%")[3].split("#").length > 3) {
                handler.sendEmptyMessage(2);
        }else if ((msg.contains("wallswitch1_zigbee") || msg.contains("wallswitch2_zigbee") || msg.contains("wallswitch3_zigbee")) && msg.endsWith("report") && msg.split("%")[3].split("#").length > 3) {
                handler.sendEmptyMessage(2);
        }else if (msg.contains("sceneswitch_zigbee") && msg.endsWith("report") && msg.split("%")[3].split("#").length > 3) {
                handler.sendEmptyMessage(2);
        }else if ((msg.contains("socket10a_zigbee") || msg.contains("socket16a_zigbee")) && msg.endsWith("report") && msg.split("%")[3].split("#").length > 3) {
                handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void doReceive(Intent intent) {

    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
        // doBack only sends message 2, so the finish happens in handleMessage on the handler's
        // thread.
        doBack(event.msg);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message 1 is a countdown tick from the Timer; message 2 means a join report arrived.
        switch (message.what){
            case 1:
                // Swapping which hand image is visible on each tick makes the two images alternate
                // once a second.
                if(hand.getVisibility() == View.INVISIBLE){
                    hand.setVisibility(View.VISIBLE);
                    hand2.setVisibility(View.INVISIBLE);
                }else{
                    hand.setVisibility(View.INVISIBLE);
                    hand2.setVisibility(View.VISIBLE);
                }
                currentProgress++;
                timerProgress.setProgress(currentProgress);
                // After 50 ticks, about 50 seconds, the ring is full and the attempt ends. The
                // timer is stopped and nulled, and the start area with the failure image is shown
                // so the user can retry.
                if(currentProgress == 50){
                    Toast.makeText(this, getResources().getString(R.string.kit_plugin_toast), Toast.LENGTH_SHORT).show();
                    timer.cancel();
                    timer=null;
                    cancelbtn.setVisibility(View.GONE);
                    startrl.setVisibility(View.VISIBLE);
                    currentProgress = 0;
                    hand.setVisibility(View.INVISIBLE);
                    hand2.setVisibility(View.INVISIBLE);
                    add_fail_img.setVisibility(View.VISIBLE);
                    timerProgress.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                Toast.makeText(this, getResources().getString(R.string.joined_successfully_1239), Toast.LENGTH_SHORT).show();
                // Finishing leads to onDestroy, which stops the timer and posts the stop event.
                finish();
                break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    protected void onDestroy() {
        // timer is null when no attempt was started or the last one timed out.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        // Posted on every destroy, whether or not an attempt was started, pairing with the
        // StartAddingNodeEvent posted when an attempt begins.
        EventBus.getDefault().postSticky(new StopAddingNodeEvent());
        super.onDestroy();
    }
}
