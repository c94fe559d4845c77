/*
 * Runs a timed pairing screen for adding a node. Starting or retrying posts a sticky
 * StartAddingNodeEvent, then a Timer ticks once a second and posts message 1 to a main-thread
 * Handler. Each tick swaps two hand images and advances the round progress view. After 50 ticks
 * the countdown ends by itself and the start panel returns. A "tp_zigbee … report" intent or a
 * FinishFoxconnAddTPEvent closes the screen through messages 2 and 3. onDestroy stops the timer
 * and posts a sticky StopAddingNodeEvent.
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
import com.brilavel.smartknorns.event.FinishFoxconnAddTPEvent;
import com.brilavel.smartknorns.event.StartAddingNodeEvent;
import com.brilavel.smartknorns.event.StopAddingNodeEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class FoxconnAddTPNodeActivity extends RootActivity implements Handler.Callback {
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
     * Counts timer ticks in the current run, from 0 to 50. It is reset to 0 whenever a run ends or
     * is cancelled.
     */
    private int currentProgress = 0;
    private Timer timer;
    private TimerTask task;
    /**
     * Created in onCreate on the main thread, so messages sent from the Timer thread are handled
     * on the UI thread where views may be touched.
     */
    private Handler handler;

    @OnClick(R.id.cancelbtn)
    public void doCancel() {
        // Stops the tick timer and resets the count, so the next start begins at 0 progress. No
        // StopAddingNodeEvent is posted here; that happens only in onDestroy.
        timer.cancel();
        startrl.setVisibility(View.VISIBLE);
        currentProgress = 0;
        cancelbtn.setVisibility(View.GONE);
    }

    @OnClick(R.id.startbtn)
    public void doStartbtn() {
        startrl.setVisibility(View.GONE);
        startbtn.setVisibility(View.GONE);
        cancelbtn.setVisibility(View.VISIBLE);
        startcancelbtn.setVisibility(View.GONE);

        // Sticky posting keeps the event available to subscribers that register after this point.
        EventBus.getDefault().postSticky(new StartAddingNodeEvent());

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // First tick after 1 ms, then every 1000 ms. At 2% per tick the progress view reaches 100
        // on tick 50, about 50 seconds in.
        timer.schedule(task, 1, 1000);
    }

    @Override
    public void initHongMiHeader() {
    }

    @OnClick(R.id.backbtn)
    public void doBackbtn() {
        finish();
    }

    @OnClick(R.id.resetbtn)
    public void doReset() {
        // Same sequence as doStartbtn, except that startcancelbtn's visibility is left as it is.
        startrl.setVisibility(View.GONE);
        startbtn.setVisibility(View.GONE);
        cancelbtn.setVisibility(View.VISIBLE);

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

    @OnClick(R.id.startcancelbtn)
    public void ClickStartCancelBtn() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foxconn_addtpnode_pannel);
        ButterKnife.inject(this);
        // Subscribes this activity for FinishFoxconnAddTPEvent, with the method of that name as
        // its handler.
        EventBus.getDefault().register(this, "FinishFoxconnAddTPEvent", FinishFoxconnAddTPEvent.class);
        // The handler must exist before any tick, intent or event arrives, because every path
        // below sends through it.
        handler = new Handler(this);
    }

    public void FinishFoxconnAddTPEvent(FinishFoxconnAddTPEvent event) {
        // Defers to message 3, so the toast and finish run on the handler's thread whatever thread
        // delivered the event.
        handler.sendEmptyMessage(3);
    }

    private void doBack(String backMsg) {
        // Only a message that contains "tp_zigbee" and ends with "report" closes the screen. Any
        // other message is ignored.
        if (backMsg.contains("tp_zigbee") && backMsg.endsWith("report")) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void doReceive(Intent intent) {
        String bsgMsg = intent.getStringExtra("msgBody");
        doBack(bsgMsg);
    }

    @Override
    public void XmppConnectionEvent(XmppConnectionEvent event) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Toggles the two hand images each tick, so exactly one of them is shown at a
                // time.
                if (hand.getVisibility() == View.INVISIBLE) {
                    hand.setVisibility(View.VISIBLE);
                    hand2.setVisibility(View.INVISIBLE);
                } else {
                    hand.setVisibility(View.INVISIBLE);
                    hand2.setVisibility(View.VISIBLE);
                }
                currentProgress++;
                // Progress is twice the tick count. For example, tick 25 shows 50 and tick 50
                // shows 100.
                timerProgress.setProgress(currentProgress * 2);
                if (currentProgress == 50) {
                    Toast.makeText(this, getResources().getString(R.string.kit_plugin_toast), Toast.LENGTH_SHORT).show();
                    // Nulling the timer after cancelling it lets onDestroy skip a second cancel.
                    timer.cancel();
                    timer = null;

                    //倒计时自动结束
                    cancelbtn.setVisibility(View.GONE);
                    startrl.setVisibility(View.VISIBLE);
                    currentProgress = 0;
                }
                break;
            case 2:
                //关闭该页面
                finish();
                break;
            case 3:
                //设备添加成功
                Toast.makeText(this, getResources().getString(R.string.joined_successfully_1239), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Posted on every destroy, whether or not a run was started.
        EventBus.getDefault().postSticky(new StopAddingNodeEvent());
        super.onDestroy();
    }
}
