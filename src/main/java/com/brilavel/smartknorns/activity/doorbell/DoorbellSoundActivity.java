/*
 * Manages a doorbell's ringtones: it lists the sounds and records, uploads and installs a new one
 * through the device. Holding the record button records into a popup, and the popup's save button
 * uploads the file over HTTP. The device is then told to fetch the file, and the screen polls
 * until the device confirms. Device replies arrive as XMPP messages, are parsed in doReceiveMsg
 * and are sent as Handler messages to handleMessage on the main thread. That thread updates the
 * sound database and reloads the list. The shared fields fileName, recorder and isComplete tie one
 * record-upload-confirm cycle together.
 */
package com.brilavel.smartknorns.activity.doorbell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.UpdateTitleActivity;
import com.brilavel.smartknorns.adapter.DoorbellSoundAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.SoundRecorder;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.VolumeViewer;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.DoorbellSoundDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DoorbellSoundModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorbellSoundActivity extends RootActivity implements View.OnClickListener,Handler.Callback{

	private static final String TAG = "DoorbellSoundActivity";

    /**
     * Divisor that scales raw recorder amplitude down to the volume meter's range in
     * updateDisplay.
     */
    private static final int VOICE_SENSITIVITY = 4;
	
	/**
	 * Message codes handled in handleMessage; 10 and 11 come from the upload thread, the rest from
	 * doReceiveMsg.
	 */
	private static final int MSG_SAVE_SUCCESS = 10;
	private static final int MSG_SAVE_FAIL = 11;
	private static final int MSG_START_SAVE = 100;
	private static final int MSG_COMPLETE_SAVE = 101;
	private static final int MSG_DELETE_SUCCESS = 102;
	private static final int MSG_CHECK_SOUNDS = 103;

	/**
	 * Delay in milliseconds between download-state queries sent while waiting for the device to
	 * finish a save.
	 */
	private static final long INTERVAL_CHECK_TIME = 3000;

	/**
	 * Upload endpoint, read from resources in onCreate; it is also embedded in the save command so
	 * the device fetches from the same servlet.
	 */
	private static String VOICE_URL;
	
	private TextView commonheadertitle;
	private RelativeLayout commen_top_bar;
	
	private Button commonheaderleftbtn;
	private Button commonheaderrightbtn;
	private ListView doorbell_sound_list;
	private DoorbellSoundAdapter mDoorbellSoundAdapter;
	
	private ImageButton doorbell_record_button;
	
	private ImageView doorbell_voice_play;
	private ImageView doorbell_voice_record_icon;
	private LinearLayout doorbell_button_send;
	private ImageView doorbell_voice_record_line_green;
	private TextView doorbell_record_cancel;
	private TextView doorbell_record_send;
	private VolumeViewer doorbell_volume_view;
	
	private PopupWindow mPopWindow;
	
	private SoundRecorder recorder;
	/**
	 * Name of the current recording; its part before the dot also becomes the new sound's id in
	 * the database and in the rename screen.
	 */
	private String fileName;
	
	private String phoneMac;
	private String mac;
	/**
	 * Device password from the database, placed in every command string sent to the device.
	 */
	private String pwd;
	
	/**
	 * Bound to this activity as Handler.Callback, so its messages reach handleMessage on the main
	 * thread; it also runs the amplitude poll.
	 */
	private Handler mHandler;
	
	/**
	 * Amplitude poll period in milliseconds for the volume meter.
	 */
	private final int INTERVAL_TIME = 40;
	
	/**
	 * Separate handler used only for the repeating download-state check, so it can be cancelled
	 * apart from the amplitude poll.
	 */
	private Handler checkHandler;
	

	private DeviceModel model;
	
	private List<DoorbellSoundModel> mSoundList;
	
	/**
	 * Time of the record button's ACTION_DOWN, compared in stopRecord to reject recordings under
	 * 1500 ms.
	 */
	private long mStartRecordTime;

	/**
	 * Set false when a save starts and true when the device reports completion; mCheckPollTask
	 * keeps rescheduling only while it is false.
	 */
	private boolean isComplete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// VOICE_URL is set before anything else so the upload and save paths can read it.
		VOICE_URL = getString(R.string.url_voice_servlet);
		setContentView(R.layout.activity_doorbell_sound);
		mHandler = new Handler(this);
		checkHandler = new Handler();
		// Device data must load before sendCheckSoundsCmd, which needs phoneMac, pwd and model to
		// build its command.
		getDeviceData();
		initCommonHeader();
		initTopBar();
		initView();
		setListeners();
		sendCheckSoundsCmd();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the database on every resume, so a name changed in UpdateTitleActivity
		// shows up when the user comes back.
		getSoundData();
		setAdapter();
	}
	
	@Override
	protected void onDestroy() {
		checkHandler.removeCallbacks(mCheckPollTask);
		mHandler.removeCallbacks(mPollTask);
		super.onDestroy();
	}
	
	private void getDeviceData() {
		mac = getIntent().getStringExtra("mac");
		model = DeviceDao.getDeviceByMac(DoorbellSoundActivity.this, mac);
		phoneMac = NetUtil.getMacAddress(DoorbellSoundActivity.this);
		// Normalises the phone MAC for command strings, e.g. "00:1A:2B" becomes "00-1a-2b".
		phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
		pwd = model.getPassword();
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
	
	private void initTopBar() {
		commen_top_bar.setBackgroundResource(R.color.bamboo_green);
		commonheadertitle.setText(getResources().getString(R.string.doorbell_set_voice));
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		
		});
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
	}
	
	private void initView() {
		doorbell_sound_list = (ListView) findViewById(R.id.doorbell_sound_list);
		doorbell_record_button = (ImageButton) findViewById(R.id.doorbell_record_button);
	}
	
	private void setAdapter() {
		// The adapter keeps a reference to mSoundList, which getSoundData clears and refills in
		// place, so notifyDataSetChanged is enough on later calls. The adapter receives the
		// pDialog current when it is first built, the one shown by sendCheckSoundsCmd in onCreate.
		if (mDoorbellSoundAdapter == null) {
			mDoorbellSoundAdapter = new DoorbellSoundAdapter(DoorbellSoundActivity.this, mSoundList, mac, pDialog);
			doorbell_sound_list.setAdapter(mDoorbellSoundAdapter);
		} else {
			mDoorbellSoundAdapter.notifyDataSetChanged();
		}
	}
	
	private void setListeners() {
		doorbell_record_button.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing starts recording and releasing clears the timer animation. Returning
				// false lets the button's click listener also fire on release, and that is where
				// stopRecord runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mStartRecordTime = System.currentTimeMillis();
					startRecord();
				} 
				if (event.getAction() == MotionEvent.ACTION_UP) {
					stopTimerAnimation();
				}
				return false;
			}
		});
		
		doorbell_record_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "onClick");
				stopRecord();
			}
		});
	}
	
	
	
	private void sendCheckSoundsCmd() {
		// The 5 s dialog is shown even with no network, so in that case it simply times out with
		// the network-exception toast.
		showSuperProgressDialog(5000);
		if (NetUtil.isNetConnect()) {
			// Asks the device for its custom sound ids; the reply is handled as MSG_CHECK_SOUNDS.
			String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%" + "check_musicid%doorbell";
			String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s2t = new Smart2Thread(cmd, userJID, DoorbellSoundActivity.this, phoneMac, null, model, "", null);
			s2t.start();
			LogUtil.logMsg(DoorbellSoundActivity.this, "send--->>check_musicid%doorbell");
		}
	}
	
	private Animation initAnimation() {
		Animation anim = AnimationUtils.loadAnimation(DoorbellSoundActivity.this, R.anim.doorbell_voice_record_timer);
		// When the timer animation runs to its end, recording stops even if the button is still
		// held, so the animation's length caps a recording.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				stopRecord();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		return anim;
	}
	
	private Runnable mSleepTask = new Runnable() {

		@Override
		public void run() {
			stopRecord();
		}
		
	};
	
	/**
	 * Reads the recorder amplitude every INTERVAL_TIME ms and reposts itself. It stops only when
	 * stopRecord, saveRecordVoice or onDestroy removes it.
	 */
	private Runnable mPollTask = new Runnable() {

		@Override
		public void run() {
			double amp = recorder.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, INTERVAL_TIME);
		}
		
	};
	
	private void updateDisplay(double signalEMA) {
		// The cast binds before the division: an amplitude of 2000.7 becomes 2000, then 500.
		doorbell_volume_view.setVolumeValue((int)signalEMA / VOICE_SENSITIVITY);
	}
	
	private void startTimerAnimation() {
		doorbell_voice_record_line_green.startAnimation(initAnimation());
	}
	
	private void stopTimerAnimation() {
		doorbell_voice_record_line_green.clearAnimation();
	}
	
	private void startRecord() {
		// The popup is shown first because startTimerAnimation uses the green line view that
		// initSoundPop looks up.
		showSoundPopWindow();
		startTimerAnimation();
		// 开始录音
		recorder = new SoundRecorder();
		// File name is the MAC without dashes plus epoch seconds, e.g. mac "ab-cd" at 1234567 s
		// gives "abcd1234567.amr".
		fileName = mac.replace("-", "") + System.currentTimeMillis()/1000 + ".amr";
		recorder.start(fileName);
		mHandler.postDelayed(mPollTask, INTERVAL_TIME);
		switchPlayButton(recorder.isPlaying());
		doorbell_record_button.setImageResource(R.drawable.doorbell_record_button_pressed);
	}

	private void switchPlayButton(boolean isPlaying) {
		if (isPlaying) {
			doorbell_voice_play.setImageResource(R.drawable.doorbell_voice_stop);
		} else {
			doorbell_voice_play.setImageResource(R.drawable.doorbell_voice_play);
		}
	}
	
	/**
	 * Turns the popup from recording mode into review mode: play and save/cancel appear, and the
	 * meter, mic icon and timer line are hidden.
	 */
	private void switchVoiceView() {
		doorbell_button_send.setVisibility(View.VISIBLE);
		doorbell_voice_play.setVisibility(View.VISIBLE);
		
		doorbell_volume_view.setVisibility(View.INVISIBLE);
		doorbell_voice_record_icon.setVisibility(View.INVISIBLE);
		doorbell_voice_record_line_green.setVisibility(View.INVISIBLE);
	}

	
	private void stopRecord() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		switchVoiceView();
		recorder.stop();
		doorbell_record_button.setImageResource(R.drawable.doorbell_record_button);
		// A press shorter than 1500 ms dismisses the popup; its dismiss listener then deletes the
		// file, and a too-short toast is shown.
		if (System.currentTimeMillis() - mStartRecordTime < 1500) {
			cancelSoundPopWindow();
			ToastUtils.showShort(DoorbellSoundActivity.this, getResources().getString(R.string.doorbell_record_too_short));
		}
	}
	
	private void initSoundPop() {
        // A new popup and new view references are built whenever the previous one is not showing,
        // so the view fields always point at the current popup.
        if (mPopWindow == null || !mPopWindow.isShowing()) {
			View contentView = LayoutInflater.from(DoorbellSoundActivity.this).inflate(R.layout.doorbell_sound_pop, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The popup is square, half the screen width on each side.
			int width  = dm.widthPixels / 2;
			mPopWindow = new PopupWindow(contentView, width, width);
			mPopWindow.setContentView(contentView);  
			mPopWindow.setOutsideTouchable(false);
			mPopWindow.setFocusable(true);
			// Every dismissal (cancel, too short, or after a successful upload) stops playback and
			// deletes the recording file.
			mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					cancelRecordVoice();
				}
			});
			doorbell_volume_view = (VolumeViewer) contentView.findViewById(R.id.doorbell_volume_view);
			doorbell_volume_view.setParams(ScreenUtil.dip2px(DoorbellSoundActivity.this, 10), ScreenUtil.dip2px(DoorbellSoundActivity.this, 20));
			doorbell_voice_record_line_green = (ImageView) contentView.findViewById(R.id.doorbell_voice_record_line_green);
			doorbell_button_send = (LinearLayout) contentView.findViewById(R.id.doorbell_button_send);
			doorbell_record_cancel = (TextView) contentView.findViewById(R.id.doorbell_record_cancel);
			doorbell_record_send = (TextView) contentView.findViewById(R.id.doorbell_record_send);
			doorbell_record_send.setText(getResources().getString(R.string.save));
			doorbell_voice_play = (ImageView) contentView.findViewById(R.id.doorbell_voice_play);
			doorbell_voice_record_icon = (ImageView) contentView.findViewById(R.id.doorbell_voice_record_icon);
			doorbell_volume_view = (VolumeViewer) contentView.findViewById(R.id.doorbell_volume_view);
			
			
			doorbell_record_send.setOnClickListener(this);
			doorbell_record_cancel.setOnClickListener(this);
			doorbell_voice_play.setOnClickListener(this);
        }
	}
	
	private void cancelRecordVoice() {
		recorder.stopPlay();
		recorder.deleteRecord(fileName);
	}
	
	private void showSoundPopWindow() {
		initSoundPop();
		View root = getWindow().getDecorView();
		mPopWindow.setAnimationStyle(R.style.timePickerAnim);
		mPopWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
	}
	
	private void cancelSoundPopWindow() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doorbell_voice_play:
			// The recorder is given the play view and its idle image, and the icon is then set
			// from the recorder's playing state.
			recorder.play(fileName, doorbell_voice_play, R.drawable.doorbell_voice_play);
			switchPlayButton(recorder.isPlaying());
			break;
		case R.id.doorbell_record_cancel:
			cancelSoundPopWindow();
			break;
		case R.id.doorbell_record_send:
			saveRecordVoice();
			break;
		}
	}

	private void saveRecordVoice() {
		recorder.stopPlay();
		// Resets the completion flag so the download-state poll started later in this save cycle
		// will run.
		isComplete = false;
		mHandler.removeCallbacks(mPollTask);
		doSave();
	}
	
	private void doSave() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("filepath", fileName);
		new Thread(){
			public void run() {
				// Runs off the main thread. Only a response of exactly "1" counts as success, and
				// the result goes back through mHandler so the UI work happens in handleMessage.
				String response = HttpUtil.uploadFile(fileName, param, VOICE_URL);
				if ("1".equals(response)) {
					mHandler.sendEmptyMessage(MSG_SAVE_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_SAVE_FAIL);
				}
			};
		}.start();
	}
	
	private void checkTask() {
		if (NetUtil.isNetConnect()) {
			String cmd = "wan_phone%" + phoneMac + "%" + pwd + "%" + "check_voice%doorbell_voice";
			String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s2t = new Smart2Thread(cmd, userJID, DoorbellSoundActivity.this, phoneMac, null, model, "", null);
			s2t.start();
		}
	}
	
	// Keeps asking the device for the download state until it reports completion
	private Runnable mCheckPollTask = new Runnable() {
		@Override
		public void run() {
			if (!isComplete) {
				checkTask();
				// Reschedules only while isComplete is false; doReceiveMsg also removes any
				// pending run when it sees the completion reply.
				checkHandler.postDelayed(mCheckPollTask, INTERVAL_CHECK_TIME);
			}
		}

    };
	
    private void sendCheckDownload() {
    	if (checkHandler != null) {
    		// The first check is sent INTERVAL_CHECK_TIME after the device agrees to save, not
    		// immediately.
    		checkHandler.postDelayed(mCheckPollTask, INTERVAL_CHECK_TIME);
    	}
    }
    	
	private void saveByDevice() {
		// A longer 12 s timeout covers the device downloading the file.
		showSuperProgressDialog(12000);
		if (NetUtil.isNetConnect()) {
			// The device gets the full download URL, e.g. VOICE_URL + "?filepath=abcd1234567.amr",
			// followed by "#save%doorbell_voice".
			String operation = VOICE_URL + "?filepath=" + fileName;
			String cmd = "wan_phone%" + phoneMac 
					+ "%" + pwd + "%" 
					+ operation + "#" 
					+ "save%doorbell_voice";
			String userJID = mac + "@" + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread s2t = new Smart2Thread(cmd, userJID, DoorbellSoundActivity.this, phoneMac, null, model, "", null);
			s2t.start();
		}
	}
	
	private SuperProgressDialog pDialog;
	private void showSuperProgressDialog(int time) {
		// Each call replaces pDialog, so closeSuperProgressDialog acts only on the most recently
		// shown dialog.
		pDialog = ShowDialogUtil.showSuperProgressDiaglog(DoorbellSoundActivity.this, getResources().getString(R.string.waiting),
				getResources().getString(R.string.loading), time, new SuperProgressDialog.OnTimeOutListener() {
					
					@Override
					public void onTimeOut(SuperProgressDialog dialog) {
						closeSuperProgressDialog();
						ToastUtils.showShort(DoorbellSoundActivity.this, getResources().getString(R.string.network_exception));
					}
				});
	}
	
	private void closeSuperProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
	
	@Override
	public void doReceive(Intent intent) {
		
	}
	
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		// Every XMPP message is passed on, and doReceiveMsg filters out those not meant for this
		// screen.
		doReceiveMsg(event.msg);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
        case MSG_SAVE_SUCCESS:
            // Upload succeeded: the local file is removed and the popup closed, then the device is
            // asked to download the uploaded copy.
            recorder.deleteRecord(fileName);
            cancelSoundPopWindow();
        	saveByDevice();
        	break;
        case MSG_SAVE_FAIL:
        	ToastUtils.showShort(DoorbellSoundActivity.this, "上传失败");
        	break;
        case MSG_START_SAVE:
        	// Any count other than "10" starts polling for download completion; "10" instead
        	// closes the dialog and shows the doorbell_sound_save toast.
        	if (!"10".equals((String)msg.obj)) {
        		sendCheckDownload();
        	} else {
        		closeSuperProgressDialog();
        		ToastUtils.showShort(DoorbellSoundActivity.this, getResources().getString(R.string.doorbell_sound_save));
        	}
        	break;
        case MSG_COMPLETE_SAVE:
        	closeSuperProgressDialog();
        	// The row is stored before the rename screen opens, so the list shows the new sound
        	// when onResume reloads it.
        	saveToDatabase();
        	editName();
        	break;
        case MSG_DELETE_SUCCESS:
        	deleteFromDatabase((String) msg.obj);
        	getSoundData();
        	setAdapter();
        	// Also closes the adapter's own dialog, which was shown when the delete was requested.
        	mDoorbellSoundAdapter.closeDialog();
        	break;
        case MSG_CHECK_SOUNDS:
        	closeSuperProgressDialog();
        	LogUtil.logMsg(DoorbellSoundActivity.this, "recieve--->>"+ (String)msg.obj);
        	updateSoundDatabase((String) msg.obj);
        	getSoundData();
        	setAdapter();
        	break;
		}
		// Returning false also lets Handler.handleMessage run after this callback.
		return false;
	}
	
	private void updateSoundDatabase(String sounds) {
		// "no_musicid" means the device reports no custom sounds, so nothing is added.
		if ("no_musicid".equals(sounds)) {
			return;
		}
		String[] soundArr = sounds.split("#");
		// Each unknown id is inserted with the default name plus its 1-based position, e.g. "a#b"
		// with neither stored gives names ending "1" and "2". Known ids keep their names, and ids
		// missing from the reply are not removed.
		for (int i = 0; i < soundArr.length; i++) {
			DoorbellSoundModel sound = DoorbellSoundDao.findDoorbellSoundByMacAndSoundId(DoorbellSoundActivity.this, mac, soundArr[i]);
			if (sound == null) {
				DoorbellSoundModel sound1 = new DoorbellSoundModel();
				sound1.setMac(mac);
				sound1.setSystem(false);
				sound1.setId(soundArr[i]);
				sound1.setName(getResources().getString(R.string.doorbell_button_sound0) + (i + 1));
				DoorbellSoundDao.saveDoorbellSound(DoorbellSoundActivity.this, sound1);
			}
		}
	}
	
	private void deleteFromDatabase(String soundId) {
		DoorbellSoundDao.deleteDoorbellSound(DoorbellSoundActivity.this, 
				DoorbellSoundDao.findDoorbellSoundByMacAndSoundId(DoorbellSoundActivity.this, mac, soundId));
	}
	
	private void saveToDatabase() {
		DoorbellSoundModel newSound = new DoorbellSoundModel();
		// Id is the file name up to the first dot, e.g. "abcd1234567.amr" gives "abcd1234567",
		// matching editName's sound_id.
		newSound.setId(fileName.split("\\.")[0]);
		newSound.setMac(mac);
		newSound.setName(getResources().getString(R.string.doorbell_button_sound0));
		newSound.setSystem(false);
		DoorbellSoundDao.saveDoorbellSound(DoorbellSoundActivity.this, newSound);
	}
	
	private void editName(){
		Bundle bd = new Bundle();
		// The rename screen gets the default name, the MAC as title, and the sound id so it can
		// find this row.
		bd.putString("name", getResources().getString(R.string.doorbell_button_sound0));
		bd.putString("title", mac);
		bd.putString("type", "sound");
		bd.putString("sound_id", fileName.split("\\.")[0]);
		Intent it = new Intent();
		it.putExtras(bd);
		it.setClass(DoorbellSoundActivity.this, UpdateTitleActivity.class);
		startActivity(it);
	}
	
	private void getSoundData() {
		if (mSoundList == null) {
			mSoundList = new ArrayList<DoorbellSoundModel>();
		}
		mSoundList.clear();
		// Custom sounds come first, followed by the built-in ones from the string array.
		List<DoorbellSoundModel> customList = DoorbellSoundDao.findDoorbellSoundByMac(DoorbellSoundActivity.this, mac);
		for (int i = 0; i < customList.size(); i++) {
			mSoundList.add(customList.get(i));
		}
		String[] systemSounds = getResources().getStringArray(R.array.doorbell_sounds_list);
		for (int i = 0; i < systemSounds.length; i++) {
			DoorbellSoundModel sound = new DoorbellSoundModel(systemSounds[i]);
			// Built-in sounds get ids "1", "2", … in array order and are flagged as system. They
			// are built fresh on each load and never stored.
			sound.setId((i+1) + "");
			sound.setSystem(true);
			mSoundList.add(sound);
		}
	}
	
	private void doReceiveMsg(String message) {
		// Only replies ending in "doorbell_vack" are handled.
		if (!message.endsWith("doorbell_vack")) {
			return;
		}
		// Needs at least five '%'-separated fields. Field 3 carries the payload and is split by
		// '#' below.
		if (message.split("%").length > 4) {
			String[] subResponse = message.split("%");
			if (message.split("%").length > 3) {
				String[] arr = subResponse[3].split("#");
				// Two parts with "ok" second mean the download is done: polling stops and
				// MSG_COMPLETE_SAVE follows.
				if (arr.length == 2) {
					if ("ok".equals(arr[1])) {
						isComplete = true;
						checkHandler.removeCallbacks(mCheckPollTask);
						mHandler.sendEmptyMessage(MSG_COMPLETE_SAVE);
					}
				} else if (arr.length >= 3) {
					// Three or more parts: "delete" first carries the deleted id third, while
					// "save" second carries a count third, handled as MSG_START_SAVE.
					if ("delete".equals(arr[0])) {
						String soundId = arr[2];
						Message msg = mHandler.obtainMessage();
						msg.what = MSG_DELETE_SUCCESS;
						msg.obj = soundId;
						mHandler.sendMessage(msg);
					} else if ("save".equals(arr[1])) {
						String soundCount = arr[2];
						Message msg = mHandler.obtainMessage();
						msg.what = MSG_START_SAVE;
						msg.obj = soundCount;
						mHandler.sendMessage(msg);
					}
				}
				// Independently of the checks above, field 3 is forwarded as a sound list when it
				// is "no_musicid" or shares its first four characters with field 1 minus dashes.
				// For example, field 1 "ab-cd-ef" gives "abcd", which matches field 3
				// "abcd12#abcd34".
				if ("no_musicid".equals(subResponse[3])) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_CHECK_SOUNDS;
					msg.obj = subResponse[3];
					mHandler.sendMessage(msg);
				} else if (subResponse[1].replace("-", "").substring(0, 4).equals(subResponse[3].substring(0, 4))) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_CHECK_SOUNDS;
					msg.obj = subResponse[3];
					mHandler.sendMessage(msg);
				}
			}
		}
	}
    
}
