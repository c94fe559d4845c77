/*
 * Lists the accounts a device is shared with and controls whether new ones can be added. onResume
 * shows a loading dialog, and loadData sends a getAuthDevList request for the device MAC. The
 * MinaHandler callback rebuilds adapterList from the reply, sets isAuth, and posts arg1 1 so the
 * adapter refreshes on the main thread. The same callback stores device passwords from
 * getDevPassword replies and reloads after a removeDevAuth reply, which deleteAuth triggers.
 * onPause saves the shown accounts as a comma-joined preference that AddDeviceAuthActivity reads
 * to detect duplicates.
 */
package com.brilavel.smartknorns.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.adapter.AuthDeviceListAdapter;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class AuthDeviceListActivity extends SuperBaseActivity {

	private AuthDeviceListAdapter adapter;
	FinalDb db;
	PopupWindow pop;
	/**
	 * Shared with the adapter by reference, so it is changed in place and followed by
	 * notifyDataSetChanged instead of being replaced.
	 */
	List<Map<String, Object>> adapterList = new ArrayList<Map<String,Object>>();
	private Handler handler;
	private SuperProgressDialog progressDialog;
	private MinaHandler minaHandler;
	private String mac = "";
	String title="";
	/**
	 * Set true only when the listed accounts start with the current user, and it decides whether
	 * the add button opens AddDeviceAuthActivity or shows the no-permission toast.
	 */
	private boolean isAuth=false;

	@Override
	public void initHongMiHeader() {
		
	}

	@Override
	public void initCommonHeader(String title) {
		super.initCommonHeader(title);

		commonheaderleftbtn.setBackgroundResource(R.drawable.titlebar_return_drawable);
		commonheaderleftbtn.setOnClickListener(view->{finish();});
		commonheaderrightbtn.setBackgroundResource(R.drawable.titlebar_add_drawable);
		commonheaderrightbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dip2px(this, 12));
		commonheaderrightbtn.setTextColor(getResources().getColor(R.color.white));
		commonheaderrightbtn.setOnClickListener(view->{
			if(!isAuth)
				Toast.makeText(AuthDeviceListActivity.this, getResources().getString(R.string.device_share_no_permission), Toast.LENGTH_SHORT).show();
				else  {
					Bundle bundle = new Bundle();
					// The MAC is passed on under the same "devicemac" key that this activity
					// reads.
					bundle.putString("devicemac", mac);
					Intent intent = new Intent(AuthDeviceListActivity.this, AddDeviceAuthActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.bamboo_green), 77);
		Bundle bundle = getIntent().getExtras();
		// The caller must supply "devicemac", because every request from this screen is keyed by
		// it.
		mac = bundle.getString("devicemac");
		setContentView(R.layout.auth_dev_list);
		initCommonHeader(getResources().getString(R.string.device_share_title));

		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.arg1 == 1){
					adapter.notifyDataSetChanged();
				}
				if(msg.arg1 == 3){
					Toast.makeText(AuthDeviceListActivity.this, getResources().getString(R.string.password_has_been_obtained_1182), Toast.LENGTH_SHORT).show();
				}
			}
		};
		minaHandler = new MinaHandler(o->{

			// Any reply closes the loading dialog, whatever its type.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			if(o.toString().contains("getAuthDevList_resp")){
				// The list is emptied before parsing, so a "none" reply leaves an empty list.
				adapterList.clear();
				String reStr = o.toString();
				if(reStr.contains("none")){
					Message m = new Message();
					m.arg1 = 1;
					handler.sendMessage(m);
					return;
				}

				String username=LocalInfoUtil.getValueFromSP(this, "userinfo", "username");
				// The username gets the same product suffix used when sharing (none for "kk10"),
				// so it can be compared with the raw entries in the reply.
				username=username+(CommonMap.APP_PRODUCT_TYPE.equals("kk10")?"":CommonMap.APP_PRODUCT_TYPE);
				// Entries sit in the second %-separated field, joined by #, so a field "u1#u2"
				// gives two entries.
				String[] telephones = o.toString().split("%")[1].split("#");
				// If the first entry is not the current user, only that entry is shown
				if(telephones.length>0 && !telephones[0].equalsIgnoreCase(username)) {
					Map<String, Object> adapterMap = new HashMap<String, Object>();
					adapterMap.put("telephone", DataUtil.getUsernameWithoutVendorId(telephones[0]));
					adapterList.add(adapterMap);
					Message m = new Message();
					m.arg1 = 1;
					handler.sendMessage(m);
					return;
				}
				// At this point the first entry is the current user, so every non-empty entry is
				// shown with its vendor suffix removed and the owner gets add rights.
				for(String telephone:telephones){
					if(!telephone.equals("")){
						Map<String, Object> adapterMap = new HashMap<String, Object>();
						adapterMap.put("telephone", DataUtil.getUsernameWithoutVendorId(telephone));
						adapterList.add(adapterMap);
						isAuth=true;
					}
				}
				Message m = new Message();
				m.arg1 = 1;
				handler.sendMessage(m);
			}else if(o.toString().contains("getDevPassword_resp")){
				String reStr = o.toString();
				// Each #-separated entry is mac&password, and devices missing from the local
				// database are skipped.
				String[] macs = reStr.split("%")[1].split("#");
				for(String mac : macs){
					String macValue = mac.split("&")[0];
					DeviceModel deviceModel = DeviceDao.getDeviceByMac(AuthDeviceListActivity.this, macValue);
					if(deviceModel!=null){
						deviceModel.setPassword(mac.split("&")[1]);
						DeviceDao.updateDevice(AuthDeviceListActivity.this, deviceModel);
					}
				}
				// arg1 3 shows the password-obtained toast after all stored devices are updated.
				Message m = new Message();
				m.arg1 = 3;
				handler.sendMessage(m);
			}
			// This check sits outside the chain above, so after a removal reply the list is
			// requested again.
			if(o.toString().contains("removeDevAuth_rsp")){
				loadData();
			}
		},o->{});


		db = FinalDb.create(this);
		ListView lv1 = (ListView) findViewById(R.id.authlist);
		adapter = new AuthDeviceListAdapter(this, adapterList);
		lv1.setAdapter(adapter);
	}

	/**
	 * Builds wan_phone%<lowercased
	 * userid><suffix>#<mac>#<version>%deleteDevAuth%removeDevAuth_req. Nothing is sent if the
	 * device is not stored locally, and send errors are only logged.
	 */
	public void deleteAuth(String userid){
		DeviceModel deviceModel = DeviceDao.getDeviceByMac(AuthDeviceListActivity.this, mac);
		if(deviceModel!=null){
			String sendMsg = "wan_phone%"+userid.toLowerCase()
					+ (CommonMap.APP_PRODUCT_TYPE.equals("kk10")?"":CommonMap.APP_PRODUCT_TYPE)
					+"#"+mac+"#"+deviceModel.getVersion()+"%deleteDevAuth%removeDevAuth_req";
			try {
				MinaUtil.sendMsg(minaHandler, "removeDevAuth:"+EncryptUtil.minaEncode(sendMsg));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		// The dialog is shown on every resume, before the request, with a 5 000 ms limit, and the
		// reply handler dismisses it.
		progressDialog=ShowDialogUtil.showSuperProgressDiaglog(this, getResources().getString(R.string.common_tips), getResources().getString(R.string.common_loading), 5*1000, new SuperProgressDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(SuperProgressDialog progressDialog) {
			}
		});
		loadData();
		super.onResume();
	}

	private void loadData(){

		// Request: wan_phone%<mac>%getAuthDevList%getAuthDevList_req, encoded and prefixed with
		// "getAuthDevList:".
		String sendMsg = "wan_phone%"+mac+"%getAuthDevList%getAuthDevList_req";
		try {
			MinaUtil.sendMsg(minaHandler, "getAuthDevList:"+EncryptUtil.minaEncode(sendMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Entries are joined with a trailing comma, so entries u1 and u2 give "u1,u2,". An empty
		// list saves an empty string, which matches no non-empty input on the add screen.
		StringBuffer sb = new StringBuffer();
		if(adapterList!=null&&adapterList.size()>0){
			for(int i =0;i<adapterList.size();i++){
				sb.append(adapterList.get(i).get("telephone"));
				sb.append(",");
			}
		}
		LocalInfoUtil.saveValue(this, "telephoneMsg", "telephoneMsg", sb.toString());
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent Msg) {
		
	}

	@Override
	public void doReceive(Intent intent) {
		
	}

}
