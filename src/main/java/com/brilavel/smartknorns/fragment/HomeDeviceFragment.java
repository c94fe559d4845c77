/*
 * Holds the home screen's device grid and the two message handlers that drive it from outside the
 * fragment's own lifecycle. ikairHandler is static and reaches the fragment only through
 * indexfragment. Code 1 saves the listed devices as shortcuts and rebuilds the grid, code 2 opens
 * or refuses a device page, and code 5 schedules the end of a refresh. refreshHandler then resets
 * the grid's swipe, animation, drag and delete state, reloads grid info, closes the add-device
 * popup and checks friends' status.
 */
package com.brilavel.smartknorns.fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.IkairActivity;
import com.brilavel.smartknorns.adapter.IndexGridAdapter;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.AlertUtil;
import com.brilavel.smartknorns.commonutil.WifiAdmin;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.component.IndexGridView;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.FoxSmartLockRecordModel;
import com.brilavel.smartknorns.database.model.KLightGroupModel;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalDb;

public class HomeDeviceFragment extends SuperBaseFragment implements
		GestureDetector.OnGestureListener, Handler.Callback, SwipeRefreshLayout.OnRefreshListener,
		MinaSSLReceiveListener, MinaListener,MinaResponseTimeOutListener {
	private static final String TAG = "HomeDeviceFragment";
	/**
	 * The only code refreshHandler acts on. ikairHandler's code 5 posts it after 2000 ms.
	 */
	public static final int REFRESH_COMPLETE = 0X110;
	private GestureDetector mGestureDetector;
	private MainActivity sfa;
	/**
	 * Both handlers dereference this static reference. It must be assigned before either one
	 * handles a message, or a NullPointerException follows.
	 */
	public static HomeDeviceFragment indexfragment;
	/**
	 * Filled by loadData and then handed to each new IndexGridAdapter as its backing list.
	 */
	private List<Map<String, Object>> dataSourceList = new ArrayList<Map<String, Object>>();
	private Handler mHandler;
	private MinaHandler minaHandler;
	private IndexGridAdapter mDragAdapter;
	public  ProgressBar progressbar;
	private DatagramSocket cmdSocket;
	private FinalDb db;
	private SwipeRefreshLayout mSwipeLayout;
	public static TextView addMoreBtn;
	private int connectIndex;
	private boolean isLogin;

	KLightGroupModel kLightGroupModel;
	private String klightGroupMac = "";
	private String klightGroupId = "";


	private static final int MSG_CHECK_MINI_K = 12165,MSG_CHECK_SMART_SOCKET = 14474,MSG_CHECK_SCENE_SWITCH = 14745,
			MSG_CHECK_WALL_SWITCH = 14878,MSG_CHECK_MS_STATE = 14245,MSG_CHECK_MS_BATTERY = 14545,MSG_CHECK_SMART_CURTAIN = 14785,
			DOWN_KLIGHT = 14880,MSG_CHECK_MS_RECORDS = 14877,DOORBELL_NODE_CHECK = 10012;


	/**
	 * Created when the class loads. The no-argument Handler constructor binds it to the Looper of
	 * that thread.
	 */
	public static Handler ikairHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==1){
				// Unchecked cast. msg.obj must be a list of maps, or a ClassCastException is
				// thrown here.
				List<Map<String, Object>> dataList = (List<Map<String, Object>>) msg.obj;
				for (Map<String, Object> item : dataList){
					// Concatenating with "" turns a missing map value into the string "null"
					// instead of a null argument.
					ShortcutDao.addIkairShortcut(indexfragment.sfa, item.get("device_id")+"",item.get("title")+"");
				}
				// The shortcuts are written first, then the data reloads, then a fresh adapter is
				// set over dataSourceList.
				indexfragment.loadData();
				indexfragment.mDragAdapter = new IndexGridAdapter(indexfragment.sfa,indexfragment.dataSourceList);
				indexfragment.indexGridView.setAdapter(indexfragment.mDragAdapter);
			}else if(msg.what==2){

				List<Map<String,Object>> list=(List<Map<String, Object>>) msg.obj;
				// Only the first entry's "s" value is read. An empty list throws
				// IndexOutOfBoundsException, and a null status throws at equals.
				Object status=list.get(0).get("s");
				// open the device page only while it is online
				if(status.equals("在线")){
					Intent intent=new Intent(indexfragment.sfa,IkairActivity.class);
					// arg1 carries the device id and is passed on as a string extra.
					intent.putExtra("ikairid",msg.arg1+"");
					indexfragment.sfa.startActivity(intent);
				}else {
					AlertUtil.nomalAlert("提示","Ikair已经离线", indexfragment.sfa);
				}

			}else if(msg.what==5){
				// The swipe spinner stays visible for at least two seconds before REFRESH_COMPLETE
				// ends it.
				indexfragment.refreshHandler.sendEmptyMessageDelayed(HomeDeviceFragment.REFRESH_COMPLETE,2000);
			}
		}
	};
	/**
	 * An instance handler, yet the grid, popup and layout it uses are all read through
	 * indexfragment.
	 */
	public Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_COMPLETE:
				indexfragment.mSwipeLayout.setRefreshing(false);
				// getCount gives the adapter's item count, while getChildAt covers only views
				// currently laid out. That is why a null child is skipped.
				int vCount=indexfragment.indexGridView!=null ? indexfragment.indexGridView.getCount() : 0;
				for (int i=0; i<vCount; i++){
					View v=indexfragment.indexGridView.getChildAt(i);
					if(v!=null){
						v.clearAnimation();
					}
				}

				if(null != indexfragment.indexGridView){
					indexfragment.indexGridView.stopShake();
				}

				// changeGridDragMode runs only while the grid is draggable.
				if(indexfragment.indexGridView!=null && indexfragment.indexGridView.isDragable){
					indexfragment.changeGridDragMode();
				}

				// changeGridDeleteable(true) runs only while the grid reports itself deletable.
				if(indexfragment.indexGridView!=null && indexfragment.indexGridView.isDeleteable()){
					indexfragment.changeGridDeleteable(true);
				}

				indexfragment.initGridInfo();

				// Unlike indexGridView, addDeviceWin is not null-checked, so it must exist by the
				// time a refresh completes.
				if (indexfragment.addDeviceWin.isShowing()) {
					indexfragment.addDeviceWin.dismiss();
				}
				// This call goes to the handler's own enclosing instance, not to indexfragment.
				HomeDeviceFragment.this.checkFriendsStatus();
				break;
			default:
				break;
			}
		}
	};

	private SharedPreferences sp;
	private boolean isFoxRefrash;
	private boolean isActivityOpen;
	private  String deviceMac;
	private int plcOffIndex;
	private  String relayOrUsb;
	private String mulType;
	private DeviceModel dm;
	private String smartLockState;
	private String smartLockBattery;
	private ArrayList<FoxSmartLockRecordModel> smartLockRecordsList;
	private String phoneMac;
	private ProgressDialog pDialog;

	/**
	 * Both defaults are literal strings, not null.
	 */
	private String pwdStr="nopassword";
	private String updown="null";

	private boolean canLongClick;
	Timer yogurtTimer;

	private PopupWindow addDeviceWin;
	private RelativeLayout addDeviceWinBg;
	private TextView add_erwm;
	private DeviceModel currentOperatingDevice;
	private TextView delTv;
	private PopupWindow dialogPop;
	private View fV;
	private Handler handler;
	private IndexGridView indexGridView;
	private boolean isLongclick;
	private SuperProgressDialog klightmyDialog;
	private int longClickIndex;
	private TextView moveTv;
	private SuperProgressDialog myDialog;
	private RelativeLayout parentRL;
	private PopupWindow plcPopupWindow;
	private PopupWindow pop;
	private LinearLayout shadeLL;
	private PopupWindow shadeWindow;
	private SharedPreferences sharep;
	private ImageButton tempcreditbar;
	private String userid;
	private WifiAdmin wifiAdmin;
	/**
	 * Starts true, so a refresh is allowed before any other state is set.
	 */
	private boolean refreshAble = true;
}
