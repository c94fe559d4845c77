/*
 * Drives device provisioning through one shared instance. startProvision launches a
 * SmartConfThread and a KeepliveThread, startApPovision hands the work to an ApConfMannager, and
 * stopProvision stops both threads. Results come back as Message codes on one Handler, which turns
 * each code into a JSON or text string for the callback. The callback is held in a single field,
 * so each start or stop call replaces the receiver of any later results.
 */
package com.norvoro.smartklib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norvoro.smartconf.ApConfMannager;
import com.norvoro.smartconf.KeepliveThread;
import com.norvoro.smartconf.SmartConfThread;
import com.norvoro.util.KonkeEncrypt;

public class SmartKUtil {
	private final static String TAG = "SmartKUtil";
	private static SmartKUtil mSmartKUtil = null;

	private SmartKUtil() {

	}

	/**
	 * Creates the single instance on first call; synchronized keeps two threads from both creating
	 * one.
	 */
	public synchronized static SmartKUtil getInstance() {
		if (mSmartKUtil == null) {
			mSmartKUtil = new SmartKUtil();
		}
		return mSmartKUtil;
	}

	private IProvisionCallback mProvisionCallback = null;
	/***************************** Start 配置数据 ****************************************************/
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Codes 1 and 9 pass the message object through as text, and code 3 wraps it as a mac
			// field; codes 2 and 4 report stop success with code 1000, while 5, 6 and 10 report
			// timeouts with 8001 or 8000. Other codes are ignored. The Handler has no explicit
			// Looper, so it binds to the looper of the thread that first calls getInstance.
			switch (msg.what) {
			case 1:
				mProvisionCallback.success("" + msg.obj);
				break;
			case 2:
				mProvisionCallback.success("{\"code\":1000,\"msg\":\"discoverStopSuccess\"}");
				break;
			case 3:
				mProvisionCallback.success("{\"mac\":\"" + msg.obj + "\"}");
				break;
			case 4:
				mProvisionCallback.success("{\"code\":1000,\"msg\":\"provisionStopSuccess\"}");
				break;
			case 5:
				mProvisionCallback.fail("{\"code\":8001,\"msg\":\"discoverTimeout\"}");
				break;
			case 6:
				mProvisionCallback.fail("{\"code\":8000,\"msg\":\"provisionTimeout\"}");
				break;
			case 9:
				mProvisionCallback.success("" + msg.obj);
				break;
			case 10:
				mProvisionCallback.fail("{\"code\":8000,\"msg\":\"apConfigTimeout\"}");
				break;
			default:
				break;
			}
			return false;
		}
	});

	/***************************** Start 配置 ****************************************************/
	public void startProvision(String devicetype, String ssid, String password,
			String userId, Context context, IProvisionCallback callback) {
		// If a run is already in progress, this returns without starting threads or replacing the
		// callback.
		if (SmartConfThread.bStartConf) {
			return;
		}
		this.mProvisionCallback = callback;
		//开始smartconfig
		new SmartConfThread(ssid, password, userId, context).start();
		//保持活跃,接收设备发送过来的信息
		KeepliveThread devHeart = new KeepliveThread(context, mHandler);
		// The keepalive thread gets mHandler, so what it reports reaches the callback through the
		// codes above.
		devHeart.start();
	}

	/**
	 * Stops both threads, then posts code 4, so the new callback gets provisionStopSuccess later
	 * on the handler's thread rather than during this call.
	 */
	public void stopProvision(Context context, IProvisionCallback callback) {
		SmartConfThread.stopConfThread();
		KeepliveThread.stopKeepliveThread();
		this.mProvisionCallback = callback;

		Message message = new Message();
		message.what = 4;
		mHandler.sendMessage(message);
	}

	public void startApPovision(String devicetype, String ssid,
			String password, String userId, Context context,
			IProvisionCallback callback) {
		this.mProvisionCallback = callback;
		// The manager is given mHandler, so its messages arrive through the same switch and
		// callback.
		ApConfMannager apConfMannager = new ApConfMannager(context,
				mHandler, devicetype,ssid,password,userId);
	}

	/***************************** End 配置 ****************************************************/

	/***************************** Start 周边 ****************************************************/

	/**
	 * 微秒接口
	 */
	public long[] getMicrosecondFromJni() {
		// Delegates to the native call in KonkeEncrypt, whose library loads when that class is
		// first used.
		return KonkeEncrypt.getTimesFromJni();
	}
	/***************************** End 周边 ****************************************************/
}
