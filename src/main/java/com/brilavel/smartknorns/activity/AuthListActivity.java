/*
 * Shows two kinds of authorization rows for the logged-in user and lets a long press act on them.
 * loadData, called on each resume, sends getUserAuthList, and the MinaHandler callback turns that
 * reply into type "1" rows. It then chains a getOppoUserAuthList request whose reply adds type "2"
 * rows. Long-pressing a type 1 row asks to end that authorization through deleteUserAuth, after
 * which the list reloads. A type 2 row asks to fetch device passwords through getDevPassword and
 * writes them to the local device database. Row changes are posted to the main-thread Handler, so
 * adapterList is modified only there.
 */
package com.brilavel.smartknorns.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.eques.plug.R;
import com.jaeger.library.StatusBarUtil;
import com.brilavel.smartknorns.adapter.AuthListAdapter;
import com.brilavel.smartknorns.base.SuperBaseActivity;
import com.brilavel.smartknorns.commonutil.EncryptUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class AuthListActivity extends SuperBaseActivity {

	private AuthListAdapter adapter;
	FinalDb db;
	PopupWindow pop;
	/**
	 * Each row map holds "telephone", "userid" and "type", plus "phonemac" for type "2" rows, and
	 * the adapter and the long-press listener read this same list.
	 */
	List<Map<String, Object>> adapterList = new ArrayList<Map<String,Object>>();
	private Handler handler;
	MinaHandler minaHandler ;
	String title="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.bamboo_green), 77);
		setContentView(R.layout.auth_list);
		// Bound to the main thread, because it is created in onCreate without a Looper.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.arg1 == 1){
					adapter.notifyDataSetChanged();
				}
				// arg1 2 follows the posted addAll of type 2 rows, and the queue runs that post
				// first, so the refresh sees the new rows.
				if(msg.arg1 == 2){
					adapter.notifyDataSetChanged();
				}
				if(msg.arg1 == 3){
					Toast.makeText(AuthListActivity.this, getResources().getString(R.string.password_has_been_obtained_1182), Toast.LENGTH_SHORT).show();
				}
			}
		};
		minaHandler = new MinaHandler(o->{
			// Clears the list, fills the type "1" rows, then requests the second list. This
			// chaining keeps type "2" rows after type "1", and the view refreshes after each
			// reply.
			if(o.toString().contains("getUserAuthList_resp")){
				List<Map<String, Object>> newList = new ArrayList<Map<String,Object>>();
				String reStr = o.toString();
				// Entries are in the third %-separated field, joined by #, each as
				// telephone&userid, so "t1&id1#t2&id2" makes two rows.
				String[] usermacs = reStr.split("%")[2].split("#");
				for(String usermac : usermacs){
					if(!usermac.equals("")){
						Map<String, Object> adapterMap = new HashMap<String, Object>();
						adapterMap.put("telephone", usermac.split("&")[0]);
						adapterMap.put("userid", usermac.split("&")[1]);
						adapterMap.put("type", "1");
						newList.add(adapterMap);
					}
				}
				// The new list is built separately and swapped in on the main thread in one step,
				// so the adapter never sees a half-filled list.
				handler.post(() -> {
					adapterList.clear();
					adapterList.addAll(newList);
					adapter.notifyDataSetChanged();
				});
				// Second request for the same user:
				// wan_phone%<userid>%getOppoUserAuthList%getOppoUserAuthList_req.
				String sendMsg = "wan_phone%"+LocalInfoUtil.getValueFromSP(AuthListActivity.this, "userinfo", "userid")+"%getOppoUserAuthList%getOppoUserAuthList_req";
				try {
					MinaUtil.sendMsg(minaHandler, "getOppoUserAuthList:"+EncryptUtil.minaEncode(sendMsg));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(o.toString().contains("getOppoUserAuthList_resp")){
				List<Map<String, Object>> oppoList = new ArrayList<Map<String,Object>>();
				String reStr = o.toString();
				String[] usermacs = reStr.split("%")[2].split("#");
				for(String usermac : usermacs){
					if(!usermac.equals("")){
						Map<String, Object> adapterMap = new HashMap<String, Object>();
						adapterMap.put("telephone", usermac.split("&")[0]);
						adapterMap.put("userid", usermac.split("&")[1]);
						// Type 2 entries carry a third &-separated field, the MAC used later to
						// request device passwords.
						adapterMap.put("phonemac", usermac.split("&")[2]);
						adapterMap.put("type", "2");
						oppoList.add(adapterMap);
					}
				}
				handler.post(() -> adapterList.addAll(oppoList));
				Message m = new Message();
				m.arg1 = 2;
				handler.sendMessage(m);
			}
			else if(o.toString().contains("getDevPassword_resp")){
				String reStr = o.toString();
				// Each #-separated entry in the second field is mac&password, and unknown MACs are
				// skipped.
				String[] macs = reStr.split("%")[1].split("#");
				for(String mac : macs){
					String macValue = mac.split("&")[0];
					DeviceModel deviceModel = DeviceDao.getDeviceByMac(AuthListActivity.this, macValue);
					if(deviceModel!=null){
						deviceModel.setPassword(mac.split("&")[1]);
						DeviceDao.updateDevice(AuthListActivity.this, deviceModel);
					}
				}
				Message m = new Message();
				m.arg1 = 3;
				handler.sendMessage(m);
			}
			// After a deletion reply the whole chain is requested again, starting from
			// getUserAuthList.
			if(o.toString().contains("deleteUserAuth_resp")){
				loadData();
			}
		},o->{});
		db = FinalDb.create(this);
		ListView lv1 = (ListView) findViewById(R.id.authlist);
		adapter = new AuthListAdapter(this, adapterList);
		try {
			// The row's "type" decides the action, and both branches send only after the user
			// confirms.
			lv1.setOnItemLongClickListener((parent, view, position, id) -> {
					String type = adapterList.get(position).get("type").toString();
					if(type.equals("1")){
						String userid = adapterList.get(position).get("userid").toString();
						new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MaterialDesign))
								.setTitle(getResources().getString(R.string.confirm_title))
								.setMessage(getResources().getString(R.string.whether_to_terminate_authorization_1183))
								.setPositiveButton(getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// The request carries the current user's userid and the chosen row's userid.
										String sendMsg = "wan_phone%"+ LocalInfoUtil.getValueFromSP(AuthListActivity.this, "userinfo", "userid")+"&"+userid+"%deleteUserAuth%deleteUserAuth_req";
										try {
											MinaUtil.sendMsg(minaHandler, "deleteUserAuth:"+EncryptUtil.minaEncode(sendMsg));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).setNegativeButton(getResources().getString(R.string.common_cancel), null).show();
					}else{
						// Type 2 rows always have "phonemac", since it is set when they are
						// parsed.
						String macId = adapterList.get(position).get("phonemac").toString();
						new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MaterialDesign))
								.setTitle(getResources().getString(R.string.confirm_title))
								.setMessage(getResources().getString(R.string.whether_to_obtain_password_1184))
								.setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> {
											// Request: wan_phone%<own
											// userid>&<mac>%getDevPassword%getDevPassword_req,
											// prefixed with "getDevicesPassword:".
											String sendMsg = "wan_phone%"+LocalInfoUtil.getValueFromSP(this, "userinfo", "userid")+"&"+macId+"%getDevPassword%getDevPassword_req";
											try {
												MinaUtil.sendMsg(minaHandler, "getDevicesPassword:"+EncryptUtil.minaEncode(sendMsg));
											} catch (Exception e) {
												e.printStackTrace();
											}
								}).setNegativeButton(getResources().getString(R.string.common_cancel), null).show();
					}
				// Returning true consumes the long press, so no normal click follows.
				return true;
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is attached after the listener, and both use adapterList.
		lv1.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		// Data loads on every resume, so coming back from another screen refreshes both lists.
		loadData();
		super.onResume();
	}

	private void loadData(){
		// Request: wan_phone%<userid>%getUserAuthList%getUserAuthList_req, encoded and prefixed
		// with "getUserAuthList:", and failures are only logged.
		String sendMsg = "wan_phone%"+LocalInfoUtil.getValueFromSP(this, "userinfo", "userid")+"%getUserAuthList%getUserAuthList_req";
		try {
			MinaUtil.sendMsg(minaHandler, "getUserAuthList:"+EncryptUtil.minaEncode(sendMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent Msg) {
		
	}

	@Override
	public void doReceive(Intent intent) {
		
	}

	@Override
	public void initHongMiHeader() {
		
	}


}
