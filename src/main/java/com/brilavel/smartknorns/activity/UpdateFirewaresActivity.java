/*
 * Fetches firmware version data for the stored devices whose version column is 3 and lists them.
 * The MACs are joined with '#' and sent as one Base64-encoded getDevicesVersion request through a
 * MinaHandler. The reply reaches receiveMsg, is Base64-decoded and posted to handleMessage through
 * the Handler as message 1, so the list is built on the thread that created the Handler.
 * handleMessage splits the reply on '%', stores per-type values into the String fields and builds
 * a FirewareListAdapter from the 'mac&version' entries. Tapping a row copies its shown texts, plus
 * the stored value matching its type, into a Bundle for UpdateFirewareDetailActivity.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.adapter.FirewareListAdapter;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.Base64Util;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.HMTitleUtil;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.mina.core.session.IoSession;

/**
 * @description firm ware
 */
public class UpdateFirewaresActivity extends RootActivity implements MinaListener,MinaResponseTimeOutListener,Handler.Callback{
	private ListView firewarelist;
	private MinaHandler minaHandler;
	private Handler hanlder;
	private SuperProgressDialog myDialog;
	/**
	 * Filled from fixed positions of the '%'-split reply in handleMessage. Each field stays null
	 * until a reply long enough to reach its position arrives. The item click forwards the one
	 * matching the row's type as 'sm'.
	 */
	private String sm;
	private String miniSm;
	private String miniBlackSm;
	private String k2proSm;
	private String plcSm;
	private String mulSm;
	private String micMulSm;
	private String kit;
	private String povosSm;
	private String klightSm;
	private String doorbell;
	private String sgebell;
	private String snj;
	private String healthpot;
    private SuperProgressDialog dialgo;

	public void onResume() {
		super.onResume();
	}
	
	public void onPause() {
		super.onPause();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatefirewares);
		initCommonHeader();
		commonheadertitle.setText(getResources().getString(R.string.updatefireware_tite));
		commonheaderrightbtn.setVisibility(View.INVISIBLE);
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		hanlder = new Handler(this);
		// Loading dialog with a 10000 ms timeout. On timeout it only shows a toast. It is
		// otherwise dismissed by handleMessage, doWhenTimeOut or initHongMiHeader.
		myDialog = ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.title_alert), "loading...", 10000, new SuperProgressDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(SuperProgressDialog dialog) {
				 Toast.makeText(UpdateFirewaresActivity.this, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();			 
			}
		});
		
		String macs = "";

        FinalDb db = FinalDb.create(this);
        // Only rows whose version column equals 3 are read, so every MAC in the request belongs to
        // such a device.
        List<DeviceModel> devicelist2 = db.findAllByWhere(DeviceModel.class, "version="+3);
        
        List<DeviceModel> devices = new ArrayList<DeviceModel>();
        
    
        devices.addAll(devicelist2);
        
    

		int length = devices.size();
		for(int i = 0; i < length; i++){
			DeviceModel deviceModel3 = devices.get(i);
			String mac3 = deviceModel3.getMac();
			// Skips version 1 devices. Each kept MAC is prefixed with '#', so MACs A and B build
			// '#A#B'.
			if(deviceModel3.getVersion() != 1){
				macs += "#" + mac3;
			}
		}
		
		// Drops the leading '#', turning '#A#B' into 'A#B'. With no devices, macs stays empty and
		// the request is still sent.
		if(macs.startsWith("#")){
			macs = macs.substring(1);
		}
		
		// The activity serves as the handler's listeners, so replies arrive in receiveMsg and
		// response timeouts in doWhenTimeOut.
		minaHandler = new MinaHandler(this, this, false);
		
		// The payload has four '%'-separated fields with the MAC list second. The whole string is
		// then Base64-encoded and prefixed with 'getDevicesVersion:'.
		String cmd  = "wan_phone%"+macs+"%get_power%power";

		try {
			cmd = "getDevicesVersion:"+Base64Util.encode(cmd);
			LogUtil.logMsg(this, "uuuuuuuuuuu===="+cmd);
			MinaUtil.sendMsg(minaHandler, cmd);
		} catch(Exception e) {
		    // An encode or send failure is only printed. The dialog then stays until its 10-second
		    // timeout fires.
		    e.printStackTrace();
		}
		
		firewarelist = (ListView) findViewById(R.id.firewarelist);
		firewarelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
				// Row data is read back from the clicked row's views rather than from the
				// adapter's list, so whatever FirewareListAdapter puts in these views is what gets
				// forwarded.
				TextView firewaretitle = (TextView) v.findViewById(R.id.fireware_title);
				TextView fire_old = (TextView) v.findViewById(R.id.fireware_old);
				TextView fire_new = (TextView) v.findViewById(R.id.fireware_new);
				TextView fireware_type = (TextView) v.findViewById(R.id.fireware_type);
				TextView fireware_mac = (TextView) v.findViewById(R.id.fireware_mac);

				String firewarttype = ""+fireware_type.getText();

				Bundle bundle = new Bundle();
				bundle.putString("firewaretitle", ""+firewaretitle.getText());
				bundle.putString("firewareold", ""+fire_old.getText());
				bundle.putString("firewarenew", ""+fire_new.getText());
				bundle.putString("firewaretype", firewarttype);
				bundle.putString("mac", ""+fireware_mac.getText());
				
				// Maps the row's type text to the matching reply field. A type with no match puts
				// no 'sm' entry. handleMessage only builds 'mini_w' rows, so miniSm is the value
				// forwarded from rows built there.
				if("k2".equals(firewarttype)){
					bundle.putString("sm", sm);
				}else if("mini_w".equals(firewarttype)){
					bundle.putString("sm", miniSm);
				}else if("mini_b".equals(firewarttype)){
					bundle.putString("sm", miniBlackSm);
				}else if("k2proSm".equals(firewarttype)){
					bundle.putString("sm", k2proSm);
				}else if("mul".equals(firewarttype)){
					bundle.putString("sm", mulSm);
				}else if("micMulSm".equals(firewarttype)){
					bundle.putString("sm", micMulSm);
				}else if("klight".equals(firewarttype)){
					bundle.putString("sm", klightSm);
				}else if("povosHum".equals(firewarttype)){
					bundle.putString("sm", povosSm);
				}else if("kit".equals(firewarttype)){
					bundle.putString("sm", kit);
				}else if("plcSm".equals(firewarttype)){
					bundle.putString("sm", plcSm);
				}else if("doorbell".equals(firewarttype)){
					bundle.putString("sm", doorbell);
				}else if("sgebell".equals(firewarttype)){
					bundle.putString("sm", sgebell);
				}else if("snj".equals(firewarttype)){
					bundle.putString("sm", snj);
				}else if("healthpot".equals(firewarttype)){
					bundle.putString("sm", healthpot);
				}
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(UpdateFirewaresActivity.this, UpdateFirewareDetailActivity.class);
				startActivity(intent);
			}			
		});

	}

    @Override
    public void doWhenTimeOut(IoSession session) {
        // Runs when the MINA response times out: dismisses the loading dialog and shows the same
        // timeout toast as the dialog's own timer.
        if(myDialog != null){
            myDialog.dismiss();
        }
        Toast.makeText(this, getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
    }

    @Override
	public void receiveMsg(Object message) {
		// The reply arrives as Base64 text, is decoded as UTF-8, and is posted as message 1 so
		// list building happens in handleMessage. If UTF-8 decoding throws, the still-encoded text
		// is posted instead.
		String backMsg = "";
	  
        backMsg = message+"";
       
        LogUtil.logMsg(this, "uuuuuuuuuuuss==="+backMsg);
   
		byte[] decoded = Base64Util.decode(backMsg);
		try {	
			backMsg = new String(decoded,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
	      Message msg = Message.obtain();
	      msg.what = 1;
	      msg.obj = backMsg;
	      hanlder.sendMessage(msg);
	}

	public void doReceive(Intent intent) {}

	@Override
	public void initHongMiHeader() {
		// Dismisses the loading dialog before setting the title through HMTitleUtil.
		if(myDialog != null){
			myDialog.dismiss();
		};
		HMTitleUtil.setTitle(getResources().getString(R.string.updatefireware_tite), null, null,
				UpdateFirewaresActivity.this);

	}

	@Override
	public boolean handleMessage(Message msg) {
        // Reply layout: field 1 holds '#'-separated 'mac&version' entries and field 3 the k2
        // value. Later (version, value) pairs follow at indices 4/5, 6/7 and so on up to 18/19.
        switch (msg.what) {
          case 1:
        	  String backMsg = ""+msg.obj;
        	  Log.e("backMsg====","======"+backMsg);
        	  
        	  // Fewer than four parts means no usable version data. For example, 'a%b%c' splits
        	  // into 3 parts, so the toast shows and the list is left unchanged.
        	  if(backMsg.split("%").length<4){
        		  if(myDialog != null){
        			  myDialog.dismiss();
        		  };
        		  Toast.makeText(this, getResources().getString(R.string.no_find_version_1429), Toast.LENGTH_SHORT).show();
        		  return false;
        	  }
        	  
        	  String allDetails = backMsg.split("%")[1];
        	  String sh = backMsg.split("%")[2];
        	  sm = backMsg.split("%")[3];
        	  
        	  String newMiniEst = "";
        	  
        	  //get mini white new version
        	  if(backMsg.split("%").length>5){
        		  // Index 5 exists only when the split has at least 6 parts, hence the >5 test.
        		  // newMiniEst is the latest version compared against each device below, and it
        		  // stays empty when absent.
        		  newMiniEst =  backMsg.split("%")[4];
        		  miniSm = backMsg.split("%")[5];
        	  };
        	  
        	  //get mini black new version
        	  if(backMsg.split("%").length>7){
        		  String newMiniBlackEst =  backMsg.split("%")[6];
        		  miniBlackSm = backMsg.split("%")[7];
        	  };
        	  
        	  //get k2pro new version
        	  if(backMsg.split("%").length>9){
        		  String k2proEst =  backMsg.split("%")[8];
        		  k2proSm = backMsg.split("%")[9];
        	  };
        	  
        	  //get plcSm new version
        	  if(backMsg.split("%").length>11){
        		  String plcsEst =  backMsg.split("%")[10];
        		  plcSm = backMsg.split("%")[11];
        	  };

        	  //get mul new version
        	  if(backMsg.split("%").length>13){
        		  String mulsEst =  backMsg.split("%")[12];
        		  mulSm = backMsg.split("%")[13];
        	  };

        	  //get micMulSm new version
        	  if(backMsg.split("%").length>15){
        		  String newMicMulSmt =  backMsg.split("%")[14];
        		  micMulSm = backMsg.split("%")[15];
        	  }

        	  //get kit new version
        	  if(backMsg.split("%").length>17){
        		   String newKitEst =  backMsg.split("%")[16];
        		   String kit_ = newKitEst.split(",")[0];
        		   kit = backMsg.split("%")[17];
        	  }
        	  
        	  //get povos new version
        	  if(backMsg.split("%").length>19){
        		  String povosEst =  backMsg.split("%")[18];
        		  povosSm = backMsg.split("%")[19];
        	  };

        	  // These fields are set to empty strings, not read from the reply, once the split
        	  // reaches each length.
        	  if(backMsg.split("%").length>21){
        		  klightSm = "";
        	  }

        	  if(backMsg.split("%").length>23){
        		  snj = "";
        	  }

        	  if(backMsg.split("%").length>25){
        		  doorbell = "";
        	  }

        	  if(backMsg.split("%").length>25){
        		  sgebell = "";
        	  }

        	  if(backMsg.split("%").length>27){
        		  healthpot = "";
        	  }

        	  // Entries without an '&' are skipped. For example, 'AA&1.2-3#BB' yields a row for AA
        	  // only.
        	  String []details = allDetails.split("#");
        	  ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        	  for(int i = 0; i < details.length; i++){
        		  String detail = details[i];
        		  if(detail.split("&").length<2){
        			  continue;
        		  }
        		  
        		  String mac = detail.split("&")[0];
        		  String dm_ssoftver = detail.split("&")[1];
        		  DeviceModel dm = DeviceDao.getDeviceByMac(this, mac);
        		  ShortcutDao.getCameraShortcutByMac(this, mac);
        		  HashMap<String, String> map = new HashMap<String, String>();
        		  // Only devices whose stored version is 3 get a row, typed 'mini_w', with
        		  // newMiniEst as the offered version.
        		  if(dm.getVersion() == 3){
        	    	  String newVersion = "";
        	    	  newVersion = newMiniEst;
        	    	  
        	    	  map.put("fireware_type", "mini_w");
        			  map.put("fireware_mac", mac);
        			  map.put("firewaretitle", MulDeviceUtil.getMulDeviceTitle(dm, ""));
        			  map.put("firewareold", dm_ssoftver);
        			  map.put("firewarenew", newVersion);
        			  // Only the part of the device version before the first '-' is compared, so
        			  // '1.2-3' becomes '1.2'. isNewest is empty when DataUtil reports a newer
        			  // version, and the latest-version text otherwise.
        			  if(DataUtil.hasNewVersion(dm_ssoftver.split("-")[0], newVersion, false)){
        		    	  map.put("isNewest", "");
        		      }else{
        		    	  map.put("isNewest", getResources().getString(R.string.the_latest_version_474));
        		      };
        		      list.add(map);
              }
        	}
        
        	// A fresh adapter replaces the list contents on every reply that passes the length
        	// check.
        	FirewareListAdapter sd = new FirewareListAdapter(this, list);
        
        	firewarelist.setAdapter(sd);

        	if(myDialog != null){
			  myDialog.dismiss();
			};
          break;
        }
		return false;
 	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event) {
				
	}
}
