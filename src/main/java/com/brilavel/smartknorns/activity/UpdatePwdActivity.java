/*
 * Lets the signed-in user set a new password. The finish button checks that both fields match and
 * hold at least six characters, then sends an updatePwd JSON request carrying the MD5 digest
 * through MinaSSLUtil. doReceive keeps only replies containing 'updatePwd' and posts them through
 * the Handler to handleMessage. handleMessage shows the result and closes the screen on success.
 * The user id comes from the 'userinfo' shared preferences.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import org.json.JSONObject;

/**
 * @description edit password
 */
public class UpdatePwdActivity extends RootActivity implements Handler.Callback,MinaSSLReceiveListener {

	private EditText pwd;
	private EditText comPwd;
	private Button comBtn;
	private SuperProgressDialog myDialog;
	private Handler handler;
	private MinaSSLUtil minaSSLUtil;	
	private String userid;
	
	public void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pwd);
		initCommonHeader();
		commonheadertitle.setText(getResources().getString(R.string.update_pwd_title));
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		pwd = (EditText) findViewById(R.id.pwd);
		comPwd = (EditText) findViewById(R.id.confirmpwd);
		comBtn = (Button) findViewById(R.id.finishbtn);
		handler = new Handler(this);
		minaSSLUtil = new MinaSSLUtil(this);
		userid = LocalInfoUtil.getValueFromSP(this, "userinfo", "userid");
		comBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				String pwdTxt = ""+pwd.getText();
				String comPwdTxt = ""+comPwd.getText();
				
				// Equality is checked before length, so short mismatched entries report the
				// mismatch. For example, '123' and '124' give the mismatch toast.
				if(!pwdTxt.equals(comPwdTxt)){
					Toast.makeText(UpdatePwdActivity.this, getResources().getString(R.string.two_input_is_not_consistent_1237), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(pwdTxt.length()<6){
					Toast.makeText(UpdatePwdActivity.this, getResources().getString(R.string.password_too_short_1238), Toast.LENGTH_SHORT).show();
					return;
				}
				
				JSONObject paramObject = new JSONObject();
				JSONObject jsonObject = new JSONObject();
				
				try {
					
					// Only the digest from MD5Util goes into the request, never the typed text.
					// The shape is {"method":"updatePwd","params":{"pwd":...,"userid":...}}.
					paramObject.put("pwd", MD5Util.MD5(""+pwdTxt));
					paramObject.put("userid", userid);
					jsonObject.put("params", paramObject);
					jsonObject.put("method", "updatePwd");
					// Any exception while building or sending is swallowed, and the user sees no
					// message.
					minaSSLUtil.sendSSLMsg(jsonObject.toString(), UpdatePwdActivity.this);
					
				} catch (Exception e) {
					
				}
			}
		});
	}

	@Override
	public void doReceive(String message) {
		// Replies not containing 'updatePwd' are ignored, so another method's response cannot
		// close this screen.
		if(message.contains("updatePwd")){
		      Message msg = Message.obtain();
		      msg.what = 1;
		      msg.obj = message;
		      handler.sendMessage(msg);
		}
	}

	@Override
	public void doReceive(Intent intent) {}

	@Override
	public boolean handleMessage(Message msg) {
		
		try {
			switch (msg.what) {
			case 1:
				String productMsg = ""+msg.obj;
				JSONObject jsonObject = new JSONObject(productMsg);
				// 'res' holds a nested JSON string. Its 'code' of 'fail' gives the failure toast,
				// and any other code counts as success and finishes the activity.
				String string = "" + jsonObject.get("res");
				if(myDialog != null){
					myDialog.dismiss();
				}
				if (string == null || "".equals(string)) 
					break;
                
				JSONObject jObject = new JSONObject(string);
				if (jObject.get("code").equals("fail")){
					Toast.makeText(this, getResources().getString(R.string.modification_failed_31), Toast.LENGTH_SHORT).show();
					break;
				}else{
						Toast.makeText(this, getResources().getString(R.string.modified_successfully_1141), Toast.LENGTH_SHORT).show();
						finish();
				}
				
				
				break;
			}
		} catch (Exception e) {
		}
		// Parse errors are swallowed, and true is returned whether or not the reply was
		// understood.
		return true;
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		
	}

	@Override
	public void initHongMiHeader() {
		
	}

}
