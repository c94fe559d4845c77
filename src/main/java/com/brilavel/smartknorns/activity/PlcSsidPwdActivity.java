/*
 * Lets the user change the SSID and password of the device identified by the "plc_mac" extra,
 * starting from the current values passed in the launching intent. doSave validates the edited
 * fields, shows a progress dialog, builds a '%'-separated command string and hands it to
 * Smart2Thread along with the activity's Handler and MinaHandler. Replies can arrive through a
 * broadcast intent, an XMPP event or a MINA message. All three go through doBack, which posts
 * message 11 for replies ending in "skack". handleMessage records success on 11, and when the
 * progress dialog's timeout posts 1223 the screen closes only if success was recorded.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import org.apache.mina.core.session.IoSession;

public class PlcSsidPwdActivity extends RootActivity implements Handler.Callback,MinaResponseTimeOutListener,MinaListener{
	private EditText plc_ssid_edt;
	private EditText plc_pwd_edt;
	private String plc_ssid;
	private String plc_pwd;
	private String mac;
	private String deivcePwd;
	private ImageButton show_pwd_eye;
	private SuperProgressDialog myDialog;
	private Handler handler;
	/**
	 * Set only by a "skack" reply handled while the progress dialog exists; read on dialog timeout
	 * to decide whether to finish.
	 */
	private boolean isRestartOk;
	private MinaHandler minaHandler;
	/**
	 * True between onStart and onStop, so replies that arrive while the screen is stopped do not
	 * touch the dialog.
	 */
	private boolean isActivityOpen;
	
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	isActivityOpen=true;
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	isActivityOpen=false;
    }
	
    private void doSave(){
		// plc_ssid and plc_pwd hold the values from the intent, so an unedited form sends nothing
		// and just reports completion.
		if(("" + plc_ssid_edt.getText()).equals( plc_ssid ) && ("" + plc_pwd_edt.getText()).equals( plc_pwd ) ){
			Toast.makeText(this, getResources().getString(R.string.setting_completed_1300), Toast.LENGTH_LONG).show();
			return ;
		}
		// SSID may hold only letters, digits, '_' and '-': "home-net_1" passes, "my wifi" fails on
		// the space.
		if( !("" + plc_ssid_edt.getText()).matches( "[A-Za-z0-9_\\-]+" ) ){
			Toast.makeText(this, getResources().getString(R.string.ssid_can_only_enter_1301), Toast.LENGTH_LONG).show();
			return ;
		}
		
		if( ("" + plc_ssid_edt.getText()).length()<1 ){
			Toast.makeText(this, getResources().getString(R.string.ssid_cannot_be_empty_1302), Toast.LENGTH_LONG).show();
			return ;
		}
		
		if( ("" + plc_ssid_edt.getText()).length()>32 ){
			Toast.makeText(this, getResources().getString(R.string.ssid_cannot_be_more_than_32_characters_1303), Toast.LENGTH_LONG).show();
			return ;
		}
		
		if( ("" + plc_pwd_edt.getText()).length()<8 ){
			Toast.makeText(this, getResources().getString(R.string.password_can_not_eight_characters_1304), Toast.LENGTH_LONG).show();
			return ;
		}
		
		// Unlike the SSID, the password may not contain '-'; with the 8-character minimum above,
		// "abc12345" passes and "abc-1234" fails.
		if( !("" + plc_pwd_edt.getText()).matches( "[A-Za-z0-9_]+" ) ){
			Toast.makeText(this, getResources().getString(R.string.password_can_only_be_1305), Toast.LENGTH_LONG).show();
			return ;
		}
		
		// On timeout the listener only posts 1223; handleMessage decides whether that closes the
		// screen.
		myDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(
                R.string.title_alert), "loading...", 40000,
				new SuperProgressDialog.OnTimeOutListener() {

					@Override
					public void onTimeOut(SuperProgressDialog dialog) {
		                Message msg = Message.obtain();
		                msg.what = 1223;
		                handler.sendMessage(msg);
					}
				});
		
		final String pwd = DataUtil.getDevicePWD(this, this.mac);
		final DeviceModel model = DeviceDao.getDeviceByMac(this, this.mac);
		// The device is addressed by its MAC at the configured XMPP server address.
		final String userJID = this.mac + "@" + CommonMap.XMPPSERVERADDRESS;
		String phoneMac = NetUtil.getMacAddress(this);
		// Normalizes the phone MAC, e.g. "AA:BB:CC:01:02:03" becomes "aa-bb-cc-01-02-03".
		phoneMac = phoneMac.replaceAll(":", "-");
		phoneMac = phoneMac.toLowerCase();
		// Neither validation regex allows '%' or '#', so the new SSID and password cannot break
		// the separators; SSID "home" and password "abc12345" end the command with
		// "%home#abc12345%sk".
		final String cmd = "wan_phone%"+phoneMac+"%"+pwd+"%"+plc_ssid_edt.getText()+"#"+plc_pwd_edt.getText()+"%sk";
		
		// Smart2Thread returns no result here; the device's answer comes back through doBack.
		Smart2Thread s2t = new Smart2Thread(cmd, userJID, this, phoneMac, handler ,model,"",minaHandler);
		s2t.start();
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handler bound to this callback, so messages posted from doBack or the dialog timeout are
		// processed in handleMessage.
		handler=new Handler(this);
		// This activity is passed as both listeners, supplying receiveMsg and doWhenTimeOut.
		minaHandler=new MinaHandler( this, this);
		
		setContentView(R.layout.plc_ssid_pwd);
		this.initCommonHeader();
		commonheadertitle.setText(getResources().getString(R.string.plc_ssidpwd_title));
		// Clearing the background leaves the right header button as a plain "save" text button.
		commonheaderrightbtn.setBackgroundResource(0);
		commonheaderrightbtn.setText(getResources().getString(R.string.save));
		commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));
		commonheaderrightbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doSave();
			}
		});

		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		initData();
	}

	private void initView(){
	     plc_ssid_edt = (EditText) findViewById(R.id.plc_ssid_edt);            
	     plc_pwd_edt = (EditText) findViewById(R.id.plc_pwd_edt); 

	     show_pwd_eye=(ImageButton) findViewById(R.id.show_pwd_eye);
	     show_pwd_eye.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 129 = hidden password text, 145 = visible password text
				if(PlcSsidPwdActivity.this.plc_pwd_edt.getInputType()==129){
					PlcSsidPwdActivity.this.show_pwd_eye.setBackgroundResource(R.drawable.netconfigure_eye_blue);
					PlcSsidPwdActivity.this.plc_pwd_edt.setInputType(145);
				}else{
					PlcSsidPwdActivity.this.plc_pwd_edt.setInputType(129);
					PlcSsidPwdActivity.this.show_pwd_eye.setBackgroundResource(R.drawable.netconfigure_eye_gray);
				}
			}
	     });
	}
	
	private void initData(){
		Bundle bd = new Bundle();
		bd = getIntent().getExtras();
		// The caller must supply these extras; plc_ssid and plc_pwd become both the initial field
		// text and the baseline for doSave's no-change check.
		this.mac = bd.getString("plc_mac");
		this.deivcePwd = bd.getString("plc_device_pwd");
		this.plc_pwd = bd.getString("plc_pwd");
		this.plc_ssid =  bd.getString("plc_ssid");
		plc_ssid_edt.setText(plc_ssid);
		plc_pwd_edt.setText(plc_pwd);
	}

	@Override
	public void initHongMiHeader() {
	}

	private void doBack(String bsgMsg){
		// Funnels every reply channel; only bodies ending in "skack" count as success, others are
		// ignored, and the result is posted to the handler instead of touching views directly.
		if(bsgMsg.endsWith("skack")){
        	Message message = Message.obtain();
        	message.what=11;
        	message.obj = bsgMsg;
        	handler.sendMessage(message);
        }
	}
	
	@Override
	public boolean handleMessage(Message message) {
		// Concatenation turns a null obj into the text "null" for logging.
		String backMsg="" + message.obj;
		switch (message.what) {
		case 11:
			if(isActivityOpen){
				if(myDialog!=null){
					myDialog.setMessage( getResources().getString(R.string.setting_successful_1306) );
					isRestartOk=true;
				}
				LogUtil.logMsg(this,"======PlcSSidPwd===="+"back" +"=="+backMsg);
			}
			break;
		case 1223:
			// If no success reply arrived before the timeout, the screen stays open so the user
			// can retry.
			if(isRestartOk){
				finish();
			}
			break;
		default:
			break;
		}
		// Returning false lets Handler also run its own handleMessage.
		return false;
	}

	@Override
	public void doReceive(Intent intent) {
		String bsgMsg=intent.getStringExtra("msgBody");
		doBack(bsgMsg);
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		String body=event.msg;
		doBack(body);
	}

	@Override
	public void receiveMsg(Object message) {
		String bsgMsg=""+message;
		doBack(bsgMsg);
	}

	@Override
	public void doWhenTimeOut(IoSession session) {
		
	}
	
}
