/*
 * Lets the signed-in user change their nickname. Save validates the text and sends an
 * updateNickname JSON request through MinaSSLUtil. The reply comes back through doReceive and is
 * forwarded to handleMessage via the Handler. On success the local UserModel is saved through
 * UserDao and the screen closes. The user id is read once in onCreate from the 'userinfo' shared
 * preferences and reused for every request.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.UserModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import org.json.JSONObject;

/**
 * @description edit name
 */
public class UpdateNicknameActivity extends RootActivity implements Handler.Callback,MinaSSLReceiveListener {
	private EditText nickname;
	private SuperProgressDialog myDialog;
	private Handler handler;
	private MinaSSLUtil minaSSLUtil;	
	private String userid;
	private UserModel userModel;
	
	public void onResume() {
		super.onResume();		
	}
	
	public void onPause() {
		super.onPause();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_nickname);
		initCommonHeader();
		commonheadertitle.setText(getResources().getString(R.string.update_nickname_title));
		commonheaderrightbtn.setBackgroundResource(0);
		commonheaderrightbtn.setText("Save");
		commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Concatenating with "" always yields a non-null String, so the empty test catches
				// a blank field. A name made only of spaces still passes.
				String nickName = ""+nickname.getText();
				if(nickName == null || "".equals(nickName)){
					Toast.makeText(UpdateNicknameActivity.this, getResources().getString(R.string.nick_no_empty_1430), 
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The 20-character limit counts UTF-16 units as returned by String.length.
				if(nickName.length()>20){
				   Toast.makeText(UpdateNicknameActivity.this, getResources().getString(R.string.nick_is_too_long_1431), Toast.LENGTH_SHORT).show();
				   return;
				}
				
				// The request shape is
				// {"method":"updateNickname","params":{"nickname":...,"userid":...}}.
				JSONObject paramObject = new JSONObject();
				JSONObject jsonObject = new JSONObject();
				
				try {
					paramObject.put("nickname", nickName);
					paramObject.put("userid", userid);
					jsonObject.put("params", paramObject);
					jsonObject.put("method", "updateNickname");
					LogUtil.logMsg(UpdateNicknameActivity.this, "JsonObject=================" + jsonObject.toString());
					minaSSLUtil.sendSSLMsg(jsonObject.toString(), UpdateNicknameActivity.this);
					
				} catch (Exception e) {
					// A JSON or send failure is only logged, and the user sees no toast.
					Log.e("update nickname error", e.toString());
				}
				
			}
		});
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		nickname = (EditText) findViewById(R.id.nickname);
		handler = new Handler(this);
		minaSSLUtil = new MinaSSLUtil(this);
		// userid must match a stored user, because userModel is read here and written back later
		// in handleMessage.
		userid = LocalInfoUtil.getValueFromSP(this, "userinfo", "userid");
		
		userModel = UserDao.getUserByUserId(this, userid);
		nickname.setText(userModel.getNickname());
	}

	@Override
	public void doReceive(String message) {
		// Only replies containing 'updateNickname' are forwarded. Any other SSL message on this
		// listener is dropped.
		if(message.contains("updateNickname")){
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
				// The reply's 'res' value is itself JSON and is parsed a second time. A 'code' of
				// 'fail' gives the failure toast, and any other code takes the success branch.
				JSONObject jsonObject = new JSONObject(productMsg);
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
						userModel.setNickname(""+(jObject.get("code")));
						UserDao.updateUser(this, userModel);
						finish();
				}
				
				
				break;
			}
		} catch (Exception e) {
		}
		// Any parse error is swallowed, and the message is reported handled by returning true
		// either way.
		return true;
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		
	}

	@Override
	public void initHongMiHeader() {
		
	}

}
