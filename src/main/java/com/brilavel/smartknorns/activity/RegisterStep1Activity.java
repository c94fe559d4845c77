/*
 * First registration step: the user enters an e-mail address, keeps the agreement box ticked and
 * taps the fetch-code button. The address is saved to SharedPreferences and sent as a JSON
 * "sendcheckcode" request through MinaSSLUtil, and a progress dialog is shown. The reply reaches
 * doReceive(String), which closes the dialog, reads res.code and either opens the next step or
 * posts a code from 1 to 4 to the handler. The handler then shows the matching toast on the thread
 * that created it.
 */
package com.brilavel.smartknorns.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用户注册第一步
 * 
 */
public class RegisterStep1Activity extends SuperBaseActivity implements MinaSSLReceiveListener {
	private Button fetchauthcodebtn;// 获取验证码...
	private SuperProgressDialog progressDialog;
	private EditText telephoneEditText;// 手机号/邮箱
	private MinaSSLUtil minaSSLUtil;
    private String telephone;
	private Handler handler;
	/**
	 * Starts true to match the checkbox, which is ticked in initView; while false the fetch-code
	 * button does nothing.
	 */
	private boolean agreed = true;
	
	@Override
	public void initCommonHeader(String title){
		super.initCommonHeader(title);
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

		int flags = intent.getFlags();
		// Finishes itself when re-delivered with FLAG_ACTIVITY_CLEAR_TOP.
		if (0 != (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP)) {
			finish();
		}
    }


	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

	private void initView() {
		ImageButton alertButton=(ImageButton) findViewById(R.id.alertMessage);
		alertButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				 new AlertDialog.Builder(RegisterStep1Activity.this).setTitle(getResources().getString(R.string.regist_prompt_148)).setMessage(getResources().getString(R.string.register_tips))
                 .setPositiveButton(getResources().getString(R.string.confirm),null)
                 .show();
			}
		});
		TextView registerProtocol=(TextView) findViewById(R.id.registerProtocol);
		registerProtocol.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
			}
		});
		fetchauthcodebtn = (Button) findViewById(R.id.fetchauthcodebtn);
		telephoneEditText = (EditText) findViewById(R.id.mobilenum);
		telephoneEditText.setFocusable(true);
		telephoneEditText.setFocusableInTouchMode(true);
		telephoneEditText.requestFocus();
		CheckBox registerbottomtv = (CheckBox) findViewById(R.id.registerbottomtv);

		fetchauthcodebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			  if( agreed ){
					telephone = telephoneEditText.getText().toString();
					// Empty input is ignored silently, with no toast.
					if (!"".equals(telephone) && telephone != null) {
						if(!isEmail(telephone)){
							Toast.makeText(RegisterStep1Activity.this, "You entered an invalid e-mail", Toast.LENGTH_SHORT).show();
						}else{
							try {
								
								// The entered address is stored under "phone" in the private
								// "registerinfo" preferences before sending; commit writes
								// synchronously.
								SharedPreferences sp = RegisterStep1Activity.this.getSharedPreferences("registerinfo", RegisterStep1Activity.this.MODE_PRIVATE);
								sp.edit().putString("phone", ""+telephoneEditText.getText()).commit();
								
								JSONObject paramObject = new JSONObject();
								// The request body is
								// {"params":{"telephone":...,"app":...},"method":"sendcheckcode"}.
								paramObject.put("telephone",
										telephoneEditText.getText());
								paramObject.put("app", "eques");
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("params", paramObject);
								jsonObject.put("method", "sendcheckcode");
								LogUtil.logMsg(RegisterStep1Activity.this,"JsonObject=================RegisterStep1Activity "+ jsonObject.toString() );
								minaSSLUtil.sendSSLMsg(jsonObject.toString(),RegisterStep1Activity.this);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Dismissed in doReceive when a reply arrives; otherwise the listener
							// only shows a timeout toast.
							progressDialog = ShowDialogUtil.showSuperProgressDiaglog(RegisterStep1Activity.this, getResources().getString(
			                        R.string.title_alert), getResources().getString(R.string.loading), 5000,
									new SuperProgressDialog.OnTimeOutListener() {

										@Override
										public void onTimeOut(SuperProgressDialog dialog) {
											Toast.makeText(RegisterStep1Activity.this,
													RegisterStep1Activity.this.getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
										}
									});
						}
					}
			  }
			}

		});
		
		registerbottomtv.setChecked(true);
		// Keeps the button colour and the agreed flag in step with the box: blue when ticked, gray
		// when not.
		registerbottomtv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
		    @Override
		    public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
		    	if(isChecked){
		    		fetchauthcodebtn.setBackgroundResource(R.drawable.login_btn_blue);
		    	}else{
		    		fetchauthcodebtn.setBackgroundResource(R.drawable.login_btn_gray);
		    	}
		    	agreed=isChecked;
		    }
		});
	}


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.register_step1);
		this.initCommonHeader(getResources().getString(R.string.register));
		minaSSLUtil = new MinaSSLUtil(this);
		initView();
		initHandle();
	}
    
    public void initHandle(){
    	// Created without a Looper argument, so it is bound to the thread running onCreate;
    	// doReceive posts codes here so toasts are raised from that thread: 1 sent, 2 already
    	// registered, 3 sent too often, 4 failure.
    	handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {
					Toast.makeText(RegisterStep1Activity.this,
							RegisterStep1Activity.this.getResources().getString(R.string.send_successfully_1228), Toast.LENGTH_SHORT)
							.show();
				}
				if(msg.what == 2){
					Toast.makeText(RegisterStep1Activity.this,
							RegisterStep1Activity.this.getResources().getString(R.string.account_has_been_registered_1308), Toast.LENGTH_SHORT)
							.show();
				}
				if(msg.what == 3){
					Toast.makeText(RegisterStep1Activity.this,
							RegisterStep1Activity.this.getResources().getString(R.string.sent_too_frequently_1230), Toast.LENGTH_SHORT)
							.show();
				}
				if(msg.what == 4){
					Toast.makeText(RegisterStep1Activity.this,
							RegisterStep1Activity.this.getResources().getString(R.string.send_unsuccessfully_1231), Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
    }
    
	@Override
	public void doReceive(Intent intent) {

	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		
	}

	
	@Override
	public void initHongMiHeader() {
		TextView hongmi_header_title = (TextView) findViewById(R.id.hongmi_header_title);
		hongmi_header_title.setText(getResources().getString(R.string.store));
		hongmi_header_title.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ImageButton hongmi_header_back=(ImageButton) findViewById(R.id.hongmi_header_back);
		hongmi_header_back.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				finish();
				return true;
			}
		});
		ImageButton hongmi_header_rightbtn=(ImageButton) findViewById(R.id.hongmi_header_rightbtn);
		hongmi_header_rightbtn.setVisibility(View.GONE);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null data from the next step is passed back as RESULT_OK, whatever resultCode
		// was, and this screen closes.
		if (data != null) {
			setResult(RESULT_OK,data);
	    	finish();
		}
	}
	
    /**
     * 
     * doReceive(Mina 的接口 ，用于获取验证码)
     * 
     * @param msg
     */
    @Override
    public void doReceive(String msg) {
    	// Closed before parsing so every outcome, including a parse error, removes the dialog.
    	if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
        try {
            JSONObject jo = new JSONObject(msg);
            // "res" is read as text and parsed again, so it may be a nested object or a JSON
            // string holding one.
            String reString = jo.get("res").toString();
            JSONObject jObject = new JSONObject(reString);
            if (jObject.get("code").equals("success")) {
            	handler.sendEmptyMessage(1);
            	// The next screen depends on the current field text: an e-mail opens
            	// RegisterStep3Activity, anything else RegisterStep2Activity; both get the address
            	// captured at click time.
            	if(isEmail(telephoneEditText.getText().toString())){
            		Intent intent=new Intent(this,RegisterStep3Activity.class);
            		intent.putExtra("telephone", telephone);
            		startActivityForResult(intent, 0);
            	}else{
            		Intent intent=new Intent(this,RegisterStep2Activity.class);
            		intent.putExtra("telephone", telephone);
            		startActivityForResult(intent, 0);
            	}
            	finish();
                return;
            }
            if(jObject.get("code").equals("exist")){
            	handler.sendEmptyMessage(2);
            	return;
            }
            if(jObject.get("code").equals("too much")){
            	handler.sendEmptyMessage(3);
            	return;
            }
        } catch (Exception e) {
		}
        // Reached for any other code, a missing field or a parse error; for example
        // {"res":{"code":"other"}} posts 4.
        handler.sendEmptyMessage(4);
    }
    /**
	 * 判断Email格式是否正确
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		// Null or empty input returns false before the pattern is compiled.
		if(null==email ||"".equals(email)) return false;
		Pattern p =Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");//复杂匹配
		Matcher m = p.matcher(email);
	    return m.matches();
	}

}
