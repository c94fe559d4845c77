/*
 * Lets the user share one device with another account. The save button checks the typed phone
 * number or email, then addAuth sends an encoded addDevUserAuth request built from the stored
 * device record and user id. Replies arrive in the MinaHandler callback set up in onCreate, which
 * turns them into Handler messages (arg1 1 success, 2 no such user, 3 error text) so that toasts,
 * closing the dialog and finish run on the main thread. Accounts already shared come from the
 * comma-joined "telephoneMsg" preference that AuthDeviceListActivity writes in onPause, so a
 * duplicate entry closes the screen without sending.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.activity.account.utils.InputCheckUtil;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.ToastUtils;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceAuthActivity extends SuperBaseActivity implements MinaSSLReceiveListener{

	private EditText editText;
	private String mac;
	/**
	 * Accounts already shared for this device, split from the saved comma-joined list, and used
	 * only to spot duplicates before sending.
	 */
	private String[] macs;
	private MinaHandler minaHandler;
	/**
	 * Shown while a request is in flight and null until the first send, hence the null checks in
	 * the handler.
	 */
	private SuperProgressDialog progressDialog;
	/**
	 * Created in onCreate with no Looper argument, so it is bound to the main thread and every
	 * reply is shown there.
	 */
	private Handler handler;
	@Override
	public void initHongMiHeader() {
		
	}

	@Override
	public void initCommonHeader(String title) {
		super.initCommonHeader(title);
		commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
		commonheaderleftbtn.setOnClickListener(view->{finish();});
		commonheaderrightbtn.setBackgroundResource(0);
		commonheaderrightbtn.setText(getResources().getString(R.string.common_save));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)commonheaderrightbtn.getLayoutParams();
        params.rightMargin = ScreenUtil.dip2px(this, 16);
        commonheaderrightbtn.setLayoutParams(params);
		commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));
		// Checks run in a fixed order, and each failing check shows a toast and returns before any
		// request is sent.
		commonheaderrightbtn.setOnClickListener(view->{
			String st = editText.getText().toString();
			boolean flag = false;
			if("".equals(st)){
				Toast.makeText(this, getResources().getString(R.string.no_telephone_null), Toast.LENGTH_SHORT).show();
				return;
			}
			// Rejects any input that is a prefix of the logged-in username, so typing part or all
			// of one's own account is caught here first.
			if(LocalInfoUtil.getValueFromSP(this, "userinfo", "username").startsWith(st))
			{
				Toast.makeText(this, getResources().getString(R.string.device_share_own_account), Toast.LENGTH_SHORT).show();
				return;
			}
			// A case-insensitive match with an account that is already shared means there is
			// nothing new to send, so the screen just closes.
			for(String mac : macs){

				if(st.equalsIgnoreCase(mac) && !st.equalsIgnoreCase(LocalInfoUtil.getValueFromSP(this, "userinfo", "username"))){
					flag = true;
					break;
				}
			}
			if(flag)
			{
				finish();
			}
			else
			{
				if(st.equalsIgnoreCase(LocalInfoUtil.getValueFromSP(this, "userinfo", "username")))
				{
					Toast.makeText(this, getResources().getString(R.string.no_such_myself), Toast.LENGTH_SHORT).show();
					return;
				}
				// The trimmed text is both checked and sent, so surrounding spaces never reach the
				// request.
				if(!InputCheckUtil.isEmail(st.trim()) && !InputCheckUtil.isChinaMobile(st.trim()))//认证账号仅指手机号码或者邮箱
				{

					ToastUtils.showToast(this, getResources().getString(R.string.add_share_invalid_e_mail));
					return ;
				}
				// The dialog gets a 5 000 ms limit and an empty timeout listener, and the handler
				// dismisses it when a reply or an error message arrives.
				progressDialog=ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.common_tips), getResources().getString(R.string.it_is_authorizating_1144), 5*1000, new SuperProgressDialog.OnTimeOutListener() {
					@Override
					public void onTimeOut(SuperProgressDialog progressDialog) {

					}
				});
				addAuth(st.trim());
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device_auth);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.bamboo_green), 77);
		initCommonHeader(getResources().getString(R.string.device_share_account_auth));
		editText = (EditText) findViewById(R.id.telephoneText);
		Bundle bundle = getIntent().getExtras();
		// The device MAC must be passed in the "devicemac" extra, because addAuth looks the device
		// up by it.
		mac = bundle.getString("devicemac");
		String msg = LocalInfoUtil.getValueFromSP(this, "telephoneMsg", "telephoneMsg");
		macs = msg.split(",");
		handler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// arg1 1 means success, so the dialog closes and the activity finishes.
				if(msg.arg1 == 1){
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
					Toast.makeText(AddDeviceAuthActivity.this, getResources().getString(R.string.authorizated_successfully_1143), Toast.LENGTH_SHORT).show();
					finish();
				}
				if(msg.arg1 == 2){
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
					Toast.makeText(AddDeviceAuthActivity.this, getResources().getString(R.string.no_such_user_1151), Toast.LENGTH_SHORT).show();
				}
				// arg1 3 carries its text in obj, which is either the timeout string or an
				// exception's toString.
				if(msg.arg1 == 3){
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
					Toast.makeText(AddDeviceAuthActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
			}
		};
		minaHandler = new MinaHandler(o->{
			String incoming = o.toString();
			Log.d("getAuthDevList_resp", "getAuthDevList_resp addAuth2 = "+o.toString());
			// Only replies to the add request are handled, and other traffic on this handler is
			// just logged.
			if(o.toString().endsWith("%addDevUserAuth_resp") || o.toString().contains("%addDevUserAuth"))
			{
				// A "none" reply and an "errorPwd" reply both show the same no-such-user message,
				// and any other reply counts as success.
				if(incoming.contains("none")){
					Message m2 = new Message();
					m2.arg1 = 2;
					handler.sendMessage(m2);
				}
				else if(incoming.contains("errorPwd")){
					Message m2 = new Message();
					m2.arg1 = 2;
					handler.sendMessage(m2);
				}
				else{
					Message m2 = new Message();
					m2.arg1 = 1;
					handler.sendMessage(m2);
				}
			}
		},o->{
			Message m3 = new Message();
			m3.arg1 = 3;
			m3.obj = getResources().getString(R.string.common_timeout);
			handler.sendMessage(m3);
		});

	}

	public void addAuth(String userid){
		DeviceModel deviceModel = DeviceDao.getDeviceByMac(AddDeviceAuthActivity.this, mac);
		String wan_id = LocalInfoUtil.getValueFromSP(this, "userinfo", "userid");
		String sendMsg = "wan_phone%"+wan_id+"#"+userid.toLowerCase()
				+ (CommonMap.APP_PRODUCT_TYPE.equals("kk10")?"":CommonMap.APP_PRODUCT_TYPE)
				+"%"+mac+"#"+deviceModel.getVersion()+"%"
				+MD5Util.MD5_10(deviceModel.getPassword())+"%addDevUserAuth_req";
		// The encoded payload is prefixed with "addDevUserAuthNew:", and a send failure is
		// reported as an arg1 3 message so the dialog still closes.
		try {
			MinaUtil.sendMsg(minaHandler, "addDevUserAuthNew:"+EncryptUtil.minaEncode(sendMsg));
		} catch (Exception e) {
			e.printStackTrace();
			Message m3 = new Message();
			m3.arg1 = 3;
			m3.obj = e.toString();
			handler.sendMessage(m3);
		}
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent Msg) {

	}

	@Override
	public void doReceive(Intent intent) {
	}

	/**
	 * Expects JSON with a "datalist" object that holds "userid", and sends the share request for
	 * that user directly without the input checks; malformed JSON is only logged.
	 */
	@Override
	public void doReceive(String  obj) {

		try {
			JSONObject jsonObject = new JSONObject(obj);
			JSONObject innerJsonObject = jsonObject.getJSONObject("datalist");
			String userId = innerJsonObject.getString("userid");
			addAuth(userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
