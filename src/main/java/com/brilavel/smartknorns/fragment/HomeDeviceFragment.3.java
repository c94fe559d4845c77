/*
 * Shows the user's home shortcuts as a grid built from locally stored shortcut and device records,
 * and turns taps, long presses and bus events into device commands. Commands go out over XMPP or a
 * Smart2Thread, and results come back as Handler messages identified by numeric codes. loadData
 * refills the one shared dataSourceList, and initGridInfo hands that list to the grid's adapter. A
 * long press stores the chosen device, channel number and relay/usb kind in fields before any auth
 * query or doLongClick call. initView must run first, because it creates the grid and the progress
 * bar that later methods use.
 */
package com.brilavel.smartknorns.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.activity.WebActivity;
import com.brilavel.smartknorns.adapter.IndexGridAdapter;
import com.brilavel.smartknorns.base.SuperBaseFragment;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.DensityUtil;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;
import com.brilavel.smartknorns.commonutil.MulDeviceUtil;
import com.brilavel.smartknorns.commonutil.NetUtil;
import com.brilavel.smartknorns.commonutil.ShowDialogUtil;
import com.brilavel.smartknorns.commonutil.Smart2Thread;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.commonutil.mina.MinaHandler;
import com.brilavel.smartknorns.commonutil.mina.MinaListener;
import com.brilavel.smartknorns.commonutil.mina.MinaResponseTimeOutListener;
import com.brilavel.smartknorns.commonutil.mina.MinaSSLReceiveListener;
import com.brilavel.smartknorns.component.IndexGridView;
import com.brilavel.smartknorns.component.SuperProgressDialog;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.KLightGroupDao;
import com.brilavel.smartknorns.database.dao.ShortcutDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.KLightGroupModel;
import com.brilavel.smartknorns.database.model.ShortCutModel;
import com.brilavel.smartknorns.event.AddFoxNodeEvent;
import com.brilavel.smartknorns.event.AddToShortcutEvent;
import com.brilavel.smartknorns.event.HomeProgressBarEvent;
import com.brilavel.smartknorns.event.PhoneOnlineStateEvent;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own gesture, Handler, swipe-refresh and Mina listener, so callbacks from all of
 * these arrive in this one object.
 */
public class HomeDeviceFragment extends SuperBaseFragment implements
		GestureDetector.OnGestureListener, Handler.Callback, SwipeRefreshLayout.OnRefreshListener, MinaSSLReceiveListener , MinaListener, MinaResponseTimeOutListener {

    /**
     * Each map is one grid cell, read by the adapter through keys such as "shortcutType",
     * "relatedid", "isOnline" and "item_text"; loadData clears and refills this same list object
     * rather than replacing it.
     */
    private List<Map<String, Object>> dataSourceList = new ArrayList<Map<String, Object>>();
    /**
     * loadData clears this flag after a load and also writes ISLOGIN false to preferences, so the
     * reset survives a restart.
     */
    private boolean isLogin;
	private SharedPreferences sp;
    /**
     * The long-press listener does nothing while this is false, though it still consumes the
     * press.
     */
    private boolean canLongClick ;
    KLightGroupModel kLightGroupModel;
    private Handler handler;
	private PopupWindow addDeviceWin;
    public ProgressBar progressbar;
    private ImageButton tempcreditbar;
    private String deviceMac;
    private DeviceModel dm;
    private View fV;
    private IndexGridView indexGridView;
    private boolean isFoxRefrash;
    private boolean isLongclick;
    private int longClickIndex;
    private IndexGridAdapter mDragAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private MinaHandler minaHandler;
    private String mulType;
    private SuperProgressDialog myDialog;
    private String phoneMac;
    private String relayOrUsb;
    private MainActivity sfa;
    private String userid;
    /**
     * When false, initGridInfo skips reloading, so the grid keeps showing its current data.
     */
    private boolean refreshAble = true;

	/*
	 * 长按快捷方式
	 */
	private AdapterView.OnItemLongClickListener gridLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long rowId) {
			if (canLongClick) {
				fV = v;
				longClickIndex = position;
				Map<String, Object> map = dataSourceList.get(position);
				String shortType = map.get("shortcutType").toString();
				// A sub-device type has the form shortCut_<?>_<number>_<relay/usb>, so
				// "shortCut_x_2_usb" gives mulType "2" and relayOrUsb "usb"; the type needs at
				// least four underscore-separated parts.
				if (shortType.startsWith("shortCut_")) { // shortCut_<?>_<序号>_<relay/usb>
					mulType = shortType.split("_")[2];
					relayOrUsb = shortType.split("_")[3];
				} else if (shortType.equals("fox_nl_module")) {
					mulType = "0";
					relayOrUsb = "usb";
				} else {
					mulType = "0";
					relayOrUsb = "relay";
				}
				// Only these four types open the loading dialog and look up a record; any other
				// type ends with the press consumed and no action.
				if (shortType.equals("device") || shortType.startsWith("shortCut_")
						|| shortType.equals("fox_nl_module") || shortType.equals("klightgroup")) {
					int deviceid = Integer.parseInt("" + map.get("relatedid"));
					isLongclick = true;
					// The dialog closes itself after 5000 ms and shows a timeout toast.
					myDialog = ShowDialogUtil.showSuperProgressDiaglog(getActivity(),
							getResources().getString(R.string.title_alert), "loading", 5000,
							new SuperProgressDialog.OnTimeOutListener() {
								@Override
								public void onTimeOut(SuperProgressDialog dialog) {
									Toast.makeText(getActivity(), "" + getResources().getString(R.string.timeout),
											Toast.LENGTH_LONG).show();
								}
							});
					if (shortType.equals("klightgroup")) {
						kLightGroupModel = KLightGroupDao.getDeviceById(sfa, deviceid);
						doLongClick(0, "klightgroup");
					} else {
						dm = DeviceDao.getDeviceById(sfa, deviceid);
						// Because && binds tighter than ||, this holds when the version is none of
						// 6, 70, 7, 8, 9 or 71, or when the item is a sub-device or fox shortcut
						// whatever its version; a plain "device" of version 7 skips the whole
						// block.
						if (dm.getVersion() != 6 && dm.getVersion() != 70 && dm.getVersion() != 7
								&& dm.getVersion() != 8 && dm.getVersion() != 9 && dm.getVersion() != 71
								|| shortType.startsWith("shortCut_") || shortType.equals("fox_nl_module")) {
							String userid = LocalInfoUtil.getValueFromSP(getActivity(), "userinfo", "userid");
							// Marks the device "old" before it is acted on.
							DeviceDao.updateDeviceFlagByDeviceId(sfa, deviceid, "old");
							String mac = dm.getMac();
							deviceMac = mac;
							String address = "xx@getAuthState.devicehub.example";
							String message = "wan_phone%" + mac + "%" + userid + "%relay_auth_req";
							// 非直连且有网络时先通过服务器查询权限
							if (!DataUtil.isDirect(getActivity(), mac) && NetUtil.isNetConnect()
									&& dm.getVersion() != 1) {
								DeviceModel model1 = DeviceDao.getDeviceByMac(getActivity(), mac);
								XMPPUtil.getInstance(getActivity()).sendEncodeMessage(address, message,
										getActivity(), handler, "", model1, "getAuthState", minaHandler);
							} else if (shortType.startsWith("shortCut_")) {
								doLongClick(Integer.parseInt(mulType), relayOrUsb);
							} else if (shortType.equals("fox_nl_module")) {
								doLongClick(0, "usb");
							} else {
								doLongClick(0, "relay");
							}
						}
					}
				}
			}
			// Returning true tells the AdapterView the long press was consumed, so no ordinary
			// item click follows it.
			return true;
		}
	};
	
    public void refreshGrid() {
    	// Waits 100 ms, then sends code 6 through the handler, so the refresh runs on the
    	// handler's thread after pending work.
    	this.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);
			}
		}, 100);
	}

    /*
     * 初始化girdview数据
     */
	public void initGridInfo() {
		if(this.refreshAble){
			this.loadData();
			// The adapter is fetched from the grid on every refresh and given the same list that
			// loadData has just refilled, and invalidateViews then redraws the visible cells.
			this.mDragAdapter = (IndexGridAdapter) this.indexGridView.getAdapter();
			this.mDragAdapter.refreshData(this.dataSourceList);
			this.indexGridView.invalidateViews();
		}
	}
	
	/*
	 * 添加快捷方式后执行
	 */
	public void AddToShortcutEvent(AddToShortcutEvent event) {

		// For "add_plc", the phone MAC is normalised from colons to lowercase dashes ("AA:BB"
		// becomes "aa-bb"), and the command "wan_phone%<phoneMac>%<pwd>%check%ssid" is sent to the
		// device's hub JID on a background thread.
		if (event.type != null && "add_plc".equals(event.type)) { // 添加plc
			String mac = event.mac;
			String pwd = event.pwd;
			String userJID = mac + "@devicehub.example";
			String phoneMac = NetUtil.getMacAddress(this.sfa);// phoneMac
			phoneMac = phoneMac.replaceAll(":", "-").toLowerCase();
			String cmd = "wan_phone%" + phoneMac
					+ "%" + pwd + "%"
					+ "check" + "%" + "ssid";
			Smart2Thread s2t = new Smart2Thread(cmd, userJID, this.sfa, phoneMac, handler,
					null, "", minaHandler);
			s2t.start();
		} else if ((event.type != null && "share".equals(event.type))) {
			// Share events wait 2000 ms before REFRESH_COMPLETE is sent.
			this.refreshHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);

		} else {
			// Any other type, including a null type, posts code 32112 to the handler.
			Message msg =  Message.obtain();
			msg.what = 32112;
			this.handler.sendMessage(msg);
		}
	}
	
	public void AddFoxNodeEvent(AddFoxNodeEvent event) {
        // Sets the fox refresh flag before asking the new node's device for its kit list with
        // relay_kit_req.
        this.isFoxRefrash = true;
		String mac = "" +  event.deviceMac;
		String userid = LocalInfoUtil.getValueFromSP(this.getActivity(), "userinfo","userid");
		String cmd = "wan_phone%" + mac + "%" + userid	+ "%" + "relay_kit_req";
		this.sendMsg(mac, cmd, null);
	}
	
	public void PhoneOnlineStateEvent(PhoneOnlineStateEvent event) {
		// Passes the event itself to the handler as code 32412, so it is handled on the handler's
		// thread.
		Message msg = Message.obtain();
		msg.what = 32412;
		msg.obj = event;		
		this.handler.sendMessage(msg);
	}
	
	public void HomeProgressBarEvent(HomeProgressBarEvent event) { // 滚动条事件
		// Staged progress starts only while the bar is hidden, so a repeated "show" does not
		// restart it; any other message hides the bar.
		if (event.msg.equals("show")) {
			if (this.progressbar.getVisibility() == View.GONE) {
				this.showProgress();
			}
		} else {
            this.progressbar.setVisibility(View.GONE);
		}
	}
	
	public void XmppConnectionEvent(XmppConnectionEvent event) { // XMPP事件
		if (event.msg != null) {
			String msg = event.msg;
			if (msg.equals("refreshPlug")) {
				// A "refreshPlug" message reloads the grid at once, on the thread that delivered
				// the event.
				this.initGridInfo();
			}
			// The suffix checks are separate ifs, not else-ifs. Acks ending in rack, uack or klack
			// are marked through arg1 = 111 and leave what at 0, while the others use codes 12231,
			// 12232, 32131 and 32132.
			if (msg.endsWith("rack") || msg.endsWith("uack") || msg.endsWith("klack")) {
				Message message = Message.obtain();
				message.arg1 = 111;
				message.obj = msg;
				this.handler.sendMessage(message);
			}

			if (msg.endsWith("ssidack")) {
				Message message = Message.obtain();
				message.what = 12231;
				message.obj = msg;
				this.handler.sendMessage(message);
			}
			
			if (msg.endsWith("skack")) {
				Message message = Message.obtain();
				message.what = 12232;
				message.obj = msg;
				this.handler.sendMessage(message);
			}
			
			if (msg.endsWith("wack")) {
				Message message = Message.obtain();
				message.obj = msg;
				message.what = 32131;
				this.handler.sendMessage(message);
			}

			if (msg.endsWith("trans_rsp")) {
				Message message = Message.obtain();
				message.obj = msg;
				message.what = 32132;
				this.handler.sendMessage(message);
			}
		}
	}

	public void onDestroy() {
		super.onDestroy();

	};

	public void onPause() {
		super.onPause();
        // Only these three event types are dropped on pause, so add-shortcut and fox-node events
        // still arrive until onDestroyView unregisters everything.
        EventBus.getDefault().unregister(this, XmppConnectionEvent.class);
        EventBus.getDefault().unregister(this, PhoneOnlineStateEvent.class);
        EventBus.getDefault().unregister(this, HomeProgressBarEvent.class);

	};

	public void initAddDevicePopWin() {
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.adddevice_popwin, null);
        // The -1 values are MATCH_PARENT, so the window covers the screen. A background drawable
        // is set so that, on older Android versions, touches outside the window can dismiss it.
        this.addDeviceWin = new PopupWindow(view, -1, -1, false);
        this.addDeviceWin.setBackgroundDrawable(new BitmapDrawable());
        this.addDeviceWin.setOutsideTouchable(true);
        this.addDeviceWin.setFocusable(true);
    }

	private void initView() {
        initPopWin();
        this.tempcreditbar = (ImageButton) rootView.findViewById(R.id.tempcreditbar);
        this.tempcreditbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String userid = LocalInfoUtil.getValueFromSP(getActivity(), "userinfo","userid");
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The user id from preferences is appended as the query parameter of the credit
                // page URL.
                intent.putExtra("url", "http://credit.devicehub.example/Credit/index.php/Home/Index/index?userid="+ userid);
                startActivity(intent);
            }
        });

        this.mSwipeLayout = ((SwipeRefreshLayout) this.rootView.findViewById(R.id.id_swipe_ly));
        this.mSwipeLayout.setOnRefreshListener(this);
        this.mSwipeLayout.setColorSchemeResources(R.color.gray, R.color.timerlist_dark, R.color.blue, R.color.red);
        this.indexGridView = ((IndexGridView) this.rootView.findViewById(R.id.indexgridview));
        this.indexGridView.setIndexFragment(this);

        // A theme_icon value of 2 gives 4 columns, and any other value gives 3.
        if (LocalInfoUtil.getIntValueFromSP(getActivity(), "setinfo","theme_icon") == 2) {
            this.indexGridView.setNumColumns(4);
        } else {
            this.indexGridView.setNumColumns(3);
        }
        this.indexGridView.setOnItemLongClickListener(this.gridLongClickListener);
        this.indexGridView.setOnItemClickListener(this.gridClickListener);

        // A horizontal bar 5 px high, set 50 dp from the top; the root view must be a
        // RelativeLayout for the cast and the layout params to work.
        this.progressbar = new ProgressBar(getActivity(), null,
                android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams tempRlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 5);
        tempRlParams.topMargin = DensityUtil.dip2px(this.getActivity(), 50);
        this.progressbar.setLayoutParams(tempRlParams);
        RelativeLayout tempRL = (RelativeLayout) this.rootView;
        tempRL.addView(this.progressbar);
    }

	/*
	 * 重新排序快捷方式中各位置顺序
	 */
	private void reorderShortcut() {
		// Walks only the child views that currently exist in the grid and reads each shortcut id
		// from its hidden id TextView.
		int gridItemCount = this.indexGridView.getChildCount();
		for (int i = 0; i < gridItemCount; i++) {
			TextView idTv = (TextView) this.indexGridView.getChildAt(i).findViewById(R.id.id);
			String id = "" + idTv.getText();
			ShortCutModel scm = ShortcutDao.getShortcutModelById(sfa, Integer.parseInt(id));
			if (scm != null) {
				// Each matching shortcut is given the current total count of shortcuts as its
				// order number, read again for every item.
				int orderNo = ShortcutDao.getShortcutCount(sfa);
				scm.setOrderNo(orderNo);
                ShortcutDao.updateShortcut(sfa, scm);
            }
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	public void loadData() {

		// Clearing the list instead of reassigning it keeps the adapter's reference valid, and
		// faulty shortcut rows are purged before the read.
		if (this.dataSourceList != null) {
            this.dataSourceList.clear();
            ShortcutDao.deleteErrShortcut(sfa); // 删除错误数据
		}

		List<ShortCutModel> shortcutList = ShortcutDao.getAllShortcut(sfa);
		if(shortcutList !=null){
			for (ShortCutModel shortcutModel : shortcutList) {
	            Map<String, Object> map = new HashMap<String, Object>();
	            map.put("item_image", shortcutModel.getIcon());
	            map.put("id", shortcutModel.getId());
	            map.put("shortcutType", shortcutModel.getShortcutType());
	            map.put("relatedid", shortcutModel.getRelatedid());
	            // For a sub-device, online is forced to 1 when the host is directly connected, and
	            // otherwise comes from the host device. Part 3 of the type picks usb or relay
	            // state, and part 2 is the number, so "shortCut_x_1_relay" takes its state from
	            // getStatus and its title from "relay1".
	            if (shortcutModel.getShortcutType().startsWith("shortCut_")) { // 快捷方式的子设备
	                DeviceModel dm = DeviceDao.getDeviceByMac(this.sfa,shortcutModel.getDeviceMac());
	                if (DataUtil.isDirect(this.sfa,shortcutModel.getDeviceMac())) {
	                    map.put("isOnline", 1);
	                } else {
	                    map.put("isOnline", "" + dm.getIsOnline());
	                }
	                String shortcut_type = shortcutModel.getShortcutType().split("_")[3];
	                if ("usb".equals(shortcut_type)) {
	                    map.put("isOn", dm.getUsbState());
	                    map.put("item_text",
	                            MulDeviceUtil.getMulDeviceTitle(dm,"usb" + shortcutModel.getShortcutType().split("_")[2]));
	                } else {
	                    map.put("isOn", dm.getStatus());
	                    map.put("item_text",
	                            MulDeviceUtil.getMulDeviceTitle(dm,"relay" + shortcutModel.getShortcutType().split("_")[2]));
	                }
	            } else if (shortcutModel.getShortcutType().startsWith("fox_nl_module")) {
	                // Fox modules take their on-state from the parent device, but their title and
	                // online state from the shortcut row itself.
	                DeviceModel dm = DeviceDao.getDeviceByMac(this.sfa,shortcutModel.getDeviceMac());
	                map.put("isOnline", ""+ shortcutModel.getIsOnline());
	                map.put("isOn", dm.getStatus());
	                map.put("item_text", shortcutModel.getTitle());
	            } else {
	                map.put("isOnline", "" + shortcutModel.getIsOnline());
	                map.put("isOn", shortcutModel.getIsOn());
	                map.put("item_text", shortcutModel.getTitle());
	            }
	            map.put("deviceMac", "" + shortcutModel.getDeviceMac());
	            map.put("pluginMac", "" + shortcutModel.getPluginMac());
	            map.put("pluginType", "" + shortcutModel.getPluginType());
	            map.put("deviceTitle", "" + shortcutModel.getDeviceTitle());
	            map.put("isselected", "" + 0);

	            // Remote-control shortcuts whose state is "off" are left out of the grid entirely.
	            if (shortcutModel.getShortcutType().contains("RemoteControl")) {
	                if (shortcutModel.getIsOn().equals("off")) {
	                    continue;
	                }
	            }
	            this.dataSourceList.add(map);
	        }
			// The login flag is cleared only after a non-null shortcut list has been processed.
			if (this.isLogin) {
		            this.isLogin = false;
		            this.sp.edit().putBoolean("ISLOGIN", false).commit();
			}
		}
	}
	
    public void showProgressBar() {
        this.progressbar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        this.progressbar.setVisibility(View.GONE);
    }

    /**
     * The bar steps to 20 now, then 40, 70, 80 and 90 at one-second intervals. It never reaches
     * 100 here and stays visible until hidden by hideProgressBar or a non-"show" event.
     */
    public void showProgress() {
        this.progressbar.setVisibility(View.VISIBLE);
        this.progressbar.setProgress(20);

        this.handler.postDelayed(new Runnable() {
            public void run() {
                progressbar.setProgress(40);
            }
        }, 1000L);
        this.handler.postDelayed(new Runnable() {
            public void run() {
                progressbar.setProgress(70);
            }
        }, 2000L);
        this.handler.postDelayed(new Runnable() {
            public void run() {
                progressbar.setProgress(80);
            }
        }, 3000L);
        this.handler.postDelayed(new Runnable() {
            public void run() {
                progressbar.setProgress(90);
            }
        }, 4000L);
    }

}
