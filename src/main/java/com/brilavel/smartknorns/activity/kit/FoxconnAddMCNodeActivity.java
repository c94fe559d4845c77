/*
 * Runs a timed pairing session for a node. The start or retry button posts a sticky
 * StartAddingNodeEvent and starts a one-second Timer; its ticks go through a main-thread Handler,
 * which steps a 50-step progress ring and swaps two hand images. Device messages from doReceive
 * and from the XMPP event both pass through doBack, and a matching report sends message 2, which
 * shows a success toast and closes the screen. If 50 ticks pass first, the timer is stopped and
 * the failure image and start panel are shown for a retry. timer and currentProgress are shared by
 * the click handlers, handleMessage and onDestroy.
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

public class FoxconnAddMCNodeActivity extends RootActivity implements Handler.Callback {
	@InjectView(R.id.txt)   TextView txt;
    @InjectView(R.id.rticon) ImageView rticon;
	@InjectView(R.id.hand) ImageView hand;
    @InjectView(R.id.timerProgress) RoundProgressNodeView timerProgress;
    @InjectView(R.id.hand2) ImageView hand2;

    @InjectView(R.id.cancelbtn) Button cancelbtn;
    @InjectView(R.id.startbtn) Button startbtn;
    @InjectView(R.id.startrl) RelativeLayout startrl;

    @InjectView(R.id.startcancelbtn) Button startcancelbtn;
    @InjectView(R.id.add_fail_img) ImageView add_fail_img;
    @InjectView(R.id.node_config_fail_tip) TextView node_config_fail_tip;

    /**
     * Created by doStartbtn and doReset, and set back to null on timeout and in onDestroy. That is
     * why doCancel and onDestroy check it for null before cancelling.
     */
    private TimerTask task;
    private Timer timer;

    /**
     * Created in onCreate on the main thread. Messages sent from the Timer's background thread are
     * therefore handled by handleMessage on the thread that may touch views.
     */
    private Handler handler;
    /**
     * Ticks counted in the current run. It matches the ring maximum of 50 and is reset to 0 only
     * when a run times out.
     */
    private int currentProgress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foxconn_addmcnode_pannel);
        // 77 is the status bar alpha passed to StatusBarUtil together with the green color.
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.bamboo_green), 77);
        // This must come after setContentView, because injection looks the annotated ids up in the
        // inflated layout.
        ButterKnife.inject(this);

        initCommonHeader();
        initTopBar();
        handler = new Handler(this);
        // The ring advances one step per one-second tick, so it fills after 50 ticks, about 50
        // seconds.
        timerProgress.setMax(50);
    }

    /**
     * Fills header fields that this class does not declare. initTopBar sets text and listeners on
     * them, so onCreate has to call this first.
     */
    @Override
    public void initCommonHeader() {
        commonheadertitle = (TextView) findViewById(R.id.commonheadertitle);
        commonheaderrightbtn=(Button) findViewById(R.id.commonheaderrightbtn);
        commonheaderleftbtn=(Button)findViewById(R.id.commonheaderleftbtn);
        commen_top_bar = (RelativeLayout)findViewById(R.id.commen_top_bar);
    }

    @Override
    public void initHongMiHeader() {

    }

    private void initTopBar(){
        commonheadertitle.setText(getResources().getString(R.string.zigbee_add_door_sensor));
        commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
        commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Resource 0 removes the right button's background.
        commonheaderrightbtn.setBackgroundResource(0);
    }

    @OnClick(R.id.node_config_fail_tip)
    public void goHelp(){
        DataUtil.openWeb(this,this.getString(R.string.config_help));
    }

    @OnClick(R.id.cancelbtn)
    public void doCancel(){
        // timer is null before any run starts and after a timeout, hence the check.
        if(timer != null){
            timer.cancel();
        }
        finish();
    }

    @OnClick(R.id.startbtn)
    public void doStartbtn(){
        // Switches from the start panel to the running state, where the cancel button is the one
        // left to press.
        startrl.setVisibility(View.GONE);
        startbtn.setVisibility(View.GONE);
        cancelbtn.setVisibility(View.VISIBLE);
        startcancelbtn.setVisibility(View.GONE);

        // The event is posted sticky, so EventBus keeps it and subscribers that register later
        // still receive the latest start event.
        EventBus.getDefault().postSticky(new StartAddingNodeEvent());
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // The first tick comes after 1 ms and then one every 1000 ms. run executes on the Timer's
        // own thread, so it only posts message 1 to the handler.
        timer.schedule(task, 1, 1000);
    }

    @OnClick(R.id.backbtn)
    public void doBackbtn(){
        finish();
    }


    @OnClick(R.id.startcancelbtn)
    public void ClickStartCancelBtn(){
        finish();
    }

    @OnClick(R.id.resetbtn)
    public void doReset(){
        startrl.setVisibility(View.GONE);
        startbtn.setVisibility(View.GONE);
        cancelbtn.setVisibility(View.VISIBLE);

        rticon.setVisibility(View.VISIBLE);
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
        timer.schedule(task, 1, 1000);
    }

	/**
	 * A message counts only if it contains mc_zigbee and ends in report. The body is split on %,
	 * and the fourth field (index 3) is split on #; more than three parts means success. For
	 * example, a fourth field of 1#2#3#4 gives four parts and sends message 2, while 1#2#3 gives
	 * three and is ignored. The body needs at least four %-separated fields for a[3] to exist.
	 */
	private void doBack(String str){
		if(str.contains("mc_zigbee")){
            if(str.endsWith("report")){
                String a[] = str.split("%");
                String s = a[3];
                String a2[] = s.split("#");
                if(a2.length > 3){
                    handler.sendEmptyMessage(2);
                }
            }
		}
	}    
	
	//zigbee 设备变化
    @Override
    public void doReceive(Intent intent) {
    	doBack(intent.getStringExtra("msgBody"));
    }
	
	//xmpp 连接变化
    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {
    	doBack(event.msg);
    }
    

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                // Each tick swaps the two hand images. Any state of hand other than INVISIBLE,
                // whether VISIBLE or GONE, counts as shown and is hidden.
                if(hand.getVisibility() == View.INVISIBLE){
                    hand.setVisibility(View.VISIBLE);
                    hand2.setVisibility(View.INVISIBLE);
                }else {
                    hand.setVisibility(View.INVISIBLE);
                    hand2.setVisibility(View.VISIBLE);
                }

                currentProgress++;
                timerProgress.setProgress(currentProgress);

                // currentProgress rises by exactly one per tick, so this equality is met on the
                // 50th tick.
                if(currentProgress == 50){
                    Toast.makeText(FoxconnAddMCNodeActivity.this,getResources().getString(R.string.kit_plugin_toast),Toast.LENGTH_SHORT).show();
                    // Cancelling stops further ticks, and nulling the timer lets doCancel and
                    // onDestroy skip it.
                    timer.cancel();
                    timer = null;
                    cancelbtn.setVisibility(View.GONE);
                    startrl.setVisibility(View.VISIBLE);

                    rticon.setVisibility(View.INVISIBLE);
                    hand.setVisibility(View.INVISIBLE);
                    hand2.setVisibility(View.INVISIBLE);
                    add_fail_img.setVisibility(View.VISIBLE);
                    timerProgress.setVisibility(View.INVISIBLE);
                    // Resetting to zero makes a retry through doReset start the ring from the
                    // beginning.
                    currentProgress=0;
                }
                break;
            // This message is sent by doBack when a report matches.
            case 2:
                Toast.makeText(FoxconnAddMCNodeActivity.this,getResources().getString(R.string.joined_successfully_1239),Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
        // Returning false also lets the Handler's own handleMessage run. The plain Handler built
        // in onCreate does not override it.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks before the activity goes away. The stop event is posted even if no run
        // was ever started.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        EventBus.getDefault().postSticky(new StopAddingNodeEvent());
        super.onDestroy();
    }
}
