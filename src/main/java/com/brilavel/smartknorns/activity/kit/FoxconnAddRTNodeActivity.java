/*
 * Runs a timed screen for adding an RT zigbee node. Start or reset posts a sticky
 * StartAddingNodeEvent and starts a one-second Timer, whose ticks reach the UI through a Handler
 * that calls back into this activity. Each tick blinks two hand images and advances a 50-step
 * ring. The fiftieth tick shows a failure state, from which doReset starts over. Message text from
 * an Intent extra or an XmppConnectionEvent is checked by doBack. A matching report sends message
 * 2, which shows a success toast and finishes. onDestroy then stops any timer and posts a sticky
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

public class FoxconnAddRTNodeActivity extends RootActivity implements Handler.Callback {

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
	@InjectView(R.id.startrl)
	RelativeLayout startrl;
	@InjectView(R.id.startcancelbtn)
	Button startcancelbtn;
	@InjectView(R.id.add_fail_img)
	ImageView add_fail_img;
	@InjectView(R.id.node_config_fail_tip)
	TextView node_config_fail_tip;
	/**
	 * A new Timer is created on each start or reset. It is set to null after the fiftieth tick and
	 * in onDestroy.
	 */
	private Timer timer;
	private TimerTask task;
	private Handler handler;
	/**
	 * Counts the ticks of the current run, from 0 to 50. It goes back to 0 on timeout, so a reset
	 * starts from an empty ring.
	 */
	private int currentProgress = 0;

	@OnClick(R.id.node_config_fail_tip)
	public void goHelp() {
		DataUtil.openWeb(this, getString(R.string.config_help));
	}

	@OnClick(R.id.cancelbtn)
	public void doCancel() {
		timer.cancel();
		finish();
	}

	@OnClick(R.id.startbtn)
	public void doStartbtn() {
		startrl.setVisibility(View.GONE);
		startbtn.setVisibility(View.GONE);
		cancelbtn.setVisibility(View.VISIBLE);
		startcancelbtn.setVisibility(View.GONE);
	
		// Posting sticky keeps this event in EventBus, so subscribers that register later still
		// receive it.
		EventBus.getDefault().postSticky(new StartAddingNodeEvent());
		
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		// The first tick comes after 1 ms, then one every 1000 ms on the Timer's own thread. run
		// only sends message 1, so the view changes happen in handleMessage on the handler's
		// thread.
		timer.schedule(task, 1, 1000);
	}

	@OnClick(R.id.backbtn)
	public void doBackbtn() {
		finish();
	}

	@OnClick(R.id.resetbtn)
	public void doReset() {
		// Restores the views hidden at timeout. currentProgress is already 0 by then, so the ring
		// fills from empty again.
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

	@OnClick(R.id.startcancelbtn)
	public void ClickStartCancelBtn() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foxconn_addrtnode_pannel);
		// Must follow setContentView, because the views are looked up in the layout that was just
		// set.
		ButterKnife.inject(this);

		StatusBarUtil.setColor(this,
				getResources().getColor(R.color.bamboo_green), 77);

		// Built during onCreate on the main thread, so queued messages may safely touch views. It
		// must exist before any tick or report arrives.
		handler = new Handler(this);
		// initTopBar uses the header fields filled here, so this call has to come first.
		initCommonHeader();
		initTopBar();
		// Keep this in step with the 50 checked in handleMessage, so that a full ring coincides
		// with the timeout.
		timerProgress.setMax(50);
	}

	@Override
	public void initCommonHeader() {
		commonheadertitle = (TextView) this
				.findViewById(R.id.commonheadertitle);
		commonheaderrightbtn = (Button) this
				.findViewById(R.id.commonheaderrightbtn);
		commonheaderleftbtn = (Button) this
				.findViewById(R.id.commonheaderleftbtn);
		commen_top_bar = (RelativeLayout) this.findViewById(R.id.commen_top_bar);

	}

	private void initTopBar() {
		commonheadertitle.setText(getResources().getString(R.string.zigbee_add_motion_sensor));
		commonheaderleftbtn
				.setBackgroundResource(R.drawable.titlebar_return_drawable);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A resource id of 0 removes the right button's background.
		commonheaderrightbtn.setBackgroundResource(0);
	}
	private void doBack(String msgBody) {
		if (msgBody.contains("rt_zigbee") &&msgBody.endsWith("report")) {
			String[] remsgBody = msgBody.split("%");// e.g. "%<mac>%0001%00030031#01#12#10%...rt_zigbee node_list report"
			// The body begins with '%', so element 0 is empty and element 3 is the '#' group. The
			// sample splits into four parts, which passes the length check.
			String[] subbody = remsgBody[3].split("#");// {00030031,01,12,10}
			if(subbody.length>3){
				handler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void doReceive(Intent intent) {
		String msgBody = intent.getStringExtra("msgBody");
		doBack(msgBody);
	}

	@Override
	public void initHongMiHeader() {

	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		doBack(event.msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if(hand.getVisibility()==View.INVISIBLE){
				hand.setVisibility(View.VISIBLE);
				hand2.setVisibility(View.INVISIBLE);
			}else{
				hand.setVisibility(View.INVISIBLE);
				hand2.setVisibility(View.VISIBLE);
			}
			currentProgress++;
			timerProgress.setProgress(currentProgress);
			// At one tick per second, this is about fifty seconds without a matching report. The
			// timer is then stopped, and the failure image and start area are shown.
			if (currentProgress == 50) {
				Toast.makeText(this,
						getResources().getString(R.string.kit_plugin_toast),
						Toast.LENGTH_SHORT).show();
				timer.cancel();
				timer = null;
				cancelbtn.setVisibility(View.GONE);
				startrl.setVisibility(View.VISIBLE);
				currentProgress = 0;
				rticon.setVisibility(View.INVISIBLE);
				hand.setVisibility(View.INVISIBLE);
				hand2.setVisibility(View.INVISIBLE);
				add_fail_img.setVisibility(View.VISIBLE);
				timerProgress.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			Toast.makeText(this,
					getResources().getString(R.string.joined_successfully_1239),
					Toast.LENGTH_SHORT).show();
			// Finishing leads to onDestroy, which posts StopAddingNodeEvent.
			finish();
			break;
		    default:
		    	break;
		}
		// Returning false lets the Handler's own handleMessage run as well, and for a plain
		// Handler that does nothing.
		return false;
	}

	@Override
	protected void onDestroy() {
		// timer is already null after a timeout, or if no run was started.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		EventBus.getDefault().postSticky(new StopAddingNodeEvent());
		super.onDestroy();
	}
}
