/*
 * Runs the phone-number login screen. A tap on the login button sends a doLogin request over the
 * MinaSSLUtil channel, and replies come back through doReceive, which routes them by method name
 * to loginBack or downUserInfo. Those parsers post numbered messages to a Handler bound to this
 * activity, so handleMessage drives the sequence: 1 asks for the user's profile, 2 reports
 * failure, and 3 finishes the login. The steps must run in that order because getUserInfo reads
 * the user id that loginBack saves, and the last step wipes local device and scene tables when a
 * different account signs in.
 */
package com.brilavel.smartknorns.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.MD5Util;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.commonutil.synchronization.SceneUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.UserDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.KLightGroupModel;
import com.brilavel.smartknorns.database.model.LinkageDetailModel;
import com.brilavel.smartknorns.database.model.LinkageModel;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;
import com.brilavel.smartknorns.database.model.SceneDetailModel;
import com.brilavel.smartknorns.database.model.SceneModel;
import com.brilavel.smartknorns.database.model.SceneRecordModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.database.model.UserModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends SuperBaseActivity implements Handler.Callback,
		MinaSSLReceiveListener {

	private EditText mobilenum;
	private EditText pwd;
	private Button registerbtn;
	public Button forgetPasswordButton;
	private Button dologin;
	/**
	 * Created in onCreate with this activity as its callback, so messages posted by the reply
	 * parsers are handled in handleMessage on the main thread.
	 */
	private Handler handler;
	private SharedPreferences sp;
	
	/**
	 * Sends JSON requests; replies arrive in doReceive because this activity is passed as the
	 * listener on each send.
	 */
	private MinaSSLUtil minaSSLUtil;

	/**
	 * User id stored by the previous session, read in onCreate before loginBack overwrites it, so
	 * the new login can be compared with it.
	 */
	private String olderuserId;
	/**
	 * True when the id returned by doLogin equals olderuserId; false makes handleMessage delete
	 * the locally cached data of the prior account.
	 */
	private boolean isOldeUser;

	/**
	 * Set only after downUserInfo has stored at least one user; message 3 is acted on only while
	 * this is true.
	 */
	private boolean isGetUserInfoOk;
	/**
	 * Progress dialog created by the login tap; the failure branch and finishThis dismiss it.
	 */
	private SuperProgressDialog myDialog;

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void initCommonHeader(String title) {
		super.initCommonHeader(title);
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						finish();
					}
				}		
		);
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
	}


	/**
	 * 初始化界面组件
	 */
	private void initView() {
		// Prefills the number from the first stored user, removing the "eques" text that loginBack
		// appends when it saves the username.
		UserModel um = UserDao.getFirstUser(LoginActivity.this);
		mobilenum = (EditText) findViewById(R.id.mobilenum);
        if(um != null) {
            mobilenum.setText(um.getMobilenum().toString().replace("eques", ""));
        }

        forgetPasswordButton = (Button)findViewById(R.id.forgetPassword);
		pwd = (EditText) findViewById(R.id.pwd);

		registerbtn = (Button) findViewById(R.id.registerbtn);
		dologin =  (Button) findViewById(R.id.dologin);
		
		registerbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,RegisterStep1Activity.class);
				startActivityForResult(intent, 0);
			}
		});
		
		
		dologin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Both fields are checked before anything is sent, so no request goes out with an
				// empty number or password; toast length 0 is Toast.LENGTH_SHORT.
				if("".equals(mobilenum.getText()+"")){
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.imput_phone_number_1279), 0).show();
				}
				else if("".equals(pwd.getText()+"")){
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_password_96), 0).show();
				}else{
					 // The 12 second timeout (1000*12 ms) only shows a long toast; a reply that
					 // arrives later is still handled by doReceive.
					 myDialog = ShowDialogUtil.showSuperProgressDiaglog(LoginActivity.this, getResources().getString(R.string.title_alert), "loading", 1000*12, new SuperProgressDialog.OnTimeOutListener() {
				            @Override
				            public void onTimeOut(SuperProgressDialog sd) {
                                Toast.makeText(LoginActivity.this, ""+getResources().getString(R.string.timeout), 1).show();
				            }
				        });
					try{
		    		JSONObject paramObject = new JSONObject();
		    		paramObject.put("mobilenum", mobilenum.getText() + "");
		    		paramObject.put("nickname", mobilenum.getText() + "");
                    // Only the MD5 hash of the password is sent; the same hash is later stored as
                    // userpwd and on each saved UserModel.
                    paramObject.put("password", MD5Util.MD5(pwd.getText() + ""));
		    		paramObject.put("phonemodel", Build.MODEL);
		    		paramObject.put("phoneosversion", Build.VERSION.SDK);
		    		paramObject.put("softwareversion", "1.0.2");
		    		paramObject.put("userfrom", "android");
		    		paramObject.put("app", "eques");
		    		JSONObject jsonObject = new JSONObject();
		    		jsonObject.put("params", paramObject);
		    		// The method name is also the routing key: doReceive chooses the parser by
		    		// searching the reply text for it.
		    		jsonObject.put("method", "doLogin");
		    		
		    		// 只记录方法名,不记录密码
		    		LogUtil.logMsg(LoginActivity.this, "JsonObject=================" + jsonObject.optString("method"));
		    		// The result comes back asynchronously through doReceive, not as a return
		    		// value.
		    		minaSSLUtil.sendSSLMsg(jsonObject.toString(), LoginActivity.this);

				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
                }
		});
		 
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,ForgetPasswordStep1Activity.class);
				startActivity(intent);
            }
        });
	}

	/**
	 * 设置自动获取焦点
	 */
	public void focusEdit() {
		// A one-shot timer waits 998 ms, asks the input method to show the keyboard for the number
		// field, then cancels itself so its thread ends.
		final Timer timer = new Timer(); // 设置定时器
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				InputMethodManager inputManager = (InputMethodManager) mobilenum
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mobilenum,0);
				timer.cancel();
				
			}
		}, 998); // 设置多长时间后执行

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new_pannel);
		initCommonHeader(this.getResources().getString(R.string.account_signin));
		
		// Once finishThis has set AUTO_ISCHECK, the form is skipped: the user goes to
		// MainActivity, or to GestureVerifyActivity when hasPwd is set.
		sp = this.getSharedPreferences("KSmartLoginInfo", Context.MODE_PRIVATE);
		boolean autoIsCheck = sp.getBoolean("AUTO_ISCHECK", false);

		if (autoIsCheck) {
			boolean haspwd = sp.getBoolean("hasPwd", false);
			
			if (!haspwd) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Finishes the chooser screen too, so Back does not return to it.
				if(LoginOrRegistActivity.lra != null){
	        		LoginOrRegistActivity.lra.finish();
	        	}
				this.finish();
				return;
			} else {
				// This branch does not return, so initView and the setup below still run on this
				// finishing instance.
				Intent intent = new Intent(this, GestureVerifyActivity.class);
				startActivity(intent);
				if(LoginOrRegistActivity.lra != null){
	        		LoginOrRegistActivity.lra.finish();
	        	}
				this.finish();
			}
		}
		
		initView();
		focusEdit();
		handler = new Handler(this);

		minaSSLUtil = new MinaSSLUtil(this);
        
        // Read here, before any reply, because loginBack replaces this stored value with the id of
        // the account now signing in.
        olderuserId = LocalInfoUtil.getValueFromSP(LoginActivity.this, "userinfo", "userid");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only a non-null data intent triggers the jump; request and result codes are not checked,
		// and NO_HISTORY keeps the started MainActivity off the back stack.
		if(data != null){
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);	
			startActivity(intent);
			if (LoginOrRegistActivity.lra != null) LoginOrRegistActivity.lra.finish();
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		this.finish();
		super.onDestroy();
	}

	/**
	 * Parses the getUserInfo reply. The "res" field holds a nested JSON object whose "method" must
	 * be getUserInfo, and "datalist" holds the users. A non-empty list replaces every stored
	 * UserModel, each saved with the typed number and hashed password, then posts 3; an empty list
	 * or any parse error posts 2.
	 */
	private void downUserInfo(String string) {
		FinalDb db = FinalDb.create(LoginActivity.this);
		
		try {
			JSONObject jsonObject = new JSONObject(string);
			String str = "" + jsonObject.get("res");
			if(str!=null&&!"".equals(str)){
				JSONObject jObject = new JSONObject(str);
				String method = "" + jObject.get("method");
				if ("getUserInfo".equals(method)) {
					JSONArray jsonArray = new JSONArray(jsonObject.get("datalist").toString());
					if(jsonArray.length() != 0){
						// Old users and cached faces are cleared only when at least one entry came
						// back, so an empty reply keeps the previous data.
						db.deleteAll(UserModel.class);
						LocalInfoUtil.clearValues(LoginActivity.this, "userface");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject nObject = (JSONObject) jsonArray.get(i);
							UserModel userModel = new UserModel();
							userModel.setBirthday("" + nObject.getString("birthday"));
							userModel.setNickname("" + nObject.getString("nickname"));
							// The text "null" for points is stored as "0"; for example "null"
							// becomes "0" while "120" stays "120".
							userModel.setPoints("null".equals(""+nObject.getString("points"))?"0":""+nObject.getString("points"));
							userModel.setSex("" + nObject.getString("sex"));
							userModel.setUserId("" + nObject.getString("userid"));
							userModel.setMobilenum(""+mobilenum.getText());
                            userModel.setPwd(MD5Util.MD5(pwd.getText()+""));
							
							UserDao.saveUser(LoginActivity.this,userModel);
							
							try {
								// Image errors are caught per user, so one bad picture does not
								// stop the other users from being saved or the login from
								// finishing.
								SceneUtil.saveImage(LoginActivity.this,nObject.getString("imageData"),nObject.getString("imageType"));
							} catch (Exception e) {
								e.printStackTrace();
							}
	
						}
				
						isGetUserInfoOk = true;
						Message m = Message.obtain();
						m.what = 3;
						handler.sendMessage(m);
					}
					else{
						handler.sendEmptyMessage(2);
					}
				}
				
			}
			
		} catch (Exception e) {
			handler.sendEmptyMessage(2);
		}
	}
	
	/*
	 * 
	 * 用户登录返回
	 */
	private void loginBack(String string) {

		// The nested "code" field is either "fail" or the user's id; a parse error is caught
		// silently and posts no message.
		try {
			JSONObject jsonObject = new JSONObject(string);
			String str = "" + jsonObject.get("res");
			if(str!=null&&!"".equals(str)){
				JSONObject jObject = new JSONObject(str);
				
				// Compared with the id saved before this login; handleMessage uses the result to
				// decide whether to wipe the previous account's records.
				isOldeUser = jObject.get("code").equals(olderuserId);
				Log.e("isOldeUser", "======" +isOldeUser + "======" + jObject.get("code") + "======" + olderuserId);
				
				if(jObject.get("code").equals("fail")){
					 handler.sendEmptyMessage(2);
				}
				else{
					// The id must be saved before message 1 is posted, because sendGetUserInfo
					// reads it back from this same preference.
					LocalInfoUtil.saveValue(LoginActivity.this, "userinfo", "userid", ""+jObject.get("code"));
					LocalInfoUtil.saveValue(LoginActivity.this, "userinfo", "username", mobilenum.getText()+"eques");
                    LocalInfoUtil.saveValue(LoginActivity.this, "userinfo", "userpwd", MD5Util.MD5(pwd.getText()+""));
                    // The camera password takes the first 15 characters of the hash and appends
                    // "69996", so a 32-character hash gives a 20-character value; substring throws
                    // on a hash shorter than 15, and the outer catch absorbs it.
                    String camerapwd=MD5Util.MD5(pwd.getText()+"").substring(0, 15)+"69996";
                    LocalInfoUtil.saveValue(LoginActivity.this, "userinfo", "camerapwd", camerapwd);
				
					// 登陆成功,去获取用户信息
					handler.sendEmptyMessage(1);
				}
			}
			
		} catch (Exception e) {

		}
	}

	/*
	 * 用来获取用户信息
	 */
	private void sendGetUserInfo() {

		// Builds {"method":"getUserInfo","data":{"userid":...}} with the id loginBack stored; an
		// exception posts message 2, which dismisses the dialog.
		try {
            String userid = LocalInfoUtil.getValueFromSP(LoginActivity.this, "userinfo", "userid");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("method", "getUserInfo");
				JSONObject JSONObject = new JSONObject();
				JSONObject.put("userid", userid);
				jsonObject.put("data", JSONObject);
			} catch (Exception e) {
				e.printStackTrace();
			}


			LogUtil.logMsg(LoginActivity.this, "updatata======" + jsonObject.toString());
			minaSSLUtil.sendSSLMsg(jsonObject.toString(), LoginActivity.this);
		} catch (Exception e) {
			handler.sendEmptyMessage(2);
		}

	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Each code is tested in its own if, and the method always returns true, marking every
		// message as handled.
		if (msg.what == 1) {// 登录成功...去拿用户信息
			sendGetUserInfo();
		}
		if (msg.what == 2) {// 登录失败...不拿用户信息
			
			if(myDialog!=null)
				myDialog.dismiss();
			Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_failed_582), 0).show();
		}
		if (msg.what == 3 ) {// 用户信息已保存
			
			if(isGetUserInfoOk){
				
				//如果不是老用户,清空本地数据
				if(!isOldeUser){
					LocalInfoUtil.clearValues(LoginActivity.this, "new_server_time");
					FinalDb db = FinalDb.create(LoginActivity.this);
					db.deleteAll(DeviceModel.class);
					db.deleteAll(ShortCutModel.class);
					db.deleteAll(RemoteControlCodeModel.class);
					db.deleteAll(RemoteControlModel.class);
					db.deleteAll(MasterRemoteControlPannelModel.class);
					db.deleteAll(SceneModel.class);
					db.deleteAll(SceneDetailModel.class);
					db.deleteAll(SceneRecordModel.class);
					db.deleteAll(KLightGroupModel.class);
					db.deleteAll(LinkageModel.class);
					db.deleteAll(LinkageDetailModel.class);
				       
					finishThis();}
				else{
					finishThis();
				}
				
			}
			
		}
		return true;
	}

	public void finishThis(){
        // Setting AUTO_ISCHECK makes the next onCreate of either login screen skip the form;
        // myDialog is non-null here because message 3 only follows a login tap.
        sp.edit().putBoolean("AUTO_ISCHECK", true).commit();
        sp.edit().putBoolean("ISLOGIN", true).commit();
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isLogin", true);
		startActivity(intent);
		myDialog.dismiss();
		if (LoginOrRegistActivity.lra != null) LoginOrRegistActivity.lra.finish();
		this.finish();
	}
	
	@Override
	public void doReceive(String res) {
		
		// Routing is by substring of the raw reply, and both checks run, so a reply containing
		// both method names reaches both parsers.
		if (res.contains("doLogin")) {
			// 登录请求返回,如果登陆成功,去拿用户信息
			loginBack(res);
		}
		if (res.contains("getUserInfo")) {
			// 用户信息返回,保存到本地
			downUserInfo(res);
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Only the home item finishes the screen, but every item is reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home:

			finish();

			break;
		}

		return true;
	}

	@Override
	public void initHongMiHeader() {

		TextView hongmi_header_title = (TextView) findViewById(R.id.hongmi_header_title);
		hongmi_header_title.setText(getResources().getString(R.string.account_lognamehint));
		hongmi_header_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		ImageButton hongmi_header_back = (ImageButton) findViewById(R.id.hongmi_header_back);

		// Any touch event, starting with the first ACTION_DOWN, finishes the screen and consumes
		// the event.
		hongmi_header_back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				finish();
				return true;
			}
		});

	}

	@Override
	public void doReceive(Intent intent) {

	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		
	}
}
