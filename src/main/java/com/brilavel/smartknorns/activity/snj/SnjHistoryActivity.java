/*
 * Shows a device's history as a paged list. Each page is requested with an offset, and replies
 * arrive through receiveMsg or the XMPP event, both of which call doBack. doBack posts history
 * replies to the Handler, whose handleMessage parses them into maps appended to datas for
 * SnjHistoryAdapter. num is the next offset and size is the latest page's count. Delayed messages
 * 0 and 1 end the list's refresh and load states.
 */
package com.brilavel.smartknorns.activity.snj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.base.RootActivity;
import com.brilavel.smartknorns.commonutil.CommonMap;
import com.brilavel.smartknorns.commonutil.LogUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.component.AutoListView;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.mina.core.session.IoSession;

public class SnjHistoryActivity extends RootActivity implements Handler.Callback, View.OnClickListener, MinaListener,MinaResponseTimeOutListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	private String mac;
	private String pwd;
	private Handler handler;
	private MinaHandler minaHandler;
	private String phoneMac;
	private DeviceModel model;
	private SnjHistoryAdapter snjHistoryAdapter;
	private AutoListView snj_listview;
	/**
	 * Same list object the adapter reads; rows are only added or cleared here.
	 */
	private ArrayList<HashMap<String, Object>>datas=new ArrayList<HashMap<String,Object>>();
	/**
	 * Row count of the last parsed reply; messages 0 and 1 leave it unchanged.
	 */
	int size=0;
	  int num=0;
	@Override
	public void initHongMiHeader() {
		
	}

	@Override
	public void doReceive(Intent intent) {
		
	}

	@Override
	public void XmppConnectionEvent(XmppConnectionEvent event){
		this.doBack(""+event.msg);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snj_history_activity);
		mac = getIntent().getStringExtra("devicemac");
		pwd = getIntent().getStringExtra("pwd");
		//数据上传
		handler=new Handler(this);
		minaHandler=new MinaHandler(this,this);
		phoneMac=NetUtil.getMacAddress(this);
		// A MAC such as AA:BB becomes aa-bb before it goes to each request thread.
		phoneMac=phoneMac.replaceAll(":","-").toLowerCase();
		model=DeviceDao.getDeviceByMac(this, mac);
		initCommonHeader();
		initview();
		initTopBar();
		initdata();
		
	}
	private void initdata() {
		// First-page request: fields are joined with %, and the offset 0 follows # after
		// get_tt_data.
		String lightCmd = "wan_phone%"+mac+"%"+pwd+"%get_tt_data#0"+"%tt_req";
		String userJID = mac+"@queryTt." + CommonMap.XMPPSERVERADDRESS;
		Smart2Thread s = new Smart2Thread(lightCmd, userJID, this,phoneMac, handler, model, "queryTt",minaHandler);
		s.start();
	}
	private void initview() {
		snj_listview = (AutoListView) findViewById(R.id.snj_listview);
		snjHistoryAdapter = new SnjHistoryAdapter(this, datas);
		snj_listview.setAdapter(snjHistoryAdapter);
		snj_listview.setOnRefreshListener(this);
		snj_listview.setOnLoadListener(this);
		snj_listview.setPageSize(13);
	}

	private void initTopBar() {
		commen_top_bar.setBackgroundResource(R.color.bamboo_green);
		commonheadertitle.setText(R.string.device_history);
		commonheaderleftbtn.setBackgroundResource(R.drawable.header_return_icon);
		commonheaderleftbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		commonheaderrightbtn.setVisibility(View.GONE);
	}
	
	public void onClick(View v) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages 0 and 1 carry no obj, so backMsg is "null" and parsing is skipped for them.
		String backMsg=msg.obj+"";
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date= dateFormat.format(now);
		if (msg.what == 11||backMsg.endsWith("tt_ack")) {
			// Records sit in the fourth %-separated field, separated by #.
			String token=backMsg.split("%")[3];
			// an empty page (no more records) has no field to split
			String[] history = token.isEmpty() ? new String[0] : token.split("#");
			size = history.length;
			//说明还有数据可以加
			if( size>0){
				for(int i=0;i<history.length;i++){
					HashMap<String, Object>data = new HashMap<String, Object>();
					String oneHistory = history[i];
					// The first ten characters are a yyyy-MM-dd date; daysBetween against today
					// picks Today, Yesterday, or a label built from the second and third dash
					// fields.
					String timer=oneHistory.substring(0,10);
					try {
						int day = daysBetween(timer, date);
						if(day == 0){
							data.put("hisDay",getString(R.string.today));
						}else if (day == 1){
							data.put("hisDay",getString(R.string.yesterday));
						}else{
							data.put("hisDay",timer.split("-")[1]+getString(R.string.electirct_year_text)+timer.split("-")[2]+getString(R.string.electirct_day_text));
						}
					} catch (ParseException e) {
						// On a parse failure the error is printed and this row gets no hisDay.
						e.printStackTrace();
					}
					String time = oneHistory.split("-")[3]+":"+oneHistory.split("-")[4];
					data.put("hisTime", time);
					int model = 0;
					int th = 0;
					// The hex payload after & is read by position: th is characters 6 to 8, and
					// the mode is at 22 to 24 when the payload is longer than 20 characters,
					// otherwise at 14 to 16; "0C" parses to 12.
					if(oneHistory.split("&")[1].length()>20){
						th=Integer.valueOf(oneHistory.split("&")[1].substring(6,8),16);
						model = Integer.valueOf(oneHistory.split("&")[1].substring(22,24),16);
					}else{
						th=Integer.valueOf(oneHistory.split("&")[1].substring(6,8),16);
						model = Integer.valueOf(oneHistory.split("&")[1].substring(14,16),16);
					}
					data.put("hisModel", ""+model);
					data.put("histh", ""+th);
					datas.add(data);
				}
			}else{
				Toast.makeText(this, R.string.no_more_data,0).show();
			}
			if(snjHistoryAdapter!=null){
				snjHistoryAdapter.notifyDataSetChanged();
			}else{
				snjHistoryAdapter = new SnjHistoryAdapter(this, datas);
				snj_listview.setAdapter(snjHistoryAdapter);
			}
		}
		switch (msg.what) {
			case 0:
				snj_listview.onRefreshComplete();
				break;
			case 1:
				snj_listview.onLoadComplete();
				break;
		}
		// Skipped after an empty reply, so the list is never told about a zero-row page.
		if(size!=0){
			//告诉列表这次得到了多少条数据
			snj_listview.setResultSize(size);
		snjHistoryAdapter.notifyDataSetChanged();
		}
		return false;
	}

	public void doBack(String backMsg){
		LogUtil.logMsg(this, "===s======"+backMsg);
		// Only replies ending in tt_ack are posted, as message 11; other text is just logged.
		if(backMsg.endsWith("tt_ack")){
			Message msg=Message.obtain();
			msg.obj=backMsg;
			msg.what=11;
			handler.sendMessage(msg);
		}
	}
	
	
	@Override
	public void receiveMsg(Object message) {
		doBack(""+message);
	}

	@Override
	public void doWhenTimeOut(IoSession session) {
		
	}
	
	   /**
	    * Parses both strings and divides the millisecond difference by 86,400,000 with truncation;
	    * a date one day before bdate gives 1, and bdate itself gives 0.
	    */
	   public static int daysBetween(String smdate,String bdate) throws ParseException  
	    {  
	        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
	        Date now = new Date();  
	        Calendar cal = Calendar.getInstance();    
	        cal.setTime(sdf.parse(smdate));    
	        long time1 = cal.getTimeInMillis();                 
	        cal.setTime(sdf.parse(bdate));    
	        long time2 = cal.getTimeInMillis();         
	        long between_days=(time2-time1)/(1000*3600*24);  
	            
	       return Integer.parseInt(String.valueOf(between_days));           
	    }
	    

	@Override
	public void onLoad() {
		// 加载更多
		num+=size;
		String lightCmd = "wan_phone%"+mac+"%"+pwd+"%get_tt_data#"+num+"%tt_req";
		String userJID = mac+"@queryTt." + CommonMap.XMPPSERVERADDRESS;
		Smart2Thread s = new Smart2Thread(lightCmd, userJID, this,phoneMac, handler, model, "queryTt",minaHandler);
		s.start();
		// The completion message is handled 700 ms after the request starts, whether or not the
		// reply has arrived; the UI thread stays free for the reply meanwhile.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessageDelayed(msg, 700);
	}
	@Override
	public void onRefresh() {
		// Clearing before re-requesting from offset 0 keeps old rows out of the new first page.
		datas.clear();
		num=0;
		// 刷新
		initdata();
		// 此处的操作交由Handler处理，0 表示刷新
		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessageDelayed(msg, 700);
	}
}
