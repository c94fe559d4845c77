/*
 * Shows and changes a camera's detection and notification settings. Face, motion and sound
 * detection and the notification interval go through CloseLiSDKOperation with result callbacks,
 * and those callbacks update both the cached Profile in mParams and the switch images. Push on/off
 * and the push time window instead travel as '%'-separated command strings sent by Smart2Thread
 * through minaHandler; replies come back in receiveMsg, which parses them and posts messages to
 * handler so handleMessage updates views on the main thread. onCreate must build minaHandler and
 * handler before onResume sends its two status requests.
 */
package com.brilavel.smartknorns.activity.kcloselicamera;

import android.app.Activity;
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
import com.brilavel.smartknorns.activity.SceneLinkageSetActivity;
import com.brilavel.smartknorns.activity.kcloselicamera.utils.SettingInfoUtils;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.TimerUtil;
import com.brilavel.smartknorns.commonutil.kcloseliutil.CameraListManager;
import com.brilavel.smartknorns.commonutil.kcloseliutil.KCloseliSupprot;
import com.brilavel.smartknorns.commonutil.kcloseliutil.SystemUtils;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.util.closeli.CloseLiResult;
import com.brilavel.smartknorns.util.closeli.CloseLiSDKOperation;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.model.CameraInfo;
import com.v2.settings.bean.FaceDetection;
import com.v2.settings.bean.MotionDetection;
import com.v2.settings.bean.NotificationInterval;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.SoundDetection;

import org.apache.mina.core.session.IoSession;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as its own mina message listener and as the Handler.Callback for handler, so replies and
 * view updates both come back into this class.
 */
public class NurseSetupActivity extends Activity implements MinaListener,
		MinaResponseTimeOutListener,Handler.Callback{
	@InjectView(R.id.commonheaderrightbtn)
	Button commonheaderrightbtn;
	@InjectView(R.id.commonheaderleftbtn)
	Button commonheaderleftbtn;
	@InjectView(R.id.commonheadertitle)
	TextView commonheadertitle;
	@InjectView(R.id.commen_top_bar)
	RelativeLayout cameraheader;

	/**
	 * 人脸检测
	 */
	@InjectView(R.id.faceSwitch)
	ImageView faceSwitch;
	/**
	 * 移动侦测
	 */
	@InjectView(R.id.motionSwitch)
	ImageView motionSwitch;
	/**
	 * 声音侦测
	 */
	@InjectView(R.id.soundSwitch)
	ImageView soundSwitch;
	/**
	 * 动态推送
	 */
	// 动态推送开关
	@InjectView(R.id.notificationSwitch)
	ImageView notificationSwitch;
	/**
	 * 报警服务
	 */
	@InjectView(R.id.image_overturn)
	TextView image_overturn;

	/**
	 * 摄像头信息
	 */
	private CameraInfo mCameraInfo;

	/**
	 * The push window's start and end tokens, set only by a timer reply in receiveMsg; both stay
	 * null until then, and an openTime of "all" means the whole day.
	 */
	private String closeTime;
	@InjectView(R.id.push_layout)
	RelativeLayout push_layout;
	private SettingInfoUtils mSettingUtils;
	private boolean isGetPushTimeOK;
	private boolean isFace = false;
	private boolean isMotion = false;
	private boolean isSound = false;
	private boolean isNotification = false;
	/**
	 * Starts empty, so until a push reply arrives setPush treats the push as closed and asks to
	 * open it.
	 */
	private String pushState ="";
	private String deviceMac;
	private Profile mParams;
	private String openTime;
	private SuperProgressDialog pDialog;
	private Handler handler;
	private MinaHandler minaHandler;


	@OnClick(R.id.commonheaderleftbtn) public void clickLeft(){
		finish();
	}






	/**
	 * 人脸检测
	 */
	@OnClick(R.id.faceSwitch) public  void  clickFace(){
		// Asks the service for the opposite of the cached flag; isFace and the image change only
		// when mCloseLiResult gets a successful, non-null result, so a failed call leaves the
		// switch as it was.
		showLoadingDialog();
		CloseLiSDKOperation.INSTANCE.updateConfig2Service(this,mCameraInfo,
				CameraSettingParams.CameraSettingType.FaceDetection, !isFace, mCloseLiResult);
	}

	@OnClick(R.id.soundSwitch) public void clickSound(){
		showLoadingDialog();
		CloseLiSDKOperation.INSTANCE.updateConfig2Service(this,mCameraInfo,
				CameraSettingParams.CameraSettingType.SoundDetection, !isSound, mCloseLiResult);
	}


	@OnClick(R.id.motionSwitch) public void clickMotion(){
		showLoadingDialog();
		CloseLiSDKOperation.INSTANCE.updateConfig2Service(this,mCameraInfo,
				CameraSettingParams.CameraSettingType.MotionDetection, !isMotion, mCloseLiResult);
	}

	/**
	 * 切换动态推送
	 */
	@OnClick(R.id.notificationSwitch) public void clickNotificationSwitch(){
		setPush();
	}
	@OnClick(R.id.push_layout) public void clickPushLayout(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("mac",deviceMac);
		bundle.putString("pwd", "nopassword");
		bundle.putString("type", "closeli");
		bundle.putString("bodyTimer", "" + image_overturn.getText());
		bundle.putString("repeat", repeat);
		// Holds the converted start-end range when a non-"all" openTime has been received,
		// otherwise the all-day string; if no timer reply has arrived yet, openTime is null and
		// repeat is still null.
		bundle.putString("bodyTimer", (openTime != null && !openTime.equals("all") ? (SystemUtils.convert(TimerUtil.getTime(openTime)) + "-" + SystemUtils.convert(TimerUtil.getTime(closeTime))) : getResources().getString(R.string.all_day)));
		bundle.putString("repeat", repeat);
		intent.setClass(this, SceneLinkageSetActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);

	}


	@InjectView(R.id.high_image)
	ImageView high_image;
	@InjectView(R.id.medium_image)
	ImageView medium_image;
	@InjectView(R.id.low_image)
	ImageView low_image;
	private String repeat;


	@OnClick(R.id.high_lay) public void highClick(){
		// Sends interval 1; initNotification maps 1 to the high mark, 5 to medium and anything
		// else to low.
		CloseLiSDKOperation.INSTANCE.updateConfig2Service(this,mCameraInfo,
				CameraSettingParams.CameraSettingType.NotificationInterval, 1, new CloseLiResult() {
					@Override
					public void onSettingConfigResult(@NotNull CameraSettingParams.CameraSettingType cameraSettingType, boolean b, @Nullable Object o) {
						super.onSettingConfigResult(cameraSettingType, b, o);
						// Turns the callback's success flag into the 0 or -1 code that
						// settingResult checks.
						int resultCode = b?0:-1;
						settingResult(resultCode, 1, o);

					}
				});
	}

	@OnClick(R.id.medium_lay) public void mediumClick(){
		CloseLiSDKOperation.INSTANCE.updateConfig2Service(this,mCameraInfo,
				CameraSettingParams.CameraSettingType.NotificationInterval, 5, new CloseLiResult() {
					@Override
					public void onSettingConfigResult(@NotNull CameraSettingParams.CameraSettingType cameraSettingType, boolean b, @Nullable Object o) {
						super.onSettingConfigResult(cameraSettingType, b, o);
						int resultCode = b?0:-1;
						settingResult(resultCode, 5, o);

					}
				});
	}

	@OnClick(R.id.low_lay) public void lowClick(){
		CloseLiSDKOperation.INSTANCE.updateConfig2Service(this,mCameraInfo,
				CameraSettingParams.CameraSettingType.NotificationInterval, 10, new CloseLiResult() {
					@Override
					public void onSettingConfigResult(@NotNull CameraSettingParams.CameraSettingType cameraSettingType, boolean b, @Nullable Object o) {
						super.onSettingConfigResult(cameraSettingType, b, o);
						int resultCode = b?0:-1;
						settingResult(resultCode, 10, o);

					}
				});
	}

	/** 设置动态推送间隔回馈 */
	private void settingResult(final int code, int value, Object obj) {
		// On code 0 the result object is stored as the new interval in mParams and the marks are
		// redrawn from the value that was requested, not from the returned object; any other code
		// only shows the failure toast.
		if (code == 0) {
			NotificationInterval tempresult = (NotificationInterval) obj;
			mParams.getGeneral().setNotificationInterval(tempresult);
			initNotification(value);
			Toast.makeText(this, R.string.setting_successful, Toast.LENGTH_SHORT).show();

		} else {
			Toast.makeText(this, R.string.setting_failure, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides all three marks first so exactly one stays visible, e.g. level 10, or any value other
	 * than 1 or 5, shows the low mark.
	 */
	private void initNotification(int level) {
		high_image.setVisibility(View.INVISIBLE);
		medium_image.setVisibility(View.INVISIBLE);
		low_image.setVisibility(View.INVISIBLE);
		if (level == 1) {
			high_image.setVisibility(View.VISIBLE);
		} else if (level == 5) {
			medium_image.setVisibility(View.VISIBLE);

		} else {
			low_image.setVisibility(View.VISIBLE);
		}
	}

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dh_nurse_setting_layout);

		StatusBarUtil.setColor(this,getResources().getColor(R.color.bamboo_green), 77);
		// Must follow setContentView, since the injector looks up views in the layout just set and
		// cameraheader is used right after.
		ButterKnife.inject(this);
		cameraheader.setBackgroundColor(getResources().getColor(R.color.bamboo_green));
		minaHandler = new MinaHandler(this, this);
		handler = new Handler(this);
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
		commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
		commonheadertitle.setText(getResources().getString(R.string.dh_nurse_set));
		commonheadertitle.setTextColor(getResources().getColor(R.color.black));
		// The raw extra is the lookup key for CameraListManager and SettingInfoUtils; only after
		// that is it reformatted by formatCameraSrcId for the command strings and the bundle.
		deviceMac = getIntent().getStringExtra("CameraInfo");
		mCameraInfo = CameraListManager.getInstance().getCameraInfo(deviceMac);
		mSettingUtils = new SettingInfoUtils(this, mCameraInfo);
		deviceMac = SystemUtils.formatCameraSrcId(deviceMac);
		// The shared Profile must already be loaded with its general settings, since updateView
		// reads them straight away and the callbacks write results back into it.
		mParams = KCloseliSupprot.getInstance().getCameraSettingParams();
		updateView(mParams);
		// This dialog is dismissed by the first receiveMsg call or by the dialog's own timeout.
		showLoadingDialog();
	}

	private void updateView(Profile params) {
		// A setting counts as on only when its value equals "on" ignoring case; any other value
		// shows the off image.
		isFace = params.getGeneral().getFaceDetection().getValue().equalsIgnoreCase("on");
		isMotion = params.getGeneral().getMotionDetection().getValue().equalsIgnoreCase("on");
		isSound = params.getGeneral().getSoundDetection().getValue().equalsIgnoreCase("on");
		faceSwitch.setImageResource(getStates(isFace));
		motionSwitch.setImageResource(getStates(isMotion));
		soundSwitch.setImageResource(getStates(isSound));
		initNotification(params.getGeneral().getNotificationInterval().getValue());
	}

	private void showLoadingDialog(){
		// Each call replaces pDialog with a new dialog using a timeout of 5000, whose listener
		// dismisses whatever dialog pDialog holds at that moment.
		pDialog = ShowDialogUtil.showSuperProgressDiaglog(this,
				getResources().getString(R.string.common_waiting),
				getResources().getString(R.string.common_loading),
				5000, new SuperProgressDialog.OnTimeOutListener() {
					@Override public void onTimeOut(SuperProgressDialog pDialog) {
						NurseSetupActivity.this.pDialog.dismiss();
					}
				});
	}

	private void cancelDialog(){
		// Skips the dismiss when no dialog was ever shown or it has already closed.
		if (this.pDialog != null && pDialog.isShowing()) {
			this.pDialog.dismiss();
		}
	}

	/**
	 * Shared result callback for the three detection switches; it dispatches on the setting type,
	 * closes the loading dialog and, on success with a non-null result, updates the flag, mParams
	 * and the image together so they stay in step, while any other setting type falls through
	 * unhandled.
	 */
	private CloseLiResult  mCloseLiResult = new CloseLiResult(){
		@Override public void onSettingConfigResult(@NotNull CameraSettingParams.CameraSettingType cameraSettingType, boolean b, @Nullable Object o) {
			super.onSettingConfigResult(cameraSettingType,b,o);
			CameraSettingParams.CameraSettingType configType = cameraSettingType;
			switch (configType) {
				case  FaceDetection:
					cancelDialog();
					if (b) {
						FaceDetection tempresult = (FaceDetection) o;
						// A success flag with no result object is treated as a failure, so the
						// cached flag keeps its old value.
						if(tempresult != null) {
							isFace  = tempresult.getValue().equalsIgnoreCase("on");
							// 更新远程设置为本地设置
							mParams.getGeneral().setFaceDetection(tempresult);
							faceSwitch.setImageResource(getStates(isFace));
						}else {
							Toast.makeText(NurseSetupActivity.this,
									NurseSetupActivity.this.getResources()
											.getString(R.string.dh_operation_failure), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(NurseSetupActivity.this,
								NurseSetupActivity.this.getResources()
										.getString(R.string.dh_operation_failure), Toast.LENGTH_LONG).show();
					}
					break;
				case SoundDetection:
					cancelDialog();
					if (b) {
						SoundDetection tempresult = (SoundDetection) o;
						if(tempresult != null) {
							isSound  = tempresult.getValue().equalsIgnoreCase("on");
							// 更新远程设置为本地设置
							mParams.getGeneral().setSoundDetection(tempresult);
							soundSwitch.setImageResource(getStates(isSound));
						}else {
							Toast.makeText(NurseSetupActivity.this,
									NurseSetupActivity.this.getResources()
											.getString(R.string.dh_operation_failure), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(NurseSetupActivity.this,
								NurseSetupActivity.this.getResources()
										.getString(R.string.dh_operation_failure), Toast.LENGTH_LONG).show();
					}
					break;

				case MotionDetection :
					cancelDialog();
					if (b) {
						MotionDetection tempresult = (MotionDetection) o;
						if(tempresult != null) {
							isMotion  = tempresult.getValue().equalsIgnoreCase("on");
							// 更新远程设置为本地设置
							mParams.getGeneral().setMotionDetection(tempresult);
							motionSwitch.setImageResource(getStates(isMotion));
						}else {
							Toast.makeText(NurseSetupActivity.this,
									NurseSetupActivity.this.getResources()
											.getString(R.string.dh_operation_failure), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(NurseSetupActivity.this,
								NurseSetupActivity.this.getResources()
										.getString(R.string.dh_operation_failure), Toast.LENGTH_LONG).show();
					}
					break;

			}
		}
	};

	@Override protected void onResume() {
		// Runs on every resume, so the push state and time window reload after returning from
		// SceneLinkageSetActivity; each request goes to a target built from the formatted
		// deviceMac and a resource name that receiveMsg does not check, since replies are told
		// apart by their contents.
		String cmd = "wan_phone%" + deviceMac + "%nopassword%check%closeli%push_request";
		String mTo = deviceMac+"@getBaiduPushStatus."+ CommonMap.XMPPSERVERADDRESS;
		Smart2Thread thread = null;
		LogUtil.logMsg(this, "mc== onResume stateCmd = "+cmd);

		thread = new Smart2Thread(cmd, mTo, NurseSetupActivity.this,
				"", null, null, "getBaiduPushStatus", minaHandler);
		thread.start();

		String cmdStr = "wan_phone%" + deviceMac + "%nopassword%closeli#check%check_push_timer_req";
		String mTo2 = deviceMac+"@getPushTimer."+ CommonMap.XMPPSERVERADDRESS;
		LogUtil.logMsg(null, "mc== onResume pushTimerCMD = "+cmdStr);
		new Smart2Thread(cmdStr, mTo2, this,
				"", null, null, "getPushTimer", minaHandler).start();

		super.onResume();
	}



	private void setPush() {
		this.showLoadingDialog();
		String temp = "close";
		// Flips the last known state: "open" sends "close", and any other value, including the
		// initial empty string, sends "open".
		if("open".equals(pushState)) {
			temp = "close";
		}else{
			temp = "open";
		}
		String updateState = "wan_phone%" + deviceMac + "%nopassword%"+ temp +"%closeli%push_request";
		String mTo3 = deviceMac+"@updateBaiduPushStatus."+ CommonMap.XMPPSERVERADDRESS;
		LogUtil.logMsg(NurseSetupActivity.this, "mc== body_push_en updateState = "+updateState);
		new Smart2Thread(updateState, mTo3, NurseSetupActivity.this,
				"", null, null, "updateBaiduPushStatus", minaHandler).start();


	}
	/**
	 * Handles both reply kinds by substring match on the message text; a reply matching neither is
	 * ignored except that it still closes the loading dialog.
	 */
	@Override public void receiveMsg(Object data) {
		this.cancelDialog();
		LogUtil.logMsg(null, "mc== onResume message = "+data.toString());
		String temp = data.toString();
		if (temp != null && temp.contains("closeli%push_ack")) {
			// The state is the fourth '%'-separated field; for "a%b%c%open%..." pushState becomes
			// "open" and the switch shows the on image.
			pushState = temp.split("%")[3];
			isNotification = "open".equals(pushState);
			Message message = Message.obtain();
			message.what = 1;
			message.obj = getStates(isNotification);
			handler.sendMessage(message);
		}else if(temp != null && temp.contains("%check_push_timer_resp")){
			// The fourth '%' field is split on '#'; for "p#A#B#R" openTime is "A", closeTime is
			// "B" and repeat is "R".
			String[] str = temp.split("%")[3].split("#");
			openTime = str[1];
			closeTime = str[2];
			// A field with only three '#' parts has no index 3, so the out-of-range access lands
			// here and repeat falls back to "0".
			try {
				repeat = str[3];
			}catch (Exception e) {
				repeat = "0";
			}

			// Formats the range with TimerUtil alone, while clickPushLayout also applies
			// SystemUtils.convert to each end.
			String bodyTime = openTime != null && !openTime.equals("all")?(TimerUtil.getTime(openTime) + "-" + TimerUtil.getTime(closeTime)):getResources().getString(R.string.all_day);
			Message message = Message.obtain();
			message.what = 2;
			message.obj = bodyTime;
			handler.sendMessage(message);
		}
	}

	/**
	 * Runs on the main thread because handler was created in onCreate; what 1 carries a drawable
	 * id for the push switch and what 2 carries the time range text.
	 */
	@Override public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			notificationSwitch.setImageResource((int)msg.obj);
		}
		else if(msg.what == 2){
			image_overturn.setText((String)msg.obj);

		}
		// Returning false lets the Handler go on to its own handleMessage after this one.
		return false;
	}

	/**
	 * Gives switch2 for on and switch1 for off; every switch image in this screen comes from here.
	 */
	private int getStates(boolean state){
		return state?R.drawable.switch2:R.drawable.switch1;
	}

	/**
	 * Response timeouts from the mina layer get no handling here; an open loading dialog closes
	 * only through its own timeout.
	 */
	@Override public void doWhenTimeOut(IoSession ioSession) {

	}
}
