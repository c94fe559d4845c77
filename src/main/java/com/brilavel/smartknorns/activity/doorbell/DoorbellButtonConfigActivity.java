/*
 * Runs one session that teaches the doorbell to recognise a remote button, talking to the device
 * over XMPP. onCreate starts a 30-tick countdown and a sender thread. The thread sends
 * operate#learn and resends it every 3 s until doReceiveMsg signals an acknowledgement. It then
 * polls with check_rf#learn the same way. Replies arrive through XmppConnectionEvent, and
 * doReceiveMsg signals the matching Condition under the shared lock and posts an outcome to
 * mHandler. handleMessage then saves the node and returns the list, or shows the failure view.
 * isWait, lock and both conditions are shared by the UI thread, the sender thread and the receive
 * path.
 */
package com.brilavel.smartknorns.activity.doorbell;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.RoundProgressNodeView;
import com.brilavel.smartknorns.component.TimeCircleDrawable;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DoorbellNodeDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DoorbellNodeModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.mina.core.session.IoSession;

/**
 * 类名称：DoorbellButtonConfigActivity 类描述：门铃遥控配置界面
 */
public class DoorbellButtonConfigActivity extends RootActivity implements
		Handler.Callback, MinaListener, MinaResponseTimeOutListener {

	private static final String TAG = "DoorbellButtonConfig";

	/**
	 * Node list passed in as the "doorbell_nodes" extra; a newly learned node is appended and the
	 * whole list is handed back as the result.
	 */
	private ArrayList<DoorbellNodeModel> mDoorbellNodeList;
	/**
	 * Routes messages to this class's handleMessage on the main thread, because it is created in
	 * onCreate with this as the Callback.
	 */
	private Handler mHandler;
	// 学习成功
	private static final int MSG_LEARN_SUCCESS = 1;
	// 学习失败
	private static final int MSG_LEARN_FAIL = 0;
	// 学习已存在
	private static final int MSG_LEARN_EXIST = 2;

	private TextView doorbell_button_config, doorbell_button_config_cz,
			doorbell_button_config_cancel, doorbell_button_config_fail_tip;
	private ImageView doorbell_image_config, doorbell_image_config_fail;
	private Button doorbell_cancel;
	private LinearLayout doorbell_button_config_reset;
	private RoundProgressNodeView timerProgress;
	private Animator mAnimator;
	private TimeCircleDrawable mCdDrawable;

	private String mac;
	private DeviceModel model;
	/**
	 * Wi-Fi MAC of the phone in lower-case, dash-separated form; it is the second '%' field of
	 * every command sent.
	 */
	private String phoneMac;

	/**
	 * While true, a 3 s wait that times out resends its command. getDeviceData and reLearn set it
	 * true; the countdown end, a failure reply and onDestroy set it false.
	 */
	private boolean isWait = false;// 是否等待
	/**
	 * Guards operateCondition and checkCondition: the sender thread awaits them and doReceiveMsg
	 * signals them.
	 */
	private Lock lock;
	private Condition operateCondition, checkCondition;
	private String pwd;
	private boolean isLearnt;// 记录是否已经学习成功，直接退出
	private static final int COUNTDOWN_SECOND = 30;
	/**
	 * Timer ticks so far; the ring shows twice this value, so tick 30 draws 60.
	 */
	private int currentProgress;// 当前进度
	private Timer timer;
	private TimerTask task;
	/**
	 * Result code given to setResult together with the updated node list.
	 */
	private static final int RES_ADD_NODE_SUCCESS = 200;

	/**
	 * Built by a field initializer with the no-argument Handler constructor, so it is bound to the
	 * main looper and may update views. It receives one what==1 message per second from the
	 * TimerTask.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				currentProgress++;
				timerProgress.setProgress(currentProgress * 2);
			}

			// After 30 ticks (about 30 s) progress has reached 60 and learning gives up. The
			// resend loops stop, the device is told to quit, the timer is cancelled, and the count
			// is reset so a later reLearn starts from zero.
			if (currentProgress == COUNTDOWN_SECOND) {

				Toast.makeText(
						DoorbellButtonConfigActivity.this,
						getResources().getString(R.string.kit_plugin_toast),
						Toast.LENGTH_SHORT).show();
				isWait = false;
				quit();
				timer.cancel();
				timer = null;
				currentProgress = 0;
				// 主线程
				showConfigFailView();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doorbell_button_config);
		mHandler = new Handler(this);
		// getDeviceData must run first: initView reads model.getVersion(), and the sender thread
		// needs phoneMac, pwd and the lock.
		getDeviceData();
		initView();
		setListeners();
		startCountdown();
		// Sending runs off the main thread because startOperate and check block on 3 s awaits and
		// a 3 s sleep.
		new sendMessageThread().start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// isWait is cleared so a pending wait stops resending after its timeout. Quit is sent to
		// end learning on the device, and the timer is cancelled so no tick reaches a destroyed
		// view.
		isWait = false;
		quit();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	private void getDeviceData() {
		Intent intent = getIntent();
		mac = intent.getStringExtra("mac");
		model = DeviceDao.getDeviceByMac(this, mac);
		phoneMac = NetUtil.getMacAddress(this);
		// For example "AA:BB:CC:DD:EE:FF" becomes "aa-bb-cc-dd-ee-ff".
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		mDoorbellNodeList = (ArrayList<DoorbellNodeModel>) intent
				.getSerializableExtra("doorbell_nodes");

		// model is dereferenced here and in initView, so the "mac" extra must name a device stored
		// by DeviceDao.
		pwd = model.getPassword();
		isWait = true;
		lock = new ReentrantLock();
		operateCondition = lock.newCondition();
		checkCondition = lock.newCondition();
	}

	private void initView() {
		timerProgress = (RoundProgressNodeView) findViewById(R.id.timerProgress);
		doorbell_cancel = (Button) findViewById(R.id.doorbell_cancel);
		doorbell_button_config = (TextView) findViewById(R.id.doorbell_button_config);
		// Version 62 devices get the tips3 text; every other version gets the generic tips.
		if (model.getVersion() == 62) {
			doorbell_button_config.setText(getResources().getString(
					R.string.doorbell_button_config_tips3));
		} else {
			doorbell_button_config.setText(getResources().getString(
					R.string.doorbell_button_config_tips));
		}
		
		doorbell_image_config = (ImageView) findViewById(R.id.doorbell_image_config);
		doorbell_image_config_fail = (ImageView) findViewById(R.id.doorbell_image_config_fail);
		doorbell_button_config_reset = (LinearLayout) findViewById(R.id.doorbell_button_config_reset);
		doorbell_button_config_cancel = (TextView) findViewById(R.id.doorbell_button_config_cancel);
		doorbell_button_config_cz = (TextView) findViewById(R.id.doorbell_button_config_cz);
		doorbell_button_config_fail_tip = (TextView) findViewById(R.id.doorbell_button_config_fail_tip);
	}

	private void startCountdown() {
		timerProgress.setVisibility(View.VISIBLE);
		task = new TimerTask() {
			public void run() {
				timerHandler.sendEmptyMessage(1);
			}
		};
		timer = new Timer();
		// First tick after 1 ms, then one every 1000 ms. The task runs on the Timer's own thread,
		// so it only posts to timerHandler.
		timer.schedule(task, 1, 1000);
	}

	private void setListeners() {
		doorbell_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		doorbell_button_config_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		doorbell_button_config_cz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLearn();
			}

		});
		doorbell_button_config_fail_tip
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DataUtil.openWeb(DoorbellButtonConfigActivity.this,
								getString(R.string.config_help));
					}
				});
	}

	/**
	 * 重新开启学习
	 */
	private void reLearn() {
		// isWait must be true before the new thread starts, or its first timed-out wait would end
		// the resend loop.
		isWait = true;
		new sendMessageThread().start();
		// The old timer is cancelled before startCountdown makes a new one, so two timers never
		// both advance currentProgress.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		currentProgress = 0;
		startCountdown();
		timerProgress.setVisibility(View.VISIBLE);
		doorbell_image_config_fail.setVisibility(View.GONE);
		doorbell_button_config_reset.setVisibility(View.GONE);
		doorbell_button_config_fail_tip.setVisibility(View.GONE);
		doorbell_cancel.setVisibility(View.VISIBLE);
		doorbell_button_config.setText(getResources().getString(
				R.string.doorbell_button_config_tips));
		doorbell_image_config.setVisibility(View.VISIBLE);
	}

	/**
	 * 配置失败界面
	 */
	private void showConfigFailView() {
		// Reached on countdown expiry or a full/failed reply; the reset layout lets the user call
		// reLearn.
		timerProgress.setVisibility(View.INVISIBLE);
		doorbell_image_config_fail.setVisibility(View.VISIBLE);
		doorbell_button_config_reset.setVisibility(View.VISIBLE);
		doorbell_button_config_fail_tip.setVisibility(View.VISIBLE);
		doorbell_cancel.setVisibility(View.GONE);
		doorbell_button_config.setText(getResources().getString(
				R.string.doorbell_button_config_tips2));
		doorbell_image_config.setVisibility(View.GONE);
	}

	class sendMessageThread extends Thread {
		@Override
		public void run() {
			// Blocks this thread until the learn and check phases end, or until isWait turns
			// false.
			startOperate(mac);
		}
	}

	/**
	 * Fields are joined by '%': "wan_phone", phone MAC, password, command, "doorbell".
	 * doReceiveMsg reads replies that use the same layout.
	 */
	private void startOperate(final String mac) {
		final String sendmsg = "wan_phone%" + phoneMac + "%" + pwd + "%"
				+ "operate#learn" + "%" + "doorbell";
		final String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		XMPPUtil.getInstance(this).sendEncodeMessage(userJID, sendmsg, this,
				null, phoneMac, model, "", null);

		try {
			lock.lock();
			// Returns false after 3 s without a signal, and true once doReceiveMsg signals an
			// "operate#learn" acknowledgement.
			boolean boo = operateCondition.await(3, TimeUnit.SECONDS);
			lock.unlock();
			if (!boo) {
				// Each timeout resends by calling startOperate again, as long as isWait holds.
				if (isWait) {
					startOperate(mac);
				}
			} else {
				try {
					// After the acknowledgement the thread pauses 3 s before it starts polling for
					// the learn result.
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				check(mac);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询学习结果，超时未响应则重发
	 * 
	 * @param mac
	 */
	public void check(final String mac) {
		final String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		final String sendmsg = "wan_phone%" + phoneMac + "%"
				+ model.getPassword() + "%" + "check_rf#learn" + "%"
				+ "doorbell";
		XMPPUtil.getInstance(this).sendEncodeMessage(userJID, sendmsg, this,
				null, phoneMac, model, "", null);
		try {
			lock.lock();
			boolean boo = checkCondition.await(3, TimeUnit.SECONDS);
			lock.unlock();
			if (!boo) {
				if (isWait) {
					check(mac);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sent once with no wait for a reply; called on countdown expiry and in onDestroy.
	 */
	public void quit() {
		final String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
		final String sendmsg = "wan_phone%" + phoneMac + "%"
				+ model.getPassword() + "%" + "operate#quit" + "%" + "doorbell";
		XMPPUtil.getInstance(this).sendEncodeMessage(userJID, sendmsg, this,
				null, phoneMac, model, "", null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		// Stops the resend loops and the countdown and shows the failure view; no quit command is
		// sent on this path.
		case MSG_LEARN_FAIL:
			isWait = false;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			currentProgress = 0;
			showConfigFailView();
			break;

		case MSG_LEARN_SUCCESS:
			isLearnt = true;
			// The DAO lookup and the save or update run before setId, so they use the id the model
			// holds after construction from mac plus the reported node id. The copy added to the
			// list then carries the bare node id from msg.obj.
			DoorbellNodeModel node = new DoorbellNodeModel(mac + msg.obj, false);
			node.setMac(mac);
			node.setName(getResources()
					.getString(R.string.doorbell_button_name));
			if (DoorbellNodeDao.findDeviceNodeByMacAndNodeId(this, mac,
					node.getId()) == null)
				DoorbellNodeDao.saveDeviceNode(this, node);
			else
				DoorbellNodeDao.updateDeviceNode(this, node);
			node.setId((String) msg.obj);
			mDoorbellNodeList.add(node);

			Intent intent = new Intent();
			intent.putExtra("doorbell_nodes", mDoorbellNodeList);
			DoorbellButtonConfigActivity.this.setResult(RES_ADD_NODE_SUCCESS,
					intent);
			// finish leads to onDestroy, which sends quit and cancels the timer.
			finish();
			break;

		// No setResult is called, so the caller gets the default result.
		case MSG_LEARN_EXIST:
			ToastUtils.showShort(this,
					getResources().getString(R.string.doorbell_button_exist));
			finish();
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Only messages whose fifth '%' field is "doorbell_vack" are handled; the fourth field holds
	 * '#'-separated content. For example "…%check_rf#learn#05%doorbell_vack" posts success with
	 * node id "05". A third part of "full" or "failed" posts failure, and "exist" posts the exists
	 * case.
	 */
	private void doReceiveMsg(String msg) {
		Log.e(TAG, msg);
		String[] sArr = msg.split("%");
		if ("doorbell_vack".equals(sArr[4])) {
			String contentString = sArr[3];

			if ("operate#learn".equals(contentString)) {
				lock.lock();
				// Wakes startOperate's await with true, moving the sender thread on to the check
				// phase.
				operateCondition.signalAll();
				lock.unlock();
			} else if ("check_rf".equals(contentString.split("#")[0])
					&& "learn".equals(contentString.split("#")[1])) {
				lock.lock();
				// Signalled before the outcome is decoded, so check stops resending whatever the
				// result is.
				checkCondition.signalAll();
				lock.unlock();
				if ("full".equals(contentString.split("#")[2])
						|| "failed".equals(contentString.split("#")[2])) {
					mHandler.sendEmptyMessage(MSG_LEARN_FAIL);
				} else if ("exist".equals(contentString.split("#")[2])) {
					mHandler.sendEmptyMessage(MSG_LEARN_EXIST);
				} else {
					String nodeId = contentString.split("#")[2];
					Message msgg = mHandler.obtainMessage();
					msgg.what = MSG_LEARN_SUCCESS;
					msgg.obj = nodeId;
					mHandler.sendMessage(msgg);
				}
			}

		}
	}

	@Override
	public void receiveMsg(Object object) {

	}

	@Override
	public void doWhenTimeOut(IoSession session) {

	}

	@Override
	public void initHongMiHeader() {

	}

	@Override
	public void doReceive(Intent intent) {

	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		// Every XMPP message for this screen enters here; the other listener callbacks are empty.
		doReceiveMsg(event.msg);
	}
}
