/*
 * Runs a timed window for adding a node, started from the start or reset button. Starting posts a
 * sticky StartAddingNodeEvent and schedules a Timer that sends message 1 to a Handler every
 * second. On the main thread, handleMessage flips the two hand images, grows the progress ring
 * and, after fifty ticks, stops the timer, shows a toast and restores the start panel. The
 * activity finishes when doReceive gets a body containing "rt_zigbee" that ends in "report", or
 * when a FinishFoxconnAddRTEvent arrives. On destroy it cancels any timer and posts a sticky
 * StopAddingNodeEvent.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.component.RoundProgressNodeView;
import com.brilavel.smartknorns.event.FinishFoxconnAddRTEvent;
import com.brilavel.smartknorns.event.StartAddingNodeEvent;
import com.brilavel.smartknorns.event.StopAddingNodeEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class FoxconnAddRTNodeActivity extends RootActivity implements Handler.Callback{

   /**
    * These fields are package-private so the generated FoxconnAddRTNodeActivity$$ViewInjector can
    * set them. They are null until ButterKnife.inject in onCreate.
    */
   @InjectView(R.id.txt)
    TextView txt;
    @InjectView(R.id.rticon)
    ImageView rticon;
    @InjectView(R.id.hand)
    ImageView hand;
    @InjectView(R.id.timerProgress)
    RoundProgressNodeView timerProgress;
    @InjectView(R.id.hand2)
    ImageView hand2;
    @InjectView(R.id.cancelbtn)
    Button cancelbtn;
    @InjectView(R.id.startbtn)
    Button startbtn;
    @InjectView(R.id.backbtn)
    ImageButton backbtn;
    @InjectView(R.id.resetbtn)
    ImageButton resetbtn;
    @InjectView(R.id.startrl)
    RelativeLayout startrl;
    @InjectView(R.id.startcancelbtn)
    Button startcancelbtn;


    /**
     * timer is null before any start and after a countdown ends. currentProgress holds ticks
     * elapsed, from 0 to 50. handler exists from onCreate onward.
     */
    private Timer timer;
    private TimerTask task;
    private int currentProgress = 0;
    private Handler handler;


    @OnClick(R.id.cancelbtn)
    public void doCancel()
    {
        // Halts the ticks, zeroes the count for the next start and shows the start panel again.
        timer.cancel();
        startrl.setVisibility(View.VISIBLE);
        currentProgress = 0 ;
        cancelbtn.setVisibility(View.GONE);
    }

    @OnClick(R.id.startbtn)
    public void doStartbtn()
    {
        startrl.setVisibility(View.GONE);
        startbtn.setVisibility(View.GONE);
        cancelbtn.setVisibility(View.VISIBLE);
        startcancelbtn.setVisibility(View.GONE);
        // A sticky post, so a subscriber that registers later still gets the latest
        // StartAddingNodeEvent.
        EventBus.getDefault().postSticky(new StartAddingNodeEvent());
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // The first tick is after 1 ms, then one every 1000 ms on the Timer thread. The task only
        // posts message 1, so the views are touched on the handler's thread.
        timer.schedule(task,1,1000);
    }

    @OnClick(R.id.backbtn)
    public void doBackbtn()
    {
        finish();
    }

    @OnClick(R.id.resetbtn)
    public void doReset()
    {
        startrl.setVisibility(View.GONE);
        startbtn.setVisibility(View.GONE);
        cancelbtn.setVisibility(View.VISIBLE);
        EventBus.getDefault().postSticky(new StartAddingNodeEvent());
        // Any running timer is cancelled before the new one is made, so only one task sends ticks
        // and the count advances once a second.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(task,1,1000);
    }

    @OnClick(R.id.startcancelbtn)
    public void ClickStartCancelBtn()
    {
        finish();
    }


    @Override
    public void initHongMiHeader() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foxconn_addrtnode_pannel);
        ButterKnife.inject(this);
        // Subscribes the method named FinishFoxconnAddRTEvent for this event type, so the string
        // must stay equal to that method's name.
        EventBus.getDefault().register(this,"FinishFoxconnAddRTEvent",FinishFoxconnAddRTEvent.class);
        // Built on the main thread, so handleMessage runs there.
        handler = new Handler(this);

    }

    public void FinishFoxconnAddRTEvent(FinishFoxconnAddRTEvent event)
    {
        // Routed through the handler so the toast and finish run on the main thread, whichever
        // thread posted the event.
        handler.sendEmptyMessage(3);
    }

    private void doBack(String backMsg)
    {
        // Example: a body that contains "rt_zigbee" and ends in "report" sends message 2 and the
        // activity finishes. A body that contains "mc_zigbee" and ends in "report" is ignored.
        if(backMsg.contains("rt_zigbee") && backMsg.endsWith("report"))
        {
            handler.sendEmptyMessage(2);
        }
    }



    @Override
    public void doReceive(Intent intent) {
        String bsgMsg =  intent.getStringExtra("msgBody");
        doBack(bsgMsg);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what)
        {
            case 1:
                // Swapping the two images on every tick makes them alternate once a second.
                if(hand.getVisibility() == View.INVISIBLE)
                {
                    hand.setVisibility(View.VISIBLE);
                    hand2.setVisibility(View.INVISIBLE);
                }
                else
                {
                    hand.setVisibility(View.INVISIBLE);
                    hand2.setVisibility(View.VISIBLE);
                }

                currentProgress = currentProgress + 1;
                // Progress is double the tick count: tick 10 sets 20, and tick 50 sets 100.
                timerProgress.setProgress(currentProgress*2);
                // Fifty ticks, about fifty seconds, close the window. timer is cancelled and
                // nulled so onDestroy and doReset skip it, and the count goes back to 0.
                if(currentProgress==50)
                {
                    Toast.makeText(this,getResources().getString(R.string.kit_plugin_toast),Toast.LENGTH_SHORT).show();
                    timer.cancel();
                    timer = null;
                    cancelbtn.setVisibility(View.GONE);
                    startrl.setVisibility(View.VISIBLE);
                    currentProgress = 0 ;
                }
                break;
            case 2:
                finish();
                break;
            case 3:
                Toast.makeText(this,getResources().getString(R.string.joined_successfully_1239),Toast.LENGTH_SHORT).show();
                finish();
                break;
        }

        // Returning false lets the Handler's own handleMessage run too, and for a plain Handler
        // that does nothing.
        return false;
    }
    @Override
    protected void onDestroy() {
        // timer is null when no countdown started or the last one ran out.
        if (timer != null) {
            timer.cancel();
        }
        // Posted whether or not a countdown ran, matching the StartAddingNodeEvent posted at
        // start.
        EventBus.getDefault().postSticky(new StopAddingNodeEvent());
        super.onDestroy();
    }
}
