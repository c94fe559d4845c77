/*
 * Shows a device's current and target firmware versions and runs a firmware upgrade through the
 * device messaging channel, with a hidden flow for giving the device a new MAC address. Tapping
 * the update button checks access and versions, shows a progress dialog and sends a firmware
 * command through Smart2Thread with minaHandler. Replies from receiveMsg, doReceive and
 * XmppConnectionEvent all go into doBack, which either forwards progress to the handler or starts
 * a 2-second poll that sends check commands. handleMessage runs on the main thread, shows the
 * percentage, gives up after repeated zero progress, and on "ok" schedules a delayed completion
 * message. Tapping the title more than five times fetches a MAC from a spare pool over HTTP,
 * pushes it to the device, and deletes it from the pool once the device echoes it back.
 */
package com.brilavel.smartknorns.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.HMTitleUtil;
import com.brilavel.smartknorns.commonutil.HttpUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart1Thread;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.UpdateFirmwareUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.component.SuperProgressDialog.OnTimeOutListener;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

public class UpdateFirewareDetailActivity extends RootActivity implements Callback, MinaListener ,MinaResponseTimeOutListener,OnClickListener{

	/**
	 * Built in onCreate with this activity as its Callback, so every what code sent by background
	 * threads and timers is handled in handleMessage.
	 */
	private Handler handler;
	
	private Button fireware_update_btn;
	private TextView fireware_title;
	private TextView fire_new_version;
	private TextView fire_now_version;
	private TextView device_mac;
	private TextView fire_sm;
	private String firewaretype;
	private String password;
	private String mac;
	private String firewareold;
	private String firewarenew;  //要更新到的新版本号
	/**
	 * One-shot timer that posts the completion message 555; created only when progress reaches
	 * "ok".
	 */
	private Timer timer;
	/**
	 * Repeating poll timer, replaced on each update tap and cancelled on "ok", on too many zero
	 * replies and in onDestroy; doBack schedules the polling tasks on it.
	 */
	private Timer checkStatusTimer;
	/**
	 * Counts progress replies whose value is "0"; the upgrade is abandoned when it passes 4, and
	 * it is reset only then.
	 */
	private int index_0 ;
	private MinaHandler minaHandler;
	private SuperProgressDialog dialgo;
	private DeviceModel device;
	/**
	 * Set in onStart and cleared in onStop; while false, doBack ignores replies and the completion
	 * task posts nothing.
	 */
	private boolean isOpen;  // 判断当前Activity是否启动
	/**
	 * Set in onCreate; when true, every reply is treated as a progress report.
	 */
	private boolean isShowPoint;  //判断当前设备是否需要显示百分比
	/**
	 * Number of taps on the title; reset to 0 by either dialog button and by a MAC reply.
	 */
	private int macClickIndex;
	/**
	 * Device type sent to the spare MAC pool, chosen from the device version.
	 */
	private String macType;
	/**
	 * MAC returned by the pool; later compared with the MAC the device reports back.
	 */
	private String newMac;
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStart() {
		isOpen=true;
		super.onStart();
	}
	@Override
	protected void onStop() {
		isOpen=false;
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Stops pending poll tasks so they no longer post 333 messages after the activity is gone.
		if(checkStatusTimer!=null){
			checkStatusTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fireware_detail);
		initCommonHeader();
		commonheadertitle.setText(getResources().getString(R.string.updatefireware_tite));
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// minaHandler gets this activity, which implements MinaListener and
		// MinaResponseTimeOutListener, so replies reach receiveMsg and timeouts reach
		// doWhenTimeOut.
		minaHandler=new MinaHandler(this,this);
		handler=new Handler(this);
		Bundle bundle=new Bundle();
		// The intent must carry extras; the empty Bundle created above is replaced at once.
		bundle=this.getIntent().getExtras();
		firewareold=bundle.getString("firewareold");  //旧版本号
		firewarenew=bundle.getString("firewarenew"); //最新版本号 
		firewaretype=bundle.getString("firewaretype");
		String sm=bundle.getString("sm");
		String firewaretitle=bundle.getString("firewaretitle");
		mac=bundle.getString("mac");
		// The device must exist in the database; its version, password, address and auth flag are
		// used throughout.
		device=DeviceDao.getDeviceByMac(this, mac);
		
		// The comparison is by string characters, so for example "SW_VER6.1" qualifies while
		// "SW_VER5.9" does not.
		if(device.getVersion()==2&&firewareold.compareTo("SW_VER6.0")>=0) {
			isShowPoint=true;
		}
		
		
		password=device.getPassword();
		fireware_title=(TextView) findViewById(R.id.fireware_title);
		fire_new_version=(TextView) findViewById(R.id.fire_new_version);
		fire_now_version=(TextView) findViewById(R.id.fire_now_version);
		device_mac=(TextView) findViewById(R.id.device_mac);
		device_mac.setText(getResources().getString(R.string.device)+" mac："+mac);
		fire_sm=(TextView) findViewById(R.id.fire_sm);
		fireware_update_btn=(Button) findViewById(R.id.fireware_update_btn);
		fireware_update_btn.setOnClickListener(this);
		Resources br_res = getResources();
		// Picks the title icon from the firmware type, with a default for any other type;
		// setBounds is needed because setCompoundDrawables draws using the drawable's bounds.
		if("k2".equals(firewaretype)){
			Drawable br_icon = br_res.getDrawable(R.drawable.addscene_type3);
			br_icon.setBounds(0,0,br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
		    fireware_title.setCompoundDrawables(null, br_icon,null, null);
		}else if("k2pro".equals(firewaretype)){
			Drawable br_icon = br_res.getDrawable(R.drawable.addscene_type17);
			br_icon.setBounds(0,0,br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
		    fireware_title.setCompoundDrawables(null, br_icon,null, null);
		}else if("plcSm".equals(firewaretype)){
			Drawable br_icon = br_res.getDrawable(R.drawable.device_plc);
			br_icon.setBounds(0,0,br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
		    fireware_title.setCompoundDrawables(null, br_icon,null, null);
		}else if("mul".equals(firewaretype)){
			Drawable br_icon = br_res.getDrawable(R.drawable.addscene_mul);
			br_icon.setBounds(0,0,br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
		    fireware_title.setCompoundDrawables(null, br_icon,null, null);
		}else if("micMulSm".equals(firewaretype)){
			Drawable br_icon = br_res.getDrawable(R.drawable.add_scene_mic_muldevice);
			br_icon.setBounds(0,0,br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
		    fireware_title.setCompoundDrawables(null, br_icon,null, null);
		}
		else if("kit".equals(firewaretype)){
			Drawable br_icon = br_res.getDrawable(R.drawable.add_scene_fox);
			br_icon.setBounds(0,0,br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
		    fireware_title.setCompoundDrawables(null, br_icon,null, null);
		}
		else if("povosHum".equals(firewaretype)){
			Drawable br_icon = br_res.getDrawable(R.drawable.addscene_povos);
			br_icon.setBounds(0,0,br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
		    fireware_title.setCompoundDrawables(null, br_icon,null, null);
		}
		else if("klight".equals(firewaretype)){
			Drawable br_icon = br_res.getDrawable(R.drawable.home_klight1);
			br_icon.setBounds(0,0,br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
		    fireware_title.setCompoundDrawables(null, br_icon,null, null);
		}
		else if("doorbell".equals(firewaretype)){
			Drawable br_icon = br_res.getDrawable(R.drawable.add_doorbell);
			br_icon.setBounds(0,0,br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
		    fireware_title.setCompoundDrawables(null, br_icon,null, null);
		}
		else if("snj".equals(firewaretype)){
			Drawable br_icon = br_res.getDrawable(R.drawable.add_snj);
			br_icon.setBounds(0,0,br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
		    fireware_title.setCompoundDrawables(null, br_icon,null, null);
		}
		else if("healthpot".equals(firewaretype)){
			Drawable br_icon = br_res.getDrawable(R.drawable.add_bottle);
			br_icon.setBounds(0,0,br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
		    fireware_title.setCompoundDrawables(null, br_icon,null, null);
		}
		else{
			Drawable br_icon = br_res.getDrawable(R.drawable.addscene_type14);
			br_icon.setBounds(0,0,br_icon.getMinimumWidth(),br_icon.getMinimumHeight());
		    fireware_title.setCompoundDrawables(null, br_icon,null, null);
		}
		
		fireware_title.setText(firewaretitle);
		fire_new_version.setText(firewarenew);
		// Shows only the text before the first "-", so "V1.2-x" is shown as "V1.2".
		fire_now_version.setText(firewareold.split("-")[0]);
		// "nothing" marks a missing release note, shown as empty text.
		if("nothing".equals(sm)){sm="";}
		fire_sm.setText(sm);
		
		fireware_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				macClickIndex++;
				// The sixth tap opens the confirmation; the count stays above 5 until a button
				// resets it.
				if(macClickIndex>5){
					AlertUtil.showDialog(UpdateFirewareDetailActivity.this,
							getResources().getString(R.string.title_alert),
							getResources().getString(R.string.sure_replace_device_mac_1420),
							getResources().getString(R.string.confirm),
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Reuses a dialog that is already showing; otherwise shows a
									// 60-second dialog whose timeout does nothing.
									if(dialgo==null||!dialgo.isShowing()){
										dialgo=ShowDialogUtil.showSuperProgressDiaglog(
												UpdateFirewareDetailActivity.this,
												getResources().getString(R.string.title_alert), 
												"waiting...",
												60*1000, 
												new OnTimeOutListener() {
													@Override
													public void onTimeOut(SuperProgressDialog dialog) {
													}
												});
									}
									// The dialog cannot be dismissed by the user while the MAC is
									// being replaced.
									dialgo.setCancelable(false);
									new Thread(new Runnable() {
										@Override
										public void run() {
											// Maps version 2 to "k2", 3 to "mini" and 4 to
											// "minipro"; any other version reports an error
											// through what 1235 and stops.
											if(device.getVersion()==2){
												//k2网关设备
												macType="k2";
											}else if(device.getVersion()==3){
												macType="mini";
											}else if(device.getVersion()==4){
												macType="minipro";
											}else{
												//设备类型错误
												Message msg=Message.obtain();
												msg.what=1235;
												msg.obj=getResources().getString(R.string.unknown_device_type_1421);
												handler.sendMessage(msg);
												if(dialgo!=null){
													dialgo.dismiss();
												}
												return;
											}
											
											
											// Runs on a background thread because doGet is a
											// network call; only a reply starting with "28-d9-8a-"
											// is accepted as a MAC.
											newMac=HttpUtil.doGet(getString(R.string.url_sparemac) + "api/k.do","instruction=getMac&devicetype="+macType);
											if(newMac!=null&&newMac.startsWith("28-d9-8a-")){
												// The command carries the device MAC, its password
												// and the new MAC; the device is reached directly
												// when isDirect is non-zero.
												String cmd = "lan_phone%"+mac+"%"+password+"%"+newMac+"%macaddr";
												Smart1Thread st=new Smart1Thread(cmd,"","", handler, 45398, device.getIsDirect()==0?false:true,UpdateFirewareDetailActivity.this,device.getIp(), true);
												st.start();
											}else{
												//获取号码池mac出错
												if(dialgo!=null){
													dialgo.dismiss();
												}
												Message msg=Message.obtain();
												msg.what=1235;
												msg.obj=getResources().getString(R.string.unable_obtain_mac_1422);
												handler.sendMessage(msg);
											}
										}
									}).start();
									// Reset as soon as the request thread starts, not when the
									// reply arrives.
									macClickIndex=0;
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									macClickIndex=0;
								}
							});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A device whose auth flag is "n" may not be upgraded.
		if("n".equals(device.getIsAuth())){
			Toast.makeText(this, getResources().getString(R.string.no_access_to_update_1423),Toast.LENGTH_LONG).show();
		}else if(DataUtil.compareVersion(firewarenew, firewareold)<=0&& !"none".equals(firewareold)){
			Toast.makeText(this, getResources().getString(R.string.no_find_new_version_1424), Toast.LENGTH_LONG ).show();
		}else{
		// For k2, the text after the first six characters is compared as a string, so an old
		// version "SW_VER5.4" gives "5.4", which is not above "5.6", and selects the first
		// message.
		if("k2".equals(firewaretype)&&firewareold.length()>6&&firewareold.substring(6).compareTo("5.6")<=0){
			dialgo=ShowDialogUtil.showSuperProgressDiaglog(UpdateFirewareDetailActivity.this, getResources().getString(R.string.title_alert), 
					getResources().getString(R.string.update), 65 * 1000, 
					new OnTimeOutListener() {
						@Override
						public void onTimeOut(SuperProgressDialog dialog) {
							
						}
					});
		}else if("k2".equals(firewaretype)){
			dialgo=ShowDialogUtil.showSuperProgressDiaglog(UpdateFirewareDetailActivity.this, getResources().getString(R.string.title_alert), 
					getResources().getString(R.string.update_new), 65 * 1000, 
					new OnTimeOutListener() {
						@Override
						public void onTimeOut(SuperProgressDialog dialog) {
							
						}
					});
		}else{
			// Types other than k2 get a longer 85-second dialog that shows a timeout toast when it
			// expires.
			dialgo=ShowDialogUtil.showSuperProgressDiaglog(UpdateFirewareDetailActivity.this, getResources().getString(R.string.title_alert), 
					getResources().getString(R.string.waiting), 85 * 1000, 
					new OnTimeOutListener() {
						@Override
						public void onTimeOut(SuperProgressDialog dialog) {
							Toast.makeText(UpdateFirewareDetailActivity.this, getResources().getString(R.string.timeout), 1).show();
						}
					});
		}
		// Cancels the previous attempt's poll tasks; the new timer stays idle until doBack
		// schedules a poll.
		if(checkStatusTimer!=null){
			checkStatusTimer.cancel();
		}
		checkStatusTimer=new Timer();
		String phoneMac=NetUtil.getMacAddress(this);
		// Turns a phone MAC such as "AA:BB:CC" into "aa-bb-cc" for the command.
		phoneMac=phoneMac.replaceAll(":", "-").toLowerCase();
		String url=UpdateFirmwareUtil.getBinURL(device);
		String cmd="wan_phone%"+phoneMac+"%"+password+"%"+url+"%firmware";
		// The command is addressed to the device by its MAC at the XMPP server.
		String userJID=mac+"@" + CommonMap.XMPPSERVERADDRESS;
		Smart2Thread sm=new Smart2Thread(cmd, userJID, this, "", null, device, "", minaHandler);
		sm.start();
		}
	}

	
	@Override
	public void doWhenTimeOut(IoSession session) {
		if(dialgo!=null){
			dialgo.dismiss();
		}
		Toast.makeText(this, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
	}

	@Override
	public void receiveMsg(Object message) {
		// Concatenation turns a null message into "null" instead of failing.
		String backStr=""+message;
		doBack(backStr);
	}



	@Override
	public void initHongMiHeader() {
		HMTitleUtil.setTitle(getResources().getString(R.string.updatefireware_tite),null,null,this);
	}

	@Override
	public void doReceive(Intent intent) {
		// Broadcast replies carry their text in the msgBody extra and go through the same path as
		// socket replies.
		String bsgMsg = intent.getStringExtra("msgBody");
		doBack(bsgMsg);
	}
	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
		String body=event.msg;
		doBack(body);
	}
	
	private void doBack(String backStr){
		// Replies are used only while the activity is visible and only for types mini_w, mini_b
		// and mul or when isShowPoint is set; all others are dropped.
		if(isOpen&&("mini_w".equals(firewaretype)||"mini_b".equals(firewaretype)||"mul".equals(firewaretype)||isShowPoint)){
			// With isShowPoint, every reply is passed to case 444 as a progress report.
			if(isShowPoint){
				//如果是k2，立即处理
				Message message=new Message();
				message.what=444;
				message.obj = backStr;
				handler.sendMessage(message);
			}else if(backStr.contains("%check#")&&!"k2".equals(firewaretype)){
				//收到进度查询结果，立即处理
				Message message=new Message();
				message.what=444;
				message.obj = backStr;
				handler.sendMessage(message);
			}else{
				// Any other reply, such as the answer to the firmware command, starts polling
				// every 2 seconds after a 2-second delay; each such reply adds another repeating
				// task on the same timer.
				TimerTask checkStatusTask=new TimerTask() {
					@Override
					public void run() {
						Message message=new Message();
						message.what=333;
						handler.sendMessage(message);
					}
				};
				if(checkStatusTimer!=null){
					try{
						// schedule throws IllegalStateException when the timer was already
						// cancelled, as after "ok" or too many zero replies.
						checkStatusTimer.schedule(checkStatusTask, 2000, 2000);
					}catch(IllegalStateException e){
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages without obj, such as 333 and 555, yield the text "null".
		String backMsg=""+msg.obj;
		LogUtil.logMsg(this, "==========backMsg==="+backMsg);
		// 1235 carries ready-made toast text from the background threads.
		if(msg.what==1235){
			Toast.makeText(this, backMsg, Toast.LENGTH_LONG).show();
		}
		else if(msg.arg1==111&&backMsg.endsWith("%mack")){
			//获取新的mac地址时，先比较一下新的mac是否跟获取之前的保持一致
			macClickIndex=0;
			// Takes the fourth %-separated field, so "a%b%c%d%mack" gives "d".
			String backNewMac=backMsg.split("%")[3];
			if(newMac==null||"".equals(newMac)){
				//初始获取mac失败
				Toast.makeText(this, getResources().getString(R.string.new_mac_error_1426), Toast.LENGTH_LONG).show();
			}else if(!backNewMac.equals(newMac)){
				//设备返回的mac与获取的新mac不一致
				Toast.makeText(this, getResources().getString(R.string.get_mac_device_mac_inconsistent_1427), Toast.LENGTH_LONG).show();
			}else{
				//相同，删除当前已经用过的mac
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Removes the used MAC from the pool on a background thread; only the
						// reply "success" counts as a finished replacement.
						String backMsg=HttpUtil.doGet(getString(R.string.url_sparemac) + "api/k.do","instruction=deleteMac&devicemac="+newMac);
						if("success".equals(backMsg)){
							//删除成功，分配mac成功
							if(dialgo!=null){
								dialgo.dismiss();
							}
							Message msg=Message.obtain();
							msg.what=1235;
							msg.obj=getResources().getString(R.string.replace_success_1425);
							handler.sendMessage(msg);
						}else{
							Message msg=Message.obtain();
							msg.what=1235;
							msg.obj=getResources().getString(R.string.delete_new_mac_error_1428);
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
		}
		else{
	    switch(msg.what){
	    case 333:
	    	// Each poll sends a check command with the same phone MAC, password and address as the
	    	// firmware command.
	    	String phoneMac=NetUtil.getMacAddress(this);
			phoneMac=phoneMac.replaceAll(":", "-").toLowerCase();
			String cmd="wan_phone%"+phoneMac+"%"+password+"%check%firmware";
			String userJID=mac+"@" + CommonMap.XMPPSERVERADDRESS;
			Smart2Thread sm=new Smart2Thread(cmd, userJID, this, "", null, device, "", minaHandler);
			sm.start();
	    break;
	    case 444:
	    	// The progress value is the second '#' piece of the fourth %-field, so a fourth field
	    	// "check#37" gives "37"; replies without it are ignored.
	    	String[] parts = (""+msg.obj).split("%");
	    	String[] field = parts.length>3 ? parts[3].split("#") : new String[0];
	    	if(field.length<2){
	    		break;
	    	}
	    	String num = field[1];
	    	if(num.equals("0")){
	    		index_0++;
	    	}
	    	// The fifth "0" reply ends the attempt: dialog closed, polling stopped, counter reset
	    	// and a timeout shown.
	    	if(index_0>4){
	    		if(dialgo!=null){
	    			dialgo.dismiss();
	    		}
	    		checkStatusTimer.cancel();
	    		index_0=0;
	    		Toast.makeText(this, getResources().getString(R.string.request_timed_out_1166), Toast.LENGTH_LONG).show();
	    		return false;
	    	}else{
		    	// Shows the percentage; when the value is "ok" this text is replaced by the
		    	// restart message below.
		    	dialgo.setMessage(getResources().getString(R.string.completed_1214)+num+"%");	    	
		    	if (num.equals("ok")&& dialgo!= null){
		    		// Version 2 devices get 50 seconds to restart before completion is reported,
		    		// others 8 seconds; polling stops in both cases.
		    		if(device.getVersion()==2){
		    			dialgo.setMessage(getResources().getString(R.string.device_is_on_restarting_342));
		    			checkStatusTimer.cancel();
		    			timer = new Timer();
			    		TimerTask checkStatusTask=new TimerTask() {
							@Override
							public void run() {
								// Skips posting when the activity is no longer visible, so no
								// completion toast appears then.
								if(isOpen){
									Message message=new Message();
									message.what=555;
									handler.sendMessage(message);
								}
							}
						};
						timer.schedule(checkStatusTask, 50*1000);
		    		}else{
		    			dialgo.setMessage(getResources().getString(R.string.device_is_on_restarting_342));
		    			checkStatusTimer.cancel();
		    			timer = new Timer();
			    		TimerTask checkStatusTask=new TimerTask() {
							@Override
							public void run() {
								if(isOpen){
									Message message=new Message();
									message.what=555;
									handler.sendMessage(message);
								}
							}
						};
						timer.schedule(checkStatusTask, 8*1000);
		    		}
		    	}
	    	}
	    	
	    	break;
	    case 555:
	    	// Stops the one-shot completion timer before closing the dialog and reporting the
	    	// finished upgrade.
	    	timer.cancel();
			if(dialgo!=null){
				dialgo.dismiss();
			}
			Toast.makeText(this, getResources().getString(R.string.upgrade_completed_1217), Toast.LENGTH_LONG).show();
			break;
	    }
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing
		// here.
		return false;
	}

}
